/*
 * Shows the details of one income record, picked by the "paymentNo" string extra. onCreate stores
 * that extra and calls initView. initView binds the views, links pull-to-refresh to fetchDetail,
 * sets up the toolbar and calls autoRefresh, so the first load takes the same path as a manual
 * pull. fetchDetail queries the service by payment number and handles the result on the main
 * thread. On success, showDetail fills the fields from the first content entry and makes the
 * certificate row open an image viewer; every outcome stops the refresh spinner.
 */
package com.brivirix.gas.view.main.income.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivirix.gas.R;
import com.brivirix.gas.api.IncomeService;
import com.brivirix.gas.bean.IncomeDetailBean;
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.common.base.ApiMessages;
import com.brivirix.gas.common.base.BaseActivity;
import com.brivirix.gas.common.base.ImageViewActivity;
import com.brivirix.gas.common.utils.ACToastUtils;
import com.brivirix.gas.common.utils.SmartRefreshLayoutUtils;
import com.brivirix.gas.common.utils.StatusBarUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 收入详情页面
 */
public class IncomeDetailActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView tvTitleToolbar;
    private SmartRefreshLayout refreshLayout;

    private IncomeService incomeService;
    /**
     * Set once in onCreate from the intent and sent unchanged with every detail query; it is null
     * if the extra was not supplied.
     */
    private String paymentNo;

    //状态
    private TextView tvStatus;
    //到账金额
    private TextView tvAmount;
    //站点名字
    private TextView tvStation;
    //收款项目编号
    private TextView tvNo;
    //收款时间
    private TextView tvDate;
    //收款账号
    private TextView tvAccount;
    //付款联系人
    private TextView tvContactMan;
    //联系电话
    private TextView tvPhone;
    //账单编号
    private TextView tvBillNo;
    //付款凭证
    private LinearLayout containerCertificate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_detail);

        // This has to be read before initView, because the autoRefresh at the end of initView
        // starts the fetch that sends it.
        paymentNo = getIntent().getStringExtra("paymentNo");

        initView();
    }

    @Override
    protected void initView() {
        StatusBarUtils.hideStatusBar(this);

        toolbar = findViewById(R.id.toolbar);
        tvTitleToolbar = findViewById(R.id.title_toolbar);
        refreshLayout = findViewById(R.id.refresh_layout_income_detail);

        tvStatus = findViewById(R.id.tv_status_income_detail);
        tvAmount = findViewById(R.id.tv_amount_income_detail);
        tvStation = findViewById(R.id.tv_station_income_detail);
        tvNo = findViewById(R.id.tv_no_income_detail);
        tvDate = findViewById(R.id.tv_date_income_detail);
        tvAccount = findViewById(R.id.tv_received_account_income_detail);
        tvContactMan = findViewById(R.id.tv_trade_contact_man_income_detail);
        tvPhone = findViewById(R.id.tv_phone_income_detail);
        tvBillNo = findViewById(R.id.tv_bill_no_income_detail);
        containerCertificate = findViewById(R.id.tv_certificate_income_detail);

        // Each pull, and the autoRefresh call below, runs fetchDetail again.
        refreshLayout.setOnRefreshListener(refreshLayout -> fetchDetail());

        initToolbar();

        // This comes last so the refresh listener and toolbar are ready before the first load
        // starts.
        refreshLayout.autoRefresh();
    }

    /**
     * 获取收入详情数据
     */
    private void fetchDetail() {
        // The service is created on the first fetch and reused by later refreshes.
        if (incomeService == null) {
            incomeService = RetrofitManager.getInstance(this).createService(IncomeService.class);
        }
        // Results are observed on the main thread, so the callbacks can update views directly.
        incomeService.queryIncomeDetail(paymentNo).subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IncomeDetailBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A request or parsing failure shows a generic network message and stops
                        // the spinner; fields from an earlier load stay on screen.
                        ACToastUtils.showShortToast(IncomeDetailActivity.this, R.string.network_bad);
                        SmartRefreshLayoutUtils.finishRefresh(refreshLayout);
                    }

                    @Override
                    public void onNext(IncomeDetailBean incomeDetailBean) {
                        // Code 100 means success. The non-empty check guards the get(0) in
                        // showDetail. Any other code is turned into a message text by ApiMessages.
                        if (incomeDetailBean.getCode() == 100 && !incomeDetailBean.getContent().isEmpty()) {
                            showDetail(incomeDetailBean);
                        } else {
                            ACToastUtils.showShortToast(IncomeDetailActivity.this, ApiMessages
                                    .getMessage(incomeDetailBean.getCode()));
                        }

                        // This runs after both branches, so the spinner stops after a server error
                        // as well as after success.
                        SmartRefreshLayoutUtils.finishRefresh(refreshLayout);
                    }
                });
    }

    /**
     * 显示收入详情
     *
     * @param bean 返回的详情数据
     */
    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    private void showDetail(IncomeDetailBean bean) {
        // Only the first entry is shown; any further entries in the response are ignored.
        IncomeDetailBean.ContentBean content = bean.getContent().get(0);

        //收款状态
        tvStatus.setText("已到账");
        // The status text and its colour are fixed and do not depend on any field of the content.
        tvStatus.setTextColor(getResources().getColor(R.color.colorPrimary));
        //到账金额
        tvAmount.setText("￥" + String.format("%.2f", Float.valueOf(content.getReceivMoney())));
        tvStation.setText("站点名字");
        tvNo.setText(content.getPaymentNum());
        tvDate.setText(content.getPaymentDateTime());
        tvAccount.setText(content.getBankNum());
        tvContactMan.setText(content.getPaymentPerson());
        tvPhone.setText(content.getPaymentPersonTel());
        tvBillNo.setText(content.getBillSerialNo());

        // The lambda captures this content. A later refresh that calls showDetail again replaces
        // the listener, so the click uses the newest data.
        containerCertificate.setOnClickListener(v -> {
            // The remark is used as the certificate image path. TextUtils.isEmpty treats null and
            // "" alike: both show a toast and stop navigation.
            if (TextUtils.isEmpty(content.getRemark())) {
                ACToastUtils.showLongToast(this, "暂无付款凭证");
                return;
            }
            Intent intent = new Intent(IncomeDetailActivity.this, ImageViewActivity.class);
            // Backslashes are turned into forward slashes before the path is passed on, e.g.
            // "img\\a.jpg" becomes "img/a.jpg".
            intent.putExtra("path", content.getRemark().replace('\\', '/'));
            startActivity(intent);
        });
    }

    /**
     * 设置 Toolbar
     */
    private void initToolbar() {
        setSupportActionBar(toolbar);
        // The built-in title is hidden because the custom tvTitleToolbar shows the page title
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvTitleToolbar.setText("收入详情");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes the page. The item is still passed on to super afterwards.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
