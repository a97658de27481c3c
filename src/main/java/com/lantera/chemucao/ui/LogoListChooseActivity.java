/*
 * Shows one list screen that holds either an event list or a user list, picked by a static flag
 * that show sets before it starts the activity. initView reads that flag and Variables.isCar to
 * choose the title and the adapter. Tapping a row in the user list opens CarOrRoadActivity for the
 * plate number in that row.
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.adapter.EventListAdapter;
import com.lantera.chemucao.adapter.UserListAdapter;
import com.lantera.chemucao.ui.baseui.BaseActivity;
import com.lantera.chemucao.utils.MethodsUtils;

public class LogoListChooseActivity extends BaseActivity {
	
	private EventListAdapter eventAdapter;
	private UserListAdapter userAdapter;
	private ListView mDetailLV;
	/**
	 * Shared by every instance. It is written only by show and read in initView.
	 */
	private static boolean isEvent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_logo_list_choose);
	}

	@Override
	protected void initView() {
		mTitle.setVisibility(View.VISIBLE);
		// Car mode shows one of two titles depending on the flag. Road mode always gets the third
		// title, whatever the flag says.
		if (Variables.isCar) {
			if (isEvent) {
				mTitle.setText("吐槽车");
			} else {
				mTitle.setText("附近的人");
			}
		} else {
			mTitle.setText("吐槽路");
		}
		
		mDetailLV = (ListView)findViewById(R.id.info_detail_lv);
		// Only one adapter is created. The other field stays null, and the click listener relies
		// on that to tell which mode it is in.
		if (isEvent) {
			eventAdapter = new EventListAdapter(LogoListChooseActivity.this);
			mDetailLV.setAdapter(eventAdapter);
		} else {
			userAdapter = new UserListAdapter(LogoListChooseActivity.this);
			mDetailLV.setAdapter(userAdapter);
		}
		
		mDetailLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// In event mode userAdapter is null, so row taps do nothing.
				if (userAdapter != null) {
					TextView vehicleTV = (TextView) view.findViewById(R.id.item_vehicle_tv);
					// A row with an empty plate shows a toast and goes nowhere.
					if (TextUtils.isEmpty(vehicleTV.getText().toString()))  {
						MethodsUtils.showToast("该用户未设置车牌号，无法访问Ta的车主页！", false);
					} else {
						String vehicle = vehicleTV.getText().toString();
						// The plate is stored in the shared Variables before navigating, so the
						// next screen can read it there as well.
						Variables.curNameOrVehicle = vehicle;
						CarOrRoadActivity.show(LogoListChooseActivity.this, vehicle, Variables.isCar);
					}
					
				} 
			}
		});
	}
	
    /**
     * 显示列表页
     */
    public static void show(Activity act, boolean isEvents) {
        Intent localIntent = new Intent(act, LogoListChooseActivity.class);
        // The flag is written before startActivity so that the new instance's initView sees it.
        // Because it is static, the most recent call wins.
        isEvent = isEvents;
        act.startActivity(localIntent);
    }
	
	@Override
	protected boolean showActionBar() {
		return true;
	}
	
	@Override
	protected void setLeftView() {
		super.setLeftView();
		mLeftImageView.setVisibility(View.VISIBLE);
	}
}
