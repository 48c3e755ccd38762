/*
 * Lists the logged-in company's income payments in a pull-to-refresh list with a three-way sort
 * popup. onCreateView wires the views, adapter and listeners but loads nothing. The first request
 * starts only when fetchData triggers autoRefresh, whose listener calls queryIncomeList. showList
 * copies a successful, non-empty reply into dataList, and that same list backs the adapter, the
 * item-click handler and the sort comparators. The toolbar's right-hand text opens a separate
 * income search screen.
 */
package com.brivirix.gas.view.main.income;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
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
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.common.adapter.IncomeListAdapter;
import com.brivirix.gas.common.base.ApiMessages;
import com.brivirix.gas.common.base.LazyLoadFragment;
import com.brivirix.gas.common.utils.ACToastUtils;
import com.brivirix.gas.common.utils.DateTimeUtils;
import com.brivirix.gas.common.utils.SmartRefreshLayoutUtils;
import com.brivirix.gas.view.main.income.detail.IncomeDetailActivity;
import com.brivirix.gas.view.main.income.search.IncomeSearchActivity;
import com.brivirix.gas.widget.EmptyLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IncomeFragment extends LazyLoadFragment {

    private View rootView;
    private Toolbar toolbar;
    private TextView tvTitleToolbar,tvRightToolbar;
    private SmartRefreshLayout refreshLayout;
    private EmptyLayout emptyLayout;

    private TextView tvCount;
    private ImageView ivSort;
    private ListView listView;

    /**
     * This list is shared with the adapter built in onCreateView; showList clears and refills it
     * rather than replacing it.
     */
    private List<IncomeBean.ContentBean> dataList = new ArrayList<>();
    private IncomeListAdapter adapter;
    private IncomeService incomeService;

    /**
     * Holds -1 until a sort is picked, then 0 for amount or 1 and 2 for the two date buttons. It
     * only restores the checked button when the popup reopens.
     */
    private int selectedSortIndex = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated once and reused on later calls, but the view lookups, the adapter
        // and the listeners below are set up again each time.
        if(rootView==null){
            rootView = inflater.inflate(R.layout.fragment_income,container,false);
        }
        toolbar = rootView.findViewById(R.id.toolbar);
        tvTitleToolbar = rootView.findViewById(R.id.title_toolbar);
        tvRightToolbar = rootView.findViewById(R.id.tv_right_toolbar);
        refreshLayout = rootView.findViewById(R.id.refresh_layout_income);
        emptyLayout = rootView.findViewById(R.id.container_empty_income);

        tvCount = rootView.findViewById(R.id.tv_count_income);
        ivSort = rootView.findViewById(R.id.iv_sort_income);
        listView = rootView.findViewById(R.id.list_view_income);

        adapter = new IncomeListAdapter(getContext(),dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(getContext(), IncomeDetailActivity.class);
            // Only the payment number is passed on; the position indexes dataList in its current
            // sorted order.
            intent.putExtra("paymentNo",dataList.get(position).getPaymentNum());
            startActivity(intent);
        });

        ivSort.setOnClickListener(v -> showSortPopupView());

        initToolbar();
        emptyLayout.bindView(listView);
        refreshLayout.setOnRefreshListener(refreshLayout -> queryIncomeList());
        return rootView;
    }

    private void showSortPopupView(){
        View contentView = getLayoutInflater().inflate(R.layout.layout_sort, null);

        RadioButton rbtnPriceSort = contentView.findViewById(R.id.rbtn_price_sort);
        RadioButton rbtnDateAscSort = contentView.findViewById(R.id.rbtn_date_asc_sort);
        RadioButton rbtnDateDescSort = contentView.findViewById(R.id.rbtn_date_desc_sort);

        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(ivSort, 0, 0);

        if(selectedSortIndex==0){
            rbtnPriceSort.setChecked(true);
            rbtnDateAscSort.setChecked(false);
            rbtnDateDescSort.setChecked(false);
        } else if (selectedSortIndex==1){
            rbtnPriceSort.setChecked(false);
            rbtnDateAscSort.setChecked(true);
            rbtnDateDescSort.setChecked(false);
        } else if (selectedSortIndex==2){
            rbtnPriceSort.setChecked(false);
            rbtnDateAscSort.setChecked(false);
            rbtnDateDescSort.setChecked(true);
        } else {
            rbtnPriceSort.setChecked(false);
            rbtnDateAscSort.setChecked(false);
            rbtnDateDescSort.setChecked(false);
        }

        rbtnPriceSort.setOnClickListener(v -> {
            selectedSortIndex = 0;
            Collections.sort(dataList, (o1, o2) -> {
                // Sorts by payment, largest first. o2 minus o1 is positive when o2 is larger, so
                // for 120 and 80 the 120 row comes first.
                float n = (o2.getPaymentMoney() - o1.getPaymentMoney());
                return Float.compare(n, 0f);
            });
            adapter.notifyDataSetChanged();
            popupWindow.dismiss();
        });

        rbtnDateAscSort.setOnClickListener(v -> {
            selectedSortIndex = 1;
            Collections.sort(dataList, (o1, o2) -> {
                try {
                    // The pattern includes hours, minutes and seconds, so payments on the same day
                    // are ordered too. Second minus first puts the newest payment first, and an
                    // unparseable time makes the pair compare as equal.
                    long l = DateTimeUtils.dateStringToStamp(o2.getPaymentDate(),"yyyy-MM-dd HH:mm:ss") - DateTimeUtils.dateStringToStamp(o1.getPaymentDate(),"yyyy-MM-dd HH:mm:ss");
                    return Long.compare(l, 0L);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return 0;
            });
            adapter.notifyDataSetChanged();
            popupWindow.dismiss();
        });

        rbtnDateDescSort.setOnClickListener(v -> {
            selectedSortIndex = 2;
            Collections.sort(dataList, (o1, o2) -> {
                try {
                    // Uses first minus second, so the oldest payment comes first.
                    long l = DateTimeUtils.dateStringToStamp(o1.getPaymentDate(),"yyyy-MM-dd HH:mm:ss") - DateTimeUtils.dateStringToStamp(o2.getPaymentDate(),"yyyy-MM-dd HH:mm:ss");
                    return Long.compare(l, 0L);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return 0;
            });
            adapter.notifyDataSetChanged();
            popupWindow.dismiss();
        });
    }

    private void initToolbar(){
        tvTitleToolbar.setText(R.string.my_income);
        tvRightToolbar.setText(R.string.income_inquire);
        tvRightToolbar.setOnClickListener(v -> startActivity(new Intent(getContext(), IncomeSearchActivity.class)));
    }

    /**
     * Creates the service lazily and shows the loading state. The company number comes from the
     * first entry of App.userBean's content, so that list must be non-empty before any refresh.
     * The returned Subscription is not kept, so nothing here cancels the request.
     */
    private void queryIncomeList(){
        if(incomeService==null){
            incomeService = RetrofitManager.getInstance(getContext()).createService(IncomeService.class);
        }
        emptyLayout.showLoading();

        // 此处的页数默认为0
        incomeService.queryIncomeList(App.userBean.getContent().get(0).getCompanyNo(),0)
                .subscribeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IncomeBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the spinner stops and the empty state shows; dataList keeps
                        // any rows from an earlier load.
                        ACToastUtils.showShortToast(getContext(), R.string.network_bad);
                        SmartRefreshLayoutUtils.finishRefresh(refreshLayout);
                        emptyLayout.showEmpty();
                    }

                    @Override
                    public void onNext(IncomeBean incomeBean) {
                        // Only code 100 with at least one payment counts as success. Otherwise a
                        // message mapped from the code is shown and the empty state appears.
                        if(incomeBean.getCode() == 100 && !incomeBean.getContent().isEmpty()){
                            showList(incomeBean);
                            emptyLayout.showSuccess();
                        } else {
                            ACToastUtils.showShortToast(getContext(), ApiMessages.getMessage(incomeBean.getCode()));
                            emptyLayout.showEmpty();
                        }

                        // Stops the pull indicator on both branches.
                        SmartRefreshLayoutUtils.finishRefresh(refreshLayout);
                    }
                });
    }

    private void showList(IncomeBean incomeBean){
        if (dataList == null) dataList = new ArrayList<>();
        dataList.clear();
        // The count label shows the reply's size. Rows go in reply order, so an earlier sort
        // choice is not reapplied.
        tvCount.setText(String.valueOf(incomeBean.getContent().size()));
        dataList.addAll(incomeBean.getContent());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void fetchData() {
        // Goes through the refresh listener, so the first load uses the same path and indicator as
        // a manual pull.
        refreshLayout.autoRefresh();
    }
}
