/*
 * Loads pages of square users in three groups (same model, luxury, other) and keeps a running
 * offset for each group in the instance. A refresh sends zero offsets and resets the counters to
 * the totals it receives. Load more sends the counters and adds the new totals to them. The same
 * instance must therefore be reused for a refresh and its later load-more calls, and a load more
 * before any refresh starts every group from zero.
 */
package com.lantera.chemucao.squre.mvp.modle;

import android.content.Context;
import android.widget.Toast;

import com.lantera.chemucao.Variables;
import com.lantera.chemucao.net.HttpManager;
import com.lantera.chemucao.net.RequestWrapper;
import com.lantera.chemucao.spitsprocess.AppConstants;
import com.lantera.chemucao.squre.bean.SqureGfsInfo;
import com.lantera.chemucao.utils.JsonUtils;
import com.lantera.chemucao.utils.MethodsUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class SqureGfsModel{
	/**
	 * User data read from MethodsUtils; index 1 is sent as the phone for logged-in users.
	 */
	private String[] mCarInfo;
	/**
	 * Running per-group offsets, changed only by successful responses whose data is non-null.
	 */
	private int same_module = 0;
	private int luxury = 0;
	private int other = 0;

	// loadState: 1 = refresh, 2 = load more
	public void loadData(final Context context, int loadState, final SqureGfsInfo info, final IDataRequestListener listener){
		// Reread on every call, before either branch, so both branches can use mCarInfo[1].
		mCarInfo = MethodsUtils.getUserData(context);
		if (loadState == 1){
			RequestParams mParams = new RequestParams();
			// Visitors send a fixed phone literal instead of mCarInfo[1].
			if (Variables.mLoginState == AppConstants.LOGIN_STATE.VISITOR) {
				mParams.addBodyParameter("phone", "00000000000");
			}else{
				mParams.addBodyParameter("phone", mCarInfo[1]);
			}
			// Refresh always starts all three groups at offset 0.
			mParams.addBodyParameter("same_model_offset", String.valueOf(0));
			mParams.addBodyParameter("luxury_offset", String.valueOf(0));
			mParams.addBodyParameter("other_offset", String.valueOf(0));
			HttpManager.getInsHttpManager().addToRequestQueue(
					new RequestWrapper<Object>(HttpRequest.HttpMethod.POST, "http://square-api.example/api/2.1/cmc.php/square/user", mParams,
							new RequestCallBack<Object>() {
								@Override
								public void onSuccess(ResponseInfo<Object> responseInfo) {
									SqureGfsInfo suqreGfsInfo = JsonUtils.parseResultToSqureGfsInfo(responseInfo.result.toString());
									if (suqreGfsInfo != null && suqreGfsInfo.code == 0 ) {
										if (suqreGfsInfo.data != null) {
											// Refresh overwrites the counters with this page's
											// totals. For example, 20 same-model users make the
											// next load more send same_model_offset 20.
											same_module = suqreGfsInfo.data.same_module_users_total;
											luxury = suqreGfsInfo.data.luxury_users_total;
											other = suqreGfsInfo.data.other_users_total;
										}
										listener.loadSuccess(suqreGfsInfo);
									}else{
										// A failed parse shows a toast without calling the
										// listener and leaves the counters as they were.
										Toast.makeText(context, "富美加载下拉数据解析失败", Toast.LENGTH_SHORT)
												.show();
									}
								}

								@Override
								public void onFailure(HttpException error, String msg) {
									// A network failure only shows a toast; the counters and the
									// listener are untouched.
									Toast.makeText(context,"请检查您的网络设置",Toast.LENGTH_SHORT).show();
								}

							}));
		}else if (loadState == 2 ){
			// info is only checked for null and its contents are never read, because the offsets
			// come from the counters.
			if (info == null){
				Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
			}else {
				RequestParams mParams = new RequestParams();
				if (Variables.mLoginState == AppConstants.LOGIN_STATE.VISITOR) {
					mParams.addBodyParameter("phone", "00000000000");
				}else{
					mParams.addBodyParameter("phone", mCarInfo[1]);
				}
				// The counters, not info, supply the offsets, so they must reflect every page
				// loaded so far.
				mParams.addBodyParameter("same_model_offset", String.valueOf(same_module));
				mParams.addBodyParameter("luxury_offset", String.valueOf(luxury));
				mParams.addBodyParameter("other_offset", String.valueOf(other));
				HttpManager.getInsHttpManager().addToRequestQueue(
						new RequestWrapper<Object>(HttpRequest.HttpMethod.POST, "http://square-api.example/api/2.1/cmc.php/square/user", mParams,
								new RequestCallBack<Object>() {
									@Override
									public void onSuccess(ResponseInfo<Object> responseInfo) {
										SqureGfsInfo suqreGfsInfo = JsonUtils.parseResultToSqureGfsInfo(responseInfo.result.toString());
										if (suqreGfsInfo != null && suqreGfsInfo.code == 0 ) {
											if (suqreGfsInfo.data != null) {
												// Adding this page's totals advances the offsets.
												// With same_module at 20 and 15 more users returned,
												// the next request sends 35.
												same_module += suqreGfsInfo.data.same_module_users_total;
												luxury += suqreGfsInfo.data.luxury_users_total;
												other += suqreGfsInfo.data.other_users_total;
											}
											listener.loadSuccess(suqreGfsInfo);
										}else{
											// A failed parse shows a toast without calling the
											// listener, and the counters keep their previous
											// values.
											Toast.makeText(context, "富帅&富美加载更多数据解析失败", Toast.LENGTH_SHORT)
													.show();
										}
									}
									@Override
									public void onFailure(HttpException error, String msg) {
										// Network failure leaves the offsets unchanged, so
										// retrying load more asks for the same page again.
										Toast.makeText(context,"请检查您的网络设置",Toast.LENGTH_SHORT).show();
									}

								}));
			}
		}
	}
}
