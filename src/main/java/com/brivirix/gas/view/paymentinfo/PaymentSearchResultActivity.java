/*
 * Shows invoice payment records for the station numbers and date range that the search screen
 * sends as intent extras. initView sets up the RecyclerView with an EmptyLayout over it, then
 * inquirePayment queries InvoiceService through RxJava on an io thread and handles the reply on
 * the main thread. Each reply either refills dataList, which the adapter was built with, or
 * switches to the empty view, and it always stops the pull-to-refresh animation. Every request's
 * subscription goes into one CompositeSubscription, which is unsubscribed in onDestroy.
 */
package com.brivirix.gas.view.paymentinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.brivirix.gas.R;
import com.brivirix.gas.api.InvoiceService;
import com.brivirix.gas.bean.InvoiceListBean;
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.common.adapter.InvoiceListAdapter;
import com.brivirix.gas.common.base.ApiMessages;
import com.brivirix.gas.common.base.BaseActivity;
import com.brivirix.gas.common.utils.ACToastUtils;
import com.brivirix.gas.common.utils.SmartRefreshLayoutUtils;
import com.brivirix.gas.common.utils.StatusBarUtils;
import com.brivirix.gas.widget.EmptyLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 开票付款信息查询结果列表
 */

public class PaymentSearchResultActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView tvTitleToolbar;

    private SmartRefreshLayout refreshLayout;
    private EmptyLayout emptyLayout;
    private RecyclerView recyclerView;

    private InvoiceListAdapter adapter;
    /**
     * Refilled in place by showPaymentData rather than replaced, so it stays the same list object
     * that was given to the adapter.
     */
    private List<InvoiceListBean.ContentBean> dataList = new ArrayList<>();

    /**
     * stationNo holds either one number or several joined by commas; all three values are read
     * once in onCreate and reused for every refresh.
     */
    private String stationNo;
    private String beginDate;
    private String endDate;

    private Intent receivedIntent;
    private InvoiceService invoiceService;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_search_result);

        // The extras are read before initView because initView starts the first query with them
        // right away.
        receivedIntent = getIntent();
        stationNo = receivedIntent.getStringExtra("stationNo");
        beginDate = receivedIntent.getStringExtra("beginDate");
        endDate = receivedIntent.getStringExtra("endDate");

        initView();
    }

    @Override
    protected void initView() {
        StatusBarUtils.hideStatusBar(this);

        toolbar = findViewById(R.id.toolbar);
        tvTitleToolbar = findViewById(R.id.title_toolbar);

        refreshLayout = findViewById(R.id.refresh_layout_payment_result);
        emptyLayout = findViewById(R.id.container_empty_payment_result);
        recyclerView = findViewById(R.id.recycler_view_payment_result);

        // The EmptyLayout is bound before any query starts, since inquirePayment calls showLoading
        // on it at once.
        emptyLayout.bindView(recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(PaymentSearchResultActivity.this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(PaymentSearchResultActivity.this,
                LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(PaymentSearchResultActivity.this, R.drawable.shape_order_search_result_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);

        adapter = new InvoiceListAdapter(PaymentSearchResultActivity.this, dataList);
        recyclerView.setAdapter(adapter);

        initToolbar();
        inquirePayment();
        // Pull-to-refresh repeats the same query with the same extras.
        refreshLayout.setOnRefreshListener(layout -> inquirePayment());
        refreshLayout.autoRefresh();
    }

    private void inquirePayment() {
        // The service is created on the first call and reused by later refreshes.
        if (invoiceService == null) {
            invoiceService = RetrofitManager.getInstance(PaymentSearchResultActivity.this).createService(InvoiceService.class);
        }
        emptyLayout.showLoading();
        subscriptions.add(invoiceService.searchPaymentInfo(stationNo, beginDate, endDate)
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InvoiceListBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Any failure of the request shows a generic network toast, stops the
                        // refresh and shows the empty view, leaving dataList as it was.
                        ACToastUtils.showShortToast(PaymentSearchResultActivity.this, R.string.network_bad);
                        SmartRefreshLayoutUtils.finishRefresh(refreshLayout);
                        emptyLayout.showEmpty();
                    }

                    @Override
                    public void onNext(InvoiceListBean invoiceListBean) {
                        // Only code 100 with a non-empty content list counts as success; any other
                        // code, or an empty list, shows the ApiMessages text for that code and the
                        // empty view.
                        if (invoiceListBean.getCode() != 100 || invoiceListBean.getContent().isEmpty()) {
                            ACToastUtils.showShortToast(PaymentSearchResultActivity.this, ApiMessages.getMessage(invoiceListBean.getCode()));
                            emptyLayout.showEmpty();
                        } else {
                            showPaymentData(invoiceListBean);
                            emptyLayout.showSuccess();
                        }

                        // Runs after both outcomes so the refresh indicator stops either way.
                        SmartRefreshLayoutUtils.finishRefresh(refreshLayout);
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops callbacks of pending requests from reaching the views after the
        // activity is destroyed.
        subscriptions.unsubscribe();
    }

    private void showPaymentData(InvoiceListBean invoiceListBean) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Clearing first makes each refresh replace the rows instead of appending to them.
        dataList.clear();
        dataList.addAll(invoiceListBean.getContent());
        adapter.notifyDataSetChanged();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvTitleToolbar.setText(R.string.search_result);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes this screen and returns to the search form.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
