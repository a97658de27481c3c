/*
 * Builds the square screen from a ViewPager of child fragments, supplied by
 * FragmentFactory.create, plus a TitleBar bound to that pager. The adapter must be set before
 * TitleBar.setViewPager, because that method reads the page count and titles from it. Every page
 * change posts HideSqureSoftKeyBoard on the shared bus.
 */
package com.lantera.chemucao.squre;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantera.chemucao.R;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.HideSqureSoftKeyBoard;
import com.lantera.chemucao.squre.widgets.TitleBar;

/**
 * 车友广场：顶部标签栏 + 两页（吐槽列表、高富帅列表），子页由 FragmentFactory 创建
 */
public class SqureFragment extends Fragment {
    /**
     * The array order sets the page order and count, and FragmentFactory.create receives the same
     * index.
     */
    private static final String[] TITLES = {"吐槽", "高富帅"};
    private TitleBar mTitleBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_squre, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager pager = (ViewPager) view.findViewById(R.id.vp_squre);
        // 子 FragmentManager 使子页的 startActivityForResult 结果能回到子页；两页都常驻
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return FragmentFactory.create(position);
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // With two titles the limit is 1, so the page that is not on screen is kept rather than
        // destroyed.
        pager.setOffscreenPageLimit(TITLES.length - 1);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 切换标签时隐藏软键盘
                BusProvider.getInstance().post(new HideSqureSoftKeyBoard());
            }
        });
        mTitleBar = (TitleBar) view.findViewById(R.id.tb_squre);
        mTitleBar.setViewPager(pager);
    }

    /**
     * 传入 VISIBLE 时隐藏标签栏，其他值时显示
     */
    public void updateSlidingTabVisible(int visible) {
        // Relies on mTitleBar, which is only assigned in onViewCreated, so a call made before the
        // view exists throws.
        mTitleBar.setVisibility(visible == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
