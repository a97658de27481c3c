/*
 * Base activity that locks to portrait, tracks whether it is in the foreground, and sends the Back
 * key through a fragment-aware pop. When a subclass returns true from showActionBar, onCreate
 * installs a custom action bar layout. It then looks up the back, title and right-icon views, so
 * those lookups need base_activity_actionbar to hold those ids.
 */
package com.lantera.chemucao.ui.baseui;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantera.chemucao.R;

public class NewBaseActivity extends FragmentActivity {
    protected ImageView imageViewBack, imageViewRight0, imageViewRight1;
    protected TextView textViewTitle;
    protected ActionBar mActionBar;
    /**
     * True between onResume and onPause; read through isVisible.
     */
    private boolean visible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if(showActionBar())
        {
            setActionBar();
        }
        else
        {
            // A window feature must be requested before any content view is set, so this has to
            // stay in onCreate ahead of the subclass layout.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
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

    public boolean isVisible(){return visible;}
    protected void setLeftView() {
        imageViewBack = (ImageView) findViewById(R.id.iv_back);
        textViewTitle = (TextView) findViewById(R.id.tv_title);
        // The back arrow starts hidden; a subclass must make it visible to use its finish handler.
        imageViewBack.setVisibility(View.GONE);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewBaseActivity.this.finish();
            }
        });
    }
    protected void setRightView() {
        imageViewRight0 = (ImageView) findViewById(R.id.iv_right0);
        imageViewRight1 = (ImageView) findViewById(R.id.iv_right1);
    }

    protected void setActionBar()
    {
        mActionBar = getActionBar();
        // getActionBar returns null when the theme has no action bar, and then none of the view
        // fields are set.
        if(mActionBar!=null) {
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            mActionBar.setCustomView(R.layout.base_activity_actionbar);
            mActionBar.setDisplayShowCustomEnabled(true);
            setLeftView();
            setRightView();
        }
    }

    protected boolean showActionBar(){return false;}


    /**
     * With more than one attached fragment this pops the back stack; with one, none or a null list
     * it finishes the activity. For example, with two fragments Back removes the top one, and with
     * one fragment Back closes the screen.
     */
    public void popFragment() {
        if (getSupportFragmentManager().getFragments() != null
            && getSupportFragmentManager().getFragments().size() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default Back handling, so Back always goes through popFragment.
        popFragment();
    }
}
