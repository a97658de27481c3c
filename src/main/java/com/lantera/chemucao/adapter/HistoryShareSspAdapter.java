/*
 * Binds a list of HistoryShareInfo.HistoryItem into rows showing a title, time, coloured share
 * change and money amount. getView reuses rows through a tagged holder. Positive share counts get
 * a "+" prefix and the talk_title color; zero or negative counts get the task_btn_red color, and
 * each is followed by "股". The money column is the share count times 0.05, computed in BigDecimal.
 */
package com.lantera.chemucao.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantera.chemucao.R;
import com.lantera.chemucao.dao.HistoryShareInfo;

import java.math.BigDecimal;
import java.util.ArrayList;

public class HistoryShareSspAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HistoryShareInfo.HistoryItem> historyItems = new ArrayList<HistoryShareInfo.HistoryItem>();
    private LayoutInflater inflater;

    public HistoryShareSspAdapter(Context context, ArrayList<HistoryShareInfo.HistoryItem> historyItems) {
        this.context = context;
        this.historyItems = historyItems;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return historyItems.size();
    }

    @Override
    public Object getItem(int position) {
        return historyItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HistoryShareInfo.HistoryItem historyItem = historyItems.get(position);
        HistoryItemViewHolder historyItemViewHolder;
        if (convertView == null) {
            historyItemViewHolder = new HistoryItemViewHolder();
            convertView = inflater.inflate(R.layout.history_share_item, null);
            historyItemViewHolder.textViewTitle = (TextView) convertView.findViewById(R.id.tv_title);
            historyItemViewHolder.textViewTime = (TextView) convertView.findViewById(R.id.tv_time);
            historyItemViewHolder.textViewShare = (TextView) convertView.findViewById(R.id.tv_share);
            historyItemViewHolder.textViewMoney = (TextView) convertView.findViewById(R.id.tv_money);
            convertView.setTag(historyItemViewHolder);
        } else {
            historyItemViewHolder = (HistoryItemViewHolder) convertView.getTag();
        }

        if (historyItem != null) {
            if (historyItem.name != null) {
                historyItemViewHolder.textViewTitle.setText(historyItem.name);
            }

            if (historyItem.time != null) {
                historyItemViewHolder.textViewTime.setText(historyItem.time);
            }

            if (historyItem.share != null) {
                // share must be a decimal integer string; any other text makes parseInt throw
                // NumberFormatException during the bind.
                int sharesNum = Integer.parseInt(historyItem.share);
                // Example: "5" gives "+5股" in talk_title. "-3" gives "-3股" and "0" gives "0股",
                // both in task_btn_red; a negative string already carries its own minus sign.
                if (sharesNum > 0) {
                    SpannableStringBuilder sp = new SpannableStringBuilder("+" + historyItem.share + "股");
                    ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.talk_title));
                    // The span covers the whole text, sign and "股" included.
                    sp.setSpan(fcs, 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    historyItemViewHolder.textViewShare.setText(sp);
                } else {
                    SpannableStringBuilder sp = new SpannableStringBuilder(historyItem.share + "股");
                    ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.task_btn_red));
                    sp.setSpan(fcs, 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    historyItemViewHolder.textViewShare.setText(sp);
                }

                // Built from the string "0.05" so the factor is exact. For example, 20 shares
                // gives "¥  1.00" and -3 gives "¥  -0.15", with the factor supplying the scale of
                // two.
                BigDecimal share = new BigDecimal(String.valueOf(0.05));
                historyItemViewHolder.textViewMoney.setText("¥  " + share.multiply(new BigDecimal(sharesNum)));
            }
        }

        return convertView;
    }

    class HistoryItemViewHolder {
        public TextView textViewTitle, textViewTime, textViewShare, textViewMoney;
    }
}
