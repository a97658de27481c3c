/*
 * Connects four ImageView fields of TypesChooseActivity to views found in the source, and clears
 * them again. inject looks up each id through the finder as a required view, then casts it to
 * ImageView, passing the field name for error messages. reset sets the same four fields to null,
 * so its list must stay in step with inject's.
 */
package com.lantera.chemucao.spitsprocess.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lantera.chemucao.R;

public class TypesChooseActivity$$ViewInjector<T extends TypesChooseActivity> implements ButterKnife.Injector<T> {
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.delete_iv, "field 'mDeleteBtn'");
		target.mDeleteBtn = (ImageView) finder.castView(view, R.id.delete_iv, "field 'mDeleteBtn'");
		view = finder.findRequiredView(source, R.id.comment_car_iv, "field 'mCommentCarBtn'");
		target.mCommentCarBtn = (ImageView) finder.castView(view, R.id.comment_car_iv, "field 'mCommentCarBtn'");
		view = finder.findRequiredView(source, R.id.spitslot_road_iv, "field 'mSpitslotRoadBtn'");
		target.mSpitslotRoadBtn = (ImageView) finder.castView(view, R.id.spitslot_road_iv, "field 'mSpitslotRoadBtn'");
		view = finder.findRequiredView(source, R.id.show_mycar_iv, "field 'mShowMycarBtn'");
		target.mShowMycarBtn = (ImageView) finder.castView(view, R.id.show_mycar_iv, "field 'mShowMycarBtn'");
	}

	@Override public void reset(T target) {
		target.mDeleteBtn = null;
		target.mCommentCarBtn = null;
		target.mSpitslotRoadBtn = null;
		target.mShowMycarBtn = null;
	}
}
