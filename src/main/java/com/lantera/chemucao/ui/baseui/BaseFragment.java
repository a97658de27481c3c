/*
 * Builds each fragment's view as a FrameLayout that holds the subclass content, optionally below a
 * title bar, plus a progress overlay added last so it draws on top. Subclasses supply content
 * through createView and may override showTitleBar, setProgressLayout and the title-bar setters.
 * The setters run after the title bar is inflated but before createView, so they can use mTitleBar
 * but not the content view. finish passes navigation back to the host's fragment stack when the
 * host is a TerminalActivity.
 */
package com.lantera.chemucao.ui.baseui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantera.chemucao.R;

public abstract class BaseFragment extends Fragment {
    /**
     * Filled by the title-bar setters, which onCreateView calls only when showTitleBar returns
     * true; otherwise these fields stay null.
     */
    protected ImageView mLeftView, mRightView;
    protected TextView mRightText;
    protected TextView mTitle;
    protected View mTitleBar;
    protected FrameLayout mProgressLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Inflated without a parent so it can be added to the frame below; setProgressLayout runs
        // right after, before any title bar or content exists.
        mProgressLayout = (FrameLayout) inflater.inflate(R.layout.base_progress_bar, null);
        setProgressLayout();

        // With a title bar, bar and content share a vertical LinearLayout so the content starts
        // below the bar.
        if (showTitleBar()) {
            LinearLayout linearLayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            linearLayout.setLayoutParams(params);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            mTitleBar = inflater.inflate(R.layout.layout_actionbar, null);

            setLeftView();
            setRightView();
            setTitle();

            linearLayout.addView(mTitleBar);

            View content = createView(inflater, container, savedInstanceState);
            linearLayout.addView(content);

            frameLayout.addView(linearLayout);

        } else {
            View view = createView(inflater, container, savedInstanceState);
            frameLayout.addView(view);
        }

        // Added after the content, so the overlay is the frame's top child and covers the content
        // whenever it is visible.
        frameLayout.addView(mProgressLayout);

        return frameLayout;
    }

    //设置ProgressLayout相风格，重写此方法
    protected void setProgressLayout() {
        // Default keeps the overlay hidden until a subclass shows it.
        mProgressLayout.setVisibility(View.GONE);
    }

    protected void setLeftView() {
        mLeftView = (ImageView) mTitleBar.findViewById(R.id.left);
        mLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon closes the whole host activity, not just this fragment, unlike
                // finish below.
                BaseFragment.this.getActivity().finish();
            }
        });
    }

    protected void setRightView() {
        mRightView = (ImageView) mTitleBar.findViewById(R.id.right);
        mRightText = (TextView) mTitleBar.findViewById(R.id.right_text);
    }

    protected void setTitle() {
        mTitle = (TextView) mTitleBar.findViewById(R.id.title);
    }

    public boolean showTitleBar() {
        return true;
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Pops this fragment only when the host is a TerminalActivity; under any other activity the
     * call does nothing.
     */
    public void finish() {
        FragmentActivity act = getActivity();
        if (act instanceof TerminalActivity) {
            ((TerminalActivity) act).popFragment();
        }
    }
}
