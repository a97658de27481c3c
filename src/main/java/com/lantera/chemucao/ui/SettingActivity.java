/*
 * Lets the user edit a profile (nickname, portrait, gender, licence plate, car model and a
 * certification photo), shows stored values on open and submits the changes as a background job.
 * onCreate builds the views, then initUserData fills them from stored user data and remote images,
 * then the activity registers on the event bus. On commit, attemptCommit validates the fields and
 * queues a SettingsSaveJob. The reply arrives as a SettingsSavedEvent; onComplete stores the
 * values locally and in the PersonInfo record and opens the home screen. Images come from a bottom
 * picker dialog: the camera (request 1) or album (request 2), then a crop (request 3), with
 * imageDiff selecting the portrait or the certificate.
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.dao.CarInfo;
import com.lantera.chemucao.database.PersonInfo;
import com.lantera.chemucao.database.PersonInfoModel;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.SettingsSavedEvent;
import com.lantera.chemucao.jobs.SettingsSaveJob;
import com.lantera.chemucao.spitsprocess.adapter.GrapeGridviewAdapter;
import com.lantera.chemucao.ui.baseui.NewBaseActivity;
import com.lantera.chemucao.ui.view.AllCapTransformationMethod;
import com.lantera.chemucao.ui.view.GrapeGridview;
import com.lantera.chemucao.ui.view.RoundedImageView;
import com.lantera.chemucao.utils.BitmapUtils;
import com.lantera.chemucao.utils.FileUtils;
import com.lantera.chemucao.utils.ImageLoaderUtil;
import com.lantera.chemucao.utils.KeyboardUtils;
import com.lantera.chemucao.utils.LogUtils;
import com.lantera.chemucao.utils.MethodsUtils;
import com.lantera.chemucao.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.path.android.jobqueue.JobManager;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the listener for both check types: the RadioGroup overload tracks gender, and the
 * CompoundButton overload handles the keypad toggle and the certification checkbox.
 */
