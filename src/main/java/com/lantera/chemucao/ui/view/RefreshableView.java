/*
 * Adds a TextView header as child 0 with a top margin equal to minus its height, which hides it
 * above the content in child 1. onInterceptTouchEvent takes over a downward drag only when the
 * content is at its top, and onTouchEvent then turns the drag into the header's margin. Releasing
 * past the header's height sets mRefreshing and runs onRefresh on a new thread. The flag blocks
 * further pulls until finishRefreshing resets it.
 */
package com.lantera.chemucao.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull to refresh over its content (a list below a hidden header). Pulling down while the list is
 * at its top shows the header; releasing it pulled far enough calls the listener's onRefresh on a
 * worker thread, and finishRefreshing (callable from any thread) hides the header again.
 */
public class RefreshableView extends LinearLayout {

    public interface PullToRefreshListener {
        void onRefresh();
    }

    private final TextView mHeader;
    private final int mHeaderHeight, mTouchSlop;
    private PullToRefreshListener mListener;
    private float mDownY;
    private boolean mRefreshing;

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
        params.topMargin = -mHeaderHeight;
        addView(mHeader, 0, params);
    }

    /** The listener runs off the UI thread. This view keeps no state per id. */
    public void setOnRefreshListener(PullToRefreshListener listener, int id) {
        mListener = listener;
    }

    public void finishRefreshing() {
        // Posting makes the flag and layout changes happen on the UI thread, even when this is
        // called from the thread that ran onRefresh.
        post(new Runnable() {
            @Override
            public void run() {
                mRefreshing = false;
                setHeaderMargin(-mHeaderHeight);
            }
        });
    }

    private boolean contentAtTop() {
        // Index 1 is the first child after the header.
        View content = getChildAt(1);
        if (content instanceof AbsListView) {
            AbsListView list = (AbsListView) content;
            View first = list.getChildAt(0);
            // An empty list counts as being at the top. Otherwise row 0 must be the first visible
            // row, with its top not above the list's padding.
            return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
        }
        return content == null || content.getScrollY() == 0;
    }

    private void setHeaderMargin(int margin) {
        LayoutParams params = (LayoutParams) mHeader.getLayoutParams();
        params.topMargin = margin;
        mHeader.setLayoutParams(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Takes over the gesture only after the finger has moved down by more than the touch
            // slop and the content is at its top. From then on the gesture goes to onTouchEvent.
            return mListener != null && !mRefreshing && ev.getRawY() - mDownY > mTouchSlop && contentAtTop();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mListener == null || mRefreshing) {
            return false;
        }
        // Half of the drag distance moves the header. With a 120 px header, a 300 px drag gives
        // 150 - 120 = 30, a positive margin that refreshes on release; a 200 px drag gives -20.
        int margin = (int) ((ev.getRawY() - mDownY) / 2) - mHeaderHeight;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                setHeaderMargin(Math.max(-mHeaderHeight, margin));
                mHeader.setText(margin > 0 ? "释放立即刷新" : "下拉可以刷新");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture does not refresh, even when it was pulled far enough.
                if (margin > 0 && ev.getAction() == MotionEvent.ACTION_UP) {
                    mRefreshing = true;
                    setHeaderMargin(0);
                    mHeader.setText("正在刷新...");
                    // onRefresh runs on a plain new thread, so it may block but should not touch
                    // views; finishRefreshing is the way back to the UI.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onRefresh();
                        }
                    }).start();
                } else {
                    setHeaderMargin(-mHeaderHeight);
                }
                return true;
            default:
                return true;
        }
    }
}
