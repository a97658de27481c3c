/*
 * Screen for editing a photo before it is submitted. The image is shown in a GPU filter view with
 * a square overlay on top, where the user can add up to three stickers, pick a filter and place up
 * to five text labels. onCreate picks a layout, injects views, builds the overlay and first label
 * in initView and wires listeners in initEvent. The mode switches then call initStickerToolBar,
 * initFilterToolBar or initTagLabel to change which tool rows are shown. savePicture draws the
 * filtered capture and the overlay content onto one bitmap, opens the preview screen and starts
 * SavePicToFileTask. That task's result reaches the preview over the event bus as a
 * SubmitPreviewEvent, posted or produced.
 */
package com.lantera.chemucao.spitsprocess.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.squareup.otto.Produce;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.spitsprocess.adapter.FilterAdapter;
import com.lantera.chemucao.spitsprocess.adapter.StickerAdapter;
import com.lantera.chemucao.spitsprocess.adapter.TagGridAdapter;
import com.lantera.chemucao.spitsprocess.commonutils.FileUtils;
import com.lantera.chemucao.spitsprocess.commonutils.ImageUtils;
import com.lantera.chemucao.spitsprocess.commonutils.StringUtils;
import com.lantera.chemucao.spitsprocess.commonutils.TimeUtils;
import com.lantera.chemucao.spitsprocess.dao.Addon;
import com.lantera.chemucao.spitsprocess.dao.FeedItem;
import com.lantera.chemucao.spitsprocess.dao.TagItem;
import com.lantera.chemucao.spitsprocess.effect.FilterEffect;
import com.lantera.chemucao.spitsprocess.event.CameraPreviewStopEvent;
import com.lantera.chemucao.spitsprocess.event.SubmitPreviewEvent;
import com.lantera.chemucao.spitsprocess.ui.customview.LabelView;
import com.lantera.chemucao.spitsprocess.ui.customview.MyHighlightView;
import com.lantera.chemucao.spitsprocess.ui.customview.MyImageViewDrawableOverlay;
import com.lantera.chemucao.spitsprocess.utils.EffectUtil;
import com.lantera.chemucao.spitsprocess.utils.GPUImageFilterTools;
import com.lantera.chemucao.utils.MethodsUtils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * 照片处理页面.
 */
public class PhotoProcessActivity extends CameraBaseActivity implements StickerAdapter.OnRecyclerViewItemClickListener {

    private static final String TAG = PhotoProcessActivity.class.getSimpleName();
    @InjectView(R.id.gpuimage)
    GPUImageView mGPUImageView;
    /**
     * Labels added through addLabel, in insertion order. Its size enforces the five-label cap, and
     * its order becomes the tag order of the saved FeedItem. The hint label emptyLabelView is
     * never in this list.
     */
    private List<LabelView> labels = new ArrayList<>();
    /**
     * Overlay inflated in initView rather than injected; it holds stickers and labels. Its size,
     * set there to the portrait screen width, is also the size of the bitmap savePicture builds.
     */
    private MyImageViewDrawableOverlay mImageView;
    @InjectView(R.id.drawing_view_container)
    ViewGroup drawArea;
    @InjectView(R.id.parent_rl)
    ViewGroup mParentRl;
    @InjectView(R.id.switch_type_rg)
    RadioGroup mSwitchTypeRg;
    @InjectView(R.id.switch_sticker_rb)
    RadioButton mSwitchStickerRb;
    @InjectView(R.id.switch_filter_rb)
    RadioButton mSwitchFilterRb;
    @InjectView(R.id.switch_tag_rb)
    RadioButton mSwitchTagRb;
    @InjectView(R.id.divider_line)
    View mDividerLine;
    @InjectView(R.id.list_tools)
    HListView mBottomHlv;

