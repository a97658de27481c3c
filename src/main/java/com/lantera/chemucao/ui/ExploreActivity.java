/*
 * Shows a fixed web page in a WebView under an action bar whose left icon closes the screen. It
 * also reports page visits to the statistics service on resume and pause. Other activities open it
 * through show().
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.baidu.mobstat.StatService;
import com.lantera.chemucao.R;
import com.lantera.chemucao.ui.baseui.BaseActivity;

/**
  * @Description:探索界面
 */
public class ExploreActivity extends BaseActivity {
	private WebView mWebView ;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_explore);
            
            mWebView = (WebView)findViewById(R.id.webview);
            mWebView.loadUrl("http://explore.sample-host.example/");
    }
    
    @Override
   	protected void onResume() {
   		super.onResume();
   		// Paired with StatService.onPause in onPause so the visit to this screen is counted as a
   		// session.
   		StatService.onResume(this);
   	}
    
    @Override
	protected void onPause() {
		super.onPause();
		// Asks the WebView to release memory it can spare while the screen is not in front; the
		// page stays loaded.
		mWebView.freeMemory();
		StatService.onPause(this);
	}

    @Override
    protected boolean showActionBar() {
            return true;
    }
    
    @Override
	protected void setTitle() {
		super.setTitle();
		mTitle.setText("探索");
	}

    @Override
	protected void setLeftView() {
		super.setLeftView();
		mLeftImageView.setVisibility(View.VISIBLE);
		// The back icon only finishes this activity, returning to whichever activity called
		// show().
		mLeftImageView.setImageResource(R.drawable.title_back_selecter);
		mLeftImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
    public static void show(Activity act){
		Intent intent=new Intent(act,ExploreActivity.class);
		act.startActivity(intent);
	}
}