public class SettingActivity extends NewBaseActivity implements RadioGroup.OnCheckedChangeListener,
		CompoundButton.OnCheckedChangeListener {
	private String mCarAreas;// 车牌首位
	private String mCarNum;// 车牌首位之后的部分
	private RoundedImageView mUserHead;// 用户头像
	private EditText mUserName;// 昵称
	private TextView mCarStyle;// 车型
	/**
	 * Holds the plate after its first character; on focus its hint is parked in the view's tag and
	 * cleared.
	 */
	private EditText mVehicle;
	private RadioButton mGrilSelect;// 选择女生
	private RadioButton mBoySelect;// 选择男生
	private CheckBox mCarVerify;// 车型认证
	private LinearLayout mUploaDocuments;// 上传证件
	private GrapeGridviewAdapter adapter;
	/**
	 * Target file of the current crop, set in startPhotoZoom to the portrait or certificate file.
	 */
	private Uri outPutCutUri;
	/**
	 * Certificate bitmap read again on every onResume and recycled in onDestroy.
	 */
	private Bitmap mBitmap = null;// 保存图片的变量
	private JobManager jobManager;
	private Button mCommitBtn;// 提交信息
	/**
	 * Guards against double submits: true from showProgressDialog until the dialog is cancelled or
	 * a save reply arrives.
	 */
	private boolean progressDialogShow = false;
	/**
	 * Upper-cased full plate, area character plus rest; written to local storage and PersonInfo
	 * after a successful save.
	 */
	private String mResult;
	/**
	 * Stays 0 until a save reply with a non-zero status sets it to 1; the commit click saves the
	 * nickname locally only while it is 0.
	 */
	private int flag = 0;
	private ProgressDialog progressDialog;
	/**
	 * Display name of the chosen car model, from the chooser result or rebuilt from
	 * Variables.mCarData in initUserData.
	 */
	public String carStyleFullName;
	/**
	 * Model key sent with the save job and stored afterwards; restored from info[5] on open.
	 */
	public String carStyleModelKey;
	/**
	 * Gender code: "m" or "f" from the radio group, or the stored value, which may be upper case,
	 * until a radio change lower-cases it.
	 */
	private String mGender;
	private LinearLayout mPlateNumLayout;// 车牌的布局
	private RelativeLayout mAreaLayout;// 按键区的布局
	private CheckBox mKeyboard;// 打开车牌区域选择键盘
	private ImageView mCertificationImg;// 认证图片
	private TextView mCarArea;// 车牌首位
	private GrapeGridview gridView;
	private Button mFinish;// 完成
	private Button mTakePhone;// 拍照
	private Button mAlbum;// 相册
	private Dialog mDialog;// 弹出框
	private Button mCancle;// 取消
	/**
	 * 1 means the portrait is being picked, 2 the certificate; it chooses the file name, crop size
	 * and what happens after cropping.
	 */
	private int imageDiff;
	private RadioGroup mSexGroup;
	private RelativeLayout relativeLayout;
	private InputMethodManager imm;// 打开键盘
	/**
	 * Static, so it is shared by every instance; true during the two-second window in which a
	 * second back press exits.
	 */
	private static boolean isExit = false;
	private Handler handler;
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			finish();
			handler.postDelayed(runnable, 3000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initUserData, because initUserData writes straight into the
		// views it creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
		// Reset here and set to true only after a successful save in onComplete.
		Variables.isCacheCleared = false;
		initUserData();
		jobManager = MucaoApplication.getContext().getJobManager();
		// Registration lets onSettingSaveResponseEvent receive save replies; onDestroy
		// unregisters.
		BusProvider.getInstance().register(this);
	}

	/**
	 * 初始化界面控件
	 */
	public void initView() {
		// Tapping empty space closes the area keypad; unchecking mKeyboard also restores the plate
		// background through onCheckedChanged.
		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		relativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mAreaLayout.setVisibility(View.GONE);
				mKeyboard.setChecked(false);
			}
		});
		mUserName = (EditText) findViewById(R.id.car_user_name);
		mUserName.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Length is counted in encoded bytes, not characters: with UTF-8, six Chinese
				// characters (18 bytes) pass, seven (21 bytes) warn. It only warns; the text is
				// not cut.
				if (s.toString().getBytes().length > 18) {
					MethodsUtils.showToast("昵称太长", false);
				}
			}
		});
		mUserName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				StatService.onEvent(getApplicationContext(), "49", "pass", 1);
			}
		});
		mVehicle = (EditText) findViewById(R.id.car_vehicle);
		mVehicle.setTransformationMethod(new AllCapTransformationMethod());// 字母大写处理
		// On focus the hint is stashed and mKeyboard is checked, which shows the area keypad
		// through onCheckedChanged; on losing focus with no text, a fixed hint is put back.
		mVehicle.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				StatService.onEvent(getApplicationContext(), "100", "pass", 1);
				if (hasFocus) {
					String AreaNum = mVehicle.getHint().toString();
					mVehicle.setTag(AreaNum);// 保存原提示文字
					mVehicle.setHint("");
					mKeyboard.setChecked(true);// 展开车牌键盘区
				} else {
					if (mVehicle.getText().toString().equals("")) {
						mVehicle.setHint("请输入车牌号");
					}
				}
			}
		});
		// Returning true consumes the touch, so a certified user cannot focus or edit the plate.
		mVehicle.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (MethodsUtils.getCertification(SettingActivity.this)) {
					MethodsUtils.showToast("您的车已通过认证，无法修改车牌", false);
					return true;
				}
				return false;
			}
		});
		mCommitBtn = (Button) findViewById(R.id.commit);
		// A default portrait is saved first, because attemptCommit refuses to submit while no
		// portrait file exists.
		mCommitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A failure while writing the default portrait is only printed; the submit is
				// still attempted.
				try {
					savePortraitFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
				attemptCommit(); // 网络请求
				// The save job runs in the background, so this check sees the outcome of earlier
				// replies, not of the submit just queued.
				if (flag == 0) {
					MethodsUtils.saveNameInfo(mUserName.getText().toString());
				}
			}
		});
		mCarStyle = (TextView) findViewById(R.id.car_style);
		// 车型不可修改
		mCarStyle.setInputType(InputType.TYPE_NULL);
		// Certified users only get a toast; otherwise the model chooser opens with request code 0,
		// handled in onActivityResult.
		mCarStyle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatService.onEvent(getApplicationContext(), "51", "pass", 1);
				if (MethodsUtils.getCertification(SettingActivity.this)) {
					MethodsUtils.showToast("您的车已通过认证，无法修改车型", false);
				} else {
					mAreaLayout.setVisibility(View.GONE);
					Intent intent = new Intent(SettingActivity.this, CarStyleChooseActivity.class);
					startActivityForResult(intent, 0);
				}
			}
		});
		mAreaLayout = (RelativeLayout) findViewById(R.id.area_layout);
		mCarArea = (TextView) findViewById(R.id.car_area);
		// Opens the area keypad unless the car is certified.
		mCarArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MethodsUtils.getCertification(SettingActivity.this)) {
					MethodsUtils.showToast("您的车已通过认证，无法修改车牌", false);
				} else {
					StatService.onEvent(getApplicationContext(), "50", "pass", 1);
					mAreaLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		mKeyboard = (CheckBox) findViewById(R.id.open_keyboard);
		// Both checkboxes route to onCheckedChanged(CompoundButton, boolean), which switches on
		// the view id.
		mKeyboard.setOnCheckedChangeListener(this);
		mSexGroup = (RadioGroup) findViewById(R.id.sex_group);
		mSexGroup.setOnCheckedChangeListener(this);
		mGrilSelect = (RadioButton) findViewById(R.id.gril_select);
		mBoySelect = (RadioButton) findViewById(R.id.boy_select);
		mCarVerify = (CheckBox) findViewById(R.id.car_verify);
		mCarVerify.setOnCheckedChangeListener(this);
		mUploaDocuments = (LinearLayout) findViewById(R.id.upload_documents_layout);
		// imageDiff must be set before the dialog, because the camera, album and crop steps all
		// read it.
		mUploaDocuments.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				imageDiff = 2;
				// The field has to hold this dialog because the picker buttons dismiss it through
				// mDialog.
				mDialog = creatOutDialog(SettingActivity.this, R.style.MyDialogStyleBottom);
				mDialog.show();
			}
		});
		mPlateNumLayout = (LinearLayout) findViewById(R.id.plate_num_layout);
		mAreaLayout = (RelativeLayout) findViewById(R.id.area_layout);
		mUserHead = (RoundedImageView) findViewById(R.id.user_head);
		mUserHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				StatService.onEvent(getApplicationContext(), "48", "pass", 1);
				// Marks the portrait flow: crops to 200 by 200 with a square ratio.
				imageDiff = 1;
				mDialog = creatOutDialog(SettingActivity.this, R.style.MyDialogStyleBottom);
				mDialog.show();

			}
		});

		mCertificationImg = (ImageView) findViewById(R.id.certificationImg);
		gridView = (GrapeGridview) findViewById(R.id.gridView);
		adapter = new GrapeGridviewAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Takes the area character from the adapter's static mContent array by position,
				// then moves input to the rest of the plate.
				mCarArea.setText(GrapeGridviewAdapter.mContent[position]);
				showKeyWord();
			}
		});
		mFinish = (Button) findViewById(R.id.finish_btn);
		mFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showKeyWord();
			}
		});
		// Setting the box checked fires the listener registered above, which shows the upload
		// layout; the layout is made unclickable so no new certificate is picked.
		if (MethodsUtils.getCertification(SettingActivity.this)) {
			mCarVerify.setChecked(true);
			mUploaDocuments.setClickable(false);
			mUploaDocuments.setVisibility(View.VISIBLE);
		}
		// Clicking toggles the box first, so for a certified car it is forced back to checked.
		mCarVerify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MethodsUtils.getCertification(SettingActivity.this)) {
					mCarVerify.setChecked(true);
					MethodsUtils.showToast("您的车已通过认证，无需重复操作", false);
				}
			}
		});
	}

	// 保存头像数据
	private void savePortraitFile() throws Exception {
		// Only acts when no portrait file exists: it decodes the default icon for the phone number
		// and gender ("m" or "M" counts as male; null counts as female) and writes it as the
		// portrait file.
		File portaitFile = MethodsUtils.readPortaitFile();
		if (portaitFile == null) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					MethodsUtils.getDefaultHeadIconId(Variables.userPhoneNumber, ("m".equals(mGender)) || ("M".equals(mGender))));
			if (bitmap != null) {
				MethodsUtils.saveBitmapToFile(bitmap, "mucao", "portrait");
			}

			// The bitmap is needed only for the file write, so it is recycled right away.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	// 关闭车牌首位选择区，打开输入法
	public void showKeyWord() {
		// Unchecking runs onCheckedChanged, which hides the keypad and closes the keyboard; the
		// calls below then reopen the soft keyboard on the plate field.
		mKeyboard.setChecked(false);// 关闭键盘
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mVehicle, 2);
		imm.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY);
		mVehicle.setFocusable(true);
		mVehicle.setFocusableInTouchMode(true);
		mVehicle.requestFocus();
		mAreaLayout.setVisibility(View.GONE);
		// 如果text是个Spannable 则返回true
		CharSequence text = mVehicle.getText();
		// Puts the cursor at the end so typing continues after any restored plate text.
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			// 设置光标到内容的尾端
			Selection.setSelection(spanText, text.length());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reading on every resume shows a certificate that was just cropped or edited in another
		// screen.
		mBitmap = MethodsUtils.readCertificate();
		if (mBitmap != null) {
			mCertificationImg.setImageBitmap(mBitmap);
		}
        StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the soft keyboard when the screen is paused.
		KeyboardUtils.closeKeyboard(this);
		StatService.onPause(this);
	}

	// 销毁的时候进行bitmap回收
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the certificate bitmap last read in onResume.
		if (mBitmap != null) {
			mBitmap.recycle();
		}
		// Pairs with the registration in onCreate.
		BusProvider.getInstance().unregister(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 0 car model chooser, 1 camera, 2 album, 3 crop.
		switch (requestCode) {
		case 0:
			// 返回车型
			if (data != null) {
				carStyleFullName = data.getStringExtra("full_name");
				carStyleModelKey = data.getStringExtra("car_mode");
			}
			// When data is null, the previous name is shown again.
			mCarStyle.setText(carStyleFullName);
			break;

		case 1:
			// The camera wrote its photo to the file named by EXTRA_OUTPUT, so the crop reads that
			// same file: portrait at 200 by 200, certificate at 800 by 800.
			if (resultCode != RESULT_OK) break;
			if (imageDiff == 1) {
				startPhotoZoom(Uri.fromFile(FileUtils.createFile("mucao", "portrait", ".png")), "portrait", 200, 200);
			} else if (imageDiff == 2) {
				startPhotoZoom(Uri.fromFile(FileUtils.createFile("mucao", "certificate", ".png")), "certificate", 800, 800);
			}
			break;
		case 2:
			// Only a null data intent skips the crop; the result code is not checked here.
			if (data != null) {
				if (imageDiff == 1) {
					startPhotoZoom(data.getData(), "portrait", 200, 200); // 相册通过图片裁剪
				} else {
					startPhotoZoom(data.getData(), "certificate", 800, 800); // 相册通过图片裁剪
				}
			}
			break;
		case 3:
			// With data, a portrait is decoded from the cropped file into the head view, and a
			// certificate opens MosicaAcivity. Without data, the image caches are cleared and the
			// portrait is reloaded from userInfo[2].
			if (data != null) {
				if (imageDiff == 1) {
					mUserHead.setImageBitmap(BitmapUtils.decodeUriAsBitmap(SettingActivity.this, Uri.fromFile(FileUtils.createFile("mucao", "portrait", ".png"))));
				} else {
					MosicaAcivity.show(SettingActivity.this);
				}
			} else {
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiskCache();
				String[] userInfo = MethodsUtils.getUserData(this);
				String url = userInfo[2];
				ImageLoaderUtil.loadImage(url, mUserHead);
			}
			break;
		}
	}

	@Subscribe
	public void onSettingSaveResponseEvent(SettingsSavedEvent event) {
		// Replies are handled only while the base activity reports the screen as visible.
		if (isVisible()) {
			onComplete(event);
		}
	}

	private void onComplete(SettingsSavedEvent event) {
		// The reply ends the submit (a screen reopened meanwhile has no dialog).
		if (progressDialog != null) progressDialog.dismiss();
		progressDialogShow = false;
		// Status 0 means success; any other status sets flag to 1 and leaves the screen open.
		if (event.statusCode == 0) {
   		// The existing home screen, if any, is finished before HomeActivity.show starts a new one
   		// further down.
   		if (HomeActivity.instance != null) HomeActivity.instance.finish();
				// Logs the values being saved, then the database record before and after the
				// update.
				LogUtils.d("SettingActvity", "onComplete-" + "name:" + mUserName.getText().toString() + ",phone:" + Variables.userPhoneNumber + ",头像:" + Variables.myProtraitUrl
						+ ",期权:" + Variables.myShare + ",车牌号:" + mResult + ",车型:" + carStyleModelKey + ",验证:" + Variables.myCertify + ",城市:" + Variables.myCityName + ",城市idx:"
						+ Variables.myCityIdx + ",性别:" + mGender + ",Action:" + Variables.myAction + "...");
			// 本地存储
			MethodsUtils.saveSettingInfo(mUserName.getText().toString(), Variables.userPhoneNumber, Variables.myProtraitUrl, Variables.myShare, mResult, carStyleModelKey,
					Variables.myCertify, Variables.myCityName, Variables.myCityIdx, mGender, Variables.myAction);
			// 数据库存储处理
			PersonInfo personInfo = PersonInfoModel.getInstance().getPersonInfo();
			LogUtils.d("SettingActvity", "personInfo-储存前" + "name:" + personInfo.getName() + ",phone:" + personInfo.getPhone() + ",头像:" + personInfo.getPortrait() + ",期权:"
					+ personInfo.getShare() + ",车牌号:" + personInfo.getVehicle() + ",车型:" + personInfo.getModel() + ",验证:" + personInfo.getCertify() + ",城市:" + personInfo.getCity()
					+ ",城市idx:" + personInfo.getCity_idx() + ",性别:" + personInfo.getGender() + ",Action:" + personInfo.getAction() + "...");
			// Only name, portrait, plate and model change in the stored record; its other fields
			// keep their values.
			personInfo.setName(mUserName.getText().toString());
			personInfo.setPortrait(Variables.myProtraitUrl);
			personInfo.setVehicle(mResult);// 车牌
			personInfo.setModel(carStyleModelKey);
			// 保存车辆信息
			personInfo.save();
			LogUtils.d("SettingActvity", "personInfo-储存后" + "name:" + personInfo.getName() + ",phone:" + personInfo.getPhone() + ",头像:" + personInfo.getPortrait() + ",期权:"
					+ personInfo.getShare() + ",车牌号:" + personInfo.getVehicle() + ",车型:" + personInfo.getModel() + ",验证:" + personInfo.getCertify() + ",城市:" + personInfo.getCity()
					+ ",城市idx:" + personInfo.getCity_idx() + ",性别:" + personInfo.getGender() + ",Action:" + personInfo.getAction() + "...Id:" + personInfo.getLoginId() + "...");
			// Updates the in-memory name along with the local and database copies above.
			Variables.myName = mUserName.getText().toString();
			// 置位标志
			Variables.isCacheCleared = true;
			// The local certificate image is removed once the save succeeded.
			FileUtils.deleteFile("mucao", "certificate", ".png");
			MethodsUtils.isIntentCar(true);
			HomeActivity.show(this);
			finish();
		} else {
			flag = 1;
		}
	}

	/**
	 * 提交设置信息
	 */
	public void attemptCommit() {
		// Records an analytics event for the submit attempt.
		StatService.onEvent(getApplicationContext(), "52", "pass", 1);
		mCarAreas = mCarArea.getText().toString();
		mCarNum = mVehicle.getText().toString();

		// mResult is built before the in-progress check, so it reflects the current fields even
		// when this submit is skipped. It is the upper-cased plate stored locally after a
		// successful save.
		mResult = (mCarAreas + mCarNum).toUpperCase(Locale.CHINESE);
		/**
		 * 是否已经在提交中？
		 */
		if (progressDialogShow) {
			// 是--则直接返回
			return;
		} else if (!MethodsUtils.isNetAvaible()) {
			// Without a network, only a toast is shown and no job is queued.
			MethodsUtils.showToast("请检查网络设置", true);
		} else {
			String userName = mUserName.getText().toString();
			// Rebuilt from the views, for example "京" + "A12345" gives "京A12345".
			String vehicle = mCarArea.getText() + mVehicle.getText().toString();
			String carStyle = mCarStyle.getText().toString();
			// The checks run in order and the first failure shows its toast: empty name, name over
			// 18 bytes, empty plate, bad plate format, unknown plate, empty model. The validCarNo
			// check also reassigns vehicle to upper case, so the job receives the upper-cased
			// plate.
			if (TextUtils.isEmpty(userName))
				MethodsUtils.showToast("用户名不能为空", false);
			else if (userName.getBytes().length > 18)
				MethodsUtils.showToast("用户名长度不能超过12个字符", false);
			else if (TextUtils.isEmpty(vehicle))
				MethodsUtils.showToast("车牌不能为空", false);
			else if (!StringUtils.isLicenseLegal(vehicle.toUpperCase()))
				MethodsUtils.showToast("车牌号格式不正确，请重新输入", false);
			else if (!StringUtils.validCarNo(vehicle = vehicle.toUpperCase(Locale.CHINESE)))//大写下车牌号
				MethodsUtils.showToast("车牌号不存在", false);
			else if (TextUtils.isEmpty(carStyle))
				MethodsUtils.showToast("车型不能为空", false);
			else {
				// The commit button normally writes a default portrait before calling here, so
				// this usually triggers only if that write failed.
				File portaitFile = MethodsUtils.readPortaitFile();
				if (portaitFile == null) {
					MethodsUtils.showToast("请选择头像", false);// 没有头像时提示
					return;// 立刻返回
				}
				// The in-progress flag is set before the job is queued, so a second tap returns
				// early. The dialog's cancel listener or the save's reply clears it again.
				showProgressDialog();
				// The job runs on the application's JobManager; its reply comes back as a
				// SettingsSavedEvent.
				jobManager.addJobInBackground(new SettingsSaveJob(userName, mGender, carStyle, vehicle, carStyleModelKey));
			}
		}
	}

	private void initUserData() {
		// The default icon for this phone number and gender is shown until the remote portrait
		// loads.
		String gender = Variables.myGender;
		String phoneNum = Variables.userPhoneNumber;
		boolean isMale = MethodsUtils.isMale(gender);
		int id = MethodsUtils.getDefaultHeadIconId(phoneNum, isMale);
		mUserHead.setImageResource(id);
		// Both image caches are emptied so the portrait and certificate are fetched fresh, not
		// from a stale copy.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		// The portrait address is built from the user's phone number.
		String url = "http://oss.example/user/portrait/" + Variables.userPhoneNumber + ".png";
		// The same drawable is used while loading, on failure and for an empty URI; RGB_565 halves
		// memory per pixel compared with ARGB_8888.
		DisplayImageOptions optionsUrl = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.female_1)
				.showImageOnFail(R.drawable.female_1).showImageForEmptyUri(R.drawable.female_1).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().loadImage(url, optionsUrl, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				// The loaded portrait is written to the portrait file, so savePortraitFile and
				// attemptCommit find it, and is then shown.
				MethodsUtils.saveBitmapToFile(loadedImage, "mucao", "portrait");
				mUserHead.setImageBitmap(loadedImage);
			}
		});
		String url1 = "http://oss.example/user/certify/" + Variables.userPhoneNumber + ".png";
		ImageLoaderUtil.loadImage(url1, mCertificationImg);
		// Indexes used here: 0 name, 4 plate, 5 model key, 9 gender; onActivityResult also reads 2
		// for the portrait address.
		String[] info = MethodsUtils.getUserData(this);
		mUserName.setText(info[0]);
		// The first character goes to the area view. A 4-character value only sets a hint; a
		// 7-character one puts characters 1 to 6 in mVehicle, e.g. "京A12345" gives "京" and
		// "A12345". Other lengths restore only the area.
		if(!info[4].equals("")) {
		String areas = info[4].substring(0, 1);// 汉字只恢复首位
		mCarArea.setText(areas);
		String num=info[4];//临时存储车牌号
		if (num.length()==4) {
			mVehicle.setHint("N12345");
		} else if(num.length()==7) {
			num= num.substring(1, 7);
			mVehicle.setText(num);// 首位之后的六位
		}
		}
		// The key is kept even when Variables.mCarData has no entry for it; the display name is
		// then left unset.
		if(!info[5].equals("")) {
		carStyleModelKey = info[5];
		CarInfo carinfo = Variables.mCarData.get(carStyleModelKey);
		if (carinfo != null) {
			carStyleFullName = carinfo.name + " " + carinfo.subname;
			mCarStyle.setText(carStyleFullName);
		}
		}
		// Checking a radio button fires onCheckedChanged, which rewrites mGender in lower case.
		if(!info[9].equals("")) {
		mGender = info[9];
		if (("M").equals(info[9]) || ("m").equals(info[9])) {
			mBoySelect.setChecked(true);
		} else if (("F").equals(info[9]) || ("f").equals(info[9])) {
			mGrilSelect.setChecked(true);
		}
		}
	}

	public static void show(final Activity act) {
		Intent intent = new Intent(act, SettingActivity.class);
		act.startActivity(intent);
	}

	/**
	 * The flag is set before the dialog exists. Cancelling with back clears the flag but does not
	 * stop the queued job; outside touches cannot cancel it.
	 */
	private void showProgressDialog() {
		progressDialogShow = true;
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				progressDialogShow = false;
			}
		});
		progressDialog.setMessage("正在提交...");
		progressDialog.show();
	}

	/**
	 * 设置用户的性别
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the buttons, not checkedId; if neither is checked, mGender keeps its old value.
		if (mGrilSelect.isChecked()) {
			mGender = "f";// 女
		} else if (mBoySelect.isChecked()) {
			mGender = "m";// 男
		}
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.open_keyboard:
			if (isChecked) {
				mAreaLayout.setVisibility(View.VISIBLE);
				// Marks the plate box as selected while the keypad is open.
				mPlateNumLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.plate_num_selected));
			} else if (!isChecked) {
				mAreaLayout.setVisibility(View.GONE);
				mPlateNumLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.plate_num_unselected));
				KeyboardUtils.closeKeyboard(this); // 隐藏键盘
			}
			break;
		case R.id.car_verify:
			// Records an analytics event; the upload row is shown only while the box is checked.
			StatService.onEvent(getApplicationContext(), "33", "pass", 1);
			if (isChecked) {
				mUploaDocuments.setVisibility(View.VISIBLE);
			} else {
				mUploaDocuments.setVisibility(View.GONE);
			}
			break;
		}
	}

	// 弹出底部选择框
	private Dialog creatOutDialog(Context context, int stytle) {
		// Inflates the picker, stores its buttons in fields and wires them, then anchors a
		// full-width dialog to the bottom of the screen.
		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.buttom_popupwindow_out, null);
		mAlbum = (Button) view.findViewById(R.id.album_btn);
		mTakePhone = (Button) view.findViewById(R.id.take_phone_btn);
		mCancle = (Button) view.findViewById(R.id.cancle_btn);
		// The button fields must be assigned before this call, since the listeners are attached to
		// them.
		popOutWindowListener();
		Dialog dialog = new Dialog(context, stytle);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		lp.x = -1;
		lp.y = 0;
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// 设置dialog的宽度是屏幕宽度
		view.setMinimumWidth(width);
		dialog.onWindowAttributesChanged(lp);
		dialog.getWindow().setSoftInputMode(
		// 输入法显示模式
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Back and outside touches dismiss the picker without choosing.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		// 防止activity finish() 之后Dialog出现刷新异常
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (!activity.isFinishing())
				dialog.show();
		}
		return dialog;
	}

	// 选Dialog监听
	private void popOutWindowListener() {
		// Each choice starts its request first, then dismisses the dialog through mDialog.
		mTakePhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getImageFromCamera();
				mDialog.dismiss();
			}
		});
		mCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getImageFromAlbum();
				mDialog.dismiss();
			}
		});
	}

	// 从相册获取图片
	protected void getImageFromAlbum() {
		// Picks an image from the media store; the result returns as request 2.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				// 图片资源
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 2);
	}

	// 通过相机获取图片
	protected void getImageFromCamera() {
		// Needs mounted external storage; the camera writes to the portrait or certificate file
		// chosen by imageDiff, and the result returns as request 1.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			FileUtils.createRootFile("mucao");
			Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
			if (imageDiff == 1) {
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtils.createFile("mucao", "portrait", ".png")));
			} else if (imageDiff == 2) {
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtils.createFile("mucao", "certificate", ".png")));
			}
			startActivityForResult(getImageByCamera, 1);
		} else {
			Toast.makeText(this, "请确认已经插入SD卡", Toast.LENGTH_SHORT).show();
		}
	}

	// 图片裁剪
	private void startPhotoZoom(Uri uri, String headOrCer, int x, int y) {
		// The crop writes over the same-named file, so after cropping that file holds the final
		// portrait or certificate.
		outPutCutUri = Uri.fromFile(FileUtils.createFile("mucao", headOrCer, ".png"));
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*").putExtra("crop", "true").putExtra("outputX", x)// 输出图片的宽
				.putExtra("outputY", y) // 输出图片的高
				.putExtra("return-data", false)// 是否将数据保留在Bitmap中返回
				.putExtra("outputFormat", Bitmap.CompressFormat.JPEG).putExtra("output", outPutCutUri);
		// Only the portrait is held to a square ratio; the certificate crop is free.
		if (imageDiff == 1) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		}
		startActivityForResult(intent, 3);
	}

	@Override
	protected boolean showActionBar() {
		return true;
	}

	/**
	 * 设置标题，按需隐藏返回键
	 */
	@Override
	protected void setLeftView() {
		super.setLeftView();
		textViewTitle.setText("个人设置");
		// When the back arrow is hidden, this screen is treated as the root, and exit() then asks
		// for a double back press.
		if (!MethodsUtils.getIsVisisable(this)) {
			imageViewBack.setVisibility(View.GONE);
		} else {
			imageViewBack.setVisibility(View.VISIBLE);
			imageViewBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * 双击退出程序功能
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is acted on, and only while the screen is visible.
		if (isVisible()) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				exit();
			}
		}
		return false;
	}

	private void exit() {
		if (!MethodsUtils.getIsVisisable(this)) {
			// The first press arms isExit and a timer clears it 2000 ms later on the timer thread.
			// A second press inside that window finishes this screen, the home and guide screens,
			// and deletes the login info.
			if (!isExit) {
				isExit = true;
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				// 2s后取消退出标志
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						isExit = false;
						timer.cancel();
					}
				}, 2000);
			} else {
				finish();
				if (HomeActivity.instance != null) {
					HomeActivity.instance.finish();
				}
				if (GuideActivity.instance != null) {
					GuideActivity.instance.finish();
				}
				MethodsUtils.deleteLoginInfo();//删除登录信息
			}
		} else {
			finish();
		}
	}
}
