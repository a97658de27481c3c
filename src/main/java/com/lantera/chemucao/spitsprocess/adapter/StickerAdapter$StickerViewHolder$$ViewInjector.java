/*
 * Fills the sticker holder's itemIv with the sticker_iv view found in the item view, and reset
 * sets it back to null. The field is package-private, so this class must stay in StickerAdapter's
 * package.
 */
package com.lantera.chemucao.spitsprocess.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lantera.chemucao.R;

public class StickerAdapter$StickerViewHolder$$ViewInjector<T extends StickerAdapter.StickerViewHolder> implements butterknife.ButterKnife.Injector<T> {
    @Override public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.sticker_iv, "field 'itemIv'");
        target.itemIv = finder.castView(view, R.id.sticker_iv, "field 'itemIv'");
    }

    @Override public void reset(T target) {
        target.itemIv = null;
    }
}
