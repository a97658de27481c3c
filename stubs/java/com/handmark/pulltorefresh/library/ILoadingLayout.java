// Stand-in for Android-PullToRefresh's ILoadingLayout (small working replacement: widget).
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    /** Shown while pulling, before the pull is far enough to refresh. */
    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    /** Shown once letting go would refresh. */
    void setReleaseLabel(CharSequence releaseLabel);
}
