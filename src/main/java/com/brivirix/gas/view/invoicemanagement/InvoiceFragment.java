/*
 * Lists one company's invoices, either the not-yet-issued list (type 0) or the issued list (type
 * 1). Loading is lazy: fetchData sets shouldRefresh and starts the refresh animation, and the
 * refresh listener then calls fetchInvoiceData with the fragment's type. The response replaces the
 * contents of dataList, which the adapter and both click listeners read by position. A row click
 * opens InvoiceActionActivity or InvoiceDetailActivity with the row's picture path and invoice
 * number. Every request is added to one CompositeSubscription, which is cancelled in onDestroy.
 */
package com.brivirix.gas.view.invoicemanagement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirix.gas.App;
import com.brivirix.gas.R;
import com.brivirix.gas.api.InvoiceService;
import com.brivirix.gas.bean.InvoiceManagementBean;
import com.brivirix.gas.bean.UserBean;
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.common.adapter.InvoiceAdapter;
import com.brivirix.gas.common.base.ApiMessages;
import com.brivirix.gas.common.base.LazyLoadFragment;
import com.brivirix.gas.common.utils.ACToastUtils;
import com.brivirix.gas.common.utils.SmartRefreshLayoutUtils;
import com.brivirix.gas.widget.EmptyLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 说明：*未*开发票、*已*开发票
 */
public class InvoiceFragment extends LazyLoadFragment {
	/**
	 * Inflated only once. Later onCreateView calls rerun the lookups and listener setup on the
	 * same view tree.
	 */
	private View rootView;
	/**
	 * Assigned in onAttach, which the framework calls before onCreateView; the layout manager,
	 * divider and adapter all depend on it.
	 */
	private Context mContext;
	/**
	 * Read from the arguments in onCreate and falls back to 0 when no arguments are set. It picks
	 * both the endpoint and the extras sent to the next screen.
	 */
	private int mType;

	private TextView tvCount; /* 总计 */
	private ImageView ivSearch; /* 搜索 */
	private ImageView ivSort; /* 排序 */
	private SmartRefreshLayout refreshLayout;
	private EmptyLayout emptyLayout;
	private RecyclerView recyclerView;

	private InvoiceService invoiceService; /* 请求接口的服务 */
	/**
	 * The same instance is given to InvoiceAdapter and indexed by the click listeners. It is
	 * changed in place with clear and addAll, and each change is followed by notifyDataSetChanged.
	 */
	private List<InvoiceManagementBean.ContentBean> dataList = new ArrayList<>();
	private InvoiceAdapter adapter;
	/**
	 * Being final, the same composite collects every request. After onDestroy unsubscribes it,
	 * RxJava 1 unsubscribes any subscription added later straight away.
	 */
	private final CompositeSubscription subscriptions = new CompositeSubscription();

	/**
	 * Stays false until the first fetchData. After that, every onStart, such as returning from the
	 * action or detail screen, reloads the list.
	 */
	private boolean shouldRefresh = false; /* 控制刷新 */

	public InvoiceFragment() {}

