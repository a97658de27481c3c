/*
 * Sends the square feed, like, unlike and comment requests as form POSTs through the shared
 * HttpManager queue, and reports results to an IDataRequestListener. JsonUtils parses each
 * response into a result bean whose code 0 marks success. Success is passed to the listener.
 * Failures are handled here with a toast and, depending on the call, by stopping the spinner,
 * clearing the adapter's praise flag, re-enabling the comment button or posting HideLoadingEvent
 * on the bus. The delete calls send no request: they run an AsyncTask that hands null to the
 * listener.
 */
package com.lantera.chemucao.squre.mvp.modle;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lantera.chemucao.Variables;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.HideLoadingEvent;
import com.lantera.chemucao.net.HttpManager;
import com.lantera.chemucao.net.RequestWrapper;
import com.lantera.chemucao.spitsprocess.AppConstants;
import com.lantera.chemucao.squre.adapter.SqureSpitAdapter;
import com.lantera.chemucao.squre.bean.CommentConfig;
import com.lantera.chemucao.squre.bean.PraiseEvent;
import com.lantera.chemucao.squre.bean.PraiseResult;
import com.lantera.chemucao.squre.bean.ReplyResult;
import com.lantera.chemucao.squre.bean.SqureSpitInfo;
import com.lantera.chemucao.utils.JsonUtils;
import com.lantera.chemucao.utils.MethodsUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.victor.loading.rotate.RotateLoading;

public class SqureSpitModel {
    /**
     * Refreshed from MethodsUtils.getUserData on every loadData call. Element 1 is posted as the
     * phone when the user is not in visitor state, so in that state the array must have at least
     * two entries.
     */
    private String carinfo[]; // 登录过的车友信息