    /**
     * Read from the launching Intent in onCreate. mSpitslotType chooses the preset tag list and
     * becomes the type of the first label; mTargetContent becomes that label's text.
     */
    private String mImagePath;
    private int mSpitslotType;
    private String mTargetContent;
    @InjectView(R.id.types_sticker_rg)
    RadioGroup mTypesStickerRg;
    @InjectView(R.id.sticker_type0_rbtn)
    RadioButton mStickerType0Rbtn;
    @InjectView(R.id.sticker_type1_rbtn)
    RadioButton mStickerType1Rbtn;
    @InjectView(R.id.sticker_type2_rbtn)
    RadioButton mStickerType2Rbtn;
    @InjectView(R.id.editting_bottom_rv)
    RecyclerView mEdittingBottomRv;
    private StickerAdapter mStickerAdapter;
    @InjectView(R.id.toolbar_area_ll)
    LinearLayout mToolAreaLl;
    @InjectView(R.id.label_groups_rv)
    RecyclerView mLabelGroupRv;
    /**
     * Placeholder label, created empty in initView and placed on the overlay but never added to
     * labels. Single taps move it, and wpEditListener ignores clicks on it.
     */
    private LabelView emptyLabelView;
    @InjectView(R.id.input_editing_tag_et)
    EditText mInputEditingTagEt;
    @InjectView(R.id.input_confirm_btn)
    TextView mInputConfirmBtn;
    @InjectView(R.id.editing_tag_et)
    EditText mEditingTagEt;
    @InjectView(R.id.confirm_btn)
    TextView mConfirmBtn;
    @InjectView(R.id.input_background_rl)
    RelativeLayout mInputBackgroundRl;
    private InputMethodManager imm;

    /**
     * Preset tag texts filled by initTagDatas; only one of the two lists is shown, chosen by
     * mSpitslotType in initEvent.
     */
    private List<String> mTagCarDatas = new ArrayList<>();
    private List<String> mTagRoadDatas = new ArrayList<>();
    @InjectView(R.id.switch_page_rg)
    RadioGroup mSwitchPageRg;
    @InjectView(R.id.switch_sticker_top_rb)
    RadioButton mSwitchStickerTopRb;
    @InjectView(R.id.switch_filter_top_rb)
    RadioButton mSwitchFilterTopRb;
    @InjectView(R.id.switch_label_top_rb)
    RadioButton mSwitchLabelTopRb;
    /**
     * Both are set to the same Glide result in onResourceReady and are null before it arrives.
     * smallImageBackgroud feeds the filter thumbnails; currentBitmap is drawn when the GPU capture
     * is interrupted.
     */
    private Bitmap smallImageBackgroud;
    /**
     * Result of the last finished save, kept so produceSubmitPreviewEvent can hand it to a preview
     * screen that registers after the post; savePicture clears it at the start of each save.
     */
    private SubmitPreviewEvent mPreviewEvent;
    private Bitmap currentBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout choice: virtual keys without 2K gives the virtual layout, and 2K without virtual
        // keys gives the 2K layout. Both flags set, or neither, falls through to the default
        // layout.
        if (Variables.hasVirtualKeyBoard && !Variables.is2K) {
            setContentView(R.layout.activity_image_process_virtual_layout);
        } else if (Variables.is2K && !Variables.hasVirtualKeyBoard) {
            setContentView(R.layout.activity_image_process_2k_layout);
        } else {
            setContentView(R.layout.activity_image_process);
        }
        // Must follow setContentView, since the injector looks the views up in the hierarchy just
        // inflated.
        ButterKnife.inject(this);

        // Same condition as the virtual layout. That layout uses the top page switch group, every
        // other layout uses the bottom type switch group, and the unused group is hidden.
        if(Variables.hasVirtualKeyBoard && !Variables.is2K) {
            mSwitchTypeRg.setVisibility(View.GONE);
            mSwitchFilterRb.setVisibility(View.GONE);
            mSwitchTagRb.setVisibility(View.GONE);
            mSwitchStickerRb.setVisibility(View.GONE);
            mSwitchPageRg.setVisibility(View.VISIBLE);
            mSwitchStickerTopRb.setVisibility(View.VISIBLE);
            mSwitchFilterTopRb.setVisibility(View.VISIBLE);
            mSwitchLabelTopRb.setVisibility(View.VISIBLE);


        } else {
            mSwitchTypeRg.setVisibility(View.VISIBLE);
            mSwitchFilterRb.setVisibility(View.VISIBLE);
            mSwitchTagRb.setVisibility(View.VISIBLE);
            mSwitchStickerRb.setVisibility(View.VISIBLE);
            mSwitchPageRg.setVisibility(View.GONE);
            mSwitchStickerTopRb.setVisibility(View.GONE);
            mSwitchFilterTopRb.setVisibility(View.GONE);
            mSwitchLabelTopRb.setVisibility(View.GONE);
        }


