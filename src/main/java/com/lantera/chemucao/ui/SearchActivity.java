/*
 * Takes a licence plate number through a custom grid of region characters plus the system
 * keyboard, then opens the car view for a valid plate. The edit text has no input type while
 * empty, so tapping it shows the grid instead of the soft keyboard. Picking a character fills the
 * field and, after a delay, switches to text input and forces the keyboard open. mHandler runs
 * these keyboard and grid changes by message code. The text watcher caps input at seven characters
 * and returns to the grid when the field is emptied.
 */
package com.lantera.chemucao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.ui.baseui.NewBaseActivity;
import com.lantera.chemucao.ui.view.AllCapTransformationMethod;
import com.lantera.chemucao.ui.view.GrapeGridview;
import com.lantera.chemucao.utils.KeyboardUtils;
import com.lantera.chemucao.utils.StringUtils;

import java.util.Locale;

public class SearchActivity extends NewBaseActivity implements View.OnClickListener {

    private EditText mEditText;
    private ImageButton mSearch;
    private InputMethodManager imm;
    private GrapeGridviewAdapter mGrapeGridviewAdapter;
    private GrapeGridview mGrapeGridview;
    private Button mBtnKeyBoardFinish;
    private RelativeLayout mRlKeyboardArea;
    /**
     * Created along with the field initialisers, so messages run on the UI thread. Codes 1, 3 and
     * 0 come from grid clicks, emptied text and touches; each is posted 300 or 500 ms after the
     * keyboard is hidden.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
                    // 0x00000001 is InputType.TYPE_CLASS_TEXT. It switches the field from no input
                    // type to plain text so the forced soft keyboard can type into it.
                    mEditText.setInputType(0x00000001);
                    mEditText.requestFocus();
                    // Puts the caret after the single region character placed by the grid click.
                    mEditText.setSelection(1);
                    break;
                // Sent 500 ms after the field is emptied: hides the keyboard and shows the grid
                // again.
                case 3:
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                    mRlKeyboardArea.setVisibility(View.VISIBLE);
                    break;
                // Sent 300 ms after an empty field is touched. It shows the grid only if the text
                // is still blank at that point.
                case 0:
                    if (mEditText.getText().toString().trim().length() == 0)
                        mRlKeyboardArea.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * One-character region prefixes shown in the grid. A cell's position indexes this array
     * directly in both the adapter and the click handler.
     */
    private String[] mContent = new String[]{"京", "沪", "浙", "苏", "粤", "鲁", "晋", "冀",
            "豫", "川", "渝", "辽", "吉", "黑", "皖", "鄂", "湘", "赣", "闽", "陕", "甘", "宁", "蒙", "津",
            "贵", "云", "桂", "琼", "青", "新", "藏", "港", "澳", "台"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
    }

    public void initView() {
        mEditText = (EditText) findViewById(R.id.explore_edittext);
        mEditText.setTransformationMethod(new AllCapTransformationMethod());

        // Input type 0 is TYPE_NULL, which keeps the system keyboard from opening while the grid
        // is used for input.
        mEditText.setInputType(0);
        mRlKeyboardArea = (RelativeLayout) findViewById(R.id.rl_search_keyboard_area);
        mGrapeGridview = (GrapeGridview) findViewById(R.id.ggv_search_gridView);
        mBtnKeyBoardFinish = (Button) findViewById(R.id.btn_search_finish);
        mBtnKeyBoardFinish.setOnClickListener(this);
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Emptying the field returns to grid mode: no input type, keyboard hidden, then
                // message 3 shows the grid 500 ms later.
                if (mEditText.getText().toString().trim().length() == 0) {
                    mEditText.setInputType(0);
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                    mHandler.sendEmptyMessageDelayed(3, 500);
                }
                String ss = editable.toString();
                // At exactly seven trimmed characters the plate is full, so the keyboard is
                // hidden.
                if (mEditText.getText().toString().trim().length() == 7) {
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                }
                int length = ss.length();
                // Max length of plate is 7.
                if (length > 7) {
                    // Longer text is uppercased and cut to seven characters. setText re-enters
                    // this watcher with seven characters, which hides the keyboard. Example:
                    // typing an eighth character into 京a12345 to get 京a12345x leaves 京A12345.
                    ss = ss.toUpperCase(Locale.CHINESE);
                    mEditText.setText(ss.substring(0, 7));
                    mEditText.setSelection(mEditText.getText().length());
                }


            }
        });
        mSearch = (ImageButton) findViewById(R.id.explore_search);
        mSearch.setOnClickListener(new OnSearchClick());
        mGrapeGridviewAdapter = new GrapeGridviewAdapter(getApplicationContext());
        mGrapeGridview.setAdapter(mGrapeGridviewAdapter);
        mGrapeGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                // Replaces any existing text with the chosen character and hides the grid. Message
                // 1 then opens the keyboard 500 ms later.
                mEditText.setText(mContent[position]);
                mRlKeyboardArea.setVisibility(View.GONE);
                mHandler.sendEmptyMessageDelayed(1, 500);
            }
        });
        mBtnKeyBoardFinish.setOnClickListener(this);

        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching an empty field hides any keyboard and schedules message 0. Returning
                // false lets the edit text still handle the touch.
                if (mEditText.getText().toString().trim().length() == 0) {
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                    mHandler.sendEmptyMessageDelayed(0, 300);
                }
                return false;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is closed whenever the screen pauses.
        KeyboardUtils.closeKeyboard(SearchActivity.this);
        StatService.onPause(this);
    }

    @Override
    protected boolean showActionBar() {
        return true;
    }

    @Override
    protected void setLeftView() {
        super.setLeftView();
        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setText("搜索");
    }

    public static void show(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search_finish:
                // Records a statistics event, then hides the grid so the keyboard area no longer
                // covers the screen.
                StatService.onEvent(getApplicationContext(), "35", "pass", 1);
                mRlKeyboardArea.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    class OnSearchClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String num = mEditText.getText().toString();

            // Empty text gets one toast and invalid text another. A valid plate is uppercased
            // before validation, then stored in Variables.curNameOrVehicle and passed to
            // CarOrRoadActivity, and this screen finishes.
            if (!TextUtils.isEmpty(num)) {
                num = num.toUpperCase(Locale.CHINESE);
                if (StringUtils.validCarNo(num)) {
                    Variables.curNameOrVehicle = num;
                    CarOrRoadActivity.show(SearchActivity.this, num, true);
                    SearchActivity.this.finish();
                } else {
                    Toast.makeText(SearchActivity.this, "车牌号不正确！", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SearchActivity.this, "车牌号不能空！", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Shows one button per entry of mContent, reusing rows through a ViewHolder kept in the view
     * tag.
     */
    private class GrapeGridviewAdapter extends BaseAdapter {

        private Context context;

        public GrapeGridviewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return mContent.length;
        }

        @Override
        public Object getItem(int position) {
            return mContent[position];
        }

        @Override
        public long getItemId(int position) {
            // Every item id is 0; the grid click handler uses the position, not the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is passed in; otherwise its holder
            // is read back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_car_comment_grapegridview, null);
                holder = new ViewHolder();
                holder.mProvince = (Button) convertView.findViewById(R.id.btn_province);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.mProvince.setText(mContent[position]);

            return convertView;
        }

        class ViewHolder {
            private Button mProvince;
        }
    }
}
