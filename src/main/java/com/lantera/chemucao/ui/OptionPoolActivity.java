/*
 * Shows the user's option count and share price on a card, and shares a picture of that card to
 * WeChat. onCreate registers on the event bus and queues QueryPersonShareJob for the user's phone.
 * When QueryShareInfoResponseEvent arrives, the handler fills the two text views. onDestroy undoes
 * the registration. Each share button captures the card as it looks at that moment.
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.dao.ShareInfo;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.QueryShareInfoResponseEvent;
import com.lantera.chemucao.jobs.QueryPersonShareJob;
import com.lantera.chemucao.model.ShareInfoModel;
import com.lantera.chemucao.ui.baseui.NewBaseActivity;
import com.lantera.chemucao.utils.MethodsUtils;
import com.lantera.chemucao.utils.ScreenshotUtil;
import com.lantera.chemucao.utils.WeChatUtils;
import com.squareup.otto.Subscribe;

/**
 * 期权池: the user's options (count and share price from the server's user_share) on a card
 * that can be shared to a WeChat friend or to Moments as a picture, to invite friends.
 */
public class OptionPoolActivity extends NewBaseActivity implements View.OnClickListener {
    private View mCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_pool);
        mCard = findViewById(R.id.ll_option_card);
        findViewById(R.id.btn_share_friend).setOnClickListener(this);
        findViewById(R.id.btn_share_circle).setOnClickListener(this);
        // Registration comes before the job is queued, so this screen is listening before any
        // response can be posted.
        BusProvider.getInstance().register(this);
        // Uses the phone number held in Variables, falling back to the second entry of the saved
        // user data when it is null.
        String phone = Variables.userPhoneNumber != null ? Variables.userPhoneNumber : MethodsUtils.getUserData(this)[1];
        MucaoApplication.getContext().getJobManager().addJobInBackground(new QueryPersonShareJob(phone));
    }

    @Subscribe
    public void onQueryShareInfoResponseEvent(QueryShareInfoResponseEvent event) {
        // The handler takes nothing from the event itself; the values come from the ShareInfoModel
        // singleton.
        ShareInfo.Data data = ShareInfoModel.getInstance().getShareInfo().data;
        ((TextView) findViewById(R.id.tv_option_share)).setText("我的期权: " + data.share + " 股");
        ((TextView) findViewById(R.id.tv_option_price)).setText("当前股价: 1股=" + data.sharePerMoney + "元");
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    public static void show(Activity act) {
        Intent intent = new Intent(act, OptionPoolActivity.class);
        act.startActivity(intent);
    }

    /**
     * Both buttons share the same card picture and only the target differs, so any other view
     * given this listener would share to Moments.
     */
    @Override
    public void onClick(View v) {
        // flag 2 shares to a WeChat friend, 1 to Moments.
        WeChatUtils.sendFileBitmap(this, ScreenshotUtil.shotLayout(this, mCard), v.getId() == R.id.btn_share_friend ? 2 : 1);
    }

    @Override
    protected boolean showActionBar() {
        return true;
    }

    @Override
    protected void setLeftView() {
        super.setLeftView();
        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setText("期权池");
    }
}
