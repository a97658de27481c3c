/*
 * Sends square-feed requests for a detail screen and reports results through IDataRequestListener.
 * Each network method builds POST form parameters, queues a RequestWrapper on the shared
 * HttpManager, parses the response with JsonUtils and, when code is 0, calls loadSuccess. What
 * loadSuccess receives depends on the method: a parsed SqureSpitInfo, a single event, the Integer
 * 0, or null. Failures mostly end in a Toast, and only some of those paths also call the listener.
 * The class keeps no fields, so calls share no state.
 */
package com.lantera.chemucao.squre.mvp.modle;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.Toast;

import com.lantera.chemucao.Variables;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.HideLoadingEvent;
import com.lantera.chemucao.net.HttpManager;
import com.lantera.chemucao.net.RequestWrapper;
import com.lantera.chemucao.squre.bean.DetailCommentConfig;
import com.lantera.chemucao.squre.bean.PraiseEvent;
import com.lantera.chemucao.squre.bean.PraiseResult;
import com.lantera.chemucao.squre.bean.ReplyResult;
import com.lantera.chemucao.squre.bean.SqureSpitInfo;
import com.lantera.chemucao.utils.JsonUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class DetailModel {

	// loadState: 1 = refresh, 2 = load more
	public void loadData(final Context context, int loadState,SqureSpitInfo info,final IDataRequestListener listener){
		if (loadState == 1){
			RequestParams params = new RequestParams();
			params.addBodyParameter("phone", Variables.userPhoneNumber);
			HttpManager.getInsHttpManager().addToRequestQueue(
					new RequestWrapper<Object>(HttpRequest.HttpMethod.POST, "http://square-api.example/api/2.1/cmc.php/event/get", params,
							new RequestCallBack<Object>() {
								@Override
								public void onSuccess(ResponseInfo<Object> responseInfo) {
									SqureSpitInfo mSqureInfo = JsonUtils.parseResultToSqureSpitInfo(responseInfo.result.toString());
									// A null parse result or a non-zero code shows a toast and
									// still calls loadSuccess(null), so the listener must accept
									// null here.
									if (mSqureInfo != null && mSqureInfo.code == 0 ) {
										listener.loadSuccess(mSqureInfo);
									}else{
										Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT)
												.show();
										listener.loadSuccess(null);
									}
								}

								@Override
								public void onFailure(HttpException error, String msg) {
									Toast.makeText(context,"请检查您的网络设置",Toast.LENGTH_SHORT).show();
								}

							}));
		}else if (loadState == 2 ){
			// Without a previous page there is nothing to offset from, so only a toast is shown
			// and no request is queued.
			if (info == null){
				Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
			}else {
				RequestParams params = new RequestParams();
				params.addBodyParameter("phone", Variables.userPhoneNumber);
				// Each offset is the previous offset plus both list totals from that page. For
				// example, cmc_offset 10, cmc_list_total 8 and cmc_list_t_total 2 send 20.
				// info.data must be non-null here, and vehicle_offset is built from the other_*
				// fields.
				params.addBodyParameter("cmc_offset", String.valueOf(info.data.cmc_offset + info.data.cmc_list_total + info.data.cmc_list_t_total));
				params.addBodyParameter("elite_offset", String.valueOf(info.data.elite_offset + info.data.elite_list_total + info.data.elite_list_t_total));
				params.addBodyParameter("vehicle_offset", String.valueOf(info.data.other_offset + info.data.other_list_total + info.data.other_list_t_total));
				HttpManager.getInsHttpManager().addToRequestQueue(
						new RequestWrapper<Object>(HttpRequest.HttpMethod.POST, "http://square-api.example/api/2.1/cmc.php/square/event", params,
								new RequestCallBack<Object>() {
									@Override
									public void onSuccess(ResponseInfo<Object> responseInfo) {
										SqureSpitInfo mSqureInfo = JsonUtils.parseResultToSqureSpitInfo(responseInfo.result.toString());
										if (mSqureInfo != null && mSqureInfo.code == 0 ) {
											listener.loadSuccess(mSqureInfo);
										}else{
											// Unlike refresh, a failed parse on load more shows a
											// toast without calling the listener.
											Toast.makeText(context, "广场更多数据,数据解析失败", Toast.LENGTH_SHORT)
													.show();
										}
									}

									@Override
									public void onFailure(HttpException error, String msg) {
										Toast.makeText(context,"请检查您的网络设置",Toast.LENGTH_SHORT).show();
									}

								}));
			}
		}
	}

	/**
	 * Fetches one event by id from the same square/event endpoint used for load more. The listener
	 * gets the first element of data.event rather than the whole SqureSpitInfo.
	 */
	public void loadEventData(final Context context,int eventId,final IDataRequestListener listener){
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", Variables.userPhoneNumber);
		params.addBodyParameter("id", String.valueOf(eventId));
		HttpManager.getInsHttpManager().addToRequestQueue(
				new RequestWrapper<Object>(HttpRequest.HttpMethod.POST, "http://square-api.example/api/2.1/cmc.php/square/event", params,
						new RequestCallBack<Object>() {
							@Override
							public void onSuccess(ResponseInfo<Object> responseInfo) {
								SqureSpitInfo mSqureInfo = JsonUtils.parseResultToSqureSpitInfo(responseInfo.result.toString());
								if (mSqureInfo != null && mSqureInfo.code == 0 ) {
									if (mSqureInfo.data.event.size() > 0) {
										listener.loadSuccess(mSqureInfo.data.event.get(0));
									}else{
										// An empty event list shows a toast without notifying the
										// listener, while a failed parse below notifies it with
										// null.
										Toast.makeText(context, "请求数据失败", Toast.LENGTH_SHORT).show();
									}
								}else{
									Toast.makeText(context, "请求数据失败", Toast.LENGTH_SHORT)
											.show();
									listener.loadSuccess(null);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								Toast.makeText(context,"请检查您的网络设置",Toast.LENGTH_SHORT).show();
							}

						}));
	}

	/**
	 * No network request is made; requestServer delivers null to the listener later.
	 */
	public void deleteCircle(final IDataRequestListener listener){
		requestServer(listener);
	}

	/**
	 * Posts the PraiseEvent fields unchanged to event/praise. deleteFavort sends the identical
	 * request shape, so any difference between adding and removing a praise lies in the
	 * PraiseEvent values passed in.
	 */
	public void addFavort(final Context context, PraiseEvent praise,final IDataRequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", praise.phone);
		params.addBodyParameter("event", praise.eventId);
		params.addBodyParameter("praise", praise.praise);
		HttpManager.getInsHttpManager().addToRequestQueue(
				new RequestWrapper<Object>(HttpRequest.HttpMethod.POST, "http://square-api.example/api/2.1/cmc.php/event/praise", params,
						new RequestCallBack<Object>() {
							@Override
							public void onSuccess(ResponseInfo<Object> responseInfo) {
								PraiseResult praiseResult = JsonUtils.parseResultToPraiseResult(responseInfo.result.toString());
								// Code 0 reports the Integer 0 to the listener, and any other code
								// only shows a toast.
								if (praiseResult.code == 0){
									listener.loadSuccess(0);
								}else {
									Toast.makeText(context,"点赞失败,请稍后再试",Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// The msg string from the xUtils callback is appended to the toast
								// text.
								Toast.makeText(context,"点赞失败,errCode:"+msg,Toast.LENGTH_SHORT).show();

							}

						}));
	}

	/**
	 * Same request and flow as addFavort, differing only in the toast texts shown on failure.
	 */
	public void deleteFavort(final Context context,PraiseEvent praise, final IDataRequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", praise.phone);
		params.addBodyParameter("event", praise.eventId);
		params.addBodyParameter("praise", praise.praise);
		HttpManager.getInsHttpManager().addToRequestQueue(
				new RequestWrapper<Object>(HttpRequest.HttpMethod.POST, "http://square-api.example/api/2.1/cmc.php/event/praise", params,
						new RequestCallBack<Object>() {
							@Override
							public void onSuccess(ResponseInfo<Object> responseInfo) {
								PraiseResult praiseResult = JsonUtils.parseResultToPraiseResult(responseInfo.result.toString());
								if (praiseResult.code == 0){
									listener.loadSuccess(0);
								}else {
									Toast.makeText(context,"取消赞失败,请稍后再试",Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								Toast.makeText(context,"取消赞失败,errorCode:"+msg,Toast.LENGTH_SHORT).show();
							}

						}));
	}

	/**
	 * Sends phone, event, answer and content to event/reply. publishBtn is passed in so the
	 * failure paths can re-enable it.
	 */
	public void addComment(final Context context,DetailCommentConfig commentConfig,final Button publishBtn ,final IDataRequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", commentConfig.phone);
		params.addBodyParameter("event", commentConfig.eventId);
		params.addBodyParameter("answer", commentConfig.answer);
		params.addBodyParameter("content", commentConfig.content);
		HttpManager.getInsHttpManager().addToRequestQueue(
				new RequestWrapper<Object>(HttpRequest.HttpMethod.POST, "http://square-api.example/api/2.1/cmc.php/event/reply", params,
						new RequestCallBack<Object>() {
							@Override
							public void onSuccess(ResponseInfo<Object> responseInfo) {
								ReplyResult result = JsonUtils.parseResultToReplyResult(responseInfo.result.toString());
								if (result.code == 0){
									listener.loadSuccess(0);
								}else {
									// Both failure paths re-enable publishBtn and post a
									// HideLoadingEvent on the BusProvider bus. Success does
									// neither of these and only reports 0.
									publishBtn.setEnabled(true);
									Toast.makeText(context,"error in comment Detail",Toast.LENGTH_SHORT).show();
									BusProvider.getInstance().post(new HideLoadingEvent());
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								publishBtn.setEnabled(true);
								Toast.makeText(context,"请检查您的网络设置",Toast.LENGTH_SHORT).show();
								BusProvider.getInstance().post(new HideLoadingEvent());
							}

						}));
	}

	/**
	 * Like deleteCircle, this makes no request and only delivers null through requestServer.
	 */
	public void deleteComment(final IDataRequestListener listener) {
		requestServer(listener);
	}

	/**
	 * The AsyncTask's background step returns null, so onPostExecute calls loadSuccess(null) on
	 * the main thread after execute(). The listener is therefore called later, never inside the
	 * calling method.
	 */
	private void requestServer(final IDataRequestListener listener) {

		new AsyncTask<Object, Integer, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				listener.loadSuccess(result);
			}

		}.execute();
	}

}
