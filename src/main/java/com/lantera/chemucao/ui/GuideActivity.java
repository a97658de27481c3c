/*
 * Runs a swipeable guide with one page per drawable in mGuideDocters and a row of dots that marks
 * the current page. SectionsPagerAdapter creates a PlaceholderFragment for each position and
 * passes it the page index and the shoudeLogin flag taken from the intent. Only the last page has
 * an enter button, which records the guide as seen and then opens the login or the home screen
 * before finishing the activity. onPageSelected moves the selected state from one dot to the next.
 * The static instance field points at the activity from onCreate until its own onDestroy.
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.lantera.chemucao.R;
import com.lantera.chemucao.ui.baseui.BaseActivity;
import com.lantera.chemucao.utils.MethodsUtils;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Page images in display order; their count sets the number of pages and dots and which index
     * is the last page with the enter button.
     */
    public static final int[] mGuideDocters = {R.drawable.guide1, R.drawable.guide2,
            R.drawable.guide3, R.drawable.guide4};

    /**
     * Set in onCreate and cleared in onDestroy only while it still refers to this activity, so
     * destroying an older instance does not clear a newer one.
     */
    public static GuideActivity instance;

    /**
     * One dot view per page, indexed like the pages and filled by initPoint.
     */
    private ImageView[] mPoint = new ImageView[mGuideDocters.length];
    /**
     * Index of the page whose dot is currently selected; starts at the first page.
     */
    private int oldPosition = 0;
    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link android.support.v13.app.FragmentPagerAdapter} derivative, which
     * will keep every loaded fragment in memory. If this becomes too memory
     * intensive, it may be best to switch to a
     * {@link android.support.v13.app.FragmentStatePagerAdapter}.
     */
    SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    ViewPager mViewPager;

    private LinearLayout pointContainer;
	private static final String SHOULD_LOGIN = "shouldLogin";

    private LayoutInflater mInflater;
    /**
     * shouldLogin decides where the last page's enter button leads: the login screen when true,
     * the home screen when false.
     */
    public static void show(Activity act, boolean shouldLogin) {
        Intent intent = new Intent(act, GuideActivity.class);
        intent.putExtra(SHOULD_LOGIN, shouldLogin);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_guide);
    }

    @Override
    protected void initView() {
        mSectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        initPoint();
        mViewPager.addOnPageChangeListener(this);
		// Defaults to true when the extra is missing, so a start without it leads to login;
		// SectionsPagerAdapter.getItem reads this field for each page.
		shoudeLogin = getIntent().getBooleanExtra(SHOULD_LOGIN, true);
    }

    private void initPoint() {
        pointContainer = (LinearLayout) findViewById(R.id.linearLayout);
        for (int i = 0; i < mGuideDocters.length; i++) {
            ImageView imageView = new ImageView(this);
            // Each dot is 30x30 pixels with 20 px left and right margins and 30 px top and bottom
            // margins.
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(30, 30);
            mLayoutParams.setMargins(20, 30, 20, 30);
            imageView.setLayoutParams(mLayoutParams);
            mPoint[i] = imageView;
            mPoint[i].setImageResource(R.drawable.circle_seletor);
            pointContainer.addView(mPoint[i]);
        }
        // Marks the first dot, matching oldPosition's starting value of 0.
        mPoint[oldPosition].setSelected(true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Example: swiping from page 0 to page 2 selects dot 2, clears dot 0 and stores 2. With
        // positions 0 to 3 the modulo leaves each index as it is.
        if (position != oldPosition) {
            mPoint[position % mGuideDocters.length].setSelected(true);
            mPoint[oldPosition % mGuideDocters.length].setSelected(false);
            oldPosition = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * A {@link android.support.v13.app.FragmentPagerAdapter} that returns a
     * fragment corresponding to one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class
            // below).
            return PlaceholderFragment.newInstance(position, shoudeLogin);
        }

        @Override
        public int getCount() {
            // The page count follows the image array, so adding a drawable adds both a page and a
            // dot.
            return mGuideDocters != null ? mGuideDocters.length : 0;
        }

    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_POSITION_NUMBER = "position_number";

        /**
         * Returns a new instance of this fragment for the given section number.
         */
        public static PlaceholderFragment newInstance(final int position, boolean shouldLogin) {
            // Position and flag are stored in the arguments bundle, which Android keeps when it
            // recreates the fragment, rather than in fields.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_POSITION_NUMBER, position);
			args.putBoolean(SHOULD_LOGIN, shouldLogin);
            fragment.setArguments(args);
            return fragment;
        }

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            int positionNumber = getArguments().getInt(ARG_POSITION_NUMBER);
            View rootView = null;
            // Only the last index (3 with four images) inflates the layout that has the enter
            // button; every other page uses the plain layout.
            if (positionNumber == mGuideDocters.length - 1) {
                rootView = inflater.inflate(
						R.layout.fragment_guide_enter,
						container, false);
                Button button = (Button) rootView.findViewById(R.id.click_enter);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Records that the guide has been shown before leaving. The flag in the
                        // arguments then picks login or home, and the guide activity finishes in
                        // both cases so that Back does not return to it.
                        MethodsUtils.saveShowGuide(false);
						if (getArguments().getBoolean(SHOULD_LOGIN)) {
							LoginActivity.show(getActivity());
							getActivity().finish();
						} else {
							HomeActivity.show(getActivity());
							getActivity().finish();
						}
                    }
                });
            } else {
                rootView = inflater.inflate(
                        R.layout.fragment_guide, container,false);
            }
            ImageView guideImg = (ImageView)rootView. findViewById(R.id.guide_img);
            // The range check keeps the array index valid; each page decodes its own bitmap
            // through MethodsUtils.readBitMap.
            if (positionNumber >= 0 && positionNumber < mGuideDocters.length) {
                guideImg.setImageBitmap(MethodsUtils.readBitMap(getActivity(), mGuideDocters[positionNumber]));
            }
			return rootView;
        }
    }
	/**
	 * Default used until initView overwrites it with the intent extra; getItem reads it for every
	 * page it creates.
	 */
	public boolean shoudeLogin = true;
    @Override
    protected void onResume() {
        super.onResume();
        // Reports resume and pause to Baidu's StatService, paired with the call in onPause below.
        StatService.onResume(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
