/*
 * Lists the incomes of the logged-in user's company between the "beginDate" and "endDate" strings
 * it receives, with a count, sorting and links to the detail page. onCreate reads the extras.
 * initView wires the adapter over dataList, the item clicks, the sort popup and pull-to-refresh,
 * and then calls autoRefresh to run queryIncomeList. Each request is added to subscriptions, which
 * is unsubscribed in onDestroy. dataList is shared by the adapter, the sort handlers and the item
 * clicks; it is changed in place and the adapter is then notified. selectedSortIndex (-1 until a
 * sort is chosen) keeps the last sort choice so the popup can restore its radio state.
 */
package com.brivirix.gas.view.main.income.search;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivirix.gas.App;
import com.brivirix.gas.R;
import com.brivirix.gas.api.IncomeService;
import com.brivirix.gas.bean.IncomeBean;
import com.brivirix.gas.bean.UserBean;
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.common.adapter.IncomeListAdapter;
import com.brivirix.gas.common.base.ApiMessages;
import com.brivirix.gas.common.base.BaseActivity;
import com.brivirix.gas.common.utils.ACToastUtils;
import com.brivirix.gas.common.utils.DateTimeUtils;
import com.brivirix.gas.common.utils.SmartRefreshLayoutUtils;
import com.brivirix.gas.common.utils.StatusBarUtils;
import com.brivirix.gas.view.main.income.detail.IncomeDetailActivity;
import com.brivirix.gas.widget.EmptyLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 收入查询结果列表页面
 */
public class IncomeSearchResultActivity extends BaseActivity {
    //收入查询开始日期
    private String beginDate;
    //收入查询结束日期
    private String endDate;

    private Toolbar toolbar;
    private TextView tvTitleToolbar;
    private SmartRefreshLayout refreshLayout;
    private EmptyLayout emptyLayout;
    private TextView tvCount;
    private ImageView ivSort;
    private ListView listView;

    private IncomeService incomeService;
    private final CompositeSubscription subscriptions = new CompositeSubscription(); /* 页面关闭时取消的请求 */
    private IncomeListAdapter adapter;

    /**
     * The adapter is built over this same list, so showList and the sort handlers change its
     * contents rather than replacing it.
     */
    private List<IncomeBean.ContentBean> dataList = new ArrayList<>();

