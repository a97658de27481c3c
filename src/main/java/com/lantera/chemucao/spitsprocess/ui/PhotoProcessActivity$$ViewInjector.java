/*
 * Binds the view fields of PhotoProcessActivity to views in its inflated layout, and later clears
 * them again. inject goes through 25 layout ids in a fixed order. For each one it asks the
 * ButterKnife finder for the required view under source, casts the view to the field's declared
 * type and stores it on the target. reset sets the same 25 fields back to null. ButterKnife.inject
 * and ButterKnife.reset find this code by its class name and the Injector interface. So the field
 * list here must match the activity's @InjectView fields and every layout the activity may
 * inflate.
 */
package com.lantera.chemucao.spitsprocess.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lantera.chemucao.R;

import it.sephiroth.android.library.widget.HListView;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * T is bounded by PhotoProcessActivity so the assignments below can reach its package-private
 * fields directly; this class sits in the same package for the same reason.
 */
public class PhotoProcessActivity$$ViewInjector<T extends PhotoProcessActivity> implements ButterKnife.Injector<T> {
    /**
     * Must run after setContentView, because source is the activity and each lookup searches its
     * current view hierarchy. findRequiredView does not return null for a missing id: it fails and
     * uses the quoted description to name the field. So every layout the activity can inflate
     * needs all 25 ids.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // castView checks the found view against the field type. A layout that puts a different
        // widget under R.id.gpuimage fails here instead of later inside the activity.
        view = (View) finder.findRequiredView(source, R.id.gpuimage, "field 'mGPUImageView'");
        target.mGPUImageView = (GPUImageView) finder.castView(view, R.id.gpuimage, "field 'mGPUImageView'");
        view = (View) finder.findRequiredView(source, R.id.drawing_view_container, "field 'drawArea'");
        target.drawArea = (ViewGroup) finder.castView(view, R.id.drawing_view_container, "field 'drawArea'");
        view = (View) finder.findRequiredView(source, R.id.parent_rl, "field 'mParentRl'");
        target.mParentRl = (ViewGroup) finder.castView(view, R.id.parent_rl, "field 'mParentRl'");
        view = (View) finder.findRequiredView(source, R.id.switch_type_rg, "field 'mSwitchTypeRg'");
        target.mSwitchTypeRg = (RadioGroup) finder.castView(view, R.id.switch_type_rg, "field 'mSwitchTypeRg'");
        view = (View) finder.findRequiredView(source, R.id.switch_sticker_rb, "field 'mSwitchStickerRb'");
        target.mSwitchStickerRb = (RadioButton) finder.castView(view, R.id.switch_sticker_rb, "field 'mSwitchStickerRb'");
        view = (View) finder.findRequiredView(source, R.id.switch_filter_rb, "field 'mSwitchFilterRb'");
        target.mSwitchFilterRb = (RadioButton) finder.castView(view, R.id.switch_filter_rb, "field 'mSwitchFilterRb'");
        view = (View) finder.findRequiredView(source, R.id.switch_tag_rb, "field 'mSwitchTagRb'");
        target.mSwitchTagRb = (RadioButton) finder.castView(view, R.id.switch_tag_rb, "field 'mSwitchTagRb'");
        view = (View) finder.findRequiredView(source, R.id.divider_line, "field 'mDividerLine'");
        // The divider field is typed as a plain View, so the lookup result is stored without a
        // cast.
        target.mDividerLine = view;
        // The field name differs from the id here: list_tools is bound to mBottomHlv, the
        // horizontal list that the filter bar fills.
        view = (View) finder.findRequiredView(source, R.id.list_tools, "field 'mBottomHlv'");
        target.mBottomHlv = (HListView) finder.castView(view, R.id.list_tools, "field 'mBottomHlv'");
        view = (View) finder.findRequiredView(source, R.id.types_sticker_rg, "field 'mTypesStickerRg'");
        target.mTypesStickerRg = (RadioGroup) finder.castView(view, R.id.types_sticker_rg, "field 'mTypesStickerRg'");
        view = (View) finder.findRequiredView(source, R.id.sticker_type0_rbtn, "field 'mStickerType0Rbtn'");
        target.mStickerType0Rbtn = (RadioButton) finder.castView(view, R.id.sticker_type0_rbtn, "field 'mStickerType0Rbtn'");
        view = (View) finder.findRequiredView(source, R.id.sticker_type1_rbtn, "field 'mStickerType1Rbtn'");
        target.mStickerType1Rbtn = (RadioButton) finder.castView(view, R.id.sticker_type1_rbtn, "field 'mStickerType1Rbtn'");
        view = (View) finder.findRequiredView(source, R.id.sticker_type2_rbtn, "field 'mStickerType2Rbtn'");
        target.mStickerType2Rbtn = (RadioButton) finder.castView(view, R.id.sticker_type2_rbtn, "field 'mStickerType2Rbtn'");
        view = (View) finder.findRequiredView(source, R.id.editting_bottom_rv, "field 'mEdittingBottomRv'");
        target.mEdittingBottomRv = (RecyclerView) finder.castView(view, R.id.editting_bottom_rv, "field 'mEdittingBottomRv'");
        view = (View) finder.findRequiredView(source, R.id.toolbar_area_ll, "field 'mToolAreaLl'");
        target.mToolAreaLl = (LinearLayout) finder.castView(view, R.id.toolbar_area_ll, "field 'mToolAreaLl'");
        view = (View) finder.findRequiredView(source, R.id.label_groups_rv, "field 'mLabelGroupRv'");
        target.mLabelGroupRv = (RecyclerView) finder.castView(view, R.id.label_groups_rv, "field 'mLabelGroupRv'");
        // Two separate edit boxes are bound, input_editing_tag_et and editing_tag_et; the activity
        // copies text typed into the first one into the second.
        view = (View) finder.findRequiredView(source, R.id.input_editing_tag_et, "field 'mInputEditingTagEt'");
        target.mInputEditingTagEt = (EditText) finder.castView(view, R.id.input_editing_tag_et, "field 'mInputEditingTagEt'");
        view = (View) finder.findRequiredView(source, R.id.input_confirm_btn, "field 'mInputConfirmBtn'");
        target.mInputConfirmBtn = (TextView) finder.castView(view, R.id.input_confirm_btn, "field 'mInputConfirmBtn'");
        view = (View) finder.findRequiredView(source, R.id.editing_tag_et, "field 'mEditingTagEt'");
        target.mEditingTagEt = (EditText) finder.castView(view, R.id.editing_tag_et, "field 'mEditingTagEt'");
        view = (View) finder.findRequiredView(source, R.id.confirm_btn, "field 'mConfirmBtn'");
        target.mConfirmBtn = (TextView) finder.castView(view, R.id.confirm_btn, "field 'mConfirmBtn'");
        view = (View) finder.findRequiredView(source, R.id.input_background_rl, "field 'mInputBackgroundRl'");
        target.mInputBackgroundRl = (RelativeLayout) finder.castView(view, R.id.input_background_rl, "field 'mInputBackgroundRl'");
        view = (View) finder.findRequiredView(source, R.id.switch_page_rg, "field 'mSwitchPageRg'");
        target.mSwitchPageRg = (RadioGroup) finder.castView(view, R.id.switch_page_rg, "field 'mSwitchPageRg'");
        view = (View) finder.findRequiredView(source, R.id.switch_sticker_top_rb, "field 'mSwitchStickerTopRb'");
        target.mSwitchStickerTopRb = (RadioButton) finder.castView(view, R.id.switch_sticker_top_rb, "field 'mSwitchStickerTopRb'");
        view = (View) finder.findRequiredView(source, R.id.switch_filter_top_rb, "field 'mSwitchFilterTopRb'");
        target.mSwitchFilterTopRb = (RadioButton) finder.castView(view, R.id.switch_filter_top_rb, "field 'mSwitchFilterTopRb'");
        view = (View) finder.findRequiredView(source, R.id.switch_label_top_rb, "field 'mSwitchLabelTopRb'");
        target.mSwitchLabelTopRb = (RadioButton) finder.castView(view, R.id.switch_label_top_rb, "field 'mSwitchLabelTopRb'");
    }

    /**
     * Reverses inject field by field, so the activity stops referencing the old views; the views
     * themselves are not touched. Any field added to inject needs a matching line here.
     */
    @Override public void reset(T target) {
        target.mGPUImageView = null;
        target.drawArea = null;
        target.mParentRl = null;
        target.mSwitchTypeRg = null;
        target.mSwitchStickerRb = null;
        target.mSwitchFilterRb = null;
        target.mSwitchTagRb = null;
        target.mDividerLine = null;
        target.mBottomHlv = null;
        target.mTypesStickerRg = null;
        target.mStickerType0Rbtn = null;
        target.mStickerType1Rbtn = null;
        target.mStickerType2Rbtn = null;
        target.mEdittingBottomRv = null;
        target.mToolAreaLl = null;
        target.mLabelGroupRv = null;
        target.mInputEditingTagEt = null;
        target.mInputConfirmBtn = null;
        target.mEditingTagEt = null;
        target.mConfirmBtn = null;
        target.mInputBackgroundRl = null;
        target.mSwitchPageRg = null;
        target.mSwitchStickerTopRb = null;
        target.mSwitchFilterTopRb = null;
        target.mSwitchLabelTopRb = null;
    }
}
