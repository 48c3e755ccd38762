/*
 * Shows one station's recent orders; the station row tapped in OrderFragment supplies the station
 * number and head image path through intent extras. onCreate reads the extras, then initView
 * builds the list and calls autoRefresh, whose listener queries OrderService. On response code
 * 100, showOrderData fills the header and the list from the first content entry, and every outcome
 * ends the refresh. Tapping an order opens OrderDetailActivity.
 */
package com.brivirix.gas.view.main.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirix.gas.GlideApp;
import com.brivirix.gas.R;
import com.brivirix.gas.api.OrderService;
import com.brivirix.gas.bean.SingleStationOrderSummaryBean;
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.common.adapter.StationOrderAdapter;
import com.brivirix.gas.common.base.ApiMessages;
import com.brivirix.gas.common.base.BaseActivity;
import com.brivirix.gas.common.utils.ACToastUtils;
import com.brivirix.gas.common.utils.DateTimeUtils;
import com.brivirix.gas.common.utils.SmartRefreshLayoutUtils;
import com.brivirix.gas.common.utils.StatusBarUtils;
import com.brivirix.gas.view.main.order.detail.OrderDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StationOrderActivity extends BaseActivity {

    private Intent receivedIntent;
    private String stationNo;
    private int orderCount;
    private float totalIncome;
    private String imgPath;

    private CollapsingToolbarLayout collapsingLayout;
    private CircleImageView ivAvatar;
    private TextView tvStationName;
    private TextView tvStationAddress;
    private TextView tvBeginDate;
    private TextView tvEndDate;
    private TextView tvOrderCount;
    private TextView tvTotalIncome;
    private Toolbar toolbar;
    private TextView tvCount;
    private ImageView ivSort;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private StationOrderAdapter adapter;
    /**
     * Created at declaration because the adapter holds this object; showOrderData clears and
     * refills it in place.
     */
    private List<SingleStationOrderSummaryBean.ContentBean.DataBean> dataList = new ArrayList<>();

    private OrderService orderService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_order);
        // The service must exist before initView runs, since its autoRefresh triggers the query at
        // once.
        orderService = RetrofitManager.getInstance(this).createService(OrderService.class);
        receivedIntent = getIntent();
        stationNo = receivedIntent.getStringExtra("stationNo");
        orderCount = receivedIntent.getIntExtra("orderCount", 0);
        totalIncome = receivedIntent.getFloatExtra("totalIncome", 0f);
        imgPath = receivedIntent.getStringExtra("imgPath");
        // Called only after the extras are read, because it uses imgPath.
        initView();
    }

    @Override
    protected void initView() {
        StatusBarUtils.hideStatusBar(this);
        collapsingLayout = findViewById(R.id.collapsing_layout_station_order);
        ivAvatar = findViewById(R.id.iv_station_avatar_station_order);
        tvStationName = findViewById(R.id.tv_station_name_station_order);
        tvStationAddress = findViewById(R.id.tv_station_address_station_order);
        tvBeginDate = findViewById(R.id.tv_date_begin_station_order);
        tvEndDate = findViewById(R.id.tv_date_end_station_order);
        tvOrderCount = findViewById(R.id.tv_order_count_station_order);
        tvTotalIncome = findViewById(R.id.tv_total_income_station_order);
        toolbar = findViewById(R.id.toolbar);
        tvCount = findViewById(R.id.tv_count_station_order);
        ivSort = findViewById(R.id.iv_sort_station_order);
        refreshLayout = findViewById(R.id.refresh_layout_station_order);
        // Both pulling down and the autoRefresh at the end of initView load data through this
        // listener.
        refreshLayout.setOnRefreshListener(refreshlayout -> inquireThisStationOrderData());
        recyclerView = findViewById(R.id.recycler_view_station_order);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Makes a vertical list with a custom drawable as the line between rows.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.shape_station_order_divider));
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new StationOrderAdapter(this, dataList);
        recyclerView.setAdapter(adapter);

        // The position indexes dataList, the same list the adapter shows, so the order number and
        // state belong to the tapped row.
        adapter.setOnItemClickListener(position -> {
            Intent intent = new Intent(this, OrderDetailActivity.class);
            intent.putExtra("orderNumber", dataList.get(position).getOrderNumber());
            intent.putExtra("orderState", dataList.get(position).getOrderState());
            startActivity(intent);
        });


        // 设置电站头像
        GlideApp.with(this).load("https://images.example/" + imgPath.replace('\\', '/')).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).into(ivAvatar);

        initToolbar();

        refreshLayout.autoRefresh();


    }

    /**
     * 查询该电站近期订单
     */
    private void inquireThisStationOrderData() {
        // The network call runs on the io scheduler and results arrive on the main thread, so the
        // callbacks may touch views directly.
        orderService.querySingleStationOrderRecentDayList(stationNo).subscribeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SingleStationOrderSummaryBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ACToastUtils.showShortToast(StationOrderActivity.this, R.string.network_bad);
                // Ending the refresh here as well keeps the spinner from running after a failure.
                SmartRefreshLayoutUtils.finishRefresh(refreshLayout);
            }

            @Override
            public void onNext(SingleStationOrderSummaryBean summaryBean) {
                // Only code 100 is shown; any other code is turned into a message by ApiMessages,
                // and the list keeps its old rows. The refresh ends in both cases.
                if (summaryBean.getCode() == 100) {
                    showOrderData(summaryBean);
                } else {
                    ACToastUtils.showShortToast(StationOrderActivity.this, ApiMessages.getMessage(summaryBean.getCode()));
                }
                SmartRefreshLayoutUtils.finishRefresh(refreshLayout);
            }
        });
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    private void showOrderData(SingleStationOrderSummaryBean summaryBean) {
        // Only the first content entry is read, so the response must hold at least one.
        SingleStationOrderSummaryBean.ContentBean contentBean = summaryBean.getContent().get(0);
        tvStationName.setText(contentBean.getStationName());
        tvStationAddress.setText(contentBean.getStationAddress());
        collapsingLayout.setTitle(contentBean.getStationName());
        // The header period runs from the current month to today, in the same format as the order
        // summary screen.
        tvBeginDate.setText(DateTimeUtils.stampToDateString(System.currentTimeMillis(),
                "yyyy" + getString(R.string.year) + "MM" + getString(R.string.month)));
        tvEndDate.setText(R.string.today);
        tvOrderCount.setText(String.valueOf(summaryBean.getContent().get(0).getCounts()));
        // The same count fills both the header and the count label above the list.
        tvCount.setText(String.valueOf(summaryBean.getContent().get(0).getCounts()));
        // Formats money to two decimals in the default locale, so 56.3 becomes "￥56.30".
        tvTotalIncome.setText("￥" + String.format("%.2f", summaryBean.getContent().get(0).getTotalMoney()));
        // 初始化集合
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // 清空原数据
        dataList.clear();
        // 将得到的数据放入集合中
        dataList.addAll(contentBean.getData());
        // 通知Adapter改变
        adapter.notifyDataSetChanged();

    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The up arrow sends android.R.id.home, which onOptionsItemSelected turns into finish.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is white when collapsed and transparent when expanded, so the station name
        // shows as a title only once the header has collapsed.
        collapsingLayout.setCollapsedTitleTextColor(Color.WHITE);
        collapsingLayout.setExpandedTitleColor(Color.TRANSPARENT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home closes this screen; other items go straight to the superclass.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
