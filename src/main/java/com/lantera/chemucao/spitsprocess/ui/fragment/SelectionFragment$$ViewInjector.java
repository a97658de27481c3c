/*
 * Binds six views that SelectionFragment's annotated fields need, and clears them again. inject
 * finds each view in the source by its id and casts it to the field's type. The string passed with
 * each call names the field for error messages. reset nulls the same six fields so the fragment no
 * longer holds those views.
 */
package com.lantera.chemucao.spitsprocess.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.lantera.chemucao.R;

public class SelectionFragment$$ViewInjector<T extends SelectionFragment> implements ButterKnife.Injector<T> {
  /**
   * Each pair of calls looks a view up as required, then casts it. The first lookup fills the
   * preview image, and the last fills the horizontal photo list.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.preview_iv, "field 'mPreviewIv'");
    target.mPreviewIv = (ImageView) finder.castView(view, R.id.preview_iv, "field 'mPreviewIv'");
    view = (View) finder.findRequiredView(source, R.id.select_albums_rg, "field 'mSelectAlbumsRg'");
    target.mSelectAlbumsRg = (RadioGroup) finder.castView(view, R.id.select_albums_rg, "field 'mSelectAlbumsRg'");
    view = (View) finder.findRequiredView(source, R.id.pure_selection_rbtn, "field 'mPureSelectionRbtn'");
    target.mPureSelectionRbtn = (RadioButton) finder.castView(view, R.id.pure_selection_rbtn, "field 'mPureSelectionRbtn'");
    view = (View) finder.findRequiredView(source, R.id.select_road_rbtn, "field 'mSelectRoadRbtn'");
    target.mSelectRoadRbtn = (RadioButton) finder.castView(view, R.id.select_road_rbtn, "field 'mSelectRoadRbtn'");
    view = (View) finder.findRequiredView(source, R.id.cool_cars_rbtn, "field 'mCoolCarsRbtn'");
    target.mCoolCarsRbtn = (RadioButton) finder.castView(view, R.id.cool_cars_rbtn, "field 'mCoolCarsRbtn'");
    view = (View) finder.findRequiredView(source, R.id.selection_photo_list_rv, "field 'mPhotoListRv'");
    target.mPhotoListRv = (RecyclerView) finder.castView(view, R.id.selection_photo_list_rv, "field 'mPhotoListRv'");
  }

  /**
   * Nulls exactly the fields that inject sets; the two lists must stay in step when a binding is
   * added.
   */
  @Override public void reset(T target) {
    target.mPreviewIv = null;
    target.mSelectAlbumsRg = null;
    target.mPureSelectionRbtn = null;
    target.mSelectRoadRbtn = null;
    target.mCoolCarsRbtn = null;
    target.mPhotoListRv = null;
  }
}
