/*
 * Lists car brands from Variables.carTrade in a sticky-header list, one header per distinct
 * indexChar, with a fast-scroll index built from the same grouping. Tapping a brand opens
 * CarSubStyleChooseActivity for that brand's name and waits for a result. When that result comes
 * back with RESULT_OK, this activity hands the same intent to its own caller and closes, so the
 * two screens act as one two-step picker. The adapter is an inner class so it can inflate rows
 * with the activity as context and reach mStickyListView when it refreshes the index.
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

public class CarStyleChooseActivity extends BaseActivity {
    
    /**
     * Also the code CarSubStyleChooseActivity uses when this activity starts it; both are 1, which
     * is why onActivityResult's check against this constant matches the child's result.
     */
    public static final int REQUEST_CODE = 1;
    
    /**
     * One brand row: the logo drawable id, the name shown and passed on to the model picker, and
     * the letter that decides its header and section.
     */
    public static final class CarModelPref {

        public int resID;
        public String carTradeName;
        public char indexChar;
    }

    /**
     * Cached child views of a recycled row, stored as the row view's tag so getView skips
     * findViewById on reuse.
     */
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
        public List<CarModelPref> mData;

        public void setData(List<CarModelPref> mergeDatas) {
            mData = mergeDatas;
            notifyDataSetChanged();
        }

        /**
         * Builds the section table from a list that must already be sorted by indexChar ascending.
         * A new section opens only when a row's letter is greater than the previous section's, so
         * a lower letter later in the list joins the current section. Example: letters A, A, B, D,
         * D give indices [0, 2, 3] and sections ["A", "B", "D"]. A null or empty list changes
         * nothing and leaves earlier data in place.
         */
        public void setDataAddIndexView(List<CarModelPref> mergeDatas) {
            if (mergeDatas != null && mergeDatas.size() != 0) {
                ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
                ArrayList<String> sectionLetters = new ArrayList<String>();
                char lastChar = mergeDatas.get(0).indexChar;
                sectionIndices.add(0);
                sectionLetters.add(String.valueOf(lastChar));

                // Starting at 0 is harmless: row 0 carries lastChar itself, so it never opens a
                // second section.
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
                // The indexer is refreshed only after setData, so the fast-scroll overlay reads
                // the new sections and the new row count together.
                mStickyListView.getWrappedList().updateIndexer();
            }
        }

        @Override
        public String[] getSections() {
            return mSectionLetters;
        }

        /**
         * Clamps out-of-range sections to the ends; with indices [0, 2, 3], section 5 maps to row
         * 3 and section -1 to row 0.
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
         * Finds the first section that starts past the position and returns the one before it.
         * With [0, 2, 3], position 2 stops at index 2 (2 < 3) and returns section 1, and position
         * 4 falls through to the last section, 2.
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
        public CarModelPref getItem(int position) {
            // Null only before any data has been set; getCount then reports 0, so the list asks
            // for no rows.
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
                convertView = View.inflate(CarStyleChooseActivity.this, R.layout.sociality_addressbook_card_item, null);
                viewHolder = new ViewHolder();
                viewHolder.logo = (ImageView) convertView.findViewById(R.id.head_icon);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final CarModelPref data = getItem(position);
            viewHolder.name.setText(data.carTradeName);
            viewHolder.logo.setImageResource(data.resID);
            // A new listener is set on every bind because a recycled view would otherwise keep the
            // click target of the row it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    CarSubStyleChooseActivity.show(CarStyleChooseActivity.this, data.carTradeName);
                   
                }
            });
            return convertView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            ViewHeaderHolder headerHolder = null;
            if (convertView == null) {
                headerHolder = new ViewHeaderHolder();
                convertView = View.inflate(CarStyleChooseActivity.this, R.layout.sociality_import_adbook_head_item, null);
                headerHolder.header = (TextView) convertView.findViewById(R.id.header_index);
                convertView.setTag(headerHolder);
            }else {
                headerHolder = (ViewHeaderHolder) convertView.getTag();
            }
            final CarModelPref data = getItem(position);
            headerHolder.header.setText(data.indexChar + "");
            return convertView;
        }

        /**
         * Returning the letter gives consecutive rows with the same indexChar one shared header,
         * and getHeaderView shows that same letter.
         */
        @Override
        public long getHeaderId(int position) {
            return getItem(position).indexChar;
        }
    }
    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The lookup depends on activity_car_style_choose already being the content view at this
        // point; initContentView is where this class sets it.
        mStickyListView = (StickyListHeadersListView) findViewById(R.id.sociality_addrbook_list);
        mStickyListView.setDivider(getResources().getDrawable(
                R.drawable.sociality_addr_book_item_divider));
        mStickyListView.setDividerHeight(1);
        mStickyListView.getWrappedList().setSelector(android.R.color.transparent);
        mAdapter = new MergedDataAdpater();
        mStickyListView.setAdapter(mAdapter);
        // Sections are computed after setAdapter because setDataAddIndexView calls updateIndexer
        // on the wrapped list right away, and fast scroll is switched on only once the sections
        // exist.
        mAdapter.setDataAddIndexView(Variables.carTrade);
        mStickyListView.getWrappedList().setFastScrollEnabled(true);
        
    }

    @Override
    protected void initContentView() {
        this.setContentView(R.layout.activity_car_style_choose);
    }

    @Override
    protected void initView() {
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from the model screen is forwarded; a cancel leaves the brand list
        // open for another choice.
        if (resultCode == RESULT_OK && requestCode==REQUEST_CODE) {
            setResult(resultCode,data);
            finish();
        }
    }

    @Override
    protected boolean showActionBar() {
        return true;
    }
    /**
     * Uses startActivityForResult, so the caller's onActivityResult receives the model chosen two
     * screens later, relayed by this activity.
     */
    public static void show(Activity act) {
        Intent intent = new Intent(act, CarStyleChooseActivity.class);
        act.startActivityForResult(intent,REQUEST_CODE);
    }
    
    @Override
    protected void setTitle() {
        super.setTitle();
        mTitle.setText("车牌");
    }
    @Override
    protected void setLeftView() {
        super.setLeftView();
        mLeftImageView.setVisibility(View.VISIBLE);
    }

}
