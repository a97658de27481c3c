// Stand-in for Android-PullToRefresh's PullToRefreshBase (small working replacement: widget).
// A vertical layout: a label at the start, the refreshable view, a label at the end. Dragging past
// the view's start (top) or end (bottom) edge, as the mode allows, and letting go beyond a
// threshold refreshes from that end; so does setRefreshing(). Children given in XML go into
// the refreshable view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean pullsFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean pullsFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final LoadingLayout header, footer;
    private final int touchSlop, threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private float downY;
    private LoadingLayout pulling;

    /**
     * XML attributes such as ptrMode are ignored here, so set the mode in code; the library reads
     * them to set the mode and the look of the loading layouts.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A pull refreshes once the finger has moved 64 dp from touch-down. The library instead
        // damps the pull by a friction factor and compares it with the loading layout's size.
        threshold = (int) (64 * context.getResources().getDisplayMetrics().density);
        header = new LoadingLayout(context);
        footer = new LoadingLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final List<LoadingLayout> layouts = new ArrayList<>();
        if (includeStart) {
            layouts.add(header);
        }
        if (includeEnd) {
            layouts.add(footer);
        }
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                for (LoadingLayout l : layouts) {
                    l.labels[0] = label;
                }
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                for (LoadingLayout l : layouts) {
                    l.labels[1] = label;
                }
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                for (LoadingLayout l : layouts) {
                    l.labels[2] = label;
                }
            }
        };
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Refreshes from the start, or from the end when the mode only pulls from the end. */
    public final void setRefreshing() {
        if (!refreshing && mode != Mode.DISABLED) {
            refresh(mode.pullsFromStart() ? header : footer);
        }
    }

    public final void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    private void refresh(LoadingLayout from) {
        refreshing = true;
        from.show(2);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null && from == header) {
            onRefreshListener2.onPullDownToRefresh(this);
        } else if (onRefreshListener2 != null) {
            onRefreshListener2.onPullUpToRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startPull(ev.getY() - downY);
        }
        return pulling != null;
    }

    /** Takes the gesture as a pull once it passes the slop beyond an edge the mode pulls from. */
    private void startPull(float dy) {
        if (refreshing || pulling != null) {
            return;
        }
        if (dy > touchSlop && mode.pullsFromStart() && !refreshableView.canScrollVertically(-1)) {
            pulling = header;
        } else if (dy < -touchSlop && mode.pullsFromEnd() && !refreshableView.canScrollVertically(1)) {
            pulling = footer;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return mode != Mode.DISABLED;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startPull(ev.getY() - downY);
        }
        if (pulling == null) {
            return true;
        }
        boolean farEnough = Math.abs(ev.getY() - downY) > threshold;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                pulling.show(farEnough ? 1 : 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LoadingLayout from = pulling;
                pulling = null;
                if (farEnough && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    refresh(from);
                } else {
                    from.setVisibility(GONE);
                }
                break;
        }
        return true;
    }

    /** The label at one end: pull, release and refreshing texts, hidden when idle. */
    private static final class LoadingLayout extends TextView {
        final CharSequence[] labels = {"Pull to refresh...", "Release to refresh...", "Loading..."};

        LoadingLayout(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            setVisibility(GONE);
        }

        /**
         * The label just appears with its text. Unlike the library, nothing scrolls or animates
         * with the finger, and onRefreshComplete hides it at once.
         */
        void show(int state) {
            setText(labels[state]);
            setVisibility(VISIBLE);
        }
    }
}
