/*
 * Generic host that shows a BaseFragment chosen by class name from the launch intent. Callers
 * start it with showWithFragment or showWithFragmentForResult, which store the class name under
 * "fragment" and its arguments under "args". onCreate creates the fragment by reflection, applies
 * the arguments and places it in the window's content container. Later screens are pushed with
 * addFragment, and addFragmentAndClose swaps the current screen for a new one.
 */
package com.lantera.chemucao.ui.baseui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.lantera.chemucao.R;

public class TerminalActivity extends BaseActivity {

    /**
     * The class must be a BaseFragment with a public no-argument constructor; otherwise onCreate
     * closes the activity.
     */
    public static void showWithFragment(Activity act, Class fragment, Bundle bundle) {
        Intent intent = new Intent(act, TerminalActivity.class);
        intent.putExtra("args", bundle);
        intent.putExtra("fragment", fragment.getName());
        act.startActivity(intent);
    }

    public static void showWithFragmentForResult(Activity act, Class fragment, Bundle bundle,
        int requestCode) {
        Intent intent = new Intent(act, TerminalActivity.class);
        intent.putExtra("args", bundle);
        intent.putExtra("fragment", fragment.getName());
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The fragment manager has already restored the fragment and its back stack.
            return;
        }
        String fragmentName = getIntent().getStringExtra("fragment");
        try {
            // An unknown or missing class name, a class of the wrong type, or a class with no
            // usable constructor all land in the catch and finish the activity.
            BaseFragment fragment = (BaseFragment) Class.forName(fragmentName).newInstance();
            fragment.setArguments(getIntent().getBundleExtra("args"));
            addFragment(android.R.id.content, fragment);
        } catch (Exception e) {
            this.finish();
        }
    }

    @Override
    protected void initContentView() {

    }

    @Override
    protected void initView() {

    }

    public void addFragment(int redID, BaseFragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Slide animations apply only when a fragment is already attached, so the first screen
        // appears without sliding in.
        if (getSupportFragmentManager().getFragments() != null
            && getSupportFragmentManager().getFragments().size() > 0) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_left,
                R.anim.slide_in_from_right, R.anim.slide_out_to_right);
        }
        fragmentTransaction.replace(redID, fragment);
        // Every screen, the first one included, is added to the back stack.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void addFragmentAndClose(int resID, BaseFragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Removes whatever fills android.R.id.content, then pops the top back-stack entry before
        // committing the replacement. The new fragment therefore takes the old one's place instead
        // of stacking above it.
        fragmentTransaction.remove(getSupportFragmentManager().findFragmentById(android.R.id.content));
        fragmentTransaction.commit();
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_left,
            R.anim.slide_in_from_right, R.anim.slide_out_to_right);
        getSupportFragmentManager().popBackStackImmediate();
        fragmentTransaction.replace(resID, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

}
