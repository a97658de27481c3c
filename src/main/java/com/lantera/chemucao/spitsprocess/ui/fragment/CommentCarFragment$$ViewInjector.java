/*
 * Binds CommentCarFragment's views and handlers through ButterKnife's Finder. Each required view
 * is looked up by id, cast, and stored in the fragment's package-visible field. Click and
 * text-change listeners forward to the fragment's handler methods. inject must run on an inflated
 * layout before the fields are used, and reset clears the stored view fields afterwards.
 */
package com.lantera.chemucao.spitsprocess.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lantera.chemucao.R;

public class CommentCarFragment$$ViewInjector<T extends CommentCarFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the layout; the description string
        // names the field and method, so the error points at what needed the view.
        view = finder.findRequiredView(source, R.id.other_car_tv, "field 'mOtherCarTv' and method 'onOtherCarClick'");
        target.mOtherCarTv = finder.castView(view, R.id.other_car_tv, "field 'mOtherCarTv'");
        // DebouncingOnClickListener suppresses a second click that arrives before the first has
        // been handled, so a rapid double tap does not call onOtherCarClick twice.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View p0
                ) {
                    target.onOtherCarClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.editing_iv, "field 'mEditingIv'");
        target.mEditingIv = finder.castView(view, R.id.editing_iv, "field 'mEditingIv'");
        view = finder.findRequiredView(source, R.id.editing_content_et, "field 'mEditingContentEt' and method 'onTextChanged'");
        target.mEditingContentEt = finder.castView(view, R.id.editing_content_et, "field 'mEditingContentEt'");
        ((TextView) view).addTextChangedListener(
            new TextWatcher() {
                @Override public void onTextChanged(
                    CharSequence p0, 
                    int p1, 
                    int p2, 
                    int p3) {
                    target.onTextChanged(p0, p1, p2, p3);
                }
                @Override public void beforeTextChanged(
                    CharSequence p0, 
                    int p1, 
                    int p2, 
                    int p3) {
                }
                @Override public void afterTextChanged(
                    Editable p0) {
                }
            });
        view = finder.findRequiredView(source, R.id.input_hint_tv, "field 'mInputHintTv'");
        target.mInputHintTv = finder.castView(view, R.id.input_hint_tv, "field 'mInputHintTv'");
        view = finder.findRequiredView(source, R.id.keyboard_area_rl, "field 'mKeyboardAreaRl'");
        target.mKeyboardAreaRl = finder.castView(view, R.id.keyboard_area_rl, "field 'mKeyboardAreaRl'");
        view = finder.findRequiredView(source, R.id.gridView_ggv, "field 'mGrapeGridGgv'");
        target.mGrapeGridGgv = finder.castView(view, R.id.gridView_ggv, "field 'mGrapeGridGgv'");
        view = finder.findRequiredView(source, R.id.finish_btn, "field 'mFinishBtn'");
        target.mFinishBtn = finder.castView(view, R.id.finish_btn, "field 'mFinishBtn'");
        // confirm_btn and title_left_btn get only listeners and no field, so reset has nothing to
        // clear for them.
        view = finder.findRequiredView(source, R.id.confirm_btn, "method 'onConfirmClick'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View p0
                ) {
                    target.onConfirmClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.title_left_btn, "method 'onLeftClick'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View p0
                ) {
                    // onLeftClick takes no arguments, so the clicked view is not passed on.
                    target.onLeftClick();
                }
            });
    }

    /**
     * Nulls every field that inject assigned; the listeners stay attached to the views themselves.
     */
    @Override public void reset(T target) {
        target.mOtherCarTv = null;
        target.mEditingIv = null;
        target.mEditingContentEt = null;
        target.mInputHintTv = null;
        target.mKeyboardAreaRl = null;
        target.mGrapeGridGgv = null;
        target.mFinishBtn = null;
    }
}
