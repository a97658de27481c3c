/*
 * Lets the user draw over a saved certificate image to cover parts of it, then saves the result.
 * The image at path becomes the frame's background, and a PaintView sized to the screen is laid on
 * top of it to take the strokes. The finish button writes a screenshot of the frame and then a
 * resized bitmap built from path, both under folder "mucao" with the name "certificate", and
 * closes the screen.
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lantera.chemucao.R;
import com.lantera.chemucao.ui.baseui.BaseActivity;
import com.lantera.chemucao.ui.view.PaintView;
import com.lantera.chemucao.utils.BitmapUtils;
import com.lantera.chemucao.utils.FileUtils;
import com.lantera.chemucao.utils.ScreenshotUtil;

public class MosicaAcivity extends BaseActivity implements View.OnClickListener {
	private FrameLayout mFrameLayout;
	private Button mClear;
	private Button mFinish;
	private PaintView mPaintView;
	/**
	 * Read in initView as the background, and passed again to BitmapUtils.setSize when the user
	 * finishes.
	 */
	private String path = Environment.getExternalStorageDirectory() + "/mucao/certificate" + ".png";
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_mosica);

	}

	@Override
	protected void initView() {
		mClear = (Button) findViewById(R.id.clearBtn);
		mClear.setOnClickListener(this);
		mFinish = (Button) findViewById(R.id.finishBtn);
		mFinish.setOnClickListener(this);

		mFrameLayout = (FrameLayout) findViewById(R.id.tablet_view);
		// 这里输入SD卡上图片的路径
		
		Drawable drawable = Drawable.createFromPath(path);
		// Drawable.createFromPath returns null when the file is missing or cannot be decoded; the
		// frame is then left without a background.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
		mFrameLayout.setBackgroundDrawable(drawable);
		// 获取屏幕的宽高
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int screenWidth = mDisplayMetrics.widthPixels;
		int screenHeight = mDisplayMetrics.heightPixels;

		// The paint view is sized from the full display metrics, not from the frame's own size.
		mPaintView = new PaintView(this, screenWidth, screenHeight);
		// 添加绘图View
		mFrameLayout.addView(mPaintView);
		mPaintView.requestFocus();
	}

	/**
	 * 显示本界面
	 * */
	public static void show(Activity act) {
		Intent intent = new Intent(act, MosicaAcivity.class);
		act.startActivity(intent);
	}

	@Override
	protected boolean showActionBar() {
		return true;
	}

	@Override
	protected void setTitle() {
		// 设置标题
		super.setTitle();
		mTitle.setText("滑动手指进行打码");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.clearBtn:
			mPaintView.clear();
			break;
		case R.id.finishBtn:
			// The screenshot is saved first and the resized bitmap from path second, with the same
			// folder and name; the activity then returns to the previous screen.
			FileUtils.saveBitmapToSDCard("mucao","certificate",ScreenshotUtil.shotLayout(this, mFrameLayout));
			FileUtils.saveBitmapToSDCard("mucao","certificate",BitmapUtils.setSize(path,800,800));
			finish();// 完成，回到设置页
			break;
		default:
			break;
		}

	}
}