    //上一个页面 Intent
    private Intent receivedIntent;
    //排序选项
    private int selectedSortIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_search_result);

        receivedIntent = getIntent();
        beginDate = receivedIntent.getStringExtra("beginDate");
        endDate = receivedIntent.getStringExtra("endDate");

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing cancels a request still in flight, so its callbacks do not touch views
        // after the page is gone.
        subscriptions.unsubscribe();
    }

    @Override
    protected void initView() {
        StatusBarUtils.hideStatusBar(this);

        toolbar = findViewById(R.id.toolbar);
        tvTitleToolbar = findViewById(R.id.title_toolbar);
        refreshLayout = findViewById(R.id.refresh_layout_income_search_result);
        emptyLayout = findViewById(R.id.container_empty_income_search_result);
        tvCount = findViewById(R.id.tv_count_income_search_result);
        ivSort = findViewById(R.id.iv_sort_income_search_result);
        listView = findViewById(R.id.list_view_income_search_result);

        adapter = new IncomeListAdapter(this, dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(IncomeSearchResultActivity.this, IncomeDetailActivity.class);
            // The click position is used directly as an index into dataList. That list is the one
            // the adapter was built over, so it also reflects the current sort order.
            intent.putExtra("paymentNo", dataList.get(position).getPaymentNum());
            startActivity(intent);
        });

        ivSort.setOnClickListener(v -> showSortPopupView());

        refreshLayout.setOnRefreshListener(refreshLayout -> queryIncomeList());
        emptyLayout.bindView(listView);

        initToolbar();

        // This starts the first load through the refresh listener set above, which calls
        // queryIncomeList.
        refreshLayout.autoRefresh();
    }

    /**
     * 显示排序选项的 PopupWindow
     */
    private void showSortPopupView() {
        // A new view and popup are built on each tap; the only state carried between taps is
        // selectedSortIndex.
        View view = getLayoutInflater().inflate(R.layout.layout_sort, null);
        RadioButton rbtnPrice = view.findViewById(R.id.rbtn_price_sort);
        RadioButton rbtnDateAsc = view.findViewById(R.id.rbtn_date_asc_sort);
        RadioButton rbtnDateDesc = view.findViewById(R.id.rbtn_date_desc_sort);

        // Passing true makes the popup focusable. Together with the background drawable, this lets
        // a touch outside or Back dismiss it.
        PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        window.showAsDropDown(ivSort, 0, 0);

        // The radio buttons are set by hand from the remembered index. -1, or any other value,
        // leaves all three unchecked.
        if (selectedSortIndex == 0) {
            rbtnPrice.setChecked(true);
            rbtnDateAsc.setChecked(false);
            rbtnDateDesc.setChecked(false);
        } else if (selectedSortIndex == 1) {
            rbtnPrice.setChecked(false);
            rbtnDateAsc.setChecked(true);
            rbtnDateDesc.setChecked(false);
        } else if (selectedSortIndex == 2) {
            rbtnPrice.setChecked(false);
            rbtnDateAsc.setChecked(false);
            rbtnDateDesc.setChecked(true);
        } else {
            rbtnPrice.setChecked(false);
            rbtnDateAsc.setChecked(false);
            rbtnDateDesc.setChecked(false);
        }

        //按价格排序，金额大的在前
        rbtnPrice.setOnClickListener(v -> {
            selectedSortIndex = 0;
            // The arguments are reversed, so the list runs from largest to smallest amount. For
            // example, 300.0 comes before 120.5.
            Collections.sort(dataList, (o1, o2) -> Float.compare(o2.getPaymentMoney(), o1.getPaymentMoney()));

            adapter.notifyDataSetChanged();
            window.dismiss();
        });
        //按日期排序，日期晚的在前
        rbtnDateAsc.setOnClickListener(v -> {
            selectedSortIndex = 1;
            Collections.sort(dataList, (o1, o2) -> {
                try {
                    // Both dates are parsed again on every comparison. The arguments are reversed,
                    // so later dates come first.
                    return Long.compare(DateTimeUtils.dateStringToStamp(o2.getPaymentDate(), "yyyy-MM-dd HH:mm:ss"),
                            DateTimeUtils.dateStringToStamp(o1.getPaymentDate(), "yyyy-MM-dd HH:mm:ss"));
                } catch (ParseException e) {
                    // A date that cannot be parsed makes this comparison return 0, so the two
                    // items count as equal.
                    e.printStackTrace();
                }
                return 0;
            });

            adapter.notifyDataSetChanged();
            window.dismiss();
        });
        //按日期排序，日期早的在前
        rbtnDateDesc.setOnClickListener(v -> {
            selectedSortIndex = 2;
            Collections.sort(dataList, (o1, o2) -> {
                try {
                    // The arguments are in natural order, so earlier dates come first. A parse
                    // failure makes the comparison return 0, as in the other date sort.
                    return Long.compare(DateTimeUtils.dateStringToStamp(o1.getPaymentDate(), "yyyy-MM-dd HH:mm:ss"),
                            DateTimeUtils.dateStringToStamp(o2.getPaymentDate(), "yyyy-MM-dd HH:mm:ss"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return 0;
            });

            adapter.notifyDataSetChanged();
            window.dismiss();
        });
    }

    /**
     * 从网络中获取收入查询列表
     */
    private void queryIncomeList() {
        // The service is created on the first query and reused by later refreshes.
        if (incomeService == null) {
            incomeService = RetrofitManager.getInstance(this).createService(IncomeService.class);
        }
        // The loading state is shown before the request. Each callback below replaces it with
        // either the success view or the empty view.
        emptyLayout.showLoading();
        // The company number comes from the first entry of App.userBean's content. The dates are
        // the full strings from the search page, such as "...-05 00:00:00".
        subscriptions.add(incomeService.searchIncome(App.userBean.getContent().get(0).getCompanyNo(), beginDate, endDate).subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IncomeBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ACToastUtils.showShortToast(IncomeSearchResultActivity.this, R.string.network_bad);

                        // On failure the old rows stay in dataList, but the empty view is shown
                        // and the spinner is stopped.
                        SmartRefreshLayoutUtils.finishRefresh(refreshLayout);
                        emptyLayout.showEmpty();
                    }

                    @Override
                    public void onNext(IncomeBean incomeBean) {
                        // An empty result is handled like an error code: it shows the ApiMessages
                        // text and the empty view instead of a blank list.
                        if (incomeBean.getCode() == 100 && !incomeBean.getContent().isEmpty()) {
                            showList(incomeBean);
                            emptyLayout.showSuccess();
                        } else {
                            ACToastUtils.showShortToast(IncomeSearchResultActivity.this, ApiMessages
                                    .getMessage(incomeBean.getCode()));
                            emptyLayout.showEmpty();
                        }

                        // This runs after both branches, so the spinner stops after any server
                        // response.
                        SmartRefreshLayoutUtils.finishRefresh(refreshLayout);
                    }
                }));
    }

    /**
     * 显示收入查询列表
     *
     * @param incomeBean 收入查询列表json 数据 bean
     */
    private void showList(IncomeBean incomeBean) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // clear and addAll keep the list instance the adapter holds. New rows arrive in server
        // order, and the earlier sort is not applied again.
        dataList.clear();
        // The count comes from the response size, e.g. 12 entries show as "12".
        tvCount.setText(String.valueOf(incomeBean.getContent().size()));

        dataList.addAll(incomeBean.getContent());
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置 Toolbar
     */
    private void initToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The title comes from a string resource and appears in the custom toolbar TextView; the
        // built-in title is hidden just above.
        tvTitleToolbar.setText(R.string.search_result);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes the results and returns to the search page. The item is
                // still passed on to super.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
