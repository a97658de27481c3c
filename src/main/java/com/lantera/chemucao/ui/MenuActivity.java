package com.lantera.chemucao.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lantera.chemucao.ui.residemenu.HomeFragment;

/**
 * Hosts the menu's map screen, HomeFragment, as the whole content.
 */
public class MenuActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the FragmentManager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HomeFragment()).commit();
        }
    }
}
