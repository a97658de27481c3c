/*
 * Lists the models of one brand, grouped under sticky headers by indexChar with fast scroll. The
 * brand name arrives in the CAR_SUB_NAME extra and selects the list from Variables.carsDetail.
 * Tapping a model ends the activity with RESULT_OK and an intent carrying the model's display name
 * and key, which the brand screen that started it passes upward. The list is built in initView
 * rather than onCreate, and the adapter repeats the brand screen's sectioning, working on CarInfoE
 * rows instead.
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.ui.baseui.BaseActivity;
import com.lantera.chemucao.ui.stickylistheader.StickyListHeadersAdapter;
import com.lantera.chemucao.ui.stickylistheader.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

public class CarSubStyleChooseActivity extends BaseActivity {
    /**
     * Private, so show() is the only code here that puts the brand name in; an activity started
     * some other way looks up a null name.
     */
    private static final String CAR_SUB_NAME = "car_sub_name";
    
    /**
     * Equal to CarStyleChooseActivity.REQUEST_CODE, which that screen checks before forwarding
     * this activity's result.
     */
    public static final int REQUEST_CODE = 1;
    
    /**
     * Keys of the result extras read by whoever receives RESULT_OK.
     */
    public static final String CAR_FULL_NAME = "full_name";
    public static final String CAR_MODE = "car_mode";
    
    /**
     * Takes the activity that should receive the result. carSubName must be a name for which
     * Variables.carsDetail.get returns a non-empty list, or the screen opens empty.
     */
    public static void show(Activity act,String carSubName) {
        Intent intent = new Intent(act, CarSubStyleChooseActivity.class);
        intent.putExtra(CAR_SUB_NAME, carSubName);
        act.startActivityForResult(intent,REQUEST_CODE);
    }

    public static class ViewHolder {
        public ImageView logo;
        public TextView name;
    }

    public static class ViewHeaderHolder {
        public TextView header;
    }
    
    public StickyListHeadersListView mStickyListView;
    public MergedDataAdpater mAdapter;
    
     public class MergedDataAdpater extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter{
        
        private int[] mSectionIndices;
        private String[] mSectionLetters;
        public List<Variables.CarInfoE> mData;

        public void setData(List<Variables.CarInfoE> mergeDatas) {
            mData = mergeDatas;
            notifyDataSetChanged();
        }

        /**
         * Same sectioning as the brand screen: the list must be sorted by indexChar, and a section
         * starts at each row whose letter exceeds the last one seen. For example, M, M, S gives
         * indices [0, 2] and sections ["M", "S"]. Null or empty input is ignored, so when the
         * brand has no list the adapter keeps no data.
         */
        public void setDataAddIndexView(List<Variables.CarInfoE> mergeDatas) {
            if (mergeDatas != null && mergeDatas.size() != 0) {
                ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
                ArrayList<String> sectionLetters = new ArrayList<String>();
                char lastChar = mergeDatas.get(0).indexChar;
                sectionIndices.add(0);
                sectionLetters.add(String.valueOf(lastChar));

                for (int i = 0; i < mergeDatas.size(); i++) {
                    final char tempChar = mergeDatas.get(i).indexChar;
                    if (tempChar > lastChar) {
                        lastChar = tempChar;
                        sectionIndices.add(i);
                        sectionLetters.add(String.valueOf(lastChar));
                    }
                }
                int[] indices = new int[sectionIndices.size()];
                for (int i = 0; i < sectionIndices.size(); i++) {
                    indices[i] = sectionIndices.get(i);
                }
                final String[] letters = sectionLetters
                        .toArray(new String[sectionLetters.size()]);

                mSectionIndices = indices;
                mSectionLetters = letters;

                setData(mergeDatas);
                mStickyListView.getWrappedList().updateIndexer();
            }
        }

        @Override
        public String[] getSections() {
            return mSectionLetters;
        }

        /**
         * Clamped to the table; with [0, 2], section 3 returns row 2 and section -1 returns row 0.
         */
        @Override
        public int getPositionForSection(int section) {
            if (mSectionIndices == null || mSectionIndices.length == 0)
                return 0;
            if (section>(mSectionIndices.length-1)) {
                section = mSectionIndices.length-1;
            }else if(section<0){
                section = 0;
            }
            return mSectionIndices[section];
        }

        /**
         * Returns the last section that starts at or before the position; with [0, 2], position 1
         * returns 0 and position 5 returns 1.
         */
        @Override
        public int getSectionForPosition(int position) {
            if (mSectionIndices == null) {
                return 0;
            }
            for (int i = 0; i < mSectionIndices.length; i++) {
                if (position < mSectionIndices[i]) {
                    return i - 1;
                }
            }
            return mSectionIndices.length - 1;
        }

        @Override
        public int getCount() {
            return (mData == null) ? 0 : mData.size();
        }

        @Override
        public Variables.CarInfoE getItem(int position) {
            return (mData == null) ? null : mData.get(position); 
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(CarSubStyleChooseActivity.this, R.layout.sociality_addressbook_card_item, null);
                viewHolder = new ViewHolder();
                viewHolder.logo = (ImageView) convertView.findViewById(R.id.head_icon);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final Variables.CarInfoE data = getItem(position);
            // Rows show only the subname; the brand part is added back in the full name returned
            // on click.
            viewHolder.name.setText(data.carInfo.subname);
            viewHolder.logo.setImageResource(data.resId);
            convertView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The result goes to the caller's onActivityResult. With name "A" and subname
                    // "B", the full name is "A B", and CAR_MODE carries the model's key.
                    Intent intent = new Intent();
                    intent.putExtra(CAR_FULL_NAME, data.carInfo.name+" "+data.carInfo.subname);
                    intent.putExtra(CAR_MODE, data.carInfo.key);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
            return convertView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            ViewHeaderHolder headerHolder = null;
            if (convertView == null) {
                headerHolder = new ViewHeaderHolder();
                convertView = View.inflate(CarSubStyleChooseActivity.this, R.layout.sociality_import_adbook_head_item, null);
                headerHolder.header = (TextView) convertView.findViewById(R.id.header_index);
                convertView.setTag(headerHolder);
            }else {
                headerHolder = (ViewHeaderHolder) convertView.getTag();
            }
            final Variables.CarInfoE data = getItem(position);
            headerHolder.header.setText(data.indexChar + "");
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            return getItem(position).indexChar;
        }
    }

    @Override
    protected boolean showActionBar() {
        return true;
    }

    @Override
    protected void setTitle() {
        super.setTitle();
        mTitle.setText("车型");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only delegates; the list is built in initView, which needs the content view from
        // initContentView to be in place before its findViewById call.
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_car_style_choose);
    }
    
    @Override
    protected void initView() {
        mStickyListView = (StickyListHeadersListView) findViewById(R.id.sociality_addrbook_list);
        mStickyListView.setDivider(getResources().getDrawable(
                R.drawable.sociality_addr_book_item_divider));
        mStickyListView.setDividerHeight(1);
        mStickyListView.getWrappedList().setSelector(android.R.color.transparent);
        mAdapter = new MergedDataAdpater();
        mStickyListView.setAdapter(mAdapter);
        
        // The brand name that show() stored in the intent.
        String carSubName = getIntent().getStringExtra(CAR_SUB_NAME);
        
        
        // If the lookup gives null, setDataAddIndexView leaves the adapter without data and
        // getCount reports 0, so the list shows nothing.
        mAdapter.setDataAddIndexView(Variables.carsDetail.get(carSubName));
        // Enabled after the sections exist, so the fast-scroll overlay starts with the real index.
        mStickyListView.getWrappedList().setFastScrollEnabled(true);
        
    }
    
    @Override
    protected void setLeftView() {
        super.setLeftView();
        mLeftImageView.setVisibility(View.VISIBLE);
    }

}
