/*
 * Lists saved SearchInfo places from SearchInfoDbEngine.querySearchHistory in a RecyclerView.
 * Tapping a row opens the "/home/location" route, and the add button opens "/home/search" with an
 * ADD_BOOK marker. The adapter is built once in initData over the mList field. Each onResume
 * refills that same list in place and notifies the adapter, so entries saved on other screens
 * appear on return. The database engine is fetched in getBooks, which runs in onResume before any
 * row can be tapped.
 */
package com.pribero.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zh.base.db.engine.SearchInfoDbEngine;
import com.zh.base.db.table.SearchInfo;
import com.zh.common.base.mvp.BaseThemeActivity;
import com.zh.common.view.ArrowCommonView;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/home/book")
public class AddressBookActivity extends BaseThemeActivity {

    @BindView(R2.id.btnAdd)
    Button btnAdd;
    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;

    private SearchInfoDbEngine mSearchInfoDbEngine = null;
    /**
     * Backing list handed to the adapter; getBooks refills this same instance rather than
     * replacing it, so the adapter keeps seeing the data.
     */
    private List<SearchInfo>   mList               = new ArrayList<>();
    private BaseQuickAdapter<SearchInfo, BaseViewHolder> mAdapter = null;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_address_book;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseQuickAdapter<SearchInfo, BaseViewHolder>(R.layout.recycle_item_book, mList) {
            @Override
            protected void convert(BaseViewHolder helper, SearchInfo item) {
                ArrowCommonView nameRow = helper.getView(R.id.ll_name);
                if (!TextUtils.isEmpty(item.getName())) {
                    nameRow.setDesText(item.getName());
                } else {
                    // Rows without a name show the vicinity text instead.
                    nameRow.setDesText(item.getVicinity());
                }
                helper.itemView.setOnClickListener(v -> jumpNavigationActivity(item));
            }
        };
        recyclerView.setAdapter(mAdapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        getBooks();
    }

    private void getBooks() {
        mSearchInfoDbEngine = SearchInfoDbEngine.getInstance(getApplicationContext());
        List<SearchInfo> list = mSearchInfoDbEngine.querySearchHistory();
        // A null or empty query result leaves the current rows unchanged; the adapter is notified
        // only once it exists.
        if (null != list && list.size() > 0) {
            mList.clear();
            mList.addAll(list);
            if (null != mAdapter) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    private void jumpNavigationActivity(SearchInfo item) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("SEARCH_INFO_KEY", item);
        // Sends the stored location from findByLocation together with the chosen place, under the
        // same keys HomeActivity uses for this route.
        bundle.putParcelable("LOCATION_INFO_KEY", mSearchInfoDbEngine.findByLocation());
        startActivity("/home/location", bundle);
    }

    @OnClick(R2.id.btnAdd)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btnAdd) {
            Bundle bundle = new Bundle();
            bundle.putString("ADD_ADDRESS_KEY", "ADD_BOOK");
            startActivity("/home/search", bundle);
        }
    }
}
