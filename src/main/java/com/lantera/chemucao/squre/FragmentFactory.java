/*
 * Maps a tab position to a new fragment: 0 gives a SqureSpitFragment and 1 a SqureGfsFragment,
 * while any other position returns null.
 */
package com.lantera.chemucao.squre;

import android.support.v4.app.Fragment;

public class FragmentFactory {
    public static Fragment create(int position) {
        Fragment fragment = null;
        switch (position){
            case 0:
                fragment = new SqureSpitFragment();
                break;
            case 1:
                fragment = new SqureGfsFragment();
                break;
            default:
                break;
        }
        return  fragment;

    }
}
