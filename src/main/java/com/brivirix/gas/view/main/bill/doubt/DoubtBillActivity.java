/*
 * Lets the user mark a bill as doubtful. The launching Intent supplies companyNo, billNo and
 * billDate; the date and bill number are displayed, and the user types a description. Submitting
 * trims the description and rejects an empty one with a toast. Otherwise it sends the login name
 * of the first App.userBean entry, the three extras and the text through BillService. A response
 * code of 100 closes the screen, every response shows the message ApiMessages gives for its code,
 * and a transport error shows a network toast.
 */
package com.brivirix.gas.view.main.bill.doubt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivirix.gas.App;
import com.brivirix.gas.R;
import com.brivirix.gas.api.BillService;
import com.brivirix.gas.bean.BaseBean;
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.common.base.ApiMessages;
import com.brivirix.gas.common.base.BaseActivity;
import com.brivirix.gas.common.utils.ACToastUtils;
import com.brivirix.gas.common.utils.StatusBarUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @description 账单存疑
 */
public class DoubtBillActivity extends BaseActivity {
    private BillService billService;
    private Toolbar toolbar;
    private TextView tvTitleToolbar;
    private TextView tvDate;
    private TextView tvBillNo;
    private EditText etDescription;
    private Button btnSubmit;

    private String companyNo;
    private String billNo;
    private String billDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doubt_bill);
        Intent intent = getIntent();
        // The three extras are read before initView, because the labels and the submit request use
        // them.
        companyNo = intent.getStringExtra("companyNo");
        billNo = intent.getStringExtra("billNo");
        billDate = intent.getStringExtra("billDate");

        initView();
    }

    @Override
    protected void initView() {
        StatusBarUtils.hideStatusBar(this);
        toolbar = findViewById(R.id.toolbar);
        tvTitleToolbar = findViewById(R.id.title_toolbar);
        tvDate = findViewById(R.id.tv_date_doubt_bill);
        tvBillNo = findViewById(R.id.tv_number_doubt_bill);
        etDescription = findViewById(R.id.et_description_doubt_bill);
        btnSubmit = findViewById(R.id.btn_submit_doubt_bill);

        tvDate.setText(billDate);
        tvBillNo.setText(billNo);

        // Each tap calls submit, which validates the text and then sends a new request.
        btnSubmit.setOnClickListener(view -> {
            submit();
        });

        initToolbar();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        // The built-in title is hidden; tvTitleToolbar shows the screen name instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvTitleToolbar.setText(R.string.doubt_bill2);
    }

    private void submit() {
        // Trimming makes a whitespace-only entry count as empty: "   " becomes "" and gets the
        // empty-description toast.
        String description = etDescription.getText().toString().trim();
        if (!TextUtils.isEmpty(description)) {
            // The service is created on the first submit and reused for later ones.
            if (billService == null) {
                billService = RetrofitManager.getInstance(this).createService(BillService.class);
            }
            // The login name comes from element 0 of App.userBean's content, so at least one entry
            // must be loaded before submitting.
            billService.submitDoubtBill(App.userBean.getContent().get(0).getLoginName(), companyNo,
                    billNo, billDate, description)
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ACToastUtils.showShortToast(DoubtBillActivity.this, R.string
                                    .network_bad);
                        }

                        @Override
                        public void onNext(BaseBean bean) {
                            // On code 100 the screen finishes. The toast below runs for every
                            // code, so both success and failure messages come from ApiMessages for
                            // that code.
                            if (bean.getCode() == 100) {
                                finish();
                            }
                            ACToastUtils.showShortToast(DoubtBillActivity.this, ApiMessages
                                    .getMessage(bean.getCode()));
                        }
                    });
        } else {
            ACToastUtils.showShortToast(this, R.string.doubt_description_cannot_be_empty);
        }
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
