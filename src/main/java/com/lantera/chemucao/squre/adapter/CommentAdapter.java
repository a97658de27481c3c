/*
 * Fills a CommentListView by hand rather than through a list adapter. notifyDataSetChanged
 * discards every child and adds one TextView per reply, up to mMaxCount. In each row, the names
 * carry ClickableSpans that delegate to NameClickListener. A tap elsewhere in the row goes to the
 * list view's OnItemClickListener with the row's index. bindListView, normally called by
 * CommentListView.setAdapter, must run before notifyDataSetChanged.
 */
package com.lantera.chemucao.squre.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lantera.chemucao.R;
import com.lantera.chemucao.squre.bean.EventReplyBean;
import com.lantera.chemucao.squre.spannable.NameClickListener;
import com.lantera.chemucao.squre.utils.CommonUtils;
import com.lantera.chemucao.squre.widgets.CommentListView;
import com.lantera.chemucao.ui.view.NewCustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场列表的评论适配器：每条评论一行“评论人 [回复 被回复人]: 内容”，名字可点击；
 * 列表中最多显示 mMaxCount 条（3 条及以上时由“更多”进入详情）
 */
public class CommentAdapter {
    protected Context mContext;
    /**
     * Protected so subclasses can widen the limit; DetailCommentAdapter raises it to
     * Integer.MAX_VALUE.
     */
    protected int mMaxCount = 3;
    private List<EventReplyBean> mDatas = new ArrayList<>();
    private CommentListView mListView;
    private NewCustomDialog mDialog;

    public CommentAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(List<EventReplyBean> datas) {
        // Stores the list by reference and does not redraw, so call notifyDataSetChanged
        // afterwards.
        mDatas = datas;
    }

    public void bindListView(CommentListView listView) {
        mListView = listView;
    }

    public void notifyDataSetChanged() {
        mListView.removeAllViews();
        // With five replies and a limit of 3, rows 0 to 2 are built. An empty list leaves the view
        // with no children.
        for (int i = 0; i < mDatas.size() && i < mMaxCount; i++) {
            mListView.addView(getView(i));
        }
    }

    /**
     * 游客点击名字时弹出登录提示
     */
    public void showDialog() {
        // Created on first use and reused afterwards.
        if (mDialog == null) {
            mDialog = CommonUtils.createLoginDialog(mContext);
        }
        mDialog.show();
    }

    private View getView(final int position) {
        EventReplyBean reply = mDatas.get(position);
        final TextView textView = new TextView(mContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xff333333);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A reply without user_name shows a fixed placeholder name, so the row never starts with
        // an empty name.
        builder.append(nameSpan(TextUtils.isEmpty(reply.user_name) ? "大哥芳名" : reply.user_name, reply.phone, reply.user_vehicle, position));
        // The reply-to part is appended only when answer_name is non-empty.
        if (!TextUtils.isEmpty(reply.answer_name)) {
            builder.append(" 回复 ").append(nameSpan(reply.answer_name, reply.answer, reply.answer_vehicle, position));
        }
        builder.append(": ").append(reply.content);
        textView.setText(builder);
        // LinkMovementMethod is what makes the ClickableSpans respond to touches.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点在名字上时 LinkMovementMethod 会选中该名字，此时不当作点击整条评论
                CommentListView.OnItemClickListener listener = mListView.getOnItemClickListener();
                if (textView.getSelectionStart() < 0 && listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        return textView;
    }

    private SpannableString nameSpan(String name, String phone, String vehicle, final int position) {
        SpannableString span = new SpannableString(name);
        final NameClickListener clickListener = new NameClickListener(span, phone, vehicle, this);
        // The span covers the whole name and draws it in talk_title with no underline.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later out of the span.
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                clickListener.onClick(position);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mContext.getResources().getColor(R.color.talk_title));
                ds.setUnderlineText(false);
            }
        }, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