	/**
	 * The type goes into the arguments Bundle and the context is the attached one, so a fragment
	 * rebuilt through the no-arg constructor keeps both.
	 */
	@SuppressLint("ValidFragment")
	public InvoiceFragment(Context context, int type) {
		this();
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getInt also returns 0 when the key is missing, so both fallbacks give type 0.
		mType = getArguments() != null ? getArguments().getInt("type") : 0;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		/* 加载布局 */
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_invoice_management, container, false);
		}

		/* 实例化对象 */
		tvCount = rootView.findViewById(R.id.tv_count_invoice_management);
		ivSearch = rootView.findViewById(R.id.iv_search_invoice_management);
		ivSort = rootView.findViewById(R.id.iv_sort_invoice_management);
		refreshLayout = rootView.findViewById(R.id.refresh_layout_invoice_management);
		emptyLayout = rootView.findViewById(R.id.container_empty_invoice_management);
		recyclerView = rootView.findViewById(R.id.recycler_view_invoice_management);

		/**
		 * RecyclerView
		 */
		emptyLayout.bindView(recyclerView);

		/* 设置布局器 */
		LinearLayoutManager manager = new LinearLayoutManager(mContext,
				LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(manager);

		/* 设置间隔线 */
		DividerItemDecoration decoration = new DividerItemDecoration(mContext,
				DividerItemDecoration.VERTICAL);
		decoration.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_invoice_management_divider));
		// The reused rootView keeps its divider, so it is added only once.
		if (recyclerView.getItemDecorationCount() == 0) {
			recyclerView.addItemDecoration(decoration);
		}

		// A new adapter is built on every onCreateView, but it wraps the same dataList, so the
		// rows already loaded reappear.
		adapter = new InvoiceAdapter(mContext, dataList);
		recyclerView.setAdapter(adapter);

		/* 设置刷新监听器 */
		refreshLayout.setOnRefreshListener(layout -> {
			fetchInvoiceData(mType);
		});

		/* 设置点击操作时，操作中、未操作的点击事件 */
		adapter.setOnActionClickListener(position -> {
			Intent intent = new Intent(mContext, InvoiceActionActivity.class);
			intent.putExtra("type", mType);
			intent.putExtra("imgPath", dataList.get(position).getBillingPicture());
			intent.putExtra("invoiceNo", dataList.get(position).getOpenBillSerialNo());
			startActivity(intent);
		});

		/* 设置已操作的点击事件 */
		adapter.setOnDetailClickListener(position -> {
			Intent intent = new Intent(mContext, InvoiceDetailActivity.class);
			intent.putExtra("type", mType);
			intent.putExtra("imgPath", dataList.get(position).getBillingPicture());
			intent.putExtra("invoiceNo", dataList.get(position).getOpenBillSerialNo());
			startActivity(intent);
		});

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();

		// This is skipped on the first start, because the lazy fetchData makes the first load.
		if (shouldRefresh) {
			refreshLayout.autoRefresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels pending requests so that their callbacks no longer touch views or dataList.
		subscriptions.unsubscribe();
	}

	@Override
	public void fetchData() {
		// The flag is set first, so onStart refreshes from now on.
		shouldRefresh = true;
		refreshLayout.autoRefresh();
	}

	/**
	 * 请求数据接口
	 * @param type 请从 InvoiceFragment 所在页传递于此
	 */
	private void fetchInvoiceData(int type) {
		// The service is created on the first fetch and reused by later refreshes.
		if (invoiceService == null) {
			invoiceService = RetrofitManager.getInstance(mContext)
					.createService(InvoiceService.class);
		}

		// Only 0 and 1 send a request. Any other type returns without touching the loading view or
		// the refresh state.
		switch (type) {
			case 0:
				// The loading state is shown before the request, and the callbacks replace it with
				// success or empty.
				emptyLayout.showLoading(); /* 展示等待 View */
				/* 请求未开发票列表 */
				subscriptions.add(invoiceService.queryOpeningInvoice(App.userBean.getContent().get(0).getCompanyNo())
						.subscribeOn(Schedulers.io())
						.subscribeOn(AndroidSchedulers.mainThread())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Subscriber<InvoiceManagementBean>() {
							@Override
							public void onCompleted() {

							}

							@Override
							public void onError(Throwable e) {
								// On failure the list keeps its previous rows, while the empty
								// state is shown over it.
								ACToastUtils.showShortToast(getContext(), R.string.network_bad);
								SmartRefreshLayoutUtils.finishRefresh(refreshLayout);
								emptyLayout.showEmpty();
							}

							@Override
							public void onNext(InvoiceManagementBean bean) {
								// Code 100 with rows shows the data. Code 100 with no rows clears
								// the list, sets the count to 0 and shows the empty state without
								// a toast. Any other code does the same and also toasts the server
								// message.
								if (bean.getCode() == 100 && !bean.getContent().isEmpty()) {
									showData(bean);
									emptyLayout.showSuccess();
								} else {
									dataList.clear();
									adapter.notifyDataSetChanged();
									tvCount.setText("0");
									if (bean.getCode() != 100) {
										ACToastUtils.showShortToast(getContext(), ApiMessages.getMessage(bean.getCode()));
									}
									emptyLayout.showEmpty();
								}

								// Runs on both branches, so the refresh animation always stops
								// after a response.
								SmartRefreshLayoutUtils.finishRefresh(refreshLayout);
							}
						}));
				break;
			case 1:
				// Same handling as type 0, but it requests the issued list.
				emptyLayout.showLoading();
				/* 请求已开发票列表 */
				subscriptions.add(invoiceService.queryOpenedInvoice(App.userBean.getContent().get(0).getCompanyNo())
						.subscribeOn(Schedulers.io())
						.subscribeOn(AndroidSchedulers.mainThread())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Subscriber<InvoiceManagementBean>() {
							@Override
							public void onCompleted() {

							}

							@Override
							public void onError(Throwable e) {
								ACToastUtils.showShortToast(getContext(), R.string.network_bad);
								SmartRefreshLayoutUtils.finishRefresh(refreshLayout);
								emptyLayout.showEmpty();
							}

							@Override
							public void onNext(InvoiceManagementBean bean) {
								if (bean.getCode() == 100 && !bean.getContent().isEmpty()) {
									showData(bean);
									emptyLayout.showSuccess();
								} else {
									dataList.clear();
									adapter.notifyDataSetChanged();
									tvCount.setText("0");
									if (bean.getCode() != 100) {
										ACToastUtils.showShortToast(getContext(), ApiMessages.getMessage(bean.getCode()));
									}
									emptyLayout.showEmpty();
								}

								SmartRefreshLayoutUtils.finishRefresh(refreshLayout);
							}
						}));
				break;
			default:
				break;
		}
	}

	/* 展示数据 */
	private void showData(InvoiceManagementBean bean) {
		if (dataList == null) {
			dataList = new ArrayList<>();
		}

		dataList.clear();

		// The total comes from the server's count field, not from the number of rows received.
		tvCount.setText(String.valueOf(bean.getCount()));

		dataList.addAll(bean.getContent());

		// One full redraw after the replacement, because the old and new lists may differ in
		// length.
		adapter.notifyDataSetChanged();
	}
}
