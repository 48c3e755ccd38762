/*
 * Shows the results of one order search. The station number, date range and type filter come from
 * the launching Intent, the query goes through OrderService via Retrofit and RxJava, and the
 * response fills a collapsing header and a RecyclerView list. initView registers the refresh
 * listener and then calls autoRefresh, so the first query runs on open. Responses that pass the
 * checks go to showOrderData, which refills the list shared with the adapter, and tapping a row
 * opens OrderDetailActivity. The request's subscription is kept so onDestroy can unsubscribe it.
 */
package com.brivirix.gas.view.main.order.search;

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
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import com.brivirix.gas.GlideApp;
import com.brivirix.gas.R;
import com.brivirix.gas.api.OrderService;
import com.brivirix.gas.bean.OrderSearchBean;
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.common.adapter.OrderSearchResultAdapter;
import com.brivirix.gas.common.base.ApiMessages;
import com.brivirix.gas.common.base.BaseActivity;
import com.brivirix.gas.common.utils.ACToastUtils;
import com.brivirix.gas.common.utils.SmartRefreshLayoutUtils;
import com.brivirix.gas.common.utils.StatusBarUtils;
import com.brivirix.gas.view.main.order.detail.OrderDetailActivity;
import com.brivirix.gas.widget.EmptyLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class OrderSearchResultActivity extends BaseActivity {
	private Intent receivedIntent;
	private Toolbar toolbar;
	private CollapsingToolbarLayout collapsingLayout;
	private CircleImageView ivAvatar;
	private TextView tvBeginDate;
	private TextView tvEndDate;
	private RecyclerView recyclerView;
	private SmartRefreshLayout refreshLayout;
	private TextView tvStationName;
	private TextView tvStationAddress;
	private TextView tvOrderCount;
	private TextView tvTotalIncome;
	private TextView tvRecordCount;
	private EmptyLayout emptyLayout;
	private OrderSearchResultAdapter adapter;
	
	private String stationNo;
	private String beginDate;
	private String endDate;
	private String orderType;
	private OrderService orderService;
	private final CompositeSubscription subscriptions = new CompositeSubscription(); /* 页面关闭时取消的请求 */
	/**
	 * The adapter holds this same instance, so showOrderData changes it in place with clear and
	 * addAll rather than assigning a new list.
	 */
	private List<OrderSearchBean.ContentBean.DataBean> dataList = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_search_result);

		orderService = RetrofitManager.getInstance(this).createService(OrderService.class);
		
		receivedIntent = getIntent();
		// These keys must match the ones fetchOrderData writes in OrderSearchActivity.
		stationNo = receivedIntent.getStringExtra("stationNo");
		beginDate = receivedIntent.getStringExtra("beginDate");
		endDate = receivedIntent.getStringExtra("endDate");
		orderType = receivedIntent.getStringExtra("orderType");
		
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		subscriptions.unsubscribe();
	}
	
	@Override
	protected void initView() {
		StatusBarUtils.hideStatusBar(this);
		collapsingLayout = findViewById(R.id.collapsing_layout_order_search_result);
		ivAvatar = findViewById(R.id.iv_station_avatar_order_search_result);
		tvStationName = findViewById(R.id.tv_station_name_order_search_result);
		tvStationAddress = findViewById(R.id.tv_station_address_order_search_result);
		toolbar = findViewById(R.id.toolbar);
		tvBeginDate = findViewById(R.id.tv_date_begin_order_search_result);
		tvEndDate = findViewById(R.id.tv_date_end_order_search_result);
		tvOrderCount = findViewById(R.id.tv_order_count_order_search_result);
		tvTotalIncome = findViewById(R.id.tv_total_income_order_search_result);
		tvRecordCount = findViewById(R.id.tv_record_count_order_search_result);
		refreshLayout = findViewById(R.id.refresh_layout_order_search_result);
		// Both pull-to-refresh and autoRefresh rerun the query with the same Intent parameters.
		refreshLayout.setOnRefreshListener(refreshLayout -> {
			inquireOrderData();
		});
		emptyLayout = findViewById(R.id.container_empty_order_search_result);
		recyclerView = findViewById(R.id.recycler_view_order_search_result);
		LinearLayoutManager layoutManager =
				new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		
		DividerItemDecoration itemDecoration =
				new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
		itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.shape_order_search_result_divider));
		recyclerView.addItemDecoration(itemDecoration);
		
		adapter = new OrderSearchResultAdapter(this, dataList);
		recyclerView.setAdapter(adapter);
		
		// position indexes dataList, the flattened rows of every content entry.
		adapter.setOnItemClickListener(position -> {
			Intent detailIntent = new Intent(this, OrderDetailActivity.class);
			detailIntent.putExtra("orderNumber", dataList.get(position).getOrderNumber());
			detailIntent.putExtra("orderState", dataList.get(position).getOrderState());
			startActivity(detailIntent);
		});
		
		
		emptyLayout.bindView(recyclerView);
		initToolbar();
		// autoRefresh fires the listener registered above, so the listener must be set first.
		refreshLayout.autoRefresh();
		// Each date extra has the form "date time", so the text before the first space is the date
		// alone; this needs the space that OrderSearchActivity appends.
		tvBeginDate.setText(beginDate.substring(0, beginDate.indexOf(" ")));
		tvEndDate.setText(endDate.substring(0, endDate.indexOf(" ")));
	}
	
	private void inquireOrderData () {
		emptyLayout.showLoading();
		// In RxJava 1 the subscribeOn nearest the source decides the thread, so the request runs
		// on the io scheduler. Results come back on the main thread so the callbacks can touch
		// views.
		subscriptions.add(orderService.queryOrderList(stationNo, beginDate, endDate, orderType)
				.subscribeOn(Schedulers.io())
				.subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<OrderSearchBean>() {
					@Override
					public void onCompleted() {
					
					}
					
					@Override
					public void onError(Throwable e) {
						ACToastUtils.showShortToast(OrderSearchResultActivity.this, R.string.network_bad);
						SmartRefreshLayoutUtils.finishRefresh(refreshLayout);
						emptyLayout.showEmpty();
					}
					
					@Override
					public void onNext(OrderSearchBean orderSearchBean) {
						// Code 100 counts as success only if the first entry's data is non-empty.
						// Otherwise a message looked up by the code is shown and the list area
						// shows its empty state.
						if (orderSearchBean.getCode() != 100
								|| orderSearchBean.getContent().isEmpty()
								|| orderSearchBean.getContent().get(0).getData().isEmpty()) {
							ACToastUtils.showShortToast(OrderSearchResultActivity.this,
									ApiMessages.getMessage(orderSearchBean.getCode()));
							emptyLayout.showEmpty();
						} else {
							showOrderData(orderSearchBean);
							emptyLayout.showSuccess();
						}
						// The refresh indicator is finished on both branches here and also in
						// onError, so every request ends it.
						SmartRefreshLayoutUtils.finishRefresh(refreshLayout);
					}
				}));
	}
	
	@SuppressLint("DefaultLocale")
	private void showOrderData (OrderSearchBean bean) {
		if (dataList == null) {
			dataList = new ArrayList<>();
		}
		dataList.clear();

		// This first shows the number of content entries; the line further down replaces it with
		// bean.getCount().
		tvRecordCount.setText(String.valueOf(bean.getContent().size()));
		
		// Rows from every content entry are merged into one list in response order.
		for (int i = 0; i < bean.getContent().size(); i++) {
			dataList.addAll(bean.getContent().get(i).getData());
		}
		
		// The avatar path comes from the first row of the first entry, with backslashes turned
		// into forward slashes for the URL. An empty path loads the base address alone, and the
		// placeholder and error drawables show the default avatar.
		if (bean.getContent() != null && bean.getContent().get(0).getData() != null) {
			GlideApp.with(this)
					.load("https://img.station.example/"+
							(TextUtils.isEmpty(bean.getContent().get(0).getData().get(0).getStationHeadImg()) ?
							"" :
							bean.getContent().get(0).getData().get(0).getStationHeadImg().replace('\\', '/')))
					.placeholder(R.drawable.avatar_default)
					.error(R.drawable.avatar_default)
					.into(ivAvatar);
		} else {
			ivAvatar.setImageResource(R.drawable.avatar_default);
		}
		
		// The header uses only the first content entry's name, address and total money.
		tvStationName.setText(bean.getContent().get(0).getStationName());
		tvStationAddress.setText(bean.getContent().get(0).getStationAddress());
		collapsingLayout.setTitle(bean.getContent().get(0).getStationName());
		tvOrderCount.setText(String.valueOf(bean.getCount()));
		tvTotalIncome.setText(bean.getContent().get(0).getTotalMoney());
		tvRecordCount.setText(String.valueOf(bean.getCount()));
		
		adapter.notifyDataSetChanged();
	}
	
	private void initToolbar () {
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The expanded title is transparent, so the station name shows only once the toolbar
		// collapses.
		collapsingLayout.setCollapsedTitleTextColor(Color.WHITE);
		collapsingLayout.setExpandedTitleColor(Color.TRANSPARENT);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
