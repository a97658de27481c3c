/*
 * Wraps one Android spinner ProgressDialog built in the constructor, so Show and Cancel always act
 * on that same instance; the back key can cancel it but a touch outside cannot.
 */
package com.lantera.chemucao.component;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogView {

	private Context context;
	private ProgressDialog dialog;
	private String message = "提交中……";

	public DialogView(Context context) {
		this.context = context;
		initView();
	}

	public DialogView(Context context, String message) {
		this.context = context;
		this.message = message;
		initView();
	}

	private void initView() {
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(message);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
	}

	public void Show() {
		dialog.show();
	}

	public void Cancel() {
		dialog.cancel();
	}
}
