/*
 * Lists the bills open for invoicing across every station of the logged-in user, lets the user
 * pick some or all of them, and opens PaymentInfoActivity with the picked total, count and
 * comma-joined ids. onResume starts a refresh, whose listener runs fetchData. A good reply goes
 * through showData; a failed or empty reply clears the list. Item clicks and the select-all box
 * change the selected flags held on the items of dataList. switchStatus then recomputes count, sum
 * and ids from those flags, shows or hides the footer, and rebinds the invoice button with those
 * values.
 */
package com.brivirix.gas.view.paymentinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivirix.gas.App;
import com.brivirix.gas.R;
import com.brivirix.gas.api.InvoiceService;
import com.brivirix.gas.bean.InvoiceListBean;
import com.brivirix.gas.bean.UserBean;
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

public class PaymentInfoListActivity extends BaseActivity {

    private TextView tvTitleToolbar;
    private TextView tvCount;
    private ImageView ivSearch;
    private ImageView ivSort;
    private SmartRefreshLayout refreshLayout;
    private EmptyLayout emptyLayout;
    private RecyclerView recyclerView;
    private LinearLayout containerFoot;
    private CheckBox checkBox;
    private TextView tvAmount;
    private Button btnInvoice;
    private InvoiceListAdapter adapter;
    /**
     * Handed to the adapter in initView. Each item carries its own selected flag, which item
     * clicks and the select-all box change.
     */
    private List<InvoiceListBean.ContentBean> dataList = new ArrayList<>();
    private InvoiceService invoiceService;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_payment_info_list);
        // No fetch is made here: onResume follows onCreate and starts the first load.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, including back from PaymentInfoActivity. The
        // reload replaces the items, or clears them when none come back, and hides the footer.
        refreshLayout.autoRefresh();
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    @Override
    protected void initView() {
        StatusBarUtils.hideStatusBar(this);
        toolbar = findViewById(R.id.toolbar);
        tvTitleToolbar = findViewById(R.id.title_toolbar);
        tvCount = findViewById(R.id.tv_count_invoice_payment_info);
        ivSearch = findViewById(R.id.iv_search_invoice_payment_info);
        ivSort = findViewById(R.id.iv_sort_invoice_payment_info);
        refreshLayout = findViewById(R.id.refresh_layout_invoice_payment_info);
        emptyLayout = findViewById(R.id.container_empty_invoice_payment_info);
        recyclerView = findViewById(R.id.recycler_view_invoice_payment_info);
        containerFoot = findViewById(R.id.container_foot_invoice_payment_info);
        checkBox = findViewById(R.id.check_box_invoice_payment_info);
        tvAmount = findViewById(R.id.tv_amount_invoice_payment_info);
        btnInvoice = findViewById(R.id.btn_invoice_invoice_payment_info);
        emptyLayout.bindView(recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.shape_order_search_result_divider));
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new InvoiceListAdapter(this, dataList);
        recyclerView.setAdapter(adapter);
        // Search opens PaymentSearchActivity; returning from it goes through onResume, which
        // reloads the list.
        ivSearch.setOnClickListener(view -> startActivity(new Intent(this, PaymentSearchActivity.class)));
        // A tap flips only that row's flag; switchStatus then recomputes the footer from all the
        // flags.
        adapter.setOnItemClickListener(position -> {
            dataList.get(position).setSelected(!dataList.get(position).isSelected());
            adapter.notifyDataSetChanged();
            switchStatus();
        });
        // Select-all sets every row to the box's new state. With an empty list, checking the box
        // gives a count of 0, so the box is unchecked at once. That fires this listener again with
        // false, which finds nothing to change and stops there.
        checkBox.setOnCheckedChangeListener((buttonView, isCheck) -> {
            float sum = 0f;
            int count = 0;
            StringBuilder detail = new StringBuilder();
            for (InvoiceListBean.ContentBean contentBean : dataList) {
                contentBean.setSelected(isCheck);
            }
            // Unchecking hides the footer straight away; the count computed below is then 0 and
            // keeps it hidden.
            if (!isCheck) {
                containerFoot.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).isSelected()) {
                    count++;
                    sum += dataList.get(i).getBillSumMoney();
                    detail.append(dataList.get(i).getBillSerialNo());
                    detail.append(",");
                }
            }
            if (detail.length() != 0) {
                detail.deleteCharAt(detail.length() - 1);
            }
            if (count == 0) {
                checkBox.setChecked(false);
            }
            containerFoot.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            btnInvoice.setText("立即开票（" + count + ")");
            tvAmount.setText("￥" + String.format("%.2f", sum));
            // switchStatus runs last. It recomputes the same count and sum and binds the invoice
            // button with the ids of the selected rows.
            switchStatus();
        });
        initToolbar();
        // Every refresh, including the automatic one from onResume, reloads through fetchData.
        refreshLayout.setOnRefreshListener(layout -> fetchData());
    }

    private void fetchData() {
        if (invoiceService == null) {
            invoiceService = RetrofitManager.getInstance(this).createService(InvoiceService.class);
        }
        // The loading state shows until a reply or an error switches it to success or empty.
        emptyLayout.showLoading();
        StringBuilder stationNoBuilder = new StringBuilder();
        List<String> stations = new ArrayList<>();
        // Station numbers of every entry in the user's content are trimmed and comma-joined, e.g.
        // entries " S1" and "S2 " give "S1,S2".
        for (UserBean.ContentBean station : App.userBean.getContent()) {
            stations.add(station.getStationNo());
        }
        for (String str : stations) {
            stationNoBuilder.append(str.trim());
            stationNoBuilder.append(",");
        }
        // Strips the trailing comma. With no entry the builder is empty and an empty string is
        // sent.
        String stationNos = stationNoBuilder.length() > 0 ? stationNoBuilder.substring(0, stationNoBuilder.length() - 1) : "";
        invoiceService.fetchAvailableInvoiceList(stationNos)
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InvoiceListBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network error the refresh spinner is stopped and the empty view is
                        // shown.
                        ACToastUtils.showShortToast(PaymentInfoListActivity.this, R.string.no_station_data);
                        SmartRefreshLayoutUtils.finishRefresh(refreshLayout);
                        emptyLayout.showEmpty();
                    }

                    @Override
                    public void onNext(InvoiceListBean bean) {
                        // Success needs code 100 and at least one entry; otherwise the message
                        // mapped for the code is shown.
                        if (bean.getCode() != 100 || bean.getContent().isEmpty()) {
                            ACToastUtils.showShortToast(PaymentInfoListActivity.this,
                                    ApiMessages.getMessage(bean.getCode()));
                            // The earlier items and their selection go with the footer, so no
                            // stale bill can be sent.
                            dataList.clear();
                            adapter.notifyDataSetChanged();
                            switchStatus();
                            emptyLayout.showEmpty();
                        } else {
                            showData(bean);
                            emptyLayout.showSuccess();
                        }
                        // The refresh is finished on both branches, so the spinner does not stay
                        // on after a reply.
                        SmartRefreshLayoutUtils.finishRefresh(refreshLayout);
                    }
                });
    }

    private void showData(InvoiceListBean bean) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Cleared and refilled in place rather than replaced, so it stays the same list that was
        // handed to the adapter.
        dataList.clear();
        // The count label shows the count field of the reply, not the size of the list.
        tvCount.setText(String.valueOf(bean.getCount()));
        dataList.addAll(bean.getContent());
        adapter.notifyDataSetChanged();
        // The footer is hidden after a reload; it comes back once switchStatus sees a selected
        // row.
        containerFoot.setVisibility(View.GONE);
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void switchStatus() {
        float sum = 0f;
        int count = 0;
        StringBuilder detail = new StringBuilder();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).isSelected()) {
                count++;
                sum += dataList.get(i).getBillSumMoney();
                // PaymentInfoActivity receives these ids as its detail, not the bill serial
                // numbers.
                detail.append(dataList.get(i).getId());
                detail.append(",");
            }
        }
        if (detail.length() != 0) {
            detail.deleteCharAt(detail.length() - 1);
        }
        // Clears select-all once nothing is selected. If the box was checked, this fires its
        // listener, which finds every row already unselected.
        if (count == 0) {
            checkBox.setChecked(false);
        }
        // sumFinal and countFinal are needed because the click lambda below may only capture
        // effectively final locals.
        float sumFinal = sum;
        containerFoot.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        btnInvoice.setText("立即开票（" + count + ")");
        tvAmount.setText("￥" + String.format("%.2f", sumFinal));
        int countFinal = count;
        // The listener is replaced on every call, so the button always sends the values from the
        // latest recompute. The amount is sent as a two-decimal string, e.g. 12.75 becomes
        // "12.75".
        btnInvoice.setOnClickListener(view -> {
            Intent intent = new Intent(this, PaymentInfoActivity.class);
            intent.putExtra("amount", String.format("%.2f", sumFinal));
            intent.putExtra("count", countFinal);
            intent.putExtra("detail", detail.toString());
            startActivity(intent);
        });
    }

    private void initToolbar() {
        // setSupportActionBar must run before getSupportActionBar. The built-in title is hidden in
        // favour of the custom title view.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvTitleToolbar.setText("开票付款信息");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; the event is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
