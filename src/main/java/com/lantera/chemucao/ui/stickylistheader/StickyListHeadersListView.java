/*
 * Puts an inner ListView in a FrameLayout, with one more view above it as the pinned header.
 * setAdapter wraps the caller's StickyListHeadersAdapter in Wrapper, which places a header inside
 * each row that starts a section. On each scroll callback, updateHeader takes the first visible
 * position and builds, reuses, hides or shifts the pinned header. mHeader and mHeaderId are shared
 * by the scroll path and the data observer; the observer resets the id so the next scroll rebuilds
 * the header.
 */
package com.lantera.chemucao.ui.stickylistheader;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A list whose rows carry a section header before the first row of each section, with the header
 * of the topmost section pinned over the list; the next section's header pushes it up.
 */
public class StickyListHeadersListView extends FrameLayout {

    /** The inner list. updateIndexer makes the fast scroller read the sections again. */
    public static class WrapperViewList extends ListView {
        public WrapperViewList(Context context) {
            super(context);
        }

        /**
         * Turning fast scroll off and on makes the scroller ask the adapter for its sections
         * again. With fast scroll off, nothing happens.
         */
        public void updateIndexer() {
            if (isFastScrollEnabled()) {
                setFastScrollEnabled(false);
                setFastScrollEnabled(true);
            }
        }
    }

    private final WrapperViewList mList;
    private StickyListHeadersAdapter mAdapter;
    /**
     * Pinned header, added to this frame above the list; null until a scroll callback first finds
     * data.
     */
    private View mHeader;
    /**
     * Header id of the section mHeader shows now; reset to Long.MIN_VALUE whenever the data
     * changes.
     */
    private long mHeaderId;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mList = new WrapperViewList(context);
        // The list is added first, so the pinned header added later draws on top of it.
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                updateHeader(first);
            }
        });
    }

    public WrapperViewList getWrappedList() {
        return mList;
    }

    public void setDivider(Drawable divider) {
        mList.setDivider(divider);
    }

    public void setDividerHeight(int height) {
        mList.setDividerHeight(height);
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        mAdapter = adapter;
        // Each call builds a new Wrapper, which registers its own observer on the given adapter.
        mList.setAdapter(new Wrapper());
    }

    private void updateHeader(int first) {
        // With no adapter, or a position past the end of the data, the pinned header is hidden but
        // kept for reuse.
        if (mAdapter == null || first >= mAdapter.getCount()) {
            if (mHeader != null) {
                mHeader.setVisibility(GONE);
            }
            return;
        }
        long id = mAdapter.getHeaderId(first);
        // The header view is fetched again only when the section changes. The current view is
        // offered for reuse, and it is swapped in the frame only if the adapter returns a
        // different one.
        if (mHeader == null || id != mHeaderId) {
            View header = mAdapter.getHeaderView(first, mHeader, this);
            if (header != mHeader) {
                removeView(mHeader);
                mHeader = header;
                addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            mHeaderId = id;
        }
        mHeader.setVisibility(VISIBLE);
        // The second child is the row below the first visible one. If that row starts a new
        // section, its own header sits at its top, so the pinned header moves up by the overlap.
        // With a 40 px header and a next top of 25, the offset is 25 - 40 = -15; with a next top
        // of 60, the min with 0 leaves it at 0.
        View next = mList.getChildAt(1);
        int offset = 0;
        if (next != null && first + 1 < mAdapter.getCount() && mAdapter.getHeaderId(first + 1) != id) {
            offset = Math.min(0, next.getTop() - mHeader.getHeight());
        }
        mHeader.setTranslationY(offset);
    }

    /**
     * Wraps each row in a vertical box holding the section header (when the row starts a section)
     * above the row; passes the section index through for fast scroll.
     */
    private class Wrapper extends BaseAdapter implements SectionIndexer {
        Wrapper() {
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    // The pinned header is rebuilt for the new data on the next scroll callback.
                    mHeaderId = Long.MIN_VALUE;
                    // Passes the change on to the inner list so it redraws its rows.
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled box holds its old header in its tag and its old row as its last child.
            // Both are handed back to the adapter for reuse.
            LinearLayout box = (LinearLayout) convertView;
            View oldHeader = null, oldItem = null;
            if (box == null) {
                box = new LinearLayout(getContext());
                box.setOrientation(LinearLayout.VERTICAL);
            } else {
                oldHeader = (View) box.getTag();
                oldItem = box.getChildAt(box.getChildCount() - 1);
                box.removeAllViews();
            }
            // A row starts a section when it is the first row or its header id differs from the
            // previous row's.
            if (position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1)) {
                View header = mAdapter.getHeaderView(position, oldHeader, box);
                box.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
                box.setTag(header);
            }
            box.addView(mAdapter.getView(position, oldItem, box), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return box;
        }

        /**
         * Sections come from the caller's adapter only when it implements SectionIndexer;
         * otherwise there are none, and every lookup gives 0.
         */
        private SectionIndexer indexer() {
            return mAdapter instanceof SectionIndexer ? (SectionIndexer) mAdapter : null;
        }

        @Override
        public Object[] getSections() {
            return indexer() == null ? null : indexer().getSections();
        }

        @Override
        public int getPositionForSection(int section) {
            return indexer() == null ? 0 : indexer().getPositionForSection(section);
        }

        @Override
        public int getSectionForPosition(int position) {
            return indexer() == null ? 0 : indexer().getSectionForPosition(position);
        }
    }
}
