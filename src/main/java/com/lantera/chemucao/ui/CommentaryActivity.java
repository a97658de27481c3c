/*
 * Shows a first-use walkthrough of three images, one at a time. initContentView sets the layout
 * and installs a crash handler that writes to an external-storage folder. initView then looks up
 * the views from that layout. intentBtn1 steps through the images by the counter i and swaps
 * itself for intentBtn2 on the last one. intentBtn2 and finishBtn both leave, opening HomeActivity
 * first when MethodsUtils.getIsCommentary() is true, while the resume and pause hooks report
 * screen time to Baidu StatService.
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.lantera.chemucao.R;
import com.lantera.chemucao.ui.baseui.BaseActivity;
import com.lantera.chemucao.utils.CustomExceptionHandler;
import com.lantera.chemucao.utils.MethodsUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 用于第一次打开时的使用说明
 */
public class CommentaryActivity extends BaseActivity {
    /**
     * First image, recycled when the second is shown.
     */
    private Bitmap bitmap;
    private Button intentBtn1,intentBtn2,finishBtn;
    private ImageView img;
    /**
     * Second image, recycled when the third is shown.
     */
    Bitmap bitmap1;
    /**
     * Index of the shown image: it starts at 1, and each intentBtn1 tap raises it by one.
     */
    int i = 1;
    private int[] currentImg = {R.drawable.commentary1, R.drawable.commentary2, R.drawable.commentary3};

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_commentary);
        //闪退测试
        String Path = Environment.getExternalStorageDirectory() + "/crashLocat";

        // The folder and any missing parents are created before its path is given to the handler.
        File file = new File(Path);
        if (!file.exists()) {
            //不存在，创建
            file.mkdirs();
        }
        // Replaces the process-wide default handler, so uncaught exceptions on any thread without
        // its own handler go to CustomExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(Path, null));
    }

    @Override
    protected void initView() {
        /**
         *完成体验，并且跳转到主页面
         */
        finishBtn = (Button) findViewById(R.id.finishBtn);
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a Baidu stats event with id "97", label "pass" and count 1 before leaving.
                StatService.onEvent(getApplicationContext(), "97", "pass", 1);
                //第一次启动，显示完说明后，跳首页
                if (!MethodsUtils.getIsCommentary()) {
                    finish();
                } else {
                    HomeActivity.show(CommentaryActivity.this);
                    finish();
                }
            }
        });

        img = (ImageView) findViewById(R.id.img);
        // Decoded in code rather than set in the layout, so this bitmap can be recycled on the
        // next step.
        bitmap = readBitMap(this, R.drawable.commentary1);
        img.setImageBitmap(bitmap);
        intentBtn1= (Button) findViewById(R.id.intentBtn1);
        intentBtn2= (Button) findViewById(R.id.intentBtn2);
        // Same exit logic as finishBtn, but no stats event is sent.
        intentBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //第一次启动，显示完说明后，跳首页
                if (!MethodsUtils.getIsCommentary()) {
                    finish();
                } else {
                    HomeActivity.show(CommentaryActivity.this);
                    finish();
                }
            }
        });
        intentBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i++;
                // Trace: the first tap makes i 2 and shows image two, and the second tap makes i 3
                // and shows image three.
                if (i==2){
                    bitmap1 = readBitMap(getApplicationContext(), R.drawable.commentary2);
                    img.setImageBitmap(bitmap1);
                    // Recycled only after the ImageView has switched to the new bitmap, so the old
                    // pixels are no longer drawn.
                    bitmap.recycle();
                }else if (i==3){
                    Bitmap bitmap2 = readBitMap(getApplicationContext(), R.drawable.commentary3);
                    img.setImageBitmap(bitmap2);
                    // Hiding intentBtn1 stops any further taps, so i never goes past 3.
                    intentBtn1.setVisibility(View.GONE);
                    intentBtn2.setVisibility(View.VISIBLE);
                    bitmap1.recycle();
                }
            }
        });

    }

    /**
     * 以最省内存的方式读取本地资源的图片
     */
    public static Bitmap readBitMap(Context context, int resId){
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4, so a 1080x1920 image takes about 4.1 MB
        // rather than 8.3 MB.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        //获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        // The finally block closes the stream whether decoding succeeds or throws, and a failed
        // close is only printed.
        try {
            return BitmapFactory.decodeStream(is,null,opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public static void show(Activity act) {
        Intent intent = new Intent(act, CommentaryActivity.class);
        act.startActivity(intent);
    }

    /**
     *百度统计用户停留时间
     */
    @Override
    protected void onResume() {
        super.onResume();
        /**
         *百度统计
         * 基本用户使用数据
         **/
        StatService.onResume(this.getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this.getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        //回收ImageView背景中的图片
        BitmapDrawable bd = (BitmapDrawable) img.getBackground();
        if (bd != null) {
            Bitmap bm = bd.getBitmap();
            bm.recycle();
        }
        super.onDestroy();
    }
}
