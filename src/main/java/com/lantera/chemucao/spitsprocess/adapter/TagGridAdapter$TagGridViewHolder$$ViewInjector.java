/*
 * Generated view binding for TagGridViewHolder: inject finds item_tag_tv in the source and casts
 * it into itemTagTv, and reset sets that field back to null.
 */
package com.lantera.chemucao.spitsprocess.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lantera.chemucao.R;

public class TagGridAdapter$TagGridViewHolder$$ViewInjector<T extends TagGridAdapter.TagGridViewHolder>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // This is a required lookup, so injection fails if the inflated layout has no item_tag_tv.
        View view = (View) finder.findRequiredView(source, R.id.item_tag_tv, "field 'itemTagTv'");
        target.itemTagTv = (TextView) finder.castView(view, R.id.item_tag_tv, "field 'itemTagTv'");
    }

    @Override
    public void reset(T target) {
        target.itemTagTv = null;
    }
}
