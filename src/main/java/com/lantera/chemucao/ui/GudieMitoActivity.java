/*
 * Shows the help screen: a fixed layout under the action bar, with a visible back icon and the
 * title 帮助.
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lantera.chemucao.R;
import com.lantera.chemucao.ui.baseui.NewBaseActivity;

/**
 * 帮助: how to use the app, as fixed text.
 */
public class GudieMitoActivity extends NewBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gudie_mito);
    }

    /**
     * Passes no extras, and the screen reads nothing from its intent.
     */
    public static void show(Activity act) {
        Intent intent = new Intent(act, GudieMitoActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected boolean showActionBar() {
        return true;
    }

    @Override
    protected void setLeftView() {
        super.setLeftView();
        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setText("帮助");
    }
}
