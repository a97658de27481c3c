/*
 * Binds SpitsRoadFragment's annotated views and click handlers onto a target fragment. inject
 * looks up each view by id in the source, stores the image and label views in the target's fields,
 * and wires debounced listeners that call the target's methods. reset nulls the two view fields
 * once the views are gone.
 */
package com.lantera.chemucao.spitsprocess.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lantera.chemucao.R;

public class SpitsRoadFragment$$ViewInjector<T extends SpitsRoadFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, so the layout must contain all
    // four ids looked up here.
    view = finder.findRequiredView(source, R.id.editing_iv, "field 'mEditingIv'");
    target.mEditingIv = finder.castView(view, R.id.editing_iv, "field 'mEditingIv'");
    view = finder.findRequiredView(source, R.id.editing_content_tv, "field 'mSelectingContentTv' and method 'selectOtherRoad'");
    target.mSelectingContentTv = finder.castView(view, R.id.editing_content_tv, "field 'mSelectingContentTv'");
    // The label view is both a stored field and the tap target for choosing another road.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.selectOtherRoad(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.confirm_btn, "method 'confirm'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.confirm(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.title_left_btn, "method 'onLeftClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onLeftClick();
        }
      });
  }

  @Override public void reset(T target) {
    target.mEditingIv = null;
    target.mSelectingContentTv = null;
  }
}
