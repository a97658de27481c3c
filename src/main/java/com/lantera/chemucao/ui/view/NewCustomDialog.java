/*
 * Inflates dialog_custom into a dialog styled with DialogTheme and fills in its title and message.
 * It makes itself the click handler of both buttons, so every click reaches the listener through
 * one method. A click does not dismiss the dialog; closing it is up to the listener.
 */
package com.lantera.chemucao.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantera.chemucao.R;

/**
 * A title, a message and two buttons: positiveText labels R.id.positiveButton and negativeText
 * labels R.id.negativeButton. Clicks on either go to the listener, which tells them apart by id.
 */
public class NewCustomDialog extends Dialog implements View.OnClickListener {

    public interface CustomClickDialogListener {
        void onClick(View v);
    }

    private CustomClickDialogListener mListener;

    public NewCustomDialog(Context context, String title, String message, String positiveText,
                           String negativeText) {
        super(context, R.style.DialogTheme);
        // The findViewById calls below look inside this content, so this call must come first.
        setContentView(R.layout.dialog_custom);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        Button positive = (Button) findViewById(R.id.positiveButton);
        positive.setText(positiveText);
        positive.setOnClickListener(this);
        Button negative = (Button) findViewById(R.id.negativeButton);
        negative.setText(negativeText);
        negative.setOnClickListener(this);
    }

    public void setCustonClickDialogListener(CustomClickDialogListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Until a listener is set, clicks on the buttons do nothing.
        if (mListener != null) {
            mListener.onClick(v);
        }
    }
}
