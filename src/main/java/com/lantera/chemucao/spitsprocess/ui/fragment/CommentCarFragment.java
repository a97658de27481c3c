/*
 * Shows a photo, sends a compressed copy of it for licence plate recognition in the background,
 * and lets the user confirm or correct a 7-character plate before opening the review screen. Once
 * the activity is created, it registers on the event bus, sets up the image, button grid and input
 * listeners, then queues RecogniseLicenseJob. The RecogniseEvent that comes back over the bus
 * either fills the EditText or shows a manual-entry hint. Text changes set isInputLengthRight,
 * which onConfirmClick requires along with a legal format. A Handler switches between the custom
 * key grid and the system keyboard after a 300 ms delay.
 */
package com.lantera.chemucao.spitsprocess.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bumptech.glide.Glide;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.spitsprocess.AppConstants;
import com.lantera.chemucao.spitsprocess.adapter.GrapeGridviewAdapter;
import com.lantera.chemucao.spitsprocess.dao.RecognisedInfo;
import com.lantera.chemucao.spitsprocess.event.RecogniseEvent;
import com.lantera.chemucao.spitsprocess.jobs.RecogniseLicenseJob;
import com.lantera.chemucao.spitsprocess.ui.ConfirmTargetActivity;
import com.lantera.chemucao.spitsprocess.ui.PhotoProcessActivity;
import com.lantera.chemucao.ui.view.AllCapTransformationMethod;
import com.lantera.chemucao.ui.view.GrapeGridview;
import com.lantera.chemucao.utils.ImageUtils;
import com.lantera.chemucao.utils.MethodsUtils;
import com.lantera.chemucao.utils.StringUtils;
import com.path.android.jobqueue.JobManager;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.lang.reflect.Method;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link com.lantera.chemucao.spitsprocess.ui.fragment.CommentCarFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link com.lantera.chemucao.spitsprocess.ui.fragment.CommentCarFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CommentCarFragment extends Fragment {

    private static final String TAG = CommentCarFragment.class.getSimpleName();
    /**
     * 图片的路径
     */
    private String mImagePath;
    private OnFragmentInteractionListener mListener;
    /**
     * Bundle key under which newInstance stores the image path and onCreate reads it back.
     */
    private static final String IMAGE_PATH = "image_path";
    /**
     * Set in onActivityCreated by casting getActivity(), so any other host activity throws
     * ClassCastException there.
     */
    private ConfirmTargetActivity activity;
    private JobManager jobManager;


    @InjectView(R.id.other_car_tv)
    TextView mOtherCarTv;
    @InjectView(R.id.editing_iv)
    ImageView mEditingIv;
    @InjectView(R.id.editing_content_et)
    EditText mEditingContentEt;
    @InjectView(R.id.input_hint_tv)
    TextView mInputHintTv;
    @InjectView(R.id.keyboard_area_rl)
    RelativeLayout mKeyboardAreaRl;
    @InjectView(R.id.gridView_ggv)
    GrapeGridview mGrapeGridGgv;
    @InjectView(R.id.finish_btn)
    Button mFinishBtn;
    /**
     * Created in initView; supplies the buttons shown in mGrapeGridGgv.
     */
    private GrapeGridviewAdapter mGridAdapter;

    /**
     * Obtained in initEvent and used by onTextChanged and mHandler, so neither may run before
     * initEvent.
     */
    private InputMethodManager imm;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param imagePath 图片的路径
     * @return A new instance of fragment CommentCarFragment.
     */
    public static CommentCarFragment newInstance(String imagePath) {
        // The path goes into the fragment arguments, which the framework keeps across recreation,
        // rather than into a field.
        CommentCarFragment fragment = new CommentCarFragment();
        Bundle args = new Bundle();
        args.putString(IMAGE_PATH, imagePath);
        fragment.setArguments(args);
        return fragment;
    }

    public CommentCarFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mImagePath = getArguments().getString(IMAGE_PATH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;
        // Only the case with a virtual key bar on a non-2K screen picks the virtual layout; every
        // other combination of the two flags inflates fragment_comment_car.
        if (Variables.hasVirtualKeyBoard && !Variables.is2K) {
            rootView = inflater.inflate(R.layout.fragment_comment_car_virtual_layout, container, false);
        } else if (!Variables.hasVirtualKeyBoard && Variables.is2K) {
            rootView = inflater.inflate(R.layout.fragment_comment_car, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_comment_car, container, false);
        }
        // Fills the @InjectView fields and wires the @OnClick and @OnTextChanged handlers; all
        // later view access depends on this having run.
        ButterKnife.inject(this, rootView);
        return rootView;
    }
// 判断设备是否有navigationbar
    public boolean checkDeviceHasNavigationBar(Context context) {
        // Starts from the framework resource config_showNavigationBar, then lets the
        // qemu.hw.mainkeys system property override it: "1" forces false, "0" forces true, and
        // anything else keeps the resource value. Any reflection failure is swallowed, which
        // leaves the resource result in place.
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        jobManager = MucaoApplication.getContext().getJobManager();
        activity = (ConfirmTargetActivity)getActivity();
        // 注册事件总线
        BusProvider.getInstance().register(this);
        initView();
        initEvent();
        // 识别车牌
        recognizeLicense();

    }

    /**
     * 识别车牌号
     */
    private void recognizeLicense() {
        // The key grid stays hidden while recognition runs.
        mKeyboardAreaRl.setVisibility(View.GONE);
        // 显示进度条
        activity.showProgressDialog("正在车牌识别中..");
        // 上传的是压缩后的副本，用户的原图不动
        File file = new File(AppConstants.APP_TEMP, "recognise.jpg");
        // The job is queued only when the source image exists; otherwise no RecogniseEvent arrives
        // from this call.
        if (new File(mImagePath).exists()) {
            file.getParentFile().mkdirs();
            ImageUtils.compressImageFileToFile(mImagePath, file.getPath());
            Log.i(TAG, "recognizeLicense:   " + file.toString() + "  图片文件存在");
            // Returns immediately; the result comes back as a RecogniseEvent handled by
            // onRecogniseEventResponse.
            jobManager.addJobInBackground(new RecogniseLicenseJob(file));
        }

    }

    private void initView() {
        // 设置图片
        Glide.with(getActivity()).load(mImagePath).into(mEditingIv);
        mGridAdapter = new GrapeGridviewAdapter(activity);
        mGrapeGridGgv.setAdapter(mGridAdapter);
        // A grid tap replaces the whole text with the button's label and hides the grid. After 300
        // ms, message 1 opens the system keyboard with the caret after the first character.
        mGrapeGridGgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Button btn = (Button) view;
                String area = btn.getText().toString().trim();
                Log.e(TAG, area);
                mEditingContentEt.setText(area);
                mKeyboardAreaRl.setVisibility(View.GONE);
                mHandler.sendEmptyMessageDelayed(1, 300);

            }
        });
    }

    /**
     * Written only by onTextChanged. It is true only after the text reaches exactly 7 characters
     * and passes isLicenseLegal; every later change resets it to false.
     */
    private boolean isInputLengthRight;
    private void initEvent() {
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // TYPE_NULL stops the system keyboard from opening on touch, so the first character comes
        // from the grid. A successful recognition or message 1 switches the field to
        // TYPE_CLASS_TEXT.
        mEditingContentEt.setInputType(InputType.TYPE_NULL);
        mEditingContentEt.setTransformationMethod(new AllCapTransformationMethod());
        mFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mKeyboardAreaRl.setVisibility(View.GONE);
            }
        });

        mEditingContentEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only an empty field schedules the grid; returning false lets the EditText still
                // handle the touch for focus and cursor placement.
                if (mEditingContentEt.getText().toString().trim().length() == 0){
                    mHandler.sendEmptyMessageDelayed(0, 300);
                }
                return false;
            }
        });

    }

    /**
     * 识别车牌号响应回调
     *
     * @param event
     */
    @Subscribe
    public void onRecogniseEventResponse(RecogniseEvent event) {
        // Dismissed before the checks, so the dialog closes on both the success and the failure
        // path.
        activity.dismissProgressDialog();
        Log.e(TAG, "onRecogniseEventResponse: ------");
        RecognisedInfo recognisedInfo = event.recognisedInfo;
        // A null result, null or empty plateDetails, or a null first plate all count as failure;
        // only the first detail is examined.
        if (recognisedInfo == null
                || recognisedInfo.plateDetails == null
                || recognisedInfo.plateDetails.size() == 0
                || (recognisedInfo.plateDetails.get(0).plate == null)) {
            /** 没有识别出来车牌号*/
            mInputHintTv.setText("对不起，没有识别出该车车牌\n请手动输入您要点评的车");
        } else {
            /** 识别出来车牌号*/
            if (StringUtils.validCarNo(recognisedInfo.plateDetails.get(0).plate)) {
                // setText fires onTextChanged, so a 7-character plate is validated and
                // isInputLengthRight is set without the user typing.
                mEditingContentEt.setText(recognisedInfo.plateDetails.get(0).plate);
                mInputHintTv.setText("车木曹成功帮您识别了车牌号\n请修改或确认");
                // Places the caret at index 7, the end of a 7-character plate.
                mEditingContentEt.setSelection(7);
                mEditingContentEt.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                mInputHintTv.setText("对不起，没有识别出该车车牌\n请手动输入您要点评的车");
            }

        }


    }

    @OnTextChanged(R.id.editing_content_et)
    void onTextChanged(CharSequence s, int start, int before,int count) {
        // Cleared first, so any edit invalidates the text until it is validated again.
        isInputLengthRight = false;
        // 内容被清空的时候
        if ((s.length() == 0) && (before != 0)){
            mEditingContentEt.setBackgroundResource(R.drawable.license_non_input_bg);
            imm.hideSoftInputFromWindow(mEditingContentEt.getWindowToken(),0); //强制隐藏键盘
            mHandler.sendEmptyMessageDelayed(0, 300);
        } else if (s.length() == 7){
            mEditingContentEt.setBackgroundResource(R.drawable.license_inputed_bg);
            Log.d(TAG, "onTextChanged: " + s);
            if (!StringUtils.isLicenseLegal(s.toString().toUpperCase())) {
                MethodsUtils.showToast("车牌号格式不正确，请重新输入", false);
                isInputLengthRight = false;
            } else {
                isInputLengthRight = true;
            }

            imm.hideSoftInputFromWindow(mEditingContentEt.getWindowToken(),0); //强制隐藏键盘
        } else if ((s.length() > 0)&&(s.length() < 7)){
            mEditingContentEt.setBackgroundResource(R.drawable.license_inputing_bg);
        }

    }
    @OnClick(R.id.confirm_btn)
    void onConfirmClick(View view){
        String licenseStr = mEditingContentEt.getText().toString().trim();
        licenseStr = licenseStr.toUpperCase();
        // Both checks must pass. Legal text with isInputLengthRight false does nothing and shows
        // no message.
        if (!StringUtils.isLicenseLegal(licenseStr)) {
            MethodsUtils.showToast("车牌号格式不正确，请重新输入", false);
        } else if (isInputLengthRight){
            // 跳转到点评界面
            PhotoProcessActivity.show(activity, mImagePath, 10,licenseStr);
        }

    }

    @OnClick(R.id.other_car_tv)
    void onOtherCarClick(View view){
        // 跳转到别人的车点评界面
        PhotoProcessActivity.show(activity, mImagePath, 13,"别人的车");

    }
    @OnClick(R.id.title_left_btn)
    void onLeftClick(){
        // Finishes the whole host activity, not just this fragment.
        activity.finish();
    }

    public void onButtonPressed(Uri uri) {
        // mListener is null before onAttach and after onDetach, so calls outside that window do
        // nothing.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement OnFragmentInteractionListener; a failed cast is rethrown
            // with the host's description.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnCameraFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the detached activity.
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onActivityCreated; after this, a late RecogniseEvent is
        // no longer delivered to this fragment.
        BusProvider.getInstance().unregister(this);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Created with the fragment, so messages run on the thread that created it. Message 0 shows
     * the key grid and message 1 opens the system keyboard; both are sent with a 300 ms delay.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 隐藏小键盘
                    // Emptiness is checked again on delivery, because the user may have typed
                    // during the delay; only a still-empty field gets the grid.
                    if (mEditingContentEt.getText().toString().trim().length() == 0) {
                        imm.hideSoftInputFromWindow(mEditingContentEt.getWindowToken(), 0); //强制隐藏键盘
                        mKeyboardAreaRl.setVisibility(View.VISIBLE);
                    }
                    break;

                case 1 :
                    // Flag 2 is InputMethodManager.SHOW_FORCED.
                    imm.showSoftInput(mEditingContentEt, 2);
                    mEditingContentEt.setInputType(InputType.TYPE_CLASS_TEXT);
                    mEditingContentEt.requestFocus();
                    // Index 1 is just after the character set by the grid tap, which guarantees
                    // the text has at least one character.
                    mEditingContentEt.setSelection(1);
                    Log.e(TAG, "handler 执行了" );
                    break;
            }
        }
    };

}
