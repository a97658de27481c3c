/*
 * Binds the selection row holder's two views. inject finds the image and the label by id in the
 * row view, casts them and assigns itemIv and itemTv. reset sets both back to null.
 * ButterKnife.inject in the holder's constructor locates this class by its name, and a missing id
 * makes findRequiredView fail with the given field description.
 */
package com.lantera.chemucao.spitsprocess.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lantera.chemucao.R;

public class SelectionScanPhotoAdapter$SelectionViewHolder$$ViewInjector<T extends SelectionScanPhotoAdapter.SelectionViewHolder> implements butterknife.ButterKnife.Injector<T> {
    @Override public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.item_photo_iv, "field 'itemIv'");
        target.itemIv = finder.castView(view, R.id.item_photo_iv, "field 'itemIv'");
        view = finder.findRequiredView(source, R.id.item_tv, "field 'itemTv'");
        target.itemTv = finder.castView(view, R.id.item_tv, "field 'itemTv'");
    }

    @Override public void reset(T target) {
        target.itemIv = null;
        target.itemTv = null;
    }
}
