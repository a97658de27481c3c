/*
 * Shows a themed dialog with an OK control and a back button at a fixed 700 by 700 window size.
 * Clicks on either control go to a single listener supplied from outside. The constructor builds
 * the layout and the window size at once. The caller then registers the listener, which must be
 * set before any click arrives.
 */
package com.lantera.chemucao.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lantera.chemucao.R;

/**
 * Prompt dialog with an OK and a back button; clicks are forwarded to the listener.
 */
public class OptionPromptDialog extends Dialog implements View.OnClickListener {

	private TextView mOk;
	private Button mBack;
	/**
	 * WindowManager.LayoutParams width and height are raw pixels, so 700 covers a different share
	 * of the screen on each display density.
	 */
	private static int default_width = 700;
	private static int default_heigt = 700;

	public interface CustomClickDialogListener {
		void onClick(View v);
	}

	private CustomClickDialogListener mListener;

	public void setCustomClickDialogListener(CustomClickDialogListener listener) {
		mListener = listener;
	}

	private Context context;

	public OptionPromptDialog(Context context) {
		super(context, R.style.DialogTheme);
		this.context = context;
		init();
	}

	private void init() {
		// The content view must be set first, or the findViewById calls below return null.
		setContentView(R.layout.dialog_option_prompt);
		mOk = (TextView) findViewById(R.id.okBtn);
		mOk.setOnClickListener(this);
		mBack = (Button) findViewById(R.id.backBtn);
		mBack.setOnClickListener(this);

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		getDensity(context);
		params.width = default_width;
		params.height = default_heigt;
		window.setAttributes(params);
	}

	private float getDensity(Context context) {
		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		return dm.density;
	}

	@Override
	public void onClick(View v) {
		// Both controls share this handler and pass the clicked view on, so the listener can tell
		// OK from back. With no listener set, this call throws a NullPointerException.
		mListener.onClick(v);
	}

}
