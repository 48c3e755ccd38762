/*
 * Shows the orders that belong to one bill. onCreate reads the bill number from the launching
 * Intent under "billNo". initView then builds a vertical RecyclerView with a custom divider, bound
 * to mDataList, and requests that bill's orders through BillService. When the response arrives on
 * the main thread, code 100 replaces the list contents and refreshes the adapter, any other code
 * shows the server's message as a toast, and a transport error shows a network toast. The
 * toolbar's home button closes the screen.
 */
package com.brivirix.gas.view.main.bill.detail;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.brivirix.gas.R;
import com.brivirix.gas.api.BillService;
import com.brivirix.gas.bean.OrderListBean;
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.common.adapter.OrderListOfBillAdapter;
import com.brivirix.gas.common.base.BaseActivity;
import com.brivirix.gas.common.utils.ACToastUtils;
import com.brivirix.gas.common.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @description 账单交易订单列表
 */
public class OrderListOfBillActivity extends BaseActivity {
    private BillService mBillService;
    /**
     * May be null if the extra is absent; it is passed unchanged to the query.
     */
    private String mBillNo;
    private RecyclerView mRecyclerView;
    private Toolbar mToolbar;
    private TextView mTvTitleToolbar;
    /**
     * The adapter is built with this same list instance, so showData fills it in place and
     * notifies the adapter rather than handing over a new list.
     */
    private List<OrderListBean.ContentBean> mDataList = new ArrayList<>();
    private OrderListOfBillAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list_of_bill);
        // Read before initView, because initView ends by calling fetchData, which sends this
        // value.
        mBillNo = getIntent().getStringExtra("billNo");
        initView();
    }

    @Override
    protected void initView() {
        StatusBarUtils.hideStatusBar(this);
        mToolbar = findViewById(R.id.toolbar);
        mTvTitleToolbar = findViewById(R.id.title_toolbar);
        mRecyclerView = findViewById(R.id
                .recycler_view_order_list_of_bill);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable
                .shape_station_order_divider));
        mRecyclerView.addItemDecoration(itemDecoration);

        // Binds the still-empty list, so the screen shows no rows until the response is applied.
        mAdapter = new OrderListOfBillAdapter(this, mDataList);
        mRecyclerView.setAdapter(mAdapter);
        initToolbar();
        // Runs last, so the adapter is already attached when the response is delivered.
        fetchData();
    }

    private void fetchData() {
        // The service is created on the first fetch and reused on any later one.
        if (mBillService == null) {
            mBillService = RetrofitManager.getInstance(this)
                    .createService(BillService.class);
        }
        // The request runs on the io scheduler and the callbacks are delivered on the main thread,
        // so onNext and onError can update views directly.
        mBillService.queryOrderListOfStationBill(mBillNo)
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OrderListBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ACToastUtils.showShortToast(OrderListOfBillActivity
                                .this, R.string.network_bad);
                    }

                    @Override
                    public void onNext(OrderListBean bean) {
                        // Only code 100 counts as success; for any other code the list keeps its
                        // previous contents and the server's message is shown.
                        if (bean.getCode() == 100) {
                            showData(bean);
                        } else {
                            ACToastUtils.showShortToast(
                                    OrderListOfBillActivity.this, bean
                                            .getMessage());
                        }
                    }
                });
    }

    /**
     * Clearing before addAll makes the list show only this response's orders, and
     * notifyDataSetChanged redraws every row.
     */
    private void showData(OrderListBean bean) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.clear();
        mDataList.addAll(bean.getContent());
        mAdapter.notifyDataSetChanged();
    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        // The built-in title is hidden because the layout's own title TextView shows the screen
        // name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTvTitleToolbar.setText("订单列表");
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
