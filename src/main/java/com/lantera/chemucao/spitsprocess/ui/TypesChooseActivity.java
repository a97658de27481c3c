/*
 * Shows a screen of three choices for an image path and passes that path on to the matching next
 * screen. One of the static show overloads starts it. onCreate picks a layout, lets ButterKnife
 * fill the four image fields, then attaches listeners, so the injection must happen before
 * initEvent. Clicks on the three option views reach onClick, which reads the "image_path" extra
 * from the starting intent. The delete view just closes the activity.
 */
package com.lantera.chemucao.spitsprocess.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;

public class TypesChooseActivity extends Activity implements View.OnClickListener {
    private static final String TAG = TypesChooseActivity.class.getSimpleName();

    @InjectView(R.id.delete_iv)
    ImageView mDeleteBtn;

    @InjectView(R.id.comment_car_iv)
    ImageView mCommentCarBtn;

    @InjectView(R.id.spitslot_road_iv)
    ImageView mSpitslotRoadBtn;

    @InjectView(R.id.show_mycar_iv)
    ImageView mShowMycarBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Variables.is2K chooses between two layouts. Both must contain all four injected ids,
        // since every lookup is a required one.
        if (Variables.is2K) {
            setContentView(R.layout.activity_choose_types_2k_layout);
        } else {
            setContentView(R.layout.activity_choose_types);
        }
        ButterKnife.inject(this);

        initEvent();
    }

    private void initEvent() {
        mCommentCarBtn.setOnClickListener(this);
        mSpitslotRoadBtn.setOnClickListener(this);
        mShowMycarBtn.setOnClickListener(this);

        // The delete view gets its own listener rather than this activity, so onClick never
        // receives delete_iv.
        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public static void show(Activity act) {
        Intent intent = new Intent(act,TypesChooseActivity.class);
        act.startActivity(intent);
    }

    /**
     * The no-argument overload puts no "image_path". When opened through it, getStringExtra
     * returns null and that null is forwarded.
     */
    public static void show(Activity act, Uri uri) {
        Intent intent = new Intent(act, TypesChooseActivity.class);
        intent.setData(uri);
        // onClick reads only this extra. The data URI set above is not consulted there.
        intent.putExtra("image_path", uri.getPath());
        act.startActivity(intent);
    }

    public static void show(Activity act, String path) {
        Intent intent = new Intent(act, TypesChooseActivity.class);
        intent.putExtra("image_path", path);
        act.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Both ConfirmTargetActivity choices forward the same path and differ only in the trailing
        // int: 0 for comment_car_iv and 1 for spitslot_road_iv. Any other id falls through to
        // default.
        switch (v.getId()) {
            case R.id.comment_car_iv: // 点评
                ConfirmTargetActivity.show(TypesChooseActivity.this, getIntent().getStringExtra("image_path"),
                        0);
                break;
            case R.id.spitslot_road_iv: // 吐槽路况
                ConfirmTargetActivity.show(TypesChooseActivity.this, getIntent().getStringExtra("image_path"),
                        1);
                break;
            case R.id.show_mycar_iv: // 晒我的车
                PhotoProcessActivity.show(TypesChooseActivity.this, getIntent().getStringExtra("image_path"),
                        12, "我的车");
                break;
            default:
                break;
        }

    }
}
