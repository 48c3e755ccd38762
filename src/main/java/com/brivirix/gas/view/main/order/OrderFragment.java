/*
 * Shows an order summary for every station of the logged-in user, taken from App.userBean, and
 * lets the user open one station's orders. The lazy-load hook fetchData starts a pull-to-refresh.
 * Its listener loads orders through OrderPresenter and loads the prepaid amount directly from
 * OrderService on RxJava schedulers. Order results come back through fetchOrderDataSuccessfully or
 * fetchOrderDataFailed, which switch the empty layout and end the refresh. Header values are
 * passed to the presenter, while the IOrderView setters here write them into the text views.
 */
package com.brivirix.gas.view.main.order;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirix.gas.App;
import com.brivirix.gas.R;
import com.brivirix.gas.api.OrderService;
import com.brivirix.gas.bean.OrderSummaryBean;
import com.brivirix.gas.bean.PrepaidAmountBean;
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.common.adapter.MyOrderAdapter;
import com.brivirix.gas.common.base.LazyLoadFragment;
import com.brivirix.gas.common.utils.ACToastUtils;
import com.brivirix.gas.common.utils.DateTimeUtils;
import com.brivirix.gas.common.utils.SmartRefreshLayoutUtils;
import com.brivirix.gas.presenter.main.order.OrderPresenter;
import com.brivirix.gas.view.main.MainActivity;
import com.brivirix.gas.view.main.order.search.OrderSearchActivity;
import com.brivirix.gas.widget.EmptyLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderFragment extends LazyLoadFragment implements IOrderView {

    private View rootView;
    private Toolbar toolbar;
    private TextView tvTitleToolbar;
    private TextView tvDateBegin;
    private TextView tvDateEnd;
    private TextView tvStationCount;
    private TextView tvTotalIncome;
    private LinearLayout containerPrepaidAmount;
    private TextView tvPrepaidAmount;
    public SmartRefreshLayout refreshLayout;
    private EmptyLayout emptyLayout;
    private ListView listView;
    private List<OrderSummaryBean.ContentBean> orderDataList;
    private MyOrderAdapter orderAdapter;

    private OrderService orderService;
    private OrderPresenter orderPresenter;

    /**
     * Requires App.userBean to hold at least one station, since entry 0 is read for the toolbar
     * title, and requires the host activity to be a MainActivity.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 创建订单相关的服务
        orderService = RetrofitManager.getInstance(getContext()).createService(OrderService.class);
        orderPresenter = new OrderPresenter(this, orderService);
        // 懒加载
        if (rootView == null) {
            // The inflated view is kept in rootView and reused by a later call, but the service,
            // presenter, list and adapter are still rebuilt and the listeners bound again on each
            // call.
            rootView = inflater.inflate(R.layout.fragment_order, container, false);
        }

        // 初始化各控件
        toolbar = rootView.findViewById(R.id.toolbar);
        tvTitleToolbar = rootView.findViewById(R.id.title_toolbar);
        tvDateBegin = rootView.findViewById(R.id.tv_date_begin_order);
        tvDateEnd = rootView.findViewById(R.id.tv_date_end_order);
        tvStationCount = rootView.findViewById(R.id.tv_station_count_order);
        tvStationCount.setText(String.valueOf(App.userBean.getContent().size()));
        tvTotalIncome = rootView.findViewById(R.id.tv_total_income_order);
        containerPrepaidAmount = rootView.findViewById(R.id.container_prepaid_amount_order);
        tvPrepaidAmount = rootView.findViewById(R.id.tv_prepaid_amount_order);
        refreshLayout = rootView.findViewById(R.id.refresh_layout_order);
        // Both pulling down and autoRefresh from fetchData end up here, so every load goes through
        // fetchFragmentData.
        refreshLayout.setOnRefreshListener(refreshlayout -> fetchFragmentData());
        emptyLayout = rootView.findViewById(R.id.container_empty_order);
        listView = rootView.findViewById(R.id.list_view_order);
        // The adapter keeps a reference to this list; showOrderData refills it in place so
        // notifyDataSetChanged sees the new rows.
        orderDataList = new ArrayList<>();
        orderAdapter = new MyOrderAdapter(getContext(), orderDataList);
        listView.setAdapter(orderAdapter);
        // A tap opens StationOrderActivity for the row at that position, passing its station
        // number, order total, money total and head image path as extras that the activity reads
        // in onCreate.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(getContext(), StationOrderActivity.class);
            intent.putExtra("stationNo", orderDataList.get(position).getStationNo());
            intent.putExtra("orderCount", orderDataList.get(position).getOrderTotal());
            intent.putExtra("totalIncome", orderDataList.get(position).getTotalMoney());
            intent.putExtra("imgPath", orderDataList.get(position).getStationHeadImg());
            startActivity(intent);
        });
        emptyLayout.bindView(listView);
        // 初始化Toolbar
        initToolbar();
        // 初始化日期时间
        initDate();

        return rootView;
    }


    @Override
    public void fetchData() {
        // autoRefresh shows the refresh header and fires the listener set in onCreateView, so the
        // first lazy load behaves like a manual pull.
        refreshLayout.autoRefresh();
    }

    /**
     * fragment的数据获取
     */
    private void fetchFragmentData() {
        App.getInstance().shouldRefresh = false;
        // 加载全部订单数据
        fetchOrderData();
        // 加载预付金额数据
        StringBuilder stationNoList = new StringBuilder();
        // Joins all station numbers with commas and no trailing comma: stations A1, B2 and C3 give
        // "A1,B2,C3", and a single station gives just its number.
        for (int i = 0; i < App.userBean.getContent().size(); i++) {
            stationNoList.append(App.userBean.getContent().get(i).getStationNo());
            if (i != App.userBean.getContent().size() - 1) {
                stationNoList.append(",");
            }
        }
        // Login name and company number come from the first station entry only. This request runs
        // apart from the order request, and only the order request ends the refresh.
        orderService.queryPrepaidAmount(
                App.userBean.getContent().get(0).getLoginName(),
                App.userBean.getContent().get(0).getCompanyNo(),
                stationNoList.toString()
        ).subscribeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PrepaidAmountBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failure here only shows a toast; the prepaid row keeps whatever state it had.
                ACToastUtils.showShortToast(getContext(), R.string.network_bad);
            }

            @Override
            public void onNext(PrepaidAmountBean prepaidAmountBean) {
                // Only code 100 with at least one entry counts as success. The prepaid row is shown
                // when the first entry's settlement type is "-1" and is never hidden again here once
                // shown.
                if (prepaidAmountBean.getCode() == 100 && !prepaidAmountBean.getContent().isEmpty()) {
                    if (prepaidAmountBean.getContent().get(0).getSettlementType().equals("-1"))
                    {
                        containerPrepaidAmount.setVisibility(View.VISIBLE);
                        tvPrepaidAmount.setText(prepaidAmountBean.getContent().get(0).getCurrentAmount());
                    }
                }
            }
        });
    }

    /**
     * 加载全部订单数据
     */
    private void fetchOrderData() {
        // 拼接stationNoList
        StringBuilder stationNoList = new StringBuilder();
        // Same join as in fetchFragmentData, so both requests cover the same stations.
        for (int i = 0; i < App.userBean.getContent().size(); i++) {
            stationNoList.append(App.userBean.getContent().get(i).getStationNo());
            if (i != App.userBean.getContent().size() - 1) {
                stationNoList.append(",");
            }
        }
        // The loading state stays until the presenter reports back through
        // fetchOrderDataSuccessfully or fetchOrderDataFailed.
        emptyLayout.showLoading();
        orderPresenter.fetchOrderData(stationNoList.toString());
    }

    /**
     * 初始化Toolbar
     */
    private void initToolbar() {
        setHasOptionsMenu(true);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.icon_drawerlayout);
        // The navigation icon opens the drawer of the hosting MainActivity; the casts here throw
        // if the fragment sits in any other activity.
        toolbar.setNavigationOnClickListener(view -> ((MainActivity) getActivity()).openDrawer());
        orderPresenter.setToolbarTitle(App.userBean.getContent().get(0).getCompanyName());
    }

    /**
     * 初始化日期时间
     */
    private void initDate() {
        // The begin date is the current month, shown as a four-digit year and a two-digit month,
        // each followed by its localized suffix; the end date is the localized word for today.
        orderPresenter.setBeginDate(DateTimeUtils.stampToDateString(System.currentTimeMillis(),
                "yyyy" + getString(R.string.year) + "MM" + getString(R.string.month)));
        orderPresenter.setEndDate(getString(R.string.today));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The message item only shows a placeholder toast, and the search item opens
        // OrderSearchActivity; either way the superclass result is returned.
        switch (item.getItemId()) {
            case R.id.item_menu_message_main:
                ACToastUtils.showShortToast(getContext(), "开发中");
                break;
            case R.id.item_menu_search_main:
                Intent intent = new Intent(getContext(), OrderSearchActivity.class);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves only the items from R.menu.main, however often the menu is
        // rebuilt.
        menu.clear();
        inflater.inflate(R.menu.main, menu);
    }

    @Override
    public void setToolbarTitle(String toolbarTitle) {
        tvTitleToolbar.setText(toolbarTitle);
    }

    @Override
    public void setBeginDate(String beginDate) {
        tvDateBegin.setText(beginDate);
    }

    @Override
    public void setEndDate(String endDate) {
        tvDateEnd.setText(endDate);
    }

    @Override
    public void setStationCount(int stationCount) {
        tvStationCount.setText(String.valueOf(stationCount));
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    @Override
    public void setTotalIncome(double totalIncome) {
        // Formats to two decimals in the default locale: 1234.5 becomes "￥1234.50", though some
        // locales use a comma as the decimal separator.
        tvTotalIncome.setText("￥" + String.format("%.2f", totalIncome));
    }

    @Override
    public void fetchOrderDataSuccessfully(OrderSummaryBean orderSummaryBean) {
        // Steps run in order: show the list, render the data, then stop the refresh animation.
        emptyLayout.showSuccess();
        orderPresenter.showOrderData(orderSummaryBean);
        SmartRefreshLayoutUtils.finishRefresh(refreshLayout);
    }

    @Override
    public void fetchOrderDataFailed(@Nullable String errorMessage) {
        emptyLayout.showEmpty();
        // TextUtils.isEmpty covers both null and "", so either one falls back to the generic
        // network message.
        if (TextUtils.isEmpty(errorMessage)) {
            ACToastUtils.showShortToast(getContext(), R.string.network_bad);
        } else {
            ACToastUtils.showShortToast(getContext(), errorMessage);
        }
        SmartRefreshLayoutUtils.finishRefresh(refreshLayout);
    }

    @Override
    public void showOrderData(OrderSummaryBean orderSummaryBean) {
        // 初始化集合
        if (orderDataList == null) {
            orderDataList = new ArrayList<>();
        }
        // 清空原数据
        orderDataList.clear();
        // 将得到的数据放入集合中
        orderDataList.addAll(orderSummaryBean.getContent());
        // 通知Adapter改变
        orderAdapter.notifyDataSetChanged();

        // 获取到数据并显示后，更新相关Header数据
        orderPresenter.setStationCount(App.userBean.getContent().size());
        double totalIncome = 0;
        // Total income is the sum of every row's money total: rows of 120.5 and 79.5 give 200.0,
        // shown as "￥200.00", and no rows give 0.
        for (OrderSummaryBean.ContentBean element : orderSummaryBean.getContent()) {
            totalIncome += element.getTotalMoney();
        }
        orderPresenter.setTotalIncome(totalIncome);
    }

}
