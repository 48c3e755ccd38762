/*
 * Shows one order's details and lets the user raise a doubt about it. Creating the screen reads
 * the order number and state from the launching intent, builds the views, and starts a
 * pull-to-refresh. Each refresh queries the order service by order number. On a good reply,
 * showOrderDetail fills the text views and the recycler list from the first content entry, then
 * keeps the reply in dataBean. The doubt menu item sends that entry's station, time and order
 * number on to DoubtOrderActivity.
 */
package com.brivirix.gas.view.main.order.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.brivirix.gas.R;
import com.brivirix.gas.api.OrderService;
import com.brivirix.gas.bean.OrderDetailBean;
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.common.adapter.OrderDetailAdapter;
import com.brivirix.gas.common.base.ApiMessages;
import com.brivirix.gas.common.base.BaseActivity;
import com.brivirix.gas.common.utils.ACToastUtils;
import com.brivirix.gas.common.utils.SmartRefreshLayoutUtils;
import com.brivirix.gas.common.utils.StatusBarUtils;
import com.brivirix.gas.view.main.order.doubt.DoubtOrderActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @CN <订单详情页>
 */
public class OrderDetailActivity extends BaseActivity {

    /**
     * Order state from the launching intent, 1 when the extra is absent; only the value 4 changes
     * behaviour, in the menu handler.
     */
    private int orderState;

    private OrderService orderService;

    /**
     * Stays null until a reply passes the check in onNext, so it is non-null exactly when a loaded
     * order exists for the doubt menu.
     */
    private OrderDetailBean dataBean;

    private OrderDetailAdapter adapter;

    /**
     * Backing list handed to each new OrderDetailAdapter; it is cleared and refilled in place on
     * every successful load, so old rows never pile up.
     */
    private List<String> dataList = new ArrayList<>();

    private SmartRefreshLayout refreshLayout;

    private Toolbar toolbar;
    private TextView tvTitleToolbar;
    private TextView tvStatus;
    private TextView tvAmount;
    private TextView tvCount;

    private RecyclerView recyclerView;

    private TextView tvAmount2;
    private TextView tvCount2;

    private TextView tvCreatedDate;
    private TextView tvOrderNumber;
    private TextView tvPaymentWay;
    private TextView tvTradeObject;
    private TextView tvGasCount;
    private TextView tvExecutePrice;
    private TextView tvListPrice;

    /**
     * 下拉刷新时使用订单号查询详情
     */
    private  String orderNumber;

    /**
     * Filled from the first content entry on each load and passed to the adapter; the empty
     * defaults last only until the first load succeeds.
     */
    private String gunNo = "";

    /**
     * 加油站名称
     */
    private String stationName = "";

