package com.lantera.chemucao.ui.baseui;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantera.chemucao.R;

/**
 * Base of the older screens: an optional custom action bar (layout_actionbar) and the hooks
 * initContentView, initView and getData, run in that order from onCreate. The activity counts as
 * visible only between onResume and onPause.
 */
public class BaseActivity extends FragmentActivity {
    protected ActionBar mActionBar;
    protected ImageView mLeftImageView, mRightImageView;
    protected TextView mTitle;
    private boolean visible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (showActionBar()) {
            setActionBar();
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        initContentView();
        // Screens that set their layout themselves after super.onCreate (an empty
        // initContentView) call their own initView then, so the hooks wait for a content view.
        if (((ViewGroup) findViewById(android.R.id.content)).getChildCount() > 0) {
            initView();
            getData();
        }
    }

    protected void initContentView() {
    }

    protected void initView() {
    }

    protected void getData() {
    }

    protected boolean showActionBar() {
        return false;
    }

    protected void setActionBar() {
        mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            mActionBar.setCustomView(R.layout.layout_actionbar);
            // The views below live in the custom bar, so they are looked up after setCustomView.
            setLeftView();
            setRightView();
            setTitle();
        }
    }

    /** The back icon starts hidden; subclasses show it. */
    protected void setLeftView() {
        mLeftImageView = (ImageView) findViewById(R.id.left);
        mLeftImageView.setVisibility(View.GONE);
        mLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void setRightView() {
        mRightImageView = (ImageView) findViewById(R.id.right);
    }

    protected void setTitle() {
        mTitle = (TextView) findViewById(R.id.title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        visible = false;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * With more than one fragment this pops one entry; otherwise it finishes the activity, so
     * Back never leaves an empty screen.
     */
    public void popFragment() {
        if (getSupportFragmentManager().getFragments() != null
            && getSupportFragmentManager().getFragments().size() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
