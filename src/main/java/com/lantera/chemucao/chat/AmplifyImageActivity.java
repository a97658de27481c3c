/*
 * Shows one image from a URL passed in the launching intent and closes when the image is tapped or
 * a touch lands outside the window. show() builds that intent, writing the URL under the same key
 * that onCreate reads.
 */
package com.lantera.chemucao.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lantera.chemucao.R;
import com.lantera.chemucao.ui.baseui.BaseActivity;
import com.lantera.chemucao.ui.view.TouchImageView;
import com.lantera.chemucao.ui.view.ZoomImageView;
import com.lantera.chemucao.utils.ImageLoaderUtil;

public class AmplifyImageActivity extends BaseActivity{

	private LinearLayout backgroundLayout;
	private TouchImageView touchImageView;
	private ZoomImageView zoomImageView;
	private String imgUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies the scale animations to the transition that opens this activity.
		overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
		setFinishOnTouchOutside(true);
		setContentView(R.layout.activity_amplify);
		backgroundLayout = (LinearLayout) findViewById(R.id.photo_background);
		touchImageView = (TouchImageView) findViewById(R.id.showImage);
		// The key must match the one show() writes. With no extra, imgUrl is null, and that null
		// is handed to the image loader.
		imgUrl = getIntent().getStringExtra("fileUrl");
		ImageLoaderUtil.loadImage(imgUrl, touchImageView);
		// Tapping the picture closes the screen.
		touchImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_amplify);
	}

	@Override
	protected void initView() {
	}
	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * The name parameter is the image URL; it is stored under fileUrl for onCreate.
	 */
	public static void show(Activity act, String name){
		Intent intent = new Intent(act, AmplifyImageActivity.class);
		intent.putExtra("fileUrl", name);
		act.startActivity(intent);
	}

	protected boolean showActionBar() {
		return false;
	}
}