    /**
     * Forwarded to DoubtOrderActivity together with stationName; both are overwritten on each
     * successful load.
     */
    private String stationNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        orderService = RetrofitManager.getInstance(this).createService(OrderService.class);
        // A missing extra leaves this null, which is then passed as is to queryOrderDetail.
        orderNumber = getIntent().getStringExtra("orderNumber");
        orderState = getIntent().getIntExtra("orderState", 1);
        initView();
    }

    @Override
    protected void initView() {
        StatusBarUtils.hideStatusBar(this);
        toolbar = findViewById(R.id.toolbar);
        tvTitleToolbar = findViewById(R.id.title_toolbar);
        refreshLayout = findViewById(R.id.refresh_layout_order_detail);
        // Every refresh, whether pulled by the user or started by autoRefresh below, runs a fresh
        // query.
        refreshLayout.setOnRefreshListener(refreshlayout -> inquireOrderDetail());
        tvStatus = findViewById(R.id.tv_status_order_detail);
        tvAmount = findViewById(R.id.tv_amount_order_detail);
        tvCount = findViewById(R.id.tv_count_order_detail);
        recyclerView = findViewById(R.id.recycler_view_order_detail);
        tvAmount2 = findViewById(R.id.tv_amount2_order_detail);
        tvCount2 = findViewById(R.id.tv_count2_order_detail);
        tvCreatedDate = findViewById(R.id.tv_created_date_order_detail);
        tvOrderNumber = findViewById(R.id.tv_order_no_order_detail);
        tvPaymentWay = findViewById(R.id.tv_payment_way_order_detail);
        tvTradeObject = findViewById(R.id.tv_trade_object_order_detail);
        tvGasCount = findViewById(R.id.tv_gas_count_order_detail);
        tvExecutePrice = findViewById(R.id.tv_execute_price_order_detail);
        tvListPrice = findViewById(R.id.tv_list_price_order_detail);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);    // 必须使用setLayoutManager()添加布局管理器，否则不显示内容
        initToolbar();
        // Runs after all views and the toolbar are set up, because it fires the refresh listener
        // and so the first query.
        refreshLayout.autoRefresh();
    }

    private void inquireOrderDetail() {
        // observeOn delivers the reply on the main thread, which is what lets onNext and onError
        // write to views and the refresh layout directly.
        orderService.queryOrderDetail(orderNumber)
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OrderDetailBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network or parse failure the screen keeps whatever it last showed,
                        // and the refresh still ends.
                        ACToastUtils.showShortToast(OrderDetailActivity.this, R.string.network_bad);
                        SmartRefreshLayoutUtils.finishRefresh(refreshLayout);
                    }

                    @Override
                    public void onNext(OrderDetailBean orderDetailBean) {
                        // Code 100 is the only success; it also needs at least one content entry,
                        // which showOrderDetail relies on when it reads entry 0.
                        if (orderDetailBean.getCode() == 100 && !orderDetailBean.getContent().isEmpty()) {
                            showOrderDetail(orderDetailBean);
                            // Set after the views are filled, so a throw inside showOrderDetail
                            // leaves dataBean as it was.
                            dataBean = orderDetailBean;
                        } else {
                            // Any other code, or a code 100 with empty content, shows the message
                            // ApiMessages gives for that code and changes nothing on screen.
                            ACToastUtils.showShortToast(OrderDetailActivity.this, ApiMessages.getMessage(orderDetailBean.getCode()));
                        }
                        // Called on both branches, so the refresh ends whether or not the order
                        // was shown.
                        SmartRefreshLayoutUtils.finishRefresh(refreshLayout);
                    }
                });
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    private void showOrderDetail(OrderDetailBean orderDetailBean) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.clear();
        // Only the first entry is used, even if the server returns more.
        OrderDetailBean.ContentBean contentBean = orderDetailBean.getContent().get(0);
        stationName = contentBean.getStationName();
        stationNo = contentBean.getStationNo();
        // The status text is always set to paid, whatever the order data says.
        tvStatus.setText(R.string.have_been_paid);
        // Forces two decimals, for example 12.5 becomes 12.50 and 3.456 becomes 3.46. The
        // separator follows the device's default locale.
        String payMoney = String.format("%.2f", Float.valueOf(contentBean.getOrderPayMoney()));    // 保留两位小数
        String cargoCount = String.valueOf(contentBean.getOrderMoneyCount());
        tvAmount.setText("￥" + payMoney);
        // Both values go into the summary line, for example (提枪数：2，枪号：5).
        tvCount.setText("(提枪数：" + cargoCount + "，枪号：" + contentBean.getOrderGunNo() + ")");
        gunNo = String.valueOf(contentBean.getOrderGunNo());
        dataList.addAll(contentBean.getTradeMoneies());
        tvAmount2.setText("￥" + payMoney);
        tvCount2.setText(cargoCount);
        tvCreatedDate.setText(contentBean.getOrderOperatorTime());
        tvOrderNumber.setText(contentBean.getOrderMainNo());
        tvPaymentWay.setText(contentBean.getOrderPayType());
        tvTradeObject.setText(stationName);
        tvGasCount.setText(contentBean.getGasAmount());
        tvExecutePrice.setText(contentBean.getExecutePrice());
        tvListPrice.setText(contentBean.getOrderMahineMoney());
        // A new adapter is built on every load so that it receives the current gunNo along with
        // the refilled list.
        adapter = new OrderDetailAdapter(this, dataList, gunNo);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        // The built-in title is hidden; the title goes into tvTitleToolbar instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvTitleToolbar.setText(R.string.order_detail);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_order_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The up arrow enabled in initToolbar only closes this screen.
            case android.R.id.home:
                finish();
                break;
            case R.id.item_menu_doubt_order_detail:
                // State 4 means a doubt was already submitted for this order, so only a toast is
                // shown. Before a successful load there is no order to dispute, so nothing opens.
                if (orderState == 4) {
                    ACToastUtils.showShortToast(this, "该订单已提交疑问");
                } else if (dataBean != null) {
                    Intent intent = new Intent(OrderDetailActivity.this, DoubtOrderActivity.class);
                    intent.putExtra("stationName", stationName);
                    intent.putExtra("stationNo", stationNo);
                    intent.putExtra("date", dataBean.getContent().get(0).getOrderOperatorTime());
                    intent.putExtra("orderNumber", dataBean.getContent().get(0).getOrderMainNo());
                    startActivity(intent);
                }
                break;
            default:
                break;
        }

        // Every item, handled or not, still goes to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

}
