/*
 * Shows a list of image URLs as full-screen swipeable pages. startImagePagerActivity opens it and
 * packs the URLs, the starting index and the related post into the Intent. onCreate unpacks them,
 * fills or hides the caption, and attaches ImageAdapter, which builds one page per URL on demand.
 * Callers set the static imageSize before launching; every page reads it to size its image until
 * the bitmap has loaded.
 */
package com.lantera.chemucao.squre;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantera.chemucao.R;
import com.lantera.chemucao.squre.bean.EventBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏查看图片：可左右滑动，点击关闭。图片加载完成前按点击的缩略图大小（imageSize）居中显示，
 * 底部显示所属吐槽的文字
 */
public class ImagePagerActivity extends Activity {
    public static final String INTENT_IMAGE_URLS = "image_urls";
    public static final String INTENT_POSITION = "position";
    public static final String INTENT_EVENT = "event";
    /**
     * Static and never cleared in this class, so it keeps whatever the last caller set. When it is
     * null, each image fills the page from the start.
     */
    public static ImageSize imageSize;

    private List<String> mUrls;

    public static void startImagePagerActivity(Context context, List<String> urls, int position, EventBean event) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // Copied into an ArrayList because the Intent extra needs that type. A null list throws
        // here.
        intent.putStringArrayListExtra(INTENT_IMAGE_URLS, new ArrayList<>(urls));
        intent.putExtra(INTENT_POSITION, position);
        intent.putExtra(INTENT_EVENT, event);
        // 调用者可能传入 ApplicationContext
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature must be requested before setContentView, so both window calls come
        // first.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_pager);
        mUrls = getIntent().getStringArrayListExtra(INTENT_IMAGE_URLS);
        EventBean event = (EventBean) getIntent().getSerializableExtra(INTENT_EVENT);
        TextView textTv = (TextView) findViewById(R.id.tv_image_pager_text);
        // The caption is shown only when the post, its content and a non-empty text all exist.
        // Surrounding whitespace is trimmed.
        if (event != null && event.content != null && !TextUtils.isEmpty(event.content.text)) {
            textTv.setText(event.content.text.trim());
        } else {
            textTv.setVisibility(View.GONE);
        }
        ViewPager pager = (ViewPager) findViewById(R.id.vp_image_pager);
        pager.setAdapter(new ImageAdapter());
        // A missing position defaults to the first page.
        pager.setCurrentItem(getIntent().getIntExtra(INTENT_POSITION, 0));
    }

    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout page = new FrameLayout(ImagePagerActivity.this);
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Until loading finishes, the image sits centered at the thumbnail's size; for
            // example, a 300x200 thumbnail stays 300x200 in the middle of the screen.
            page.addView(imageView, imageSize == null ? new FrameLayout.LayoutParams(-1, -1)
                    : new FrameLayout.LayoutParams(imageSize.getWidth(), imageSize.getHeight(), Gravity.CENTER));
            // The ImageView sets no listener of its own, so a tap anywhere on the page reaches
            // this handler and closes the viewer.
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            ImageLoader.getInstance().displayImage(mUrls.get(position), imageView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Once the bitmap is ready, switching to full size lets FIT_CENTER scale it to
                    // the whole screen.
                    view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
