/*
 * Builds a themed dialog from the dialog_custom layout. Builder only stores texts and listeners.
 * create inflates the layout and, for the title, the message and each button, sets the text and
 * shows the view only when a text was given. A click alone never dismisses the dialog; closing it
 * is left to the listener, for example by calling dismiss.
 */
package com.lantera.chemucao.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantera.chemucao.R;

/**
 * A dialog with a title, a message and up to two buttons, built with Builder. Parts that were not
 * set stay hidden. A button hands the dialog and its DialogInterface.BUTTON_* code to its
 * listener, which closes the dialog itself.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        // Every instance uses the DialogTheme style.
        super(context, R.style.DialogTheme);
    }

    public static class Builder {
        private final Context mContext;
        private String mTitle, mMessage, mPositiveText, mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener, mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            // Each call makes a new dialog from the current settings, so one Builder can produce
            // several.
            CustomDialog dialog = new CustomDialog(mContext);
            dialog.setContentView(R.layout.dialog_custom);
            show((TextView) dialog.findViewById(R.id.dialog_title), mTitle);
            show((TextView) dialog.findViewById(R.id.dialog_message), mMessage);
            button(dialog, R.id.positiveButton, mPositiveText, mPositiveListener, BUTTON_POSITIVE);
            button(dialog, R.id.negativeButton, mNegativeText, mNegativeListener, BUTTON_NEGATIVE);
            return dialog;
        }

        /**
         * A null text hides the view, while an empty string still shows it.
         */
        private static void show(TextView view, String text) {
            view.setText(text);
            view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }

        /**
         * which is BUTTON_POSITIVE or BUTTON_NEGATIVE and reaches the listener unchanged.
         */
        private static void button(final CustomDialog dialog, int id, String text,
                                   final DialogInterface.OnClickListener listener, final int which) {
            Button button = (Button) dialog.findViewById(id);
            // A button with a text but no listener is shown and does nothing when pressed.
            show(button, text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
