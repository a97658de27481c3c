/*
 * Binds the preview-selection screen's views to the fields of a PreviewSelectionActivity and wires
 * its two title buttons to that activity's methods. inject looks up each view by resource id in
 * the given source, casts it to the field's type and stores it, then attaches debounced click
 * listeners. reset clears the same ten fields. inject must run after the activity's layout is set,
 * because every lookup is required.
 */
package com.lantera.chemucao.spitsprocess.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lantera.chemucao.R;

public class PreviewSelectionActivity$$ViewInjector<T extends PreviewSelectionActivity> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView call throws an exception naming the quoted field or method if the id is
   * absent from source, so a layout lacking any of these ids stops injection at that point.
   * castView likewise fails if the view's class does not match the field type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.switch_fragment_vp, "field 'mSwitchFragmentVP'");
    target.mSwitchFragmentVP = finder.castView(view, R.id.switch_fragment_vp, "field 'mSwitchFragmentVP'");
    view = finder.findRequiredView(source, R.id.title_layout, "field 'mTitleLayout'");
    target.mTitleLayout = finder.castView(view, R.id.title_layout, "field 'mTitleLayout'");
    view = finder.findRequiredView(source, R.id.switch_type_rg, "field 'mSwitchTypeRg'");
    target.mSwitchTypeRg = finder.castView(view, R.id.switch_type_rg, "field 'mSwitchTypeRg'");
    view = finder.findRequiredView(source, R.id.switch_album_rb, "field 'mSwitchAlbumRb'");
    target.mSwitchAlbumRb = finder.castView(view, R.id.switch_album_rb, "field 'mSwitchAlbumRb'");
    view = finder.findRequiredView(source, R.id.switch_take_photo_rb, "field 'mSwitchTakePhotoRb'");
    target.mSwitchTakePhotoRb = finder.castView(view, R.id.switch_take_photo_rb, "field 'mSwitchTakePhotoRb'");
    view = finder.findRequiredView(source, R.id.switch_selection_rb, "field 'mSwitchSelectionRb'");
    target.mSwitchSelectionRb = finder.castView(view, R.id.switch_selection_rb, "field 'mSwitchSelectionRb'");
    view = finder.findRequiredView(source, R.id.switch_page_rg, "field 'mSwitchPageRg'");
    target.mSwitchPageRg = finder.castView(view, R.id.switch_page_rg, "field 'mSwitchPageRg'");
    view = finder.findRequiredView(source, R.id.switch_album_top_rb, "field 'mSwitchAlbumTopRb'");
    target.mSwitchAlbumTopRb = finder.castView(view, R.id.switch_album_top_rb, "field 'mSwitchAlbumTopRb'");
    view = finder.findRequiredView(source, R.id.switch_camera_top_rb, "field 'mSwitchCameraTopRb'");
    target.mSwitchCameraTopRb = finder.castView(view, R.id.switch_camera_top_rb, "field 'mSwitchCameraTopRb'");
    view = finder.findRequiredView(source, R.id.switch_selection_top_rb, "field 'mSwitchSelectionTopRb'");
    target.mSwitchSelectionTopRb = finder.castView(view, R.id.switch_selection_top_rb, "field 'mSwitchSelectionTopRb'");
    // The debouncing listener drops a further click that arrives before the previous one has been
    // handled, so a double tap posts one check event rather than two.
    view = finder.findRequiredView(source, R.id.title_right_btn, "method 'checkBtn'");
    ((View) view).setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.checkBtn();
          }
        });
    view = finder.findRequiredView(source, R.id.title_left_btn, "method 'backFinishBtn'");
    ((View) view).setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.backFinishBtn();
          }
        });
  }

  /**
   * Only the view fields are nulled; the click listeners set on the two title buttons stay
   * attached to those views.
   */
  @Override public void reset(T target) {
    target.mSwitchFragmentVP = null;
    target.mTitleLayout = null;
    target.mSwitchTypeRg = null;
    target.mSwitchAlbumRb = null;
    target.mSwitchTakePhotoRb = null;
    target.mSwitchSelectionRb = null;
    target.mSwitchPageRg = null;
    target.mSwitchAlbumTopRb = null;
    target.mSwitchCameraTopRb = null;
    target.mSwitchSelectionTopRb = null;
  }
}
