/*
 * Shows a chat-style list of questions and replies backed by local storage. On creation the list
 * is filled from every stored record via DatabaseHelper.queryAll. Pressing send stores and shows
 * the question, disables the button, then posts phone and question with an xUtils HttpUtils call.
 * When that call's parsed result is 0, a second POST to the same URL goes through the shared
 * Volley queue using getPostParams, and its reply content is stored and appended as a reply
 * record. The question field is shared between onClick and that second request.
 */
package com.lantera.chemucao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.SimpleType;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.adapter.SignPicsAdapter;
import com.lantera.chemucao.chat.DatabaseHelper;
import com.lantera.chemucao.chat.dao.SignPicsInfo;
import com.lantera.chemucao.dao.SignPicsData;
import com.lantera.chemucao.net.extend.JacksonRequest;
import com.lantera.chemucao.net.extend.JacksonRequestListener;
import com.lantera.chemucao.ui.baseui.NewBaseActivity;
import com.lantera.chemucao.ui.view.RefreshableView;
import com.lantera.chemucao.utils.JsonUtils;
import com.lantera.chemucao.utils.KeyboardUtils;
import com.lantera.chemucao.utils.MethodsUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignPicsActivity extends NewBaseActivity implements View.OnClickListener{
    private ListView chatListView;
    private EditText chatContent;
    private SignPicsAdapter mAdapter;
	private String url;
	private String question;
	private Button sendBtn;
	private RequestQueue mRequestQueue;
	private DatabaseHelper mHelper;
	private RefreshableView mRefreshableView;
	/**
	 * Most recently built record; the question and reply paths both overwrite it.
	 */
	SignPicsInfo info;
	@Override
	protected void onCreate(Bundle savedInstanceState ){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signpics);
		inItView();
		MethodsUtils.isReadSignPics(0);
	}
	
	private void inItView() {
		mHelper = DatabaseHelper.getInstance();
		mRequestQueue = MucaoApplication.getContext().getRequestQueue();
		mRefreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		// The refresh handler only waits one second, shows a "nothing more" toast and ends the
		// refresh; it loads no older records.
		mRefreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
			
			@Override
			public void onRefresh() {
				try {
					Thread.sleep(1000);
					MethodsUtils.showToast("没有更多内容", false);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mRefreshableView.finishRefreshing();
			}
		}, 0);
		sendBtn = (Button) findViewById(R.id.sendBtn);
		sendBtn.setOnClickListener(this);
		chatContent = (EditText) findViewById(R.id.chatContent);
		chatListView = (ListView) findViewById(R.id.chatListView);
		mAdapter = new SignPicsAdapter(this);
		chatListView.setAdapter(mAdapter);
		mAdapter.addData(mHelper.queryAll(), chatListView);
		
	}
	
	@Override protected boolean showActionBar() {
        return true; 
    }
	
	@Override	protected void setLeftView() {
		super.setLeftView();
		imageViewBack.setVisibility(View.VISIBLE);
		textViewTitle.setText("木曹儿");
	}

	public static void show( Context context ){
		Intent intent = new Intent( context, SignPicsActivity.class );
		context.startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendBtn:
			// Trimmed, so input of only spaces counts as empty and takes the else branch.
			question = chatContent.getText().toString().trim();
			RequestParams params = new RequestParams();
			params.addBodyParameter("phone", Variables.userPhoneNumber);
			params.addBodyParameter("question", question);
			url = "http://service.example/api/1.4/cmc.php/robot/ai";
			if(!"".equals(question)){
				// Copied into a new ArrayList so the new question can be appended for display
				// after it is saved.
				List<SignPicsInfo> mList = new ArrayList<SignPicsInfo>(mHelper.queryAll());
				int size = mList.size();
				//当最新的一条数据距离系统当前时间超过3分钟，显示时间
				if(size==0 || System.currentTimeMillis()-mList.get(size-1).getShowTime()>1000*60*3){
					info = new SignPicsInfo(null, false, System.currentTimeMillis(), question, System.currentTimeMillis());
				}else{
					info = new SignPicsInfo(null, false, null, question, System.currentTimeMillis());
				}
				mHelper.saveSignPicsInfo(info);
				mList.add(info);
				mAdapter.addData(mList, chatListView);
				// Re-enabled once the request completes or fails. While disabled, a second send
				// cannot change question before getPostParams reads it.
				sendBtn.setEnabled(false);
				upLoadMethod( params, url );
			}else{
				// Empty input only clears the field and hides the keyboard; nothing is stored or
				// sent, and the button stays enabled.
				MethodsUtils.showToast("内容不能为空", false);
				KeyboardUtils.closeKeyboard(this);
				chatContent.setText("");
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Posts with a 5000 ms timeout. Any result other than 0, or a network failure, just re-enables
	 * the send button and stores no reply.
	 */
	private void upLoadMethod(RequestParams params, String url) {
		HttpUtils http = new HttpUtils(5 * 1000);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				int result = JsonUtils.parseUploadCommitsResult(responseInfo);
				Log.e("chatlog", "用户反馈信息的返回码:"+result +" "+ responseInfo.result.toString());
				if(result==0){
					KeyboardUtils.closeKeyboard(SignPicsActivity.this);
					// The second request reads question through getPostParams at this moment, so
					// the field must still hold the text that was sent.
					mRequestQueue.add(new JacksonRequest<SignPicsData>(Request.Method.POST,url, getPostParams(),
							new JacksonRequestListener<SignPicsData>() {
								@Override
								public void onResponse(SignPicsData response, int statusCode, VolleyError error) {
									if (response!= null) {
										String mText = response.data.info.content;
										// Queried afresh, so the list already holds the question
										// saved in onClick, and the three-minute check compares
										// against that question's time.
										List<SignPicsInfo> mList = mHelper.queryAll();
										int size = mList.size();
										if(System.currentTimeMillis()-mList.get(size-1).getShowTime()>1000*60*3){
											info = new SignPicsInfo(null, true, System.currentTimeMillis(), mText, System.currentTimeMillis());
										}else{
											info = new SignPicsInfo(null, true, null, mText, System.currentTimeMillis());
										}
										mList.add(info);
										mHelper.saveSignPicsInfo(info);
										mAdapter.addData(mList, chatListView);
										// The input is cleared only after a reply arrives; a null
										// response leaves the typed text in place.
										chatContent.setText("");
										sendBtn.setEnabled(true);
									}else{
										sendBtn.setEnabled(true);
									}
								}
								
								@Override
								public JavaType getReturnType() {
									// Tells the Jackson request which type to deserialize the
									// response body into.
									return SimpleType.construct(SignPicsData.class);
								}
							}));
				}else{
					sendBtn.setEnabled(true);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				MethodsUtils.showToast("网络连接异常,请稍后重试!", false);
				sendBtn.setEnabled(true);
			}
		});
	}
	
	/**
	 * Builds the Volley form fields from the global phone number and the current question field.
	 */
	public Map<String, String> getPostParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", Variables.userPhoneNumber);
		params.put("question", question);
		return params;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard whenever the screen goes to the background.
		KeyboardUtils.closeKeyboard(this);
	}

	
}
