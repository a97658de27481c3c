/*
 * Binds the two views of an album photo row holder. inject finds the photo image and the label by
 * id in the row view, casts them and stores them in itemIv and itemTv. reset clears both fields.
 * ButterKnife.inject in the holder's constructor reaches this class by its name, and
 * findRequiredView fails with the given field description if an id is absent.
 */
package com.lantera.chemucao.spitsprocess.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lantera.chemucao.R;

public class AlbumScanPhotoAdapter$MyViewHoler$$ViewInjector<T extends AlbumScanPhotoAdapter.MyViewHoler> implements butterknife.ButterKnife.Injector<T> {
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
