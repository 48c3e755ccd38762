/*
 * Lists the station bills of one gas company for a billing period, taking companyNo, beginDate and
 * endDate from the launch intent. Each onResume calls autoRefresh, whose refresh listener runs
 * fetchData. A code-100, non-empty response replaces stationDataList and is kept in stationBean,
 * and the refresh indicator is finished after both a response and an error. Tapping a row opens
 * BillDetailActivity as a station bill (billType 1) with that row's state and serial number.
 */
package com.brivirix.gas.view.main.bill.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirix.gas.R;
import com.brivirix.gas.api.BillService;
import com.brivirix.gas.bean.StationBillSearchBean;
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.common.adapter.StationBillAdapter;
import com.brivirix.gas.common.base.ApiMessages;
import com.brivirix.gas.common.base.BaseActivity;
import com.brivirix.gas.common.utils.ACToastUtils;
import com.brivirix.gas.common.utils.SmartRefreshLayoutUtils;
import com.brivirix.gas.common.utils.StatusBarUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 燃气公司下的加气站账单列表
 */

public class BillOfCompanyActivity extends BaseActivity {
    private String companyNo;
    private String beginDate;
    private String endDate;

    private BillService billService;

    private Toolbar toolbar;
    private TextView tvTitleToolbar;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;

    private StationBillAdapter stationAdapter;
    /**
     * Shared by reference with the adapter, so it is refilled in place rather than replaced.
     */
    private List<StationBillSearchBean.ContentBean> stationDataList = new ArrayList<>();
    /**
     * The last successful response; row clicks index its content by position, which lines up with
     * stationDataList because both are filled from the same response. It stays null until the
     * first success.
     */
    private StationBillSearchBean stationBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_of_company);
        Intent receivedIntent = getIntent();
        companyNo = receivedIntent.getStringExtra("companyNo");
        beginDate = receivedIntent.getStringExtra("beginDate");
        endDate = receivedIntent.getStringExtra("endDate");

        initView();
    }

    @Override
    protected void initView() {
        StatusBarUtils.hideStatusBar(this);
        toolbar = findViewById(R.id.toolbar);
        tvTitleToolbar = findViewById(R.id.title_toolbar);
        refreshLayout = findViewById(R.id.refresh_layout_bill_of_company);
        listView = findViewById(R.id.list_view_bill_of_company);

        stationAdapter = new StationBillAdapter(this, stationDataList);
        listView.setAdapter(stationAdapter);

        //列表点击
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, BillDetailActivity.class);
            intent.putExtra("billType", 1); //加气站账单
            // The row's state and serial number are read from stationBean by the clicked position
            // rather than from the adapter.
            intent.putExtra("billStatus", stationBean.getContent().get(position).getBillState());
            intent.putExtra("billNo", stationBean.getContent().get(position).getBillSerialNo());
            startActivity(intent);
        });

        initToolbar();

        // Pull-to-refresh and autoRefresh both end up here, so every refresh refetches the whole
        // list.
        refreshLayout.setOnRefreshListener(refreshLayout -> fetchData());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // autoRefresh shows the refresh indicator and fires the listener above, so the list
        // reloads each time the screen returns to the front.
        refreshLayout.autoRefresh();
    }

    private void fetchData() {
        if (billService == null) {
            billService = RetrofitManager.getInstance(this).createService(BillService.class);
        }

        billService.inquireBillOfCompany(companyNo, beginDate, endDate)
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StationBillSearchBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ACToastUtils.showShortToast(BillOfCompanyActivity.this, R.string.network_bad);
                        SmartRefreshLayoutUtils.finishRefresh(refreshLayout);
                    }

                    @Override
                    public void onNext(StationBillSearchBean stationBillSearchBean) {
                        // Success needs code 100 and a non-empty list; otherwise only a toast
                        // appears and the rows from the last success stay on screen.
                        if (stationBillSearchBean.getCode() == 100 && !stationBillSearchBean.getContent().isEmpty()) {
                            showStationBillData(stationBillSearchBean);
                        } else {
                            ACToastUtils.showShortToast(BillOfCompanyActivity.this, ApiMessages.getMessage(stationBillSearchBean.getCode()));
                        }
                        SmartRefreshLayoutUtils.finishRefresh(refreshLayout);
                    }
                });
    }

    private void showStationBillData(StationBillSearchBean stationBillSearchBean) {
        if (stationDataList == null) {
            stationDataList = new ArrayList<>();
        }
        // Clearing first keeps a second refresh from appending duplicate rows.
        stationDataList.clear();

        this.stationBean = stationBillSearchBean;
        stationDataList.addAll(stationBillSearchBean.getContent());
        stationAdapter.notifyDataSetChanged();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        // The built-in title is hidden because the custom title TextView shows the screen name
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvTitleToolbar.setText(R.string.child_station_bill);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in initToolbar closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
