/*
 * Shows each SearchInfo's name and vicinity in the tvName and tvVicinity views of the row layout
 * passed to the constructor.
 */
package com.pribero.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pribero.home.R;
import com.zh.base.db.table.SearchInfo;

import java.util.List;

public class SearchAdapter extends BaseQuickAdapter<SearchInfo, BaseViewHolder> {
    public SearchAdapter(int layoutResId, List<SearchInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchInfo item) {
        helper.setText(R.id.tvName, item.getName());
        helper.setText(R.id.tvVicinity, item.getVicinity());
    }
}
