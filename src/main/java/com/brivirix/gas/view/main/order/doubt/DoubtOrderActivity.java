/*
 * Lets the user describe a problem with one order and send it to the server. The station name,
 * station number, trade time and order number arrive as intent extras from the order detail
 * screen. Three of them are shown read-only, and all four go into the request. Submit rejects a
 * blank description, creates the order service on first use and sends the doubt with the logged-in
 * user's login name. The screen closes only when the server answers with code 100.
 */
package com.brivirix.gas.view.main.order.doubt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivirix.gas.App;
import com.brivirix.gas.R;
import com.brivirix.gas.api.OrderService;
import com.brivirix.gas.bean.BaseBean;
import com.brivirix.gas.bean.UserBean;
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.common.base.ApiMessages;
import com.brivirix.gas.common.base.BaseActivity;
import com.brivirix.gas.common.utils.ACToastUtils;
import com.brivirix.gas.common.utils.StatusBarUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @CN <疑问订单页面>
 */

public class DoubtOrderActivity extends BaseActivity {

    private OrderService orderService;

    /**
     * Extras are read once in onCreate; nothing here re-reads them if the activity receives a new
     * intent.
     */
    private Intent receivedIntent;
    private String stationName;
    /**
     * Never displayed, but still required by submitDoubtOrder.
     */
    private String stationNo;

    /**
     * 订单的交易时间
     */
    private String date;
    private String orderNumber;

    private Toolbar toolbar;
    private TextView tvTitleToolbar;
    private TextView tvStationName;
    private TextView tvDate;
    private TextView tvOrderNumber;
    private EditText etDescription;
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doubt_order);
        receivedIntent = getIntent();
        stationName = receivedIntent.getStringExtra("stationName");
        stationNo = receivedIntent.getStringExtra("stationNo");
        date = receivedIntent.getStringExtra("date");
        orderNumber = receivedIntent.getStringExtra("orderNumber");
        initView();
    }

    @Override
    protected void initView() {
        StatusBarUtils.hideStatusBar(this);
        toolbar = findViewById(R.id.toolbar);
        tvTitleToolbar = findViewById(R.id.title_toolbar);
        tvStationName = findViewById(R.id.tv_station_name_doubt_order);
        tvDate = findViewById(R.id.tv_date_doubt_order);
        tvOrderNumber = findViewById(R.id.tv_number_doubt_order);
        etDescription = findViewById(R.id.et_description_doubt_order);
        btnSubmit = findViewById(R.id.btn_submit_doubt_order);
        tvStationName.setText(stationName);
        tvDate.setText(date);
        tvOrderNumber.setText(orderNumber);
        // Each tap runs its own validation and request; the button is not disabled while a request
        // is running.
        btnSubmit.setOnClickListener((View v) -> submit());
        initToolbar();
    }

    private void submit() {
        // Trimming makes a description of only spaces count as empty, so it is refused with a
        // toast and no request.
        String doubtDescription = etDescription.getText().toString().trim();
        if (TextUtils.isEmpty(doubtDescription)) {
            ACToastUtils.showShortToast(this, R.string.doubt_description_cannot_be_empty);
        } else {
            // Created lazily on the first valid submit and reused on later taps.
            if (orderService == null) {
                orderService = RetrofitManager.getInstance(this).createService(OrderService.class);
            }
            // Needs App.userBean to hold at least one content entry, since the login name is read
            // from entry 0 before the request is built.
            orderService.submitDoubtOrder(stationNo, date, orderNumber, doubtDescription,
                    App.userBean.getContent().get(0).getLoginName())
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request leaves the page and the typed text in place, so the
                            // user can tap submit again.
                            ACToastUtils.showShortToast(DoubtOrderActivity.this, R.string.network_bad);
                        }

                        @Override
                        public void onNext(BaseBean baseBean) {
                            if (baseBean.getCode() == 100) {
                                // 提交成功后关闭页面
                                finish();
                            }
                            // Shown on success and on failure alike, with the message ApiMessages
                            // gives for the returned code.
                            ACToastUtils.showShortToast(DoubtOrderActivity.this, ApiMessages.getMessage(baseBean.getCode()));
                        }
                    });
        }
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvTitleToolbar.setText(R.string.doubt_order);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow only closes this page; the typed description is not kept.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
