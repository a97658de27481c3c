/*
 * Shows a preview image and a horizontal strip of bundled drawables in three categories, chosen
 * with a radio group, and passes the chosen picture on to the next screen. onCreateView picks a
 * layout from device flags and injects the views. lazyLoad then builds the list and its listeners
 * once, and onActivityCreated builds them again when the view is recreated after that. Tapping a
 * row stores its index, loads that drawable into the preview and shows the marker on the tapped
 * row; scrolling repeats the marker pass. While resumed the fragment is on the event bus, and a
 * CheckedEvent saves the selected drawable to external storage and opens TypesChooseActivity with
 * the file path.
 */
package com.lantera.chemucao.spitsprocess.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.spitsprocess.adapter.SelectionScanPhotoAdapter;
import com.lantera.chemucao.spitsprocess.base.BaseFragment;
import com.lantera.chemucao.spitsprocess.commonutils.ImageUtils;
import com.lantera.chemucao.spitsprocess.event.CheckedEvent;
import com.lantera.chemucao.spitsprocess.ui.PreviewSelectionActivity;
import com.lantera.chemucao.spitsprocess.ui.TypesChooseActivity;
import com.lantera.chemucao.utils.MethodsUtils;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;

public class SelectionFragment extends BaseFragment
        implements SelectionScanPhotoAdapter.OnRecyclerViewItemClickListener {

    /**
     * Bundle key under which newInstance stores the position and onCreate reads it back.
     */
    private static final String ARGS_POSITION = "args_position";

    private static final String TAG = SelectionFragment.class.getSimpleName();

    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int mPosition;
    /**
     * Index of the last tapped row within the current category array. It starts at 0, so a
     * CheckedEvent before any tap uses the first drawable of that category.
     */
    private int mSelectedPostion = 0;

    @InjectView(R.id.preview_iv)
    ImageView              mPreviewIv;
    @InjectView(R.id.select_albums_rg)
    RadioGroup             mSelectAlbumsRg;
    @InjectView(R.id.pure_selection_rbtn)
    RadioButton            mPureSelectionRbtn;
    @InjectView(R.id.select_road_rbtn)
    RadioButton            mSelectRoadRbtn;
    @InjectView(R.id.cool_cars_rbtn)
    RadioButton            mCoolCarsRbtn;
    @InjectView(R.id.selection_photo_list_rv)
    RecyclerView           mPhotoListRv;

    private SelectionScanPhotoAdapter.OnRecyclerViewItemClickListener mRecyclerItemListener;
    private SelectionScanPhotoAdapter mSelectionScanPhotoAdapter;

    private OnSelectionFragmentListener mListener;

    /**
     * Set in onActivityCreated; initEvent reads resources through it, so it must be set before
     * initEvent runs.
     */
    private PreviewSelectionActivity activity;

    /**
     * Eight road drawables, used when type is 1.
     */
    private int[] mRoadIds = { R.drawable.selection_road1, R.drawable.selection_road2, R.drawable.selection_road3,
            R.drawable.selection_road4, R.drawable.selection_road5, R.drawable.selection_road6,
            R.drawable.selection_road7, R.drawable.selection_road8, };

    /**
     * Eight drawables for the pure category, used when type is 2.
     */
    private int[] mPuresIds = { R.drawable.selection_pure1, R.drawable.selection_pure2, R.drawable.selection_pure3,
            R.drawable.selection_pure4, R.drawable.selection_pure5, R.drawable.selection_pure6,
            R.drawable.selection_pure7, R.drawable.selection_pure8, };

    /**
     * Thirteen car drawables, used when type is 0, and the first set the adapter shows.
     */
    private int[] mCarsIds = { R.drawable.selection_car1, R.drawable.selection_car2, R.drawable.selection_car3,
            R.drawable.selection_car4, R.drawable.selection_car5, R.drawable.selection_car6, R.drawable.selection_car7,
            R.drawable.selection_car8, R.drawable.selection_car9, R.drawable.selection_car10, R.drawable.selection_car11,
            R.drawable.selection_car12, R.drawable.selection_car13, };

    /**
     * Category code set by the radio group: 0 is cars, 1 is road, 2 is pure. Row clicks and
     * CheckedEvent use it to choose which array the stored index is read from.
     */
    private int type = 0;

    /**
     * True until lazyLoad has run the setup once; after that, onActivityCreated redoes the setup
     * for newly created views.
     */
    boolean isFirstTimeLoad = true;

    /**
     * Creates the fragment and stores the position in its arguments so that onCreate can restore
     * it.
     */
    public static SelectionFragment newInstance(int position) {
        SelectionFragment fragment = new SelectionFragment();
        Bundle args = new Bundle();
        args.putInt(ARGS_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARGS_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;
        // With a virtual keyboard and no 2K screen, the virtual layout is used, and with 2K and no
        // virtual keyboard, the 2K layout. When both flags or neither are set, the default layout
        // is used.
        if (Variables.hasVirtualKeyBoard && !Variables.is2K) {
            rootView = inflater.inflate(R.layout.fragment_selection_virtual_layout, container, false);
        } else if (!Variables.hasVirtualKeyBoard && Variables.is2K) {
            rootView = inflater.inflate(R.layout.fragment_selection_2k_layout, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_selection, container, false);
        }
        // Must run before any use of the injected fields below.
        ButterKnife.inject(this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast throws ClassCastException if the host is not a PreviewSelectionActivity.
        activity = (PreviewSelectionActivity) getActivity();
        // 已懒加载过时，视图重建后重新初始化
        if (!isFirstTimeLoad) {
            initView();
            initEvent();
        }
    }

    @Override
    protected void lazyLoad() {
        // Runs initView and initEvent only on the first call; the flag is cleared afterwards.
        if (isFirstTimeLoad) {
            initView();
            initEvent();

            isFirstTimeLoad = false;
        }
    }

    private void initView() {
        // The adapter starts on the cars array, which matches the default type of 0.
        mSelectionScanPhotoAdapter = new SelectionScanPhotoAdapter(getActivity(), mCarsIds);
        mPhotoListRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mPhotoListRv.setAdapter(mSelectionScanPhotoAdapter);
        // The fragment itself receives row clicks through onRecyclerViewItemClick.
        mSelectionScanPhotoAdapter.setOnRecyclerViewItemClickListener(this);
    }

    private void initEvent() {
        // Colour for the checked button's text; the two unchecked buttons are set to white.
        final int color = activity.getResources().getColor(R.color.common_text_color);
        mSelectAlbumsRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // For example, checking select_road_rbtn sets type to 1, and the adapter then
                // shows the eight road drawables.
                switch (checkedId) {
                    case R.id.cool_cars_rbtn:
                        mPureSelectionRbtn.setTextColor(Color.WHITE);
                        mSelectRoadRbtn.setTextColor(Color.WHITE);
                        mCoolCarsRbtn.setTextColor(color);
                        type = 0;
                        mSelectionScanPhotoAdapter.setData(mCarsIds);
                        break;
                    case R.id.select_road_rbtn:
                        mPureSelectionRbtn.setTextColor(Color.WHITE);
                        mSelectRoadRbtn.setTextColor(color);
                        mCoolCarsRbtn.setTextColor(Color.WHITE);
                        type = 1;
                        mSelectionScanPhotoAdapter.setData(mRoadIds);
                        break;
                    case R.id.pure_selection_rbtn:
                        mPureSelectionRbtn.setTextColor(color);
                        mSelectRoadRbtn.setTextColor(Color.WHITE);
                        mCoolCarsRbtn.setTextColor(Color.WHITE);
                        type = 2;
                        mSelectionScanPhotoAdapter.setData(mPuresIds);
                        break;
                }
                // 触发onScrolled，刷新选中标记
                mPhotoListRv.scrollBy(1, 0);
                // Brings the list back to its first item after the category switch.
                mPhotoListRv.smoothScrollToPosition(0);

            }
        });

        mPhotoListRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d(TAG, "onScrolled: 滑动了");

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mPhotoListRv.getLayoutManager();
                // Only visible rows are checked; rows off screen have no holder to update.
                int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

                for (; firstItemPosition <= lastVisibleItemPosition; firstItemPosition++) {
                    SelectionScanPhotoAdapter.SelectionViewHolder holder =
                            (SelectionScanPhotoAdapter.SelectionViewHolder)
                                    mPhotoListRv.findViewHolderForAdapterPosition(firstItemPosition);
                    if (holder == null) continue;

                    // Shows the marker on the row at mSelectedPostion and hides it on every other
                    // visible row.
                    if (mSelectedPostion == firstItemPosition) {
                        holder.itemTv.setVisibility(View.VISIBLE);
                    } else {
                        holder.itemTv.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Forwards the click to the host, and does nothing once the fragment is detached.
     */
    public void onNextClick(View view) {
        if (mListener != null) {
            mListener.onSelectionNextClick(view);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement OnSelectionFragmentListener, or a ClassCastException with
            // the host's name in its message is thrown.
            mListener = (OnSelectionFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnAlbumFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onNextClick becomes a no-op after detaching.
        mListener = null;
    }

    /**
     * Implemented by the host activity to react to the next action.
     */
    public interface OnSelectionFragmentListener {
        public void onSelectionNextClick(View view);
    }

    @Override
    public void onRecyclerViewItemClick(View view, int position) {
        // Stored before loading, because the marker pass below and the CheckedEvent handler both
        // read it.
        mSelectedPostion = position;
        Log.d(TAG, "调用了精选的单项点击");
        // For example, with type 1 and position 3, mRoadIds[3] is loaded into the preview.
        switch (type) {
            case 0:
                //本地图片
                Glide.with(this).load(mCarsIds[position]).into(mPreviewIv);
                break;
            case 1:
                //本地图片
                Glide.with(this).load(mRoadIds[position]).into(mPreviewIv);
                break;
            case 2:
                //本地图片
                Glide.with(this).load(mPuresIds[position]).into(mPreviewIv);
                break;
        }
        //先做一个保护
        try {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mPhotoListRv.getLayoutManager();
            int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

            // findFirstVisibleItemPosition returns -1 when no row is laid out, and in that case
            // the marker pass is skipped.
            if (firstItemPosition >= 0) {
                for (; firstItemPosition <= lastVisibleItemPosition; firstItemPosition++) {
                    SelectionScanPhotoAdapter.SelectionViewHolder holder =
                            (SelectionScanPhotoAdapter.SelectionViewHolder)
                                    mPhotoListRv.findViewHolderForAdapterPosition(firstItemPosition);
                    // A row that is not bound yet has no holder and is skipped.
                    if (holder == null) {
                        continue;
                    }

                    if (mSelectedPostion == firstItemPosition) {
                        holder.itemTv.setVisibility(View.VISIBLE);
                    } else {
                        holder.itemTv.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so bus events arrive only while the fragment is
        // resumed.
        BusProvider.getInstance().register(this);
    }

    @Subscribe
    public void onFinishCheckResponse(CheckedEvent checkedEvent) {
        // isVisiable comes from BaseFragment, and the event is handled only while it is true.
        if (isVisiable) {
            // Starts from the car entry, then the switch replaces it with the entry from the array
            // for the current type.
            int resId = mCarsIds[mSelectedPostion];
            switch (type) {
                case 0:
                    resId = mCarsIds[mSelectedPostion];
                    break;
                case 1:
                    resId = mRoadIds[mSelectedPostion];
                    break;
                case 2:
                    resId = mPuresIds[mSelectedPostion];
                    break;
            }
            // Decodes the full drawable into a bitmap for saving.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
            String path = null;
            try {
                // "mounted" is the state Environment reports for usable external storage.
                // Otherwise a toast is shown and nothing is saved or opened.
                if (!Environment.getExternalStorageState().equals("mounted")) {
                    MethodsUtils.showToast("请插入内存卡", false);
                    return;
                }

                //需要先把原来子目标中的文件删除掉
                String up = Environment.getExternalStorageDirectory().toString() + "/cropedcache";
                // Each file in the directory is deleted, so the saved picture replaces earlier
                // ones.
                File file = new File(up);
                if (file.exists()) {
                    File[] files = file.listFiles();
                    for (File f : files) {
                        f.delete();
                    }
                }
                //并将选中的图片暂存到子目录中
                path = ImageUtils.saveToFile(up, true, bitmap);


            } catch (IOException e) {
                // On a write failure the trace is printed, and no activity is opened.
                e.printStackTrace();
                return;
            }

            // This runs only when the storage check passes and saving did not throw.
            TypesChooseActivity.show(getActivity(), path);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters so events are no longer delivered after the fragment pauses.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        // Adds nothing beyond the base class.
        super.onDestroy();
    }


}
