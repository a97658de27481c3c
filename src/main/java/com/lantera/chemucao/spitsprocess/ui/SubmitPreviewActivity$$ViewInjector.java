/*
 * Binds the submit preview screen's views and listeners from a view source. inject looks up each
 * required view by id, stores it in the matching field of the target, and attaches listeners that
 * call back into the target's methods. reset clears those fields again. inject must run before the
 * activity reads any of these fields, and after reset the fields stay null until inject runs
 * again.
 */
package com.lantera.chemucao.spitsprocess.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lantera.chemucao.R;

/** Injector for com.lantera.chemucao.spitsprocess.ui.SubmitPreviewActivity */
public class SubmitPreviewActivity$$ViewInjector<T extends com.lantera.chemucao.spitsprocess.ui.SubmitPreviewActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required, so a layout without one of these ids fails here with the description
   * string naming the field, instead of leaving a null field to fail later. The single local view
   * is reused for every lookup, so each listener must be attached before the next findRequiredView
   * replaces it.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.released_iv, "field 'mReleaseIv'");
    // castView casts to the field's declared type, such as ImageView here, so the layout element
    // with this id must be of that type.
    target.mReleaseIv = finder.castView(view, R.id.released_iv, "field 'mReleaseIv'");
    view = finder.findRequiredView(source, R.id.release_confirm_btn, "field 'mReleaseConfirmBtn' and method 'releaseOnClick'");
    target.mReleaseConfirmBtn = finder.castView(view, R.id.release_confirm_btn, "field 'mReleaseConfirmBtn'");
    // The click goes through a debouncing listener, which drops a repeat click that arrives before
    // it re-arms, so a quick double tap does not reach releaseOnClick twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.releaseOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.is_synchronize_weichat_btn, "field 'mIsWeichatBtn' and method 'weiChatOnClick'");
    target.mIsWeichatBtn = finder.castView(view, R.id.is_synchronize_weichat_btn, "field 'mIsWeichatBtn'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        // The button and checked state passed in are ignored; weiChatOnClick reads the checkbox
        // itself. The listener also fires on setChecked calls from code, so it runs again when
        // weiChatOnClick unchecks the box.
        @Override public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
        ) {
          target.weiChatOnClick();
        }
      });
    view = finder.findRequiredView(source, R.id.is_synchronize_monent_btn, "field 'mIsMomentBtn' and method 'momentOnClick'");
    target.mIsMomentBtn = finder.castView(view, R.id.is_synchronize_monent_btn, "field 'mIsMomentBtn'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
        ) {
          target.momentOnClick();
        }
      });
    view = finder.findRequiredView(source, R.id.is_synchronize_weibo_btn, "field 'mIsWeiboBtn' and method 'weiboOnClick'");
    target.mIsWeiboBtn = finder.castView(view, R.id.is_synchronize_weibo_btn, "field 'mIsWeiboBtn'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
        ) {
          target.weiboOnClick();
        }
      });
    // The remaining views get no listener; they are only found, cast and stored.
    view = finder.findRequiredView(source, R.id.editing_content_et, "field 'mEditingContentEt'");
    target.mEditingContentEt = finder.castView(view, R.id.editing_content_et, "field 'mEditingContentEt'");
    view = finder.findRequiredView(source, R.id.number_limit_tv, "field 'mNumberLimitTv'");
    target.mNumberLimitTv = finder.castView(view, R.id.number_limit_tv, "field 'mNumberLimitTv'");
    view = finder.findRequiredView(source, R.id.preview_parent_rl, "field 'mPreviewParentRL'");
    target.mPreviewParentRL = finder.castView(view, R.id.preview_parent_rl, "field 'mPreviewParentRL'");
    view = finder.findRequiredView(source, R.id.pictureLayoutRl, "field 'mPictureLayoutRL'");
    target.mPictureLayoutRL = finder.castView(view, R.id.pictureLayoutRl, "field 'mPictureLayoutRL'");
    view = finder.findRequiredView(source, R.id.water_marker_iv, "field 'mWaterMarkerIv'");
    target.mWaterMarkerIv = finder.castView(view, R.id.water_marker_iv, "field 'mWaterMarkerIv'");
  }

  /**
   * Sets every injected field back to null so the target no longer holds its views; the listeners
   * attached in inject are not removed here.
   */
  @Override public void reset(T target) {
    target.mReleaseIv = null;
    target.mReleaseConfirmBtn = null;
    target.mIsWeichatBtn = null;
    target.mIsMomentBtn = null;
    target.mIsWeiboBtn = null;
    target.mEditingContentEt = null;
    target.mNumberLimitTv = null;
    target.mPreviewParentRL = null;
    target.mPictureLayoutRL = null;
    target.mWaterMarkerIv = null;
  }
}
