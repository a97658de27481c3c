/*
 * Fills a grid with one button per one-character Chinese region abbreviation, 34 in all, taken
 * from mContent. A holder kept in each view's tag lets a recycled view reset only its button text.
 * The array is public and static, so every instance and any reader share it.
 */
package com.lantera.chemucao.spitsprocess.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.lantera.chemucao.R;

public class GrapeGridviewAdapter extends BaseAdapter {

    private Context context;
    public static String[] mContent = {"京", "沪", "浙", "苏", "粤", "鲁", "晋", "冀", "豫", "川", "渝", "辽", "吉", "黑", "皖", "鄂", "湘", "赣", "闽", "陕", "甘", "宁", "蒙", "津", "贵", "云", "桂", "琼", "青", "新", "藏", "港", "澳", "台"};

    public GrapeGridviewAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        // Count, item and button text all read mContent, so they stay in step. For example,
        // getItem(0) returns 京.
        return mContent.length;
    }

    @Override
    public Object getItem(int position) {
        return mContent[position];
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart and callers must use the
        // position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_car_comment_grapegridview,null);
            holder = new ViewHolder();
            holder.mProvince= (Button) convertView.findViewById(R.id.btn_province);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        holder.mProvince.setText(mContent[position]);

        return convertView;
    }


    class ViewHolder{
        private Button  mProvince;
    }
}
