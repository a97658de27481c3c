/*
 * Binds the views and handlers of SelectRoadActivity. inject looks up each required view by id in
 * source, stores the road list and the search field in fields of target, and forwards every text
 * change in the search field to onSearching. Clicks on the back icon go to onBackClick and clicks
 * on the delete icon go to onDeleteClick, both through debouncing listeners. reset only nulls the
 * two field references and leaves the listeners on the views.
 */
package com.lantera.chemucao.spitsprocess.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lantera.chemucao.R;

public class SelectRoadActivity$$ViewInjector<T extends SelectRoadActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.around_road_lv, "field 'mAroundRoadLv'");
    target.mAroundRoadLv = finder.castView(view, R.id.around_road_lv, "field 'mAroundRoadLv'");
    view = finder.findRequiredView(source, R.id.search_road_et, "field 'mSearchRoadEt' and method 'onSearching'");
    target.mSearchRoadEt = finder.castView(view, R.id.search_road_et, "field 'mSearchRoadEt'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onSearching();
      }
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      @Override public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.back_iv, "method 'onBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onBackClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.delete_iv, "method 'onDeleteClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onDeleteClick();
      }
    });
  }

  /**
   * reset does not remove the text watcher or the click listeners.
   */
  @Override public void reset(T target) {
    target.mAroundRoadLv = null;
    target.mSearchRoadEt = null;
  }
}
