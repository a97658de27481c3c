/*
 * Receives WeChat SDK callbacks for this app and turns them into login or share outcomes. onCreate
 * passes the launch intent to the shared WeChat API, which calls back onReq or onResp. It also
 * starts Baidu location updates that keep cityName current, and registers on the event bus. A
 * successful auth response carries a code that a worker thread exchanges for an access token and
 * openid, then for the user's profile; the profile is stored, the avatar is fetched on another
 * thread, and the unionid plus city are posted to the app server. The server's result code picks
 * either a full login into the home screen or a phone-binding flow in the login screen, while
 * share responses are forwarded as bus events.
 */
package com.lantera.chemucao.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.SimpleType;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.dao.LoginData;
import com.lantera.chemucao.dao.WXLoginData;
import com.lantera.chemucao.database.PersonInfo;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.SpitslotShareCircleEvent;
import com.lantera.chemucao.events.SpitslotShareFriendsEvent;
import com.lantera.chemucao.net.extend.JacksonRequest;
import com.lantera.chemucao.net.extend.JacksonRequestListener;
import com.lantera.chemucao.spitsprocess.AppConstants;
import com.lantera.chemucao.ui.HomeActivity;
import com.lantera.chemucao.ui.LoginActivity;
import com.lantera.chemucao.utils.BitmapUtils;
import com.lantera.chemucao.utils.FileUtils;
import com.lantera.chemucao.utils.JsonUtils;
import com.lantera.chemucao.utils.MethodsUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 微信回调接口类
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private Context context;
	private WXLoginData infos;
	private String carStyle;
	private String carNo;
	/**
	 * WeChat's numeric sex code; getUserMesg maps it into gender ("m", "f" or null), which
	 * saveSettingInfo reads later on the login path.
	 */
	private int sex;
	private String nickname;
	/**
	 * Set in getUserMesg on the worker thread and read later by getPostParams and the binding
	 * branch of uploadMethod, so it must be assigned before uploadMethod runs.
	 */
	private String unionId;
	private String gender;
	/**
	 * The login endpoint, assigned just before uploadMethod and reused as the target of the Volley
	 * request in its success callback.
	 */
	private String url;
	private RequestQueue mRequestQueue;


	// 定位相关
	public LocationClient mLocationClient = null;
	public CityLocationListener mLocationListener;
	/**
	 * Overwritten by CityLocationListener on each location fix; stays null until the first fix
	 * arrives and is then sent as the "city" parameter.
	 */
	private String cityName = null;
	private String portraitPath = Environment.getExternalStorageDirectory() + "/mucao/portrait.png";

	public WXEntryActivity(){
		context = this;
	}

	private void handleIntent(Intent intent) {
		// The shared API parses the intent and dispatches it to onReq or onResp on this activity.
		MucaoApplication.api.handleIntent(intent, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());

		mLocationClient = new LocationClient(this);
		// The options are applied before start() so the first request already asks for an address.
		initLocation();
		mLocationListener = new CityLocationListener();
		mLocationClient.registerLocationListener(mLocationListener);
		mLocationClient.start();

		mRequestQueue = MucaoApplication.getContext().getRequestQueue();
		// Unregistered in onDestroy, so the bus holds this activity only while it is alive.
		BusProvider.getInstance().register(this);
	}

	private void initLocation(){
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		// A scan span of 1000 ms asks for a fix about once a second, so cityName keeps refreshing
		// until onDestroy stops the client.
		option.setScanSpan(1000);
		// Address data is requested so the listener's getCity() call has a city name to return.
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusProvider.getInstance().unregister(this);
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent() calls return this newer WeChat
		// intent.
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		// Any incoming request from WeChat simply opens the home screen and closes this activity.
		HomeActivity.show(this);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			switch (resp.errCode){
				case BaseResp.ErrCode.ERR_OK:
					SendAuth.Resp  sendResp=(SendAuth.Resp)resp;
					if(sendResp!=null) {
						String code = sendResp.code;
						Log.i("WXLogin","code received");
						// The token and profile calls run on a worker thread; this activity stays
						// open until that chain finishes and one of its branches calls finish().
						getAccess_token(code);
					}
					break;
				// Cancel and deny both return to the login screen; any other auth error code falls
				// through to the home screen.
				case BaseResp.ErrCode.ERR_USER_CANCEL://取消
					LoginActivity.show(this);
					finish();
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED://拒绝
					LoginActivity.show(this);
					finish();
					break;
				default:
					HomeActivity.show(this);
					finish();
					break;
			}
		}
		else if(resp.getType() ==ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					// The stored share flag tells the two targets apart: 1 posts the circle event
					// and 2 the friends event. On success the flag is left unchanged.
					if(MethodsUtils.getIsCircleShare(WXEntryActivity.this) == 1){
						BusProvider.getInstance().post(new SpitslotShareCircleEvent());
						Log.d("Share", "朋友圈分享成功");
						finish();
					}else if(MethodsUtils.getIsCircleShare(WXEntryActivity.this) == 2){
						BusProvider.getInstance().post(new SpitslotShareFriendsEvent());
						Log.d("Share", "微信好友");
						finish();
					}else{
						finish();
					}
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					if(MethodsUtils.getIsCircleShare(WXEntryActivity.this) == 1){
						// On cancel the flag is reset to 0 before the event is posted, so
						// subscribers that read the flag see 0.
						MethodsUtils.savaIsCircleShare(0);
						BusProvider.getInstance().post(new SpitslotShareCircleEvent());
						Log.d("Share", "朋友圈分享取消");
					}else if(MethodsUtils.getIsCircleShare(WXEntryActivity.this) == 2){
						Log.d("Share", "微信好友分享取消");
						MethodsUtils.savaIsCircleShare(0);
						BusProvider.getInstance().post(new SpitslotShareFriendsEvent());
					}
					finish();
					break;

				// These remaining error codes post the circle event whatever the share flag holds,
				// log the case, and do not call finish().
				case -3:
					BusProvider.getInstance().post(new SpitslotShareCircleEvent());
					Log.e("Share", "分享失败");
					break;

				case -5:
					BusProvider.getInstance().post(new SpitslotShareCircleEvent());
					Log.e("Share", "不支持");
					break;

				case -4:
					BusProvider.getInstance().post(new SpitslotShareCircleEvent());
					Log.e("Share", "分享拒绝");
					break;

				case -1:
					BusProvider.getInstance().post(new SpitslotShareCircleEvent());
					Log.e("Share", "分享ERR_COMM");
					break;
			}
		}

	}



	   private void getAccess_token(final String code) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String path="https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="+ code+ "&grant_type=authorization_code";
				try {
					// The helper returns a parsed JSONObject; a missing "openid" or "access_token"
					// key throws JSONException, which is caught below and routed to loginFailed.
					JSONObject jsonObject=WXJsonUtils.initSSLWithHttpClinet(path);
					if(null!=jsonObject){
						String openId = jsonObject.getString("openid").toString().trim();
						String access_token = jsonObject.getString("access_token").toString().trim();
						// getUserMesg runs on this same worker thread, so its blocking profile
						// request also stays off the main thread.
						getUserMesg(access_token, openId);
					}
				} catch (Exception e) {
					e.printStackTrace();
					loginFailed();
				}
			}
		}).start();
	}

	/**
	 * 拿到了用户微信信息
	 *
	 * @param access_token
	 * @param openId
	 */
	private void getUserMesg(String access_token, String openId) {
		String path = "https://api.weixin.qq.com/sns/userinfo?access_token="+access_token+"&openid="+openId;
		try {
			JSONObject jsonObject = WXJsonUtils.initSSLWithHttpClinet(path);
			if(null != jsonObject){
				nickname = jsonObject.getString("nickname");
				// The value is converted with toString() before parseInt, so both a JSON number
				// and a numeric string are accepted; non-numeric text throws and ends in
				// loginFailed.
				sex = Integer.parseInt(jsonObject.get("sex").toString());
				final String headimgurl = jsonObject.getString("headimgurl");
				unionId = jsonObject.getString("unionid");
				Log.e("Login","getUserMesg 拿到了用户Wx基本信息.. 昵称:" + nickname
						+ "性别:" + sex
						+ "头像url:" + headimgurl
						+ "唯一码:" + unionId);
				// An empty avatar URL is stored as null. Sex 1 maps to "m", 2 to "f" and 0 to
				// null; any other value saves nothing and leaves gender as it was.
				if (headimgurl.equals("")){
					if (sex == 1) {
						MethodsUtils.saveWeChatInfo(nickname, "m", null, unionId);
						gender = "m";
					} else if (sex == 2) {
						MethodsUtils.saveWeChatInfo(nickname, "f", null, unionId);
						gender = "f";
					} else if (sex == 0) {
						MethodsUtils.saveWeChatInfo(nickname, null, null, unionId);
						gender = null;
					}
				}else{
					if (sex == 1) {
						MethodsUtils.saveWeChatInfo(nickname, "m", headimgurl, unionId);
						gender = "m";
					} else if (sex == 2) {
						MethodsUtils.saveWeChatInfo(nickname, "f", headimgurl, unionId);
						gender = "f";
					} else if (sex == 0) {
						MethodsUtils.saveWeChatInfo(nickname, null, headimgurl, unionId);
						gender = null;
					}
				}

				//后台下载头像并保存到SD卡
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The download runs on its own thread so the server login below does not
						// wait for it. The image is scaled to 200x200 and saved as "portrait" in
						// the "mucao" folder, which is created first.
						if (!headimgurl.equals("")) {
							Bitmap bitmap = BitmapUtils.returnBitMap(headimgurl);
							FileUtils.createRootFile("mucao");
							FileUtils.saveBitmapToSDCard("mucao", "portrait", BitmapUtils.setSize(bitmap, 200, 200));
						}
					}
				}).start();

				RequestParams params = new RequestParams();
				Log.d("Login", "微信登陆传参数uploadMethod:" + unionId + cityName + "AND");
				params.addBodyParameter("weixin", unionId);
				// cityName is whatever the location listener last stored, so this value is null if
				// no fix has arrived yet.
				params.addBodyParameter("city", cityName);
				params.addBodyParameter("device", "AND");
				url = "http://mobile-app.example/api/2.1/cmc.php/user/wxlogin";
				uploadMethod(params, url);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			loginFailed();
		}
	}

	/** 微信授权或取用户信息失败：提示后回到登录页 */
	private void loginFailed() {
		// loginFailed is called from worker threads, and the toast and activity start must run on
		// the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MethodsUtils.showToast("网络连接异常,请稍后重试!", false);
				LoginActivity.show(WXEntryActivity.this);
				finish();
			}
		});
	}

	public void uploadMethod(RequestParams params, String obj){
		// The 5000 passed to HttpUtils is its connection timeout in milliseconds.
		HttpUtils http = new HttpUtils(5000);
		String uploadHost = obj;
		http.send(HttpRequest.HttpMethod.POST, uploadHost, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						int resultCode = JsonUtils.parseUploadCommitsResult(responseInfo);
						// A result code of 0 leads to the full login below; any other code sends
						// the user into the binding flow with the unionid.
						if (resultCode == 0) {

							// A second POST goes to the same url, this time with only the weixin
							// parameter from getPostParams; Jackson parses the reply into
							// WXLoginData.
							mRequestQueue.add(new JacksonRequest<WXLoginData>(Request.Method.POST, url,
									getPostParams(),
									new JacksonRequestListener<WXLoginData>() {
										@Override
										public void onResponse(WXLoginData response, int statusCode, VolleyError error) {
											if (response != null) {
												Log.d("Login", "微信登陆:" + response.data.name + ":" + response.data.phone + ":没有头像:" + response.data.share + ":" + response.data.carNumber + ":" + response.data.model + ":"
														+ response.data.certify + ":" + response.data.city + ":" + response.data.city_idx + ":" + response.data.gender
														+ ":" + response.data.action);

												// The server fields are copied into a UserDetailInfo
												// so writePersonToDatabase can persist them.
												LoginData.UserDetailInfo userDetailInfo = new LoginData.UserDetailInfo();
												userDetailInfo.id = response.data.id;
												userDetailInfo.name = response.data.name;
												userDetailInfo.phone = response.data.phone;
												userDetailInfo.weixin = response.data.weixin;
												userDetailInfo.share = response.data.share;
												userDetailInfo.carNumber = response.data.carNumber;
												userDetailInfo.model = response.data.model;
												userDetailInfo.certify = response.data.certify;
												userDetailInfo.city = response.data.city;
												userDetailInfo.city_idx = response.data.city_idx;
												userDetailInfo.gender = response.data.gender;
												userDetailInfo.version = response.data.version;
												userDetailInfo.visible = response.data.visible;
												userDetailInfo.action = response.data.action;
												Log.d("Login", "微信登陆:" + userDetailInfo.name + ":" + userDetailInfo.carNumber + ":" + userDetailInfo.model);
												//保存user数据
												writePersonToDatabase(userDetailInfo);
												//保存昵称，电话号码，车牌号，车类
												Variables.userPhoneNumber = response.data.phone;
												Variables.myCarNumber = response.data.carNumber;
												// The portrait URL is built from the phone number: a
												// phone value P yields a path ending in "P.png"
												// under the portrait folder.
												Variables.myProtraitUrl = "http://oss.mobile-app.example/user/portrait/" + response.data.phone + ".png";
												MethodsUtils.saveSettingInfo(nickname, response.data.phone, Variables.myProtraitUrl, response.data.share,
														response.data.carNumber, response.data.model, response.data.certify,
														response.data.city, response.data.city_idx, gender,
														response.data.action);
												Log.i("Login", "微信-解析的手机号:" + response.data.phone + "车牌号:" + Variables.myCarNumber);
												//绑定状态取消
												MethodsUtils.setIsBinding(false);
												MethodsUtils.saveLoginInfo(response.data.phone);

												String stringFirstLogin = getResources().getString(R.string.login_first);
												MethodsUtils.showToast(Variables.myName + stringFirstLogin, true);
												HomeActivity.show(WXEntryActivity.this);
												// The login state is set after the home screen is
												// requested but before this activity finishes.
												Variables.mLoginState = AppConstants.LOGIN_STATE.LOGIN;
												finish();
											} else {
												loginFailed();
											}
										}

										@Override
										public JavaType getReturnType() {
											// Tells JacksonRequest which type to deserialize the
											// response body into.
											return SimpleType.construct(WXLoginData.class);
										}
									}));
						} else {
							// The binding flag is set before the login screen opens, and the
							// unionid is passed so the account can be linked there.
							MethodsUtils.setIsBinding(true);//绑定需要的标志
							LoginActivity.showWeChat(WXEntryActivity.this, true, unionId);
							finish();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loginFailed();
					}
				});
	}

	/**
	 * 微信登陆时调用
	 * @return
	 */
	public Map<String, String> getPostParams() {
		// The map holds only the unionid; it is built when the Volley request is created, by which
		// time getUserMesg has set unionId.
		Map<String, String> map = new HashMap<>();
		Log.d("Login", "传参数:unionId-" + unionId);
		map.put("weixin", unionId);
		return map;
	}

	/** 存数据 */
	private void writePersonToDatabase(LoginData.UserDetailInfo data) {
		//更新数据库内容
		PersonInfo personInfo = new PersonInfo();
		personInfo.setLoginId(data.id);
		personInfo.setName(data.name);
		personInfo.setPhone(data.phone);
		personInfo.setWeixin(data.weixin);
		personInfo.setPortrait(data.portrait);
		personInfo.setShare(data.share);
		personInfo.setVehicle(data.carNumber);
		personInfo.setModel(data.model);
		personInfo.setCertify(data.certify);
		personInfo.setCity(data.city);
		personInfo.setCity_idx(data.city_idx);
		personInfo.setGender(data.gender);
		personInfo.setVersion(data.version);
		personInfo.setAction(data.action);
		personInfo.setVisible(data.visible);

         // Each field is copied one to one from the login data before save() persists the record
         // through the PersonInfo model.
         personInfo.save();

	}

	private class CityLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			// Called on every fix while the client runs, so cityName always holds the most recent
			// city reported.
			cityName = bdLocation.getCity();
		}
	}



}
