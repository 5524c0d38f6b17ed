/*
 * Shows a menu of ListBean rows through ListAdapter in a PopupWindow and reports which row was
 * picked. init inflates the popup layout, wires the RecyclerView to the adapter and sizes the
 * window, either to a fixed dp width with a drawable background or to the full parent width. A row
 * click first hands the bean to OnPupItemClickListener and then dismisses the window; without a
 * listener set through setOnPupItemClickListener, clicks do nothing and the window stays open.
 * Each show overload toggles, opening the window when hidden and dismissing it when already
 * showing.
 */
package com.zh.common.view.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.zh.common.R;
import com.zh.common.view.list.ListAdapter;
import com.zh.common.view.list.ListBean;

import java.util.List;

public class EasyMenuPopupWindow extends PopupWindow {

    private ListAdapter mAdapter;
    private final List<ListBean> listBeans;
    private final Context mContext;
    private OnPupItemClickListener onPupItemClickListener = null;


    /**
     * Passes -1 as width, which selects the full-width layout in init.
     */
    public EasyMenuPopupWindow(Context context, List<ListBean> listBeans, ListBean listBean) {
        this.mContext = context;
        this.listBeans = listBeans;
        init(context, listBeans, listBean, -1);
    }

    public EasyMenuPopupWindow(Context context, List<ListBean> listBeans, ListBean listBean, int width) {
        this.mContext = context;
        this.listBeans = listBeans;
        init(context, listBeans, listBean, width);
    }

    private void init(Context context, List<ListBean> listBeans, ListBean listBean, int width) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //1.加载弹框布局
        View contentView = mLayoutInflater.inflate(R.layout.pop_select_choice, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // position indexes the same list the adapter shows, so the bean handed out is the row that
        // was tapped.
        mAdapter = new ListAdapter(mContext, listBeans, listBean, position -> {
            if (onPupItemClickListener != null) {
                onPupItemClickListener.onPupItemClick(listBeans.get(position));
                dismiss();
                onPupItemClickListener.onDismiss();
            }
        });
        recyclerView.setAdapter(mAdapter);
        //2.设置popupwindow的窗口大小
        if (width > 0) {
            this.setWidth(SizeUtils.dp2px(width));
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            contentView.setBackgroundResource(R.drawable.customer_menu_shape_publish);
        } else {
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            contentView.setBackgroundResource(R.color.white);
        }
        //3.设置PopupWindow的视图内容
        this.setContentView(contentView);
        //4.设置可获取焦点
        this.setFocusable(true);
        // 设置弹出窗体可点击
        this.setTouchable(true);
        // 设置外部可触摸
        this.setOutsideTouchable(true);
        //5.设置动画样式
        this.setAnimationStyle(R.style.AlertDialogStyle);
        this.setOutsideTouchable(true);
        //刷新状态
        this.update();

        //设置解散监听
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onPupItemClickListener != null) {
                    onPupItemClickListener.onDismiss();
                }
            }
        });
    }


    /**
     * Opens 10 pixels below the anchor when hidden and closes instead when already showing, so
     * calling it twice from the same button acts as a toggle.
     */
    public void show(View view) {
        boolean canPop = !isShowing();
        if (canPop) {
            showAsDropDown(view, 0, 10);
        } else {
            dismiss();
        }
    }

    public void show(View view, int offsetX, int offsetY) {
        boolean canPop = !isShowing();
        if (canPop) {
            showAsDropDown(view, offsetX, offsetY);
        } else {
            dismiss();
        }
    }

    /**
     * Places the window in the anchor's window by gravity with x and y offsets, using the same
     * open-or-close toggle.
     */
    public void show(View view, int gravity, int x, int y) {
        boolean canPop = !isShowing();
        if (canPop) {
            showAtLocation(view, gravity, x, y);
        } else {
            dismiss();
        }
    }

    /**
     * 弹窗点击操作
     */
    public interface OnPupItemClickListener {

        void onPupItemClick(ListBean bean);

        void onDismiss();
    }

    /**
     * 设置弹窗点击监听
     */
    public void setOnPupItemClickListener(OnPupItemClickListener onPupItemClickListener) {
        this.onPupItemClickListener = onPupItemClickListener;
    }
}
