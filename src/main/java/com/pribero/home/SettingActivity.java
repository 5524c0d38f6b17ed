/*
 * Shows the saved home and company places in two rows and opens the search screen to set either
 * one. The rows are filled in onResume from SearchInfoDbEngine by type, so a place saved on the
 * search screen appears as soon as this screen comes back. A click only tells the search screen
 * which of the two places it should add.
 */
package com.pribero.home;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zh.base.db.engine.SearchInfoDbEngine;
import com.zh.base.db.table.SearchInfo;
import com.zh.common.base.mvp.BaseThemeActivity;
import com.zh.common.view.ArrowCommonView;

/**
 * Settings: the home and the company address rows, each showing the saved place and opening the
 * search in ADD_HOME / ADD_COMPANY mode.
 */
@Route(path = "/mine/setting")
public class SettingActivity extends BaseThemeActivity implements View.OnClickListener {

    private ArrowCommonView homeAddress;
    private ArrowCommonView companyAddress;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        homeAddress = findViewById(R.id.homeAddress);
        companyAddress = findViewById(R.id.companyAddress);
        homeAddress.setOnClickListener(this);
        companyAddress.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Types "1" and "2" are the home and company kinds listed on SearchInfo.
        SearchInfoDbEngine dbEngine = SearchInfoDbEngine.getInstance(getApplicationContext());
        showPlace(homeAddress, dbEngine.findByType("1"));
        showPlace(companyAddress, dbEngine.findByType("2"));
    }

    private void showPlace(ArrowCommonView row, SearchInfo info) {
        // With no saved place the row keeps whatever notes text it already shows.
        if (info != null) {
            row.setNotesText(info.getName());
        }
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // Only the two rows are registered, so any click that is not the home row means the
        // company row.
        bundle.putString("ADD_ADDRESS_KEY", view.getId() == R.id.homeAddress ? "ADD_HOME" : "ADD_COMPANY");
        startActivity("/home/search", bundle);
    }
}
