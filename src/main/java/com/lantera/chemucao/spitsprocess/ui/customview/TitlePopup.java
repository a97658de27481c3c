/*
 * A popup list of ActionItem titles that opens above an anchor view and reports the chosen row.
 * addAction and cleanAction only change the item list and mark it dirty. show rebuilds the adapter
 * from that list when it is dirty, places the window and scrolls to the selected row. A click
 * dismisses the popup, stores the row as the new selection and calls the listener if one is set.
 */
package com.lantera.chemucao.spitsprocess.ui.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.spitsprocess.dao.ActionItem;
import com.lantera.chemucao.utils.DensityUtil;

import java.util.ArrayList;

/**
 * 自定义弹窗
 *
 */
public class TitlePopup extends PopupWindow {
    private Context mContext;

    // 列表弹窗
    private ListView mListView;

    protected final int LIST_PADDING = 10;

    private Rect mRect = new Rect();

    // 锚点控件在屏幕上的坐标 x,y
    private final int[] mLocation = new int[2];

    // 得到屏幕高和宽
    private int mScreenWidth, mScreenHeight;

    // 选项有变动，显示前需重新填充列表
    private boolean mIsDirty;

    private int popupGravity = 0;

    // 监听事件
    private OnItemOnClickListener mItemOnClickListener;

    // 装载列表数据容器
    private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();

    /**
     * Index of the highlighted row. It is set by the second constructor and by each item click. It
     * is read both when rows are drawn and when show scrolls.
     */
    private int selectedPosition = 0;

    /**
     * 类的初始化相关
     *
     * @param context 上下文
     * @param width   弹窗宽度，-2 代表包裹内容
     * @param height  弹窗高度，-2 代表包裹内容
     */
    public TitlePopup(Context context, int width, int height) {
        // 设置布局的参数
        this.mContext = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        mScreenHeight = Variables.screenHeightForPortrait;
        mScreenWidth = Variables.screenWidthForPortrait;

        // 设置弹窗的宽度和高度
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.album_list_popwindow, null));
        // initUI needs the content view set just above, since it finds the list inside it.
        initUI();
    }

    public TitlePopup(Context context, int selectedPosition) {
        this(context, -2, -2);
        this.selectedPosition = selectedPosition;
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        mListView = (ListView) getContentView().findViewById(R.id.albums_lv);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mActionItems directly because the adapter's rows come from that
                // same list in order.
                dismiss();
                selectedPosition = position;
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemClick(mActionItems.get(position), position);
                }
            }
        });
    }

    /**
     * 显示弹窗列表界面
     */
    public void show(View view) {
        // 获取需要在其上方显示的控件的位置信息
        view.getLocationOnScreen(mLocation);

        // The adapter is rebuilt only after the item list has changed. With no addAction call at
        // all, no adapter is ever set.
        if (mIsDirty) {
            populateActions();
        }
        int xOffset = DensityUtil.dp2px(6);
        // With gravity 0, x and y count from the window's top left. The popup is placed 6dp right
        // of the anchor and five times dp2px(40) minus 15 pixels above it. For example, if
        // dp2px(40) is 80, yOffset is 80*5-15 = 385.
        int yOffset = DensityUtil.dp2px(40) * 5 - 15;
        setAnimationStyle(R.style.mypopwindow_anim_style);
        showAtLocation(view, 0, (mLocation[0] + xOffset), (mLocation[1] - yOffset));
        // Scrolling happens after showing, so the remembered row is brought into view each time.
        mListView.setSelection(selectedPosition);
    }

    /**
     * 为列表设置适配器
     */
    private void populateActions() {
        mIsDirty = false;
        // 设置适配器
        mListView.setAdapter(new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new TextView is inflated for every row instead of reusing convertView. Its
                // color is chosen at draw time, so a changed selectedPosition appears once rows
                // are redrawn.
                TextView title = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_album_layout, null);
                ActionItem item = mActionItems.get(position);
                title.setText(item.mTitle);
                if (position == selectedPosition)
                    title.setTextColor(mContext.getResources().getColor(R.color.common_text_color));
                else
                    title.setTextColor(Color.WHITE);
                return title;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                //通过一个位置，返回该位置上的数据
                return mActionItems.get(position);
            }

            @Override
            public int getCount() {
                return mActionItems.size();
            }
        });
    }

    /**
     * 添加子选项
     */
    public void addAction(ActionItem action) {
        if (action != null) {
            mActionItems.add(action);
            mIsDirty = true;
        }
    }

    /**
     * 清理整个选项列表
     */
    public void cleanAction() {
        // The list is marked dirty only when something was actually removed.
        if (!mActionItems.isEmpty()) {
            mActionItems.clear();
            mIsDirty = true;
        }
    }

    /**
     * 根据子选项在列表中的位置得到选项
     */
    public ActionItem getAction(int position) {
        // Out-of-range positions, including negatives, return null instead of throwing.
        if (position < 0 || position >= mActionItems.size())
            return null;
        return mActionItems.get(position);
    }

    /**
     * 监听事件
     */
    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.mItemOnClickListener = onItemOnClickListener;
    }

    public interface OnItemOnClickListener {
        void onItemClick(ActionItem item, int position);
    }

}
