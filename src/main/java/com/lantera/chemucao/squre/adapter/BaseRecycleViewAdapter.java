/*
 * Holds the shared EventBean list for subclasses. setDatas swaps in the caller's list by reference
 * and does not notify, so callers must refresh the adapter themselves.
 */
package com.lantera.chemucao.squre.adapter;

import android.support.v7.widget.RecyclerView;

import com.lantera.chemucao.squre.bean.EventBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场事件列表的适配器基类，datas 即列表本身，调用者可直接增删
 */
public abstract class BaseRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<EventBean> datas = new ArrayList<>();

    public List<EventBean> getDatas() {
        return datas;
    }

    public void setDatas(List<EventBean> datas) {
        this.datas = datas;
    }
}
