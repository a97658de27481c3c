/*
 * Binds the preview fragment's eight view fields to views in its inflated layout, and clears them
 * again. inject looks up each id with findRequiredView and then checks the view against the
 * field's type with castView. The two fields typed as plain View are assigned without that cast.
 * reset nulls the same eight fields, so the fragment stops holding the old view tree.
 */
package com.lantera.chemucao.spitsprocess.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lantera.chemucao.R;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class AlbumPreviewFragment$$ViewInjector<T extends com.lantera.chemucao.spitsprocess.ui.fragment.AlbumPreviewFragment> implements ButterKnife.Injector<T> {
  /**
   * ButterKnife's required lookup fails with the quoted field description if the id is absent from
   * source, so every id here must exist in all three layouts onCreateView can inflate.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.draw_area_rl, "field 'mDrawAreaRl'");
    target.mDrawAreaRl = (ViewGroup) finder.castView(view, R.id.draw_area_rl, "field 'mDrawAreaRl'");
    view = (View) finder.findRequiredView(source, R.id.wrap_image_ll, "field 'mWrapImageLl'");
    target.mWrapImageLl = (ViewGroup) finder.castView(view, R.id.wrap_image_ll, "field 'mWrapImageLl'");
    view = (View) finder.findRequiredView(source, R.id.image_center_iv, "field 'mImageCenterIv'");
    target.mImageCenterIv = (ImageView) finder.castView(view, R.id.image_center_iv, "field 'mImageCenterIv'");
    view = (View) finder.findRequiredView(source, R.id.crop_image_ivt, "field 'mCropImageIvt'");
    target.mCropImageIvt = (ImageViewTouch) finder.castView(view, R.id.crop_image_ivt, "field 'mCropImageIvt'");
    view = (View) finder.findRequiredView(source, R.id.btn_crop_type, "field 'mCropTypeBtn'");
    target.mCropTypeBtn = view;
    view = (View) finder.findRequiredView(source, R.id.select_albums_btn, "field 'mSelectAlbumsBtn'");
    target.mSelectAlbumsBtn = (Button) finder.castView(view, R.id.select_albums_btn, "field 'mSelectAlbumsBtn'");
    view = (View) finder.findRequiredView(source, R.id.albums_photo_list_rv, "field 'mPhotoListRv'");
    target.mPhotoListRv = (RecyclerView) finder.castView(view, R.id.albums_photo_list_rv, "field 'mPhotoListRv'");
    view = (View) finder.findRequiredView(source, R.id.divider_line, "field 'mDividerLine'");
    target.mDividerLine = view;
  }

  /**
   * Mirrors inject field for field; a field added to inject needs a matching null here.
   */
  @Override public void reset(T target) {
    target.mDrawAreaRl = null;
    target.mWrapImageLl = null;
    target.mImageCenterIv = null;
    target.mCropImageIvt = null;
    target.mCropTypeBtn = null;
    target.mSelectAlbumsBtn = null;
    target.mPhotoListRv = null;
    target.mDividerLine = null;
  }
}
