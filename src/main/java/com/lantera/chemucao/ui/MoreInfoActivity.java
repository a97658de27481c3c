/*
 * Settings screen whose rows open other screens, check for an app update, or log the user out. A
 * version check is queued as a CheckVersionJob and answered over the event bus by either
 * FindNoVersionEvent, which shows the installed version, or FindNewVersionEvent, which shows an
 * upgrade dialog. Choosing to upgrade stores the APK URL and starts a background thread that
 * streams the file to savePath; at end of stream that thread posts DOWN_OVER to mHandler, which
 * launches the system installer. Logout asks for confirmation, clears local chat data, opens and
 * then closes the chat client for the user's phone number, and only after a successful close
 * clears the saved state and moves to the login screen.
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.baidu.mobstat.StatService;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.chat.DatabaseHelper;
import com.lantera.chemucao.common.SimpleBackgroundTask;
import com.lantera.chemucao.dao.VersionInfo;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.FindNewVersionEvent;
import com.lantera.chemucao.events.FindNoVersionEvent;
import com.lantera.chemucao.jobs.CheckVersionJob;
import com.lantera.chemucao.ui.baseui.NewBaseActivity;
import com.lantera.chemucao.ui.view.CustomDialog;
import com.lantera.chemucao.utils.FileUtils;
import com.lantera.chemucao.utils.MethodsUtils;
import com.path.android.jobqueue.JobManager;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MoreInfoActivity extends NewBaseActivity implements
		View.OnClickListener {

	private LinearLayout ll_person_setting;
	private LinearLayout ll_share_owner;
	private LinearLayout ll_check_update;
	private LinearLayout ll_help;
	private LinearLayout ll_about_us;
	private LinearLayout ll_task_owner;
	private JobManager jobManager;
	private AlertDialog downloadDialog;
	/* 记录进度条数量 */
	private int progress;

	/**
	 * Holds the most recent download thread; each download creates a new one.
	 */
	private Thread downLoadThread;

	/* 是否取消更新 */
	private boolean interceptFlag = false;
	private ProgressBar mProgress;
	/**
	 * Set in initView and used by exit to delete the stored chat and sign-picture records.
	 */
	private DatabaseHelper mHelper;
	/* 更新进度条 */
	private static final int DOWN_UPDATE = 1;
	/* 下载结束 */
	private static final int DOWN_OVER = 2;
	/**
	 * Set by an upgrade button just before downloadApk, and read by the download thread when it
	 * opens the connection.
	 */
	private String apkUrl;
	/**
	 * Computed once when the class loads, so every download goes to chemucao.apk at the root of
	 * external storage, replacing the previous file, and installApk reads it from the same place.
	 */
	private static final String savePath = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/chemucao.apk";

	private TextView tv_re_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_info);
		// Registered here and unregistered in onDestroy; the version events only arrive between
		// the two.
		BusProvider.getInstance().register(this);
		jobManager = MucaoApplication.getContext().getJobManager();
		initView();
		MethodsUtils.isVisisable(true);
	}

	// 初始化数据
	private void initView() {
		mHelper = DatabaseHelper.getInstance();
		ll_person_setting = (LinearLayout) findViewById(R.id.ll_person_setting);
		ll_share_owner = (LinearLayout) findViewById(R.id.ll_share_owner);
		ll_check_update = (LinearLayout) findViewById(R.id.ll_check_update);
		ll_help = (LinearLayout) findViewById(R.id.ll_help);
		ll_about_us = (LinearLayout) findViewById(R.id.ll_about_us);
		ll_task_owner = (LinearLayout) findViewById(R.id.ll_task_owner);
		tv_re_login = (TextView) findViewById(R.id.tv_re_login);
		ll_person_setting.setOnClickListener(this);
		ll_share_owner.setOnClickListener(this);
		ll_check_update.setOnClickListener(this);
		ll_help.setOnClickListener(this);
		ll_about_us.setOnClickListener(this);
		ll_task_owner.setOnClickListener(this);
		tv_re_login.setOnClickListener(this);

	}

	// 设置actionbar 左侧按钮
	@Override
	protected void setLeftView() {
		super.setLeftView();
		imageViewBack.setVisibility(View.VISIBLE);
		textViewTitle.setText("设置");
	}

	@Override
	protected boolean showActionBar() {
		return true;
	}

	/**
	 * 显示界面
	 */
	public static void show(Activity act) {
		Intent intent = new Intent(act, MoreInfoActivity.class);
		act.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Most rows open another screen. Check-update instead queues a version check, and re-login
		// starts the logout flow.
		switch (v.getId()) {
		case R.id.ll_person_setting:
			SettingActivity.show(this);
			break;
		case R.id.ll_task_owner:
			TaskActivity.show(this);
			break;
		case R.id.ll_share_owner:
			OptionPoolActivity.show(this);
			break;

		case R.id.ll_check_update:
			getVersionInfo();
			break;

		case R.id.ll_help:
			GudieMitoActivity.show(this);
			break;

		case R.id.ll_about_us:
			AboutUSActivity.show(this);
			break;
		case R.id.tv_re_login:
			// The "mucao" folder is deleted and the statistics event recorded as soon as the row
			// is tapped, before the user answers the confirmation dialog.
			FileUtils.deleteSDFolder("mucao");
			StatService.onEvent(getApplicationContext(), "34", "pass", 1);
			showAlertDialog();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		BusProvider.getInstance().unregister(this);
		super.onDestroy();
	}

	/**
	 * 提出警告对话框
	 * */
	private void showAlertDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		// exit is bound to the negative button, which carries the confirm label. The positive
		// button carries the cancel label and only dismisses the dialog.
		builder.setNegativeButton("     确定     ",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exit();
						dialog.dismiss();
					}
				}).setPositiveButton("     取消     ",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		Dialog dialog = builder.setMessage("亲,您真的要离开车木曹吗?").create();
		// Touching outside the dialog does not close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 检查更新
	 * */
	private void getVersionInfo() {
		// Without a network connection the tap does nothing and no message is shown.
		if (MethodsUtils.isNetAvaible()) {
			jobManager.addJobInBackground(new CheckVersionJob());
		}
	}

	/**
	 * 检测版本已经是最新的了
	 * 
	 * @param event
	 */
	@SuppressWarnings("deprecation")
	@Subscribe
	public void onCheckVersionResponse(FindNoVersionEvent event) {
		// 获取安装包的信息
		try {
			// Reads this app's own package info to put the installed version name in the toast; if
			// the name is null, no toast appears.
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			if (info != null) {
				if (info.versionName != null) {
					Toast.makeText(this, "已是最新版本" + info.versionName, 0).show();
				}

			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检测到新的版本可以下载了
	 * 
	 * @param event
	 */
	@Subscribe
	public void onCheckVersionResponse(FindNewVersionEvent event) {
		// The payload's force flag chooses the dialog layout. With force "n" there are NO and YES
		// buttons, and YES starts the download; any other value gives a single upgrade button that
		// also starts the download.
		final VersionInfo.AND andrdAppVersion = event.and;
		new SimpleBackgroundTask<Void>(this) {
			@Override
			protected Void onRun() {
				return null;
			}

			@Override
			protected void onSuccess(Void result) {
				CustomDialog.Builder builder = new CustomDialog.Builder(MoreInfoActivity.this);
				if ("n".equals(andrdAppVersion.force)) {
					builder.setNegativeButton("     NO     ",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).setPositiveButton("     YES     ",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// apkUrl must be set before downloadApk, because the thread
									// reads it when it runs.
									apkUrl = andrdAppVersion.source;
									dialog.dismiss();
									downloadApk();
									Toast.makeText(MoreInfoActivity.this, "开始下载最新版本", 1).show();
								}
							});
				} else {
					builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							apkUrl = andrdAppVersion.source;
							dialog.dismiss();
							downloadApk();
							Toast.makeText(MoreInfoActivity.this, "开始下载最新版本", 1).show();

						}
					});
				}
				final Dialog dialog = builder.setTitle("升级提示")
						.setMessage(andrdAppVersion.description).create();
				// With force "y", cancelling the dialog finishes this activity; with any other
				// value the dialog cannot be cancelled, so only a button closes it. For example,
				// force "n" gives two buttons and a non-cancellable dialog, and force "x" gives
				// one button and a non-cancellable dialog.
				if ("y".equals(andrdAppVersion.force)) {
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							MoreInfoActivity.this.finish();
						}
					});
				} else {
					dialog.setCancelable(false);
				}

				dialog.setCanceledOnTouchOutside(false);
				dialog.show();

			}
		}.execute();
	}

	/**
	 * 弹出警告对话框,确定退出登录,退出app的
	 * 
	 * */
	private void exit() {
		// Local chat and sign-picture records are deleted first, whether or not the chat client
		// later opens and closes successfully.
		mHelper.deleteAllChatInfo();
		mHelper.deleteAllSignPicsInfo();
		final AVIMClient mClient = AVIMClient.getInstance(Variables.userPhoneNumber);
		// The client for the current phone number has to open before it can be closed. A failure
		// at either step only shows the retry toast and leaves the saved login in place.
		mClient.open(new AVIMClientCallback() {
			@Override
			public void done(AVIMClient avimClient, AVIMException e) {
				if (e == null) {
					mClient.close(new AVIMClientCallback() {
						@Override
						public void done(AVIMClient avimClient, AVIMException e) {
							if (e == null) {
								// Local state is cleared only after the close succeeds. The home
								// screen is finished if its instance exists, the saved login,
								// certification and task data are reset, the "mucao" folder is
								// deleted, and the login screen replaces this one.
								if (HomeActivity.instance() != null) HomeActivity.instance().finish();
								MethodsUtils.saveCertification(false);
								MethodsUtils.deleteLoginInfo();
								MethodsUtils.saveCertification(false);
								MethodsUtils.isReadSignPics(0);
								MethodsUtils.isIntentCar(false);
								MethodsUtils.isReceiver(false);
								MethodsUtils.deleteTaskinfo();
								FileUtils.deleteSDFolder("mucao");
								LoginActivity.show(MoreInfoActivity.this);
								MoreInfoActivity.this.finish();
							} else {
								MethodsUtils.showToast("退出失败,请稍后重试", false);
							}
						}
					});
				} else {
					MethodsUtils.showToast("退出失败,请稍后重试", false);
				}
			}
		});

	}

	/**
	 * 下载APK文件
	 */
	private void downloadApk() {
		// 启动新线程下载软件
		downLoadThread = new Thread(mdownApkRunnable);
		// The download runs off the main thread; its only way back is the DOWN_OVER message sent
		// to mHandler.
		downLoadThread.start();
	}

	/**
	 * 安装APK文件
	 */
	private void installApk() {
		File apkfile = new File(savePath);
		// Nothing happens if the file is missing, for example after a failed download.
		if (apkfile.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			// Builds a file URI from the absolute path with the package-archive MIME type so the
			// system installer handles the intent.
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			startActivity(i);
		}
	}

	/**
	 * 下载文件的线程
	 */
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				URL url = new URL(apkUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				conn.getContentLength();
				InputStream is = conn.getInputStream();

				// A missing file is created first. FileOutputStream then truncates any older APK
				// at the same path, so each download starts from an empty file.
				File file = new File(savePath);
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				FileOutputStream fos = new FileOutputStream(file);
				byte buf[] = new byte[1024];

				// Copies in chunks of up to 1024 bytes. read returns -1 at end of stream, which
				// posts DOWN_OVER and leaves the loop; the loop also ends without that message
				// when interceptFlag is true.
				do {
					int numread = is.read(buf);
					if (numread <= 0) {
						// 下载完成通知安装
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!interceptFlag);// 点击取消就停止下载
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Created with the no-argument constructor while the activity is constructed, so it uses the
	 * main thread's looper and installApk runs there, not on the download thread. DOWN_UPDATE is
	 * accepted but does nothing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				break;
			case DOWN_OVER:
				installApk();
				break;
			default:
				break;
			}
		};
	};

}
