/*
 * Calls lazyLoad once a page is both the visible ViewPager page and resumed, from whichever of
 * setUserVisibleHint or onResume comes second, so a page that is swiped to before it resumes still
 * loads.
 */
package com.lantera.chemucao.spitsprocess.base;

import android.support.v4.app.Fragment;

/**
 * ViewPager 里的懒加载页面：页面可见且已 resume 时才调用 lazyLoad()
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 当前是否是 ViewPager 里可见的那一页
     */
    protected boolean isVisiable;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisiable = isVisibleToUser;
        if (isVisibleToUser && isResumed()) {
            lazyLoad();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume of the visible page, so lazyLoad must tolerate being called more
        // than once.
        if (getUserVisibleHint()) {
            isVisiable = true;
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
