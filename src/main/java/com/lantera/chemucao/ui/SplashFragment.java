/*
 * Fragment that inflates the splash layout without a parent and hides the base fragment's title
 * bar; SplashActivity adds it as the whole content of the splash screen.
 */
package com.lantera.chemucao.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantera.chemucao.R;
import com.lantera.chemucao.ui.baseui.BaseFragment;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public class SplashFragment extends BaseFragment {

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_splash, null);
    }

    @Override
    public boolean showTitleBar() {
        return false;
    }
}
