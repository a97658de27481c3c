/*
 * Shows the software licence and privacy agreement page in a WebView. It reuses the explore layout
 * and adds an action bar with a visible back icon and its own title.
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lantera.chemucao.R;
import com.lantera.chemucao.ui.baseui.NewBaseActivity;

public class RuleActivity extends NewBaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore);

        mWebView = (WebView) findViewById(R.id.webview);
        // Loads the page once in onCreate. No WebViewClient or settings are configured, so the
        // WebView's defaults apply.
        mWebView.loadUrl("http://www.policy-site.example/policy/index.html");
    }

    public static void show(Activity act) {
        Intent intent = new Intent(act, RuleActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected boolean showActionBar() {
        return true;
    }

    @Override
    protected void setLeftView() {
        super.setLeftView();
        imageViewBack.setVisibility(View.VISIBLE);
        // Sets the title shown above the page.
        textViewTitle.setText("软件许可及隐私协议");
    }
}
