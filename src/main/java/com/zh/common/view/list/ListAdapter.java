/*
 * Renders a list of ListBean rows in a RecyclerView, picking one of four row layouts from each
 * bean's item type: 0 is text with a check mark, 1 is text with an icon, 2 is text with a check
 * mark whose color also changes, and 3 is a bare line. getItemViewType reads the type from the
 * bean, RecyclerView passes that type to onCreateViewHolder to inflate the matching holder, and
 * onBindViewHolder fills that holder from the same bean. The selected ListBean given to the
 * constructor is compared by menu text against each row to decide where the check mark shows. A
 * click on any row is reported by position through OnMyClickListener.
 */
package com.zh.common.view.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zh.common.R;

import java.util.List;

public class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater mInflater;
    /**
     * Held by reference, so the caller's list and this adapter see the same rows; item count, view
     * type and binding all read it per position.
     */
    private List<ListBean> listBeans;
    /**
     * The currently selected row, or null for none; a row counts as selected when its menu text
     * equals this bean's text, not when it is the same object.
     */
    private ListBean mListBean;
    private final Context mContext;
    /**
     * May be null, in which case row clicks are ignored.
     */
    private OnMyClickListener onMyClickListener;

    public interface OnMyClickListener {
        void onClick(int position);
    }

    public ListAdapter(Context context, List<ListBean> listBeans, ListBean listBean, OnMyClickListener onMyClickListener) {
        this.mContext = context;
        this.listBeans = listBeans;
        this.mListBean = listBean;
        this.onMyClickListener = onMyClickListener;
        this.mInflater = LayoutInflater.from(mContext);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the value getItemViewType returned, i.e. the bean's item type, and the
        // values 0 to 3 map to the four holders below.
        if (viewType == 0) {
            //加载条目1布局文件
            View view = mInflater.inflate(R.layout.popup_item_text_layout, parent, false);
            return new ItemTextViewHolder(view);
        } else if (viewType == 1) {
            //加载条目2布局文件
            View view = mInflater.inflate(R.layout.popup_item_text_image_layout, parent, false);
            return new ItemTextImageViewHolder(view);
        } else if (viewType == 2) {
            //加载条目3布局文件
            View view = mInflater.inflate(R.layout.popup_item_left_text_right_image_layout, parent, false);
            return new ItemLeftTextRightImageHolder(view);
        } else if (viewType == 3) {
            //加载条目4布局文件
            View view = mInflater.inflate(R.layout.popup_item_line, parent, false);
            return new ItemLineHolder(view);
        }
        return null;

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The bean and its type are read again here, and each case fills the holder only after an
        // instanceof check that its class matches that type.
        ListBean bean = listBeans.get(position);
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0:
                if (viewHolder instanceof ItemTextViewHolder) {
                    ItemTextViewHolder holder = (ItemTextViewHolder) viewHolder;
                    holder.tv_menu_name.setText(bean.getMenuText());
                    // -1 is the "not set" value from ListBean and is replaced by the default text
                    // color and 14 sp. Any other color is used as a color resource id, not as a
                    // color value.
                    holder.tv_menu_name.setTextColor(mContext.getResources().getColor(bean.getMenuTextColor() == -1 ? R.color.color_text_333 : bean.getMenuTextColor()));
                    holder.tv_menu_name.setTextSize(bean.getMenuTextSize() == -1 ? 14 : bean.getMenuTextSize());
                    // Hidden first and shown again below because recycled holders keep the
                    // visibility of their previous row; the last row gets no divider, e.g. with 5
                    // rows only positions 0 to 3 show one.
                    holder.itemLine.setVisibility(View.GONE);
                    //如果位置不是最后一个，显示分割线
                    if (position < listBeans.size() - 1) {
                        holder.itemLine.setVisibility(View.VISIBLE);
                    }

                    // getMenuText turns null text into an empty string, so a bean with no text
                    // matches a selected bean that also has none.
                    if (mListBean == null || !bean.getMenuText().equals(mListBean.getMenuText())) {
                        holder.iv_correct.setVisibility(View.INVISIBLE);
                    } else {
                        holder.iv_correct.setVisibility(View.VISIBLE);
                    }
                }
                //使用break语句表明条目类型判断结束，这一点需要注意
                break;

            case 1:
                if (viewHolder instanceof ItemTextImageViewHolder) {
                    ItemTextImageViewHolder holder = (ItemTextImageViewHolder) viewHolder;
                    holder.tv_menu_name.setText(bean.getMenuText());
                    holder.tv_menu_name.setTextColor(mContext.getResources().getColor(bean.getMenuTextColor() == -1 ? R.color.color_text_333 : bean.getMenuTextColor()));
                    holder.tv_menu_name.setTextSize(bean.getMenuTextSize() == -1 ? 14 : bean.getMenuTextSize());
                    // The icon value is passed to setImageResource as a drawable resource id.
                    holder.iv_menu_icon.setImageResource(bean.getMenuIcon());
                    holder.itemLine.setVisibility(View.GONE);
                    //如果位置不是最后一个，显示分割线
                    if (position < listBeans.size() - 1) {
                        holder.itemLine.setVisibility(View.VISIBLE);
                    }

                }
            case 2:
                if (viewHolder instanceof ItemLeftTextRightImageHolder) {
                    ItemLeftTextRightImageHolder holder = (ItemLeftTextRightImageHolder) viewHolder;
                    holder.tv_menu_name.setText(bean.getMenuText());
                    holder.tv_menu_name.setTextSize(bean.getMenuTextSize() == -1 ? 14 : bean.getMenuTextSize());
                    // Unlike type 0, the selected row here also switches its text to the select
                    // color, falling back to the default color when that value is -1.
                    if (mListBean != null && bean.getMenuText().equals(mListBean.getMenuText())) {
                        holder.iv_correct.setVisibility(View.VISIBLE);
                        holder.tv_menu_name.setTextColor(mContext.getResources().getColor(bean.getSelectMenuTextColor() == -1 ? R.color.color_text_333 : bean.getSelectMenuTextColor()));
                    } else {
                        holder.iv_correct.setVisibility(View.INVISIBLE);
                        holder.tv_menu_name.setTextColor(mContext.getResources().getColor(bean.getMenuTextColor() == -1 ? R.color.color_text_333 : bean.getMenuTextColor()));
                    }
                    holder.itemLine.setVisibility(View.GONE);
                    //如果位置不是最后一个，显示分割线
                    if (position < listBeans.size() - 1) {
                        holder.itemLine.setVisibility(View.VISIBLE);
                    }

                }
                break;
            case 3:
                if (viewHolder instanceof ItemLineHolder) {
                    ItemLineHolder holder = (ItemLineHolder) viewHolder;
                    //线颜色
                    if (bean.getSelectMenuTextColor() != -1) {
                        holder.itemLine.setBackgroundColor(mContext.getResources().getColor(bean.getSelectMenuTextColor()));
                    } else {
                        holder.itemLine.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    }
                }
                break;
        }
        // A new listener is set on each bind, so it reports the position of that bind; clicking
        // does not change mListBean, so the check mark moves only if a new adapter is built with
        // another selection.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onMyClickListener != null) {
                    onMyClickListener.onClick(position);
                }
            }
        });
    }


    /**
     * Must agree with the cases in onCreateViewHolder, since the value returned here is the
     * viewType it receives.
     */
    @Override
    public int getItemViewType(int position) {
        //通过集合对应的位置获取类型
        return listBeans.get(position).getItemType();
    }


    @Override
    public int getItemCount() {
        //返回数据集合总条数
        return listBeans.size();
    }

    //创建条目1的ViewHolder
    public class ItemTextViewHolder extends RecyclerView.ViewHolder {
        TextView tv_menu_name;
        ImageView iv_correct;
        View itemLine;

        /**
         * Views are looked up once per inflated layout so later binds only set values; each id
         * must exist in the layout inflated for this type.
         */
        public ItemTextViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_menu_name = itemView.findViewById(R.id.tv_menu_name);
            iv_correct = itemView.findViewById(R.id.iv_correct);
            itemLine = itemView.findViewById(R.id.itemLine);
        }
    }

    //创建条目2的ViewHolder
    public class ItemTextImageViewHolder extends RecyclerView.ViewHolder {
        TextView tv_menu_name;
        ImageView iv_menu_icon;
        View itemLine;

        /**
         * Same lookup pattern as the type 0 holder, with the icon view taking the place of the
         * check mark.
         */
        public ItemTextImageViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_menu_name = itemView.findViewById(R.id.tv_menu_name);
            iv_menu_icon = itemView.findViewById(R.id.iv_menu_icon);
            itemLine = itemView.findViewById(R.id.itemLine);
        }
    }

    //创建条目4的ViewHolder
    public class ItemLineHolder extends RecyclerView.ViewHolder {
        View itemLine;

        /**
         * The line view's background color is the whole visible content of a type 3 row.
         */
        public ItemLineHolder(@NonNull View itemView) {
            super(itemView);
            itemLine = itemView.findViewById(R.id.itemLine);
        }
    }

    //创建条目3的ViewHolder
    public class ItemLeftTextRightImageHolder extends RecyclerView.ViewHolder {
        TextView tv_menu_name;
        ImageView iv_correct;
        View itemLine;

        /**
         * Holds the same three views as the type 0 holder, but the bind code for type 2 also
         * recolors the text when the row is selected.
         */
        public ItemLeftTextRightImageHolder(@NonNull View itemView) {
            super(itemView);
            tv_menu_name = itemView.findViewById(R.id.tv_menu_name);
            iv_correct = itemView.findViewById(R.id.iv_correct);
            itemLine = itemView.findViewById(R.id.itemLine);
        }
    }
}