    /**
     * loadType 1 fetches the first page with no offsets. loadType 2 fetches the next page and
     * needs speInfo from an earlier response to supply the three offsets. Any other loadType sends
     * nothing and never calls the listener. The listener only receives a parsed SqureSpitInfo
     * whose code is 0. rotateLoading is stopped only on first-page failures; success leaves it
     * running here.
     */
    public void loadData(final Context context, final int loadType, SqureSpitInfo speInfo,
                         RotateLoading rotateLoading, final IDataRequestListener listener) {
        carinfo = MethodsUtils.getUserData(context);

        if (loadType == 1) {
            RequestParams params = new RequestParams();
            // In visitor state a fixed phone string is sent and carinfo is not read, so visitors
            // can load the feed without user data.
            if (Variables.mLoginState == AppConstants.LOGIN_STATE.VISITOR) {
                params.addBodyParameter("phone", "00000000000");
            } else{
                params.addBodyParameter("phone", carinfo[1]);
            }
            HttpManager.getInsHttpManager().addToRequestQueue(new RequestWrapper<>(HttpRequest.HttpMethod.POST,
                            "http://app-server.example/api/2.1/cmc.php/square/event",
                            params,
                            new RequestCallBack<Object>() {
                                @Override
                                public void onSuccess(ResponseInfo<Object> responseInfo) {
                                    SqureSpitInfo spitsInfo = JsonUtils.parseResultToSqureSpitInfo(
                                            responseInfo.result.toString());
                                    // A null parse result or a nonzero code counts as failure. The
                                    // spinner is stopped so the screen does not stay in its
                                    // loading state after the toast.
                                    if (null != spitsInfo && 0 == spitsInfo.code) {
                                        listener.loadSuccess(spitsInfo);
                                    } else {
                                        Toast.makeText(context, "数据解析失败,请重启客户端", Toast.LENGTH_SHORT).show();
                                        rotateLoading.stop();
                                    }
                                }

                                @Override
                                public void onFailure(HttpException e, String s) {
                                    Toast.makeText(context, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
                                    rotateLoading.stop();
                                }
                            }));
        } else if (loadType == 2) {
            // Without an earlier response there are no offsets to page from, so the request is
            // skipped and the listener is not called.
            if (null == speInfo) {
                Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
            } else {
                RequestParams params = new RequestParams();
                if (Variables.mLoginState == AppConstants.LOGIN_STATE.VISITOR) {
                    params.addBodyParameter("phone", "00000000000");
                } else{
                    params.addBodyParameter("phone", carinfo[1]);
                }
                // Each offset is copied as text from the earlier response's data; for example, a
                // cmc_offset of 20 is sent as "20".
                params.addBodyParameter("cmc_offset", String.valueOf(speInfo.data.cmc_offset));
                params.addBodyParameter("elite_offset", String.valueOf(speInfo.data.elite_offset));
                params.addBodyParameter("other_offset", String.valueOf(speInfo.data.other_offset));
                HttpManager.getInsHttpManager().addToRequestQueue(
                        new RequestWrapper<>(HttpRequest.HttpMethod.POST,
                                "http://app-server.example/api/2.1/cmc.php/square/event",
                                params,
                                new RequestCallBack<Object>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                                        SqureSpitInfo spitsInfo = JsonUtils.parseResultToSqureSpitInfo(
                                                responseInfo.result.toString());
                                        if (null != spitsInfo && 0 == spitsInfo.code) {
                                            listener.loadSuccess(spitsInfo);
                                        } else {
                                            // Paging failures only show a toast. Unlike the
                                            // first-page branch, rotateLoading is not touched
                                            // here.
                                            Toast.makeText(context, "广场更多数据,数据解析失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException e, String s) {
                                        Toast.makeText(context, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
                                    }
                                }));
            }
        }
    }

    /**
     * No request is sent. The listener is called with null on the main thread once requestServer's
     * task completes.
     */
    public void deleteCircle(IDataRequestListener listener) {
        requestServer(listener);
    }

    /**
     * The listener gets 0 only when the PraiseResult code is 0. Otherwise this method handles the
     * failure itself and the listener is not called.
     */
    public void addFavort(final Context context, PraiseEvent praiseEvent, final IDataRequestListener listener) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", praiseEvent.phone);
        params.addBodyParameter("event", praiseEvent.eventId);
        params.addBodyParameter("praise", praiseEvent.praise);

        HttpManager.getInsHttpManager().addToRequestQueue(
                new RequestWrapper<>(HttpRequest.HttpMethod.POST,
                        "http://app-server.example/api/2.1/cmc.php/event/praise",
                        params,
                        new RequestCallBack<Object>() {
                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                PraiseResult result = JsonUtils.parseResultToPraiseResult(
                                        responseInfo.result.toString());
                                if (0 == result.code) {
                                    listener.loadSuccess(0);
                                } else {
                                    // Both failure paths clear the static
                                    // SqureSpitAdapter.mPraising flag and post HideLoadingEvent,
                                    // so bus subscribers can drop their loading state.
                                    SqureSpitAdapter.mPraising = false;
                                    Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                                    BusProvider.getInstance().post(new HideLoadingEvent());
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                SqureSpitAdapter.mPraising = false;
                                BusProvider.getInstance().post(new HideLoadingEvent());
                                Toast.makeText(context, "点赞失败,onFailure", Toast.LENGTH_SHORT).show();
                            }
                        }));
    }

    /**
     * Posts the same three fields to the same praise path as addFavort, so only the values inside
     * praiseEvent can tell the two requests apart. Failures post HideLoadingEvent but leave
     * SqureSpitAdapter.mPraising as it is.
     */
    public void deleteFavort(final Context context, PraiseEvent praiseEvent, final IDataRequestListener listener) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", praiseEvent.phone);
        params.addBodyParameter("event", praiseEvent.eventId);
        params.addBodyParameter("praise", praiseEvent.praise);

        HttpManager.getInsHttpManager().addToRequestQueue(
                new RequestWrapper<>(HttpRequest.HttpMethod.POST,
                        "http://app-server.example/api/2.1/cmc.php/event/praise",
                        params,
                        new RequestCallBack<Object>() {
                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                PraiseResult result = JsonUtils.parseResultToPraiseResult(
                                        responseInfo.result.toString());
                                if (0 == result.code) {
                                    listener.loadSuccess(0);
                                } else {
                                    BusProvider.getInstance().post(new HideLoadingEvent());
                                    Toast.makeText(context, "取消赞失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                BusProvider.getInstance().post(new HideLoadingEvent());
                                Toast.makeText(context, "取消赞失败,onFailure", Toast.LENGTH_SHORT).show();
                            }
                        }));
    }

    /**
     * Posts the phone, event id, answer and content from config. The holder is used only to
     * re-enable its publish button after a server or network failure. On success the listener
     * receives 0.
     */
    public void addComment(final Context context, CommentConfig config,
                           final SqureSpitAdapter.SqureSpitViewHolder holder,
                           final IDataRequestListener listener) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", config.phone);
        params.addBodyParameter("event", config.eventId);
        params.addBodyParameter("answer", config.answer);
        params.addBodyParameter("content", config.content);

        HttpManager.getInsHttpManager().addToRequestQueue(
                new RequestWrapper<>(HttpRequest.HttpMethod.POST,
                        "http://app-server.example/api/2.1/cmc.php/event/reply",
                        params,
                        new RequestCallBack<Object>() {
                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                ReplyResult result = JsonUtils.parseResultToReplyResult(
                                        responseInfo.result.toString());
                                if (0 == result.code) {
                                    listener.loadSuccess(0);
                                } else {
                                    holder.mCommontPublishBtn.setEnabled(true);
                                    Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
                                    BusProvider.getInstance().post(new HideLoadingEvent());
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                Toast.makeText(context, "请检查您的网络设置",
                                        Toast.LENGTH_SHORT).show();
                                holder.mCommontPublishBtn.setEnabled(true);
                                BusProvider.getInstance().post(new HideLoadingEvent());
                            }
                        }));
    }

    public void deleteComment(IDataRequestListener listener) {
        requestServer(listener);
    }

    /**
     * Runs an AsyncTask whose background step returns null. onPostExecute therefore calls the
     * listener with null on the main thread, after the calling method has already returned.
     */
    private void requestServer(final IDataRequestListener listener) {
        new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                listener.loadSuccess(o);
            }
        }.execute();
    }
}