        EffectUtil.clear();
        mImagePath = getIntent().getStringExtra("image_path");
        // The type arrives as an int extra set by show(Activity, String, int, String). When opened
        // through show(Activity), the type is 0 and the path and content are null.
        mSpitslotType = getIntent().getIntExtra("spitlots_type", 0);
        mTargetContent = getIntent().getStringExtra("spitlots_content");
        // initView must run before initEvent, because initEvent attaches listeners to mImageView
        // and emptyLabelView, which initView creates.
        initView();
        initEvent();
        //设置默认底部工具栏
        mStickerType0Rbtn.setChecked(true);
        mStickerType1Rbtn.setChecked(false);
        mStickerType1Rbtn.setChecked(false);
        // The sticker row is one horizontal line; the fixed-size flag lets RecyclerView skip
        // re-measuring itself when items change.
        mEdittingBottomRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mEdittingBottomRv.setHasFixedSize(true);
        //设置底部控件菜单状态为贴纸状态
        initStickerToolBar();
        // The image arrives asynchronously. Until onResourceReady runs, the filter view is empty,
        // filter thumbnails have no bitmap and the interrupted-capture fallback in savePicture has
        // nothing to draw.
        Glide.with(this).load(mImagePath).asBitmap().into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                currentBitmap = resource;
                mGPUImageView.setImage(currentBitmap);
                smallImageBackgroud = resource;
            }
        });

        // The stop event goes out before this activity registers. Registering is what makes
        // produceSubmitPreviewEvent visible to subscribers on the bus.
        BusProvider.getInstance().post(new CameraPreviewStopEvent());
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown, so the bus no longer calls the producer or
        // handlers on this activity.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * 预览页注册到总线时，把已保存好的图片交给它（保存可能先于预览页打开完成）
     */
    @Produce
    public SubmitPreviewEvent produceSubmitPreviewEvent() {
        return mPreviewEvent;
    }

    private void initView() {

        // Inflated without a parent, so the wrapper's layout params are set by hand to a square of
        // the portrait screen width before it is added to drawArea.
        View imageViewWrapper = LayoutInflater.from(this).inflate(R.layout.view_drawable_overlay, null);
        mImageView = (MyImageViewDrawableOverlay) imageViewWrapper.findViewById(R.id.drawable_overlay);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Variables.screenWidthForPortrait, Variables.screenWidthForPortrait);
        mImageView.setLayoutParams(params);
        imageViewWrapper.setLayoutParams(params);
        drawArea.addView(imageViewWrapper);
        RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(Variables.screenWidthForPortrait, Variables.screenWidthForPortrait);
        // The GPU view gets the same square, so the captured filter image lines up with the
        // overlay when savePicture draws both into one bitmap.
        mGPUImageView.setLayoutParams(rparams);

        emptyLabelView = new LabelView(this);
        emptyLabelView.setEmpty();
        // Runs in onCreate before any layout pass, so getWidth() returns 0 and the hint label
        // starts at 0, 0 until a tap moves it.
        EffectUtil.addLabelEditable(mImageView, drawArea,
                emptyLabelView, mImageView.getWidth() / 2, mImageView.getWidth() / 2);
        emptyLabelView.setVisibility(View.INVISIBLE);

        // The first label carries the launch type and content. It counts toward the five-label cap
        // like any later label.
        TagItem tagItem = new TagItem(mSpitslotType, mTargetContent);
        addLabel(tagItem);

    }

    private void initEvent() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initTagDatas();
        TagGridAdapter tagAdapter = null;
        // Type 11 shows the mTagRoadDatas presets; any other type, including the default 0, shows
        // mTagCarDatas.
        if (mSpitslotType == 11) {
            tagAdapter = new TagGridAdapter(this, mTagRoadDatas);
        } else {
            tagAdapter = new TagGridAdapter(this, mTagCarDatas);
        }
        mLabelGroupRv.setAdapter(tagAdapter);
        // Three rows that scroll sideways, so the preset tags flow across the screen in a
        // staggered grid.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        mLabelGroupRv.setLayoutManager(mLayoutManager);
        tagAdapter.setonGridItemClickListener(new TagGridAdapter.OnGridItemClickListener() {
            @Override
            public void onGridItemClickListener(View view, int position) {
                TextView textView = (TextView) view;
                // Tags picked from the grid always get type 0, which wpEditListener treats as
                // deletable.
                TagItem tagItem = new TagItem(0, textView.getText().toString());
                addLabel(tagItem);
            }
        });
        mSwitchTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The chosen mode's text takes the theme color and the other two turn white. Each
                // case then shows or hides the tool rows and reloads the matching toolbar.
                int color = getResources().getColor(R.color.common_text_color);
                switch (checkedId) {
                    case R.id.switch_sticker_rb:
                        mSwitchStickerRb.setTextColor(color);
                        mSwitchFilterRb.setTextColor(Color.WHITE);
                        mSwitchTagRb.setTextColor(Color.WHITE);
                        mEdittingBottomRv.setVisibility(View.VISIBLE);
                        // Sticker mode removes the hint label from layout (GONE), while filter
                        // mode only hides it (INVISIBLE).
                        emptyLabelView.setVisibility(View.GONE);
                        mToolAreaLl.setVisibility(View.VISIBLE);
                        mLabelGroupRv.setVisibility(View.GONE);
                        mEditingTagEt.setVisibility(View.GONE);
                        mConfirmBtn.setVisibility(View.GONE);

                        initStickerToolBar();
                        break;
                    case R.id.switch_filter_rb:
                        mSwitchStickerRb.setTextColor(Color.WHITE);
                        mSwitchFilterRb.setTextColor(color);
                        mSwitchTagRb.setTextColor(Color.WHITE);
                        mEdittingBottomRv.setVisibility(View.VISIBLE);
                        emptyLabelView.setVisibility(View.INVISIBLE);
                        mToolAreaLl.setVisibility(View.VISIBLE);
                        mLabelGroupRv.setVisibility(View.GONE);
                        mEditingTagEt.setVisibility(View.GONE);
                        mConfirmBtn.setVisibility(View.GONE);
                        initFilterToolBar();
                        break;
                    case R.id.switch_tag_rb:
                        mSwitchStickerRb.setTextColor(Color.WHITE);
                        mSwitchFilterRb.setTextColor(Color.WHITE);
                        mSwitchTagRb.setTextColor(color);
                        // Tag mode leaves emptyLabelView as it was and relies on initTagLabel to
                        // hide the sticker and filter rows.
                        mLabelGroupRv.setVisibility(View.VISIBLE);
                        mEditingTagEt.setVisibility(View.VISIBLE);
                        mConfirmBtn.setVisibility(View.VISIBLE);
                        mToolAreaLl.setVisibility(View.GONE);

                        initTagLabel();
                        break;
                }
            }
        });

        mImageView.setOnDrawableEventListener(wpEditListener);
        // A tap on the overlay moves the hint label to the last touch point, closes the keyboard
        // and hides the hint. drawArea is invalidated so the moved view redraws.
        mImageView.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
            @Override
            public void onSingleTapConfirmed() {
                //改变提示框位置
                emptyLabelView.updateLocation((int) mImageView.getmLastMotionScrollX(), (int) mImageView.getmLastMotionScrollY());
                imm.hideSoftInputFromWindow(mEditingTagEt.getWindowToken(), 0);
                Log.i(TAG, "initEvent: " + imm.isActive());
                emptyLabelView.setVisibility(View.INVISIBLE);
                drawArea.postInvalidate();
            }
        });
        titleBar.setRightBtnOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePicture();
            }
        });
        // Both confirm buttons read the overlay input box mInputEditingTagEt, not mEditingTagEt.
        // Whitespace-only text is rejected, but accepted text is added untrimmed: "  abc " keeps
        // its spaces.
        mInputConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (TextUtils.isEmpty(mInputEditingTagEt.getText().toString().trim())) {
                    MethodsUtils.showToast("标签不能为空", false);
                } else {
                    TagItem tagItem = new TagItem(0, mInputEditingTagEt.getText().toString());
                    addLabel(tagItem);
                    mInputEditingTagEt.setText("");
                }
            }
        });

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(mInputEditingTagEt.getText().toString().trim())) {
                    MethodsUtils.showToast("标签不能为空", false);
                } else {
                    TagItem tagItem = new TagItem(0, mInputEditingTagEt.getText().toString());
                    addLabel(tagItem);
                    mInputEditingTagEt.setText("");
                }
            }
        });

        // Runs on every layout pass of the window, so the keyboard state is rechecked whenever it
        // opens or closes. While the keyboard is up, the bottom switch group is hidden and the
        // input overlay shows with mInputEditingTagEt focused.
        mEditingTagEt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (keyboardShown(mEditingTagEt.getRootView())) {
                    mSwitchTypeRg.setVisibility(View.GONE);
                    mInputBackgroundRl.setVisibility(View.VISIBLE);
                    mInputEditingTagEt.requestFocus();
                    Log.d("keyboard", "keyboard UP");
                } else {
                    // Restores the bottom switch group only for the layouts that use it, matching
                    // the choice made in onCreate.
                    if (!(Variables.hasVirtualKeyBoard && !Variables.is2K)) {
                        mSwitchTypeRg.setVisibility(View.VISIBLE);
                    }
                    mInputBackgroundRl.setVisibility(View.GONE);
                    Log.d("keyboard", "keyboard Down");
                }
            }
        });

        mInputEditingTagEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The background follows whether the box is empty. Each change is copied into
                // mEditingTagEt with the cursor put at the end, so both boxes show the same text.
                if (s.length() == 0) {
                    mInputEditingTagEt.setBackgroundResource(R.drawable.road_non_input_bg);
                    mEditingTagEt.setBackgroundResource(R.drawable.road_non_input_bg);
                } else if (s.length() > 0) {
                    mInputEditingTagEt.setBackgroundResource(R.drawable.road_inputed_bg);
                    mEditingTagEt.setBackgroundResource(R.drawable.road_inputed_bg);

                }
                mEditingTagEt.setText(s);
                mEditingTagEt.setSelection(s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Counterpart of mSwitchTypeRg for the virtual-key layout: it makes the same row changes
        // but does not update any text colors.
        mSwitchPageRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.switch_sticker_top_rb:
                        mEdittingBottomRv.setVisibility(View.VISIBLE);
                        emptyLabelView.setVisibility(View.GONE);
                        mToolAreaLl.setVisibility(View.VISIBLE);
                        mLabelGroupRv.setVisibility(View.GONE);
                        mEditingTagEt.setVisibility(View.GONE);
                        mConfirmBtn.setVisibility(View.GONE);
                        initStickerToolBar();
                        break;
                    case R.id.switch_filter_top_rb:
                        mEdittingBottomRv.setVisibility(View.VISIBLE);
                        emptyLabelView.setVisibility(View.INVISIBLE);
                        mToolAreaLl.setVisibility(View.VISIBLE);
                        mLabelGroupRv.setVisibility(View.GONE);
                        mEditingTagEt.setVisibility(View.GONE);
                        mConfirmBtn.setVisibility(View.GONE);
                        initFilterToolBar();
                        break;
                    case R.id.switch_label_top_rb:
                        mLabelGroupRv.setVisibility(View.VISIBLE);
                        mEditingTagEt.setVisibility(View.VISIBLE);
                        mConfirmBtn.setVisibility(View.VISIBLE);
                        mToolAreaLl.setVisibility(View.GONE);
                        initTagLabel();
                        break;
                }

            }
        });

    }

    /**
     * Treats the keyboard as shown when the window's visible frame ends more than 100 dp above the
     * root view's bottom. At density 3.0 the threshold is 300 px, so a heightDiff of 900 returns
     * true and a heightDiff of 144 returns false.
     */
    private boolean keyboardShown(View rootView) {

        final int softKeyboardHeight = 100;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > softKeyboardHeight * dm.density;
    }


    /**
     * Appends to both lists without clearing them, so a second call would duplicate every preset;
     * initEvent calls it once.
     */
    private void initTagDatas() {
        mTagCarDatas.add("车太帅求认识");
        mTagCarDatas.add("京城一霸");
        mTagCarDatas.add("你车这么屌，你家里人知道吗");
        mTagCarDatas.add("微改装");
        mTagCarDatas.add("有点意思");
        mTagCarDatas.add("哎呦不错哦");
        mTagCarDatas.add("此车屌炸天");
        mTagCarDatas.add("这车，我的");
        mTagCarDatas.add("土豪求认识");
        mTagCarDatas.add("无眼看");
        mTagCarDatas.add("逼格爆棚");
        mTagCarDatas.add("因缺斯厅");
        mTagCarDatas.add("我的天呐！给跪了");
        mTagCarDatas.add("这B装得还可以");
        mTagCarDatas.add("别说话，吻我");
        mTagRoadDatas.add("堵成狗了");
        mTagRoadDatas.add("堵的不要不要的");
        mTagRoadDatas.add("堵的没谁了");
        mTagRoadDatas.add("想不迟到都难");
        mTagRoadDatas.add("走路5分钟，开车两小时");
        mTagRoadDatas.add("半小时没动过");
        mTagRoadDatas.add("龟速挪动");
        mTagRoadDatas.add("好想弃车步行");
        mTagRoadDatas.add("报告老板，要迟到了");
        mTagRoadDatas.add("要堵怀孕了");
        mTagRoadDatas.add("车祸爆堵，迟到谁为我做主");
        mTagRoadDatas.add("堵车，还我青春");
        mTagRoadDatas.add("此路警察多");
        mTagRoadDatas.add("每年有一个月的时间堵在路上");

    }

    /**
     * Hides every sticker and filter row; the caller shows the tag grid, the edit box and the
     * confirm button.
     */
    private void initTagLabel() {
        mDividerLine.setVisibility(View.GONE);
        mTypesStickerRg.setVisibility(View.GONE);
        mBottomHlv.setVisibility(View.GONE);
        mEdittingBottomRv.setVisibility(View.GONE);

    }


    /**
     * Only the LabelView click does anything; moves, focus changes, presses and sticker clicks are
     * ignored.
     */
    private MyImageViewDrawableOverlay.OnDrawableEventListener wpEditListener = new MyImageViewDrawableOverlay.OnDrawableEventListener() {

        @Override
        public void onMove(MyHighlightView highlightView) {
        }

        @Override
        public void onFocusChange(MyHighlightView newFocus, MyHighlightView oldFocus) {
        }

        @Override
        public void onDown(MyHighlightView view) {
        }

        @Override
        public void onClick(MyHighlightView view) {
        }

        @Override
        public void onClick(final LabelView label) {
            // Clicks on the hint label, and on labels of type 10, 11, 12 or 13, do nothing. Any
            // other label, such as a type 0 tag the user added, asks for confirmation. On confirm
            // it is removed from both the overlay and labels, which frees a slot under the
            // five-label cap.
            if (!label.equals(emptyLabelView)) {
                //点击删除标签
                if (label.getTagInfo().getType() != 10) {
                    if (label.getTagInfo().getType() != 11) {
                        if (label.getTagInfo().getType() != 13) {
                            if (label.getTagInfo().getType() != 12) {

                                alertCommonDialog("温馨提示", "是否需要删除该标签！", "确定",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                EffectUtil.removeLabelEditable(mImageView, drawArea, label);
                                                labels.remove(label);
                                                dismissProgressDialog();
                                            }
                                        }, "取消",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                dismissProgressDialog();
                                            }
                                        });
                            }
                        }
                    }
                }


            }
        }

    };

    public static void show(Activity act) {
        Intent it = new Intent(act, PhotoProcessActivity.class);
        act.startActivity(it);
    }

    public static void show(Activity act, String imagePath, int type, String content) {
        Intent it = new Intent(act, PhotoProcessActivity.class);
        it.putExtra("spitlots_content", content);
        // The type is stored as an int extra and read back with getIntExtra.
        it.putExtra("spitlots_type", type);
        it.putExtra("image_path", imagePath);
        act.startActivity(it);
        // Only a TypesChooseActivity caller is finished, which removes it from the back stack; any
        // other caller stays below this screen.
        if (act instanceof TypesChooseActivity) {
            act.finish();
        }
    }

    /**
     * Builds the output at the overlay's current size, which initView set to a screen-width
     * square: 1080 x 1080 ARGB_8888 on a 1080 px wide screen. The filtered GPU capture is scaled
     * into that square, and if capture is interrupted the unfiltered currentBitmap is drawn
     * instead. EffectUtil.applyOnSave then gets the same canvas and the overlay, drawing after the
     * image.
     */
    private void savePicture() {

        Bitmap newBitmap = Bitmap.createBitmap(mImageView.getWidth(), mImageView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newBitmap);
        RectF dst = new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight());
        try {
            cv.drawBitmap(mGPUImageView.capture(), null, dst, null);
        } catch (InterruptedException e) {
            e.printStackTrace();
            cv.drawBitmap(currentBitmap, null, dst, null);
        }

        EffectUtil.applyOnSave(cv, mImageView);
        // The preview screen opens before the file is written. The finished feed item reaches it
        // through SubmitPreviewEvent: posted, or produced when the screen registers later.
        mPreviewEvent = null;
        // mPreviewEvent was just cleared, so a preview opened now cannot be handed the result of
        // an earlier save. The preview starts before the save task, so it may register before or
        // after onPostExecute posts.
        SubmitPreviewActivity.show(this);
        new SavePicToFileTask().execute(newBitmap);

    }

    /**
     * Writes the bitmap off the main thread. Back on the main thread, it turns the saved file name
     * and the current labels into a SubmitPreviewEvent.
     */
    private class SavePicToFileTask extends AsyncTask<Bitmap, Void, String> {

        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            // Stays null if saving throws, which makes onPostExecute skip building and posting the
            // event.
            String fileName = null;
            try {
                bitmap = params[0];
                // The name is a fourteen-digit stamp from year down to second, so two saves within
                // the same second share the same base name.
                String picName = TimeUtils.dtFormat
                        (new Date(), "yyyyMMddHHmmss");
                fileName = ImageUtils.saveToFile
                        (FileUtils.getInst().getPhotoSavedPath() + "/" + picName, false, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                toast("图片处理错误，请退出相机并重试", Toast.LENGTH_LONG);
            }
            return fileName;

        }

        @Override
        protected void onPostExecute(String fileName) {
            super.onPostExecute(fileName);
            // Tags are read from labels at this point, so labels added or removed after
            // savePicture but before the task finishes are included or left out accordingly.
            if (!StringUtils.isEmpty(fileName)) {
                List<TagItem> tagInfoList = new ArrayList<>();
                for (LabelView label : labels) {
                    tagInfoList.add(label.getTagInfo());
                }
                FeedItem feedItem = new FeedItem(tagInfoList, fileName);
                SubmitPreviewEvent event = new SubmitPreviewEvent();
                event.setFeedItem(feedItem);
                // Stored before posting, so a preview screen that registers later still receives
                // it from produceSubmitPreviewEvent.
                mPreviewEvent = event;
                BusProvider.getInstance().post(event);
            }
        }
    }

    /**
     * Which sticker list is active: 0, 1 or 2. Only the category radio listener in
     * initStickerToolBar sets it.
     */
    private int mStickerType = 0;

    /**
     * Number of stickers currently on the overlay. It goes up on each add and down through the
     * StickerCallback when one is removed, which caps the total at three.
     */
    int numberOfSticker = 0;

    @Override
    public void onStickerRecyclerViewItemClick(View v, int position) {
        Addon addon = null;
        // position indexes the list named by mStickerType, so that value has to match the list the
        // adapter is showing.
        switch (mStickerType){
            case 0:
                addon = EffectUtil.addonList0.get(position);
                break;
            case 1:
                addon = EffectUtil.addonList1.get(position);
                break;
            case 2:
                addon = EffectUtil.addonList2.get(position);
                break;
        }

        // With three stickers already placed, a further tap only shows a notice; nothing is added
        // and the count stays 3.
        if (numberOfSticker >= 3) {
            alertCommonDialog("温馨提示", "最多只能添加3个贴纸！", "确定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissProgressDialog();
                        }
                    }, null,
                    null, true);
        }else {
            numberOfSticker++;

            EffectUtil.addStickerImage(mImageView, this,
                    addon, new EffectUtil.StickerCallback() {
                        @Override
                        public void onRemoveSticker(Addon s) {
                            numberOfSticker--;

                            Log.i(TAG, "onRemoveSticker: 贴纸移除了。。。");

                        }
                    });


        }


    }

    /**
     * The first call creates the adapter on addonList0; later calls reload the list matching the
     * checked category button. The adapter, the item click listener and the category listener are
     * set again on every call.
     */
    private void initStickerToolBar() {
        //点亮底部按钮
        mDividerLine.setVisibility(View.VISIBLE);
        mTypesStickerRg.setVisibility(View.VISIBLE);
        mEdittingBottomRv.setVisibility(View.VISIBLE);
        mBottomHlv.setVisibility(View.GONE);
        if (mStickerAdapter == null) {
            mStickerAdapter = new StickerAdapter(this, EffectUtil.addonList0);
        } else {
            // getCheckedRadioButtonId returns -1 when no button is checked, and showStickerWithId
            // maps that to addonList2 through its default case.
            int type = mTypesStickerRg.getCheckedRadioButtonId();
            showStickerWithId(type);
        }
        mEdittingBottomRv.setAdapter(mStickerAdapter);
        mStickerAdapter.notifyDataSetChanged();
        mStickerAdapter.setOnRecyclerViewItemClickListener(this);
        mTypesStickerRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int color = getResources().getColor(R.color.common_text_color);
                switch (checkedId) {
                    case R.id.sticker_type0_rbtn:
                        mStickerType0Rbtn.setTextColor(color);
                        mStickerType1Rbtn.setTextColor(Color.WHITE);
                        mStickerType2Rbtn.setTextColor(Color.WHITE);
                        mStickerType = 0;
                        mStickerAdapter.setData(EffectUtil.addonList0);
                        mStickerAdapter.notifyDataSetChanged();

                        break;
                    case R.id.sticker_type1_rbtn:
                        mStickerType0Rbtn.setTextColor(Color.WHITE);
                        mStickerType1Rbtn.setTextColor(color);
                        mStickerType2Rbtn.setTextColor(Color.WHITE);
                        mStickerType = 1;
                        mStickerAdapter.setData(EffectUtil.addonList1);
                        mStickerAdapter.notifyDataSetChanged();
                        break;
                    case R.id.sticker_type2_rbtn:
                        mStickerType0Rbtn.setTextColor(Color.WHITE);
                        mStickerType1Rbtn.setTextColor(Color.WHITE);
                        mStickerType2Rbtn.setTextColor(color);
                        mStickerType = 2;
                        mStickerAdapter.setData(EffectUtil.addonList2);
                        mStickerAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    private void showStickerWithId(int type) {
        switch (type) {
            case R.id.sticker_type0_rbtn:
                mStickerAdapter.setData(EffectUtil.addonList0);
                break;
            case R.id.sticker_type1_rbtn:
                mStickerAdapter.setData(EffectUtil.addonList1);
                break;
            case R.id.sticker_type2_rbtn:
                mStickerAdapter.setData(EffectUtil.addonList2);
                break;
            default:
                mStickerAdapter.setData(EffectUtil.addonList2);
                break;
        }

    }


    /**
     * A new FilterAdapter is built each time filter mode opens, using smallImageBackgroud as it is
     * at that moment; if Glide has not delivered the image yet, that is null.
     */
    private void initFilterToolBar() {
        mEdittingBottomRv.setVisibility(View.GONE);
        mDividerLine.setVisibility(View.GONE);
        mTypesStickerRg.setVisibility(View.GONE);
        mBottomHlv.setVisibility(View.VISIBLE);

        final FilterAdapter adapter = new FilterAdapter(this, mFilters, smallImageBackgroud);
        mBottomHlv.setAdapter(adapter);
        mBottomHlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Tapping the filter that is already selected does nothing. Otherwise a filter is
                // built for the chosen FilterEffect type and set on the GPU view, which is what
                // savePicture later captures.
                if (adapter.getSelectFilter() != position) {
                    adapter.setSelectFilter(position);
                    final GPUImageFilter filter =
                            GPUImageFilterTools.createFilterForType(
                                    PhotoProcessActivity.this, mFilters.get(position).getType());

                    mGPUImageView.setFilter(filter);
                    GPUImageFilterTools.FilterAdjuster mFilterAdjuster =
                            new GPUImageFilterTools.FilterAdjuster(filter);
                    if (mFilterAdjuster.canAdjust()) {

                    }
                }

            }
        });
    }


    /**
     * Initialized when the activity object is constructed, before onCreate runs. The same list
     * feeds FilterAdapter and the type lookup on click.
     */
    final List<FilterEffect> mFilters = EffectService.getInst().getLocalFilters();

    /**
     * Every call hides the hint label first, even when the cap blocks the add.
     */
    private void addLabel(TagItem tagItem) {

        emptyLabelView.setVisibility(View.INVISIBLE);
        // The cap of five counts only entries in labels, including the one added from the Intent
        // in initView; the hint label is not counted.
        if (labels.size() >= 5) {
            alertCommonDialog("温馨提示", "最多只能添加5个标签！", "确定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissProgressDialog();
                        }
                    }, null,
                    null, true);
        } else {
            int x = emptyLabelView.getLeft();
            int y = emptyLabelView.getTop();
            //如果是而用户第一次点击左上角
            if (labels.size() == 0 && x == 0 && y == 0) {
                x = mImageView.getWidth() / 2 - 10;
                y = mImageView.getWidth() / 2;
            }
            y = Variables.screenWidthForPortrait / 2;
            x = Variables.screenWidthForPortrait / 2;
            // Each new label ends up at the centre of the overlay (its side is the screen width, set
            // before layout, when the first label comes): for example 540, 540 on a 1080 px overlay.
            LabelView labelView = new LabelView(this);
            labelView.init(tagItem);
            // Placed on the overlay and then recorded in labels, so savePicture draws it and
            // onPostExecute includes its TagItem.
            EffectUtil.addLabelEditable(mImageView, drawArea, labelView, x, y);
            labels.add(labelView);
        }
    }

    /**
     * Same action as a tag grid click: the view's text becomes a type 0 label through addLabel.
     */
    public void tagClick(View view) {

        TextView textView = (TextView) view;
        TagItem tagItem = new TagItem(0, textView.getText().toString());
        addLabel(tagItem);
    }

}
