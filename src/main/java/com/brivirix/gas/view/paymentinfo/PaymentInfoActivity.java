/*
 * Shows the invoice details for the bills picked on the list screen and, on confirmation, asks the
 * server to issue the invoice. onCreate reads the amount, count and comma-joined ids from the
 * intent, binds the views, then runs fetchData, which sends them to the server along with the
 * company and login of the first user entry. A good reply goes to showData, which fills the fields
 * and keeps the serial number. The confirm button runs fetchInvoice with that serial number and
 * the ids, and any reply swaps the data views for the result view. Cancel, done and the toolbar's
 * up arrow close the screen.
 */
package com.brivirix.gas.view.paymentinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivirix.gas.App;
import com.brivirix.gas.R;
import com.brivirix.gas.api.InvoiceService;
import com.brivirix.gas.bean.BaseBean;
import com.brivirix.gas.bean.InvoiceDataBean;
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.common.base.ApiMessages;
import com.brivirix.gas.common.base.BaseActivity;
import com.brivirix.gas.common.utils.ACToastUtils;
import com.brivirix.gas.common.utils.StatusBarUtils;

import java.math.BigDecimal;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PaymentInfoActivity extends BaseActivity {

    private TextView tvTitleToolbar;
    private LinearLayout mContainerData;
    private LinearLayout mContainerResult;
    private TextView mTvDate;
    private TextView mTvInvoiceAmount;
    private TextView mTvBankName;
    private TextView mTvBankAccount;
    private TextView mTvCompanyName;
    private TextView mTvCreditNo;
    private TextView mTvTaxPayerNo;
    private TextView mTvAddress;
    private TextView mTvPhone;
    private TextView mTvPayDate;
    private TextView mTvBillCount;
    private TextView mTvBillDetail;
    private TextView mTvSendAddress;
    private TextView mTvAttention;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    private ImageView mImgResult;
    private TextView mTvResult;
    private Button mBtnDone;
    private LinearLayout mContainerFoot;
    private Toolbar toolbar;
    /**
     * Total of the picked bills, already formatted with two decimals by the list screen; null when
     * the extra is absent.
     */
    private String mAmount;
    /**
     * Number of picked bills; 0 when the extra is absent.
     */
    private int mCount;
    /**
     * Comma-joined ids of the picked bills, e.g. "3,7" for two bills; sent with both the data
     * request and the invoice request.
     */
    private String mDetail;
    private InvoiceService mInvoiceService;
    /**
     * Serial number from the data reply; it stays null until showData runs, and fetchInvoice does
     * nothing while it is null.
     */
    private String mOpenBillSerialNo;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_payment_info);
        Intent intent = getIntent();
        mAmount = intent.getStringExtra("amount");
        mCount = intent.getIntExtra("count", 0);
        mDetail = intent.getStringExtra("detail");
        // initView must run before fetchData, because the reply handlers of fetchData write into
        // the views that initView binds.
        initView();
        fetchData();
    }

    @Override
    protected void initView() {
        StatusBarUtils.hideStatusBar(this);
        toolbar = findViewById(R.id.toolbar);
        tvTitleToolbar = findViewById(R.id.title_toolbar);
        mTvDate = findViewById(R.id.tv_date_payment_info);
        mTvInvoiceAmount = findViewById(R.id.tv_amount_payment_info);
        mTvBankName = findViewById(R.id.tv_bank_payment_info);
        mTvBankAccount = findViewById(R.id.tv_account_payment_info);
        mTvCompanyName = findViewById(R.id.tv_company_name_payment_info);
        mTvCreditNo = findViewById(R.id.tv_credit_no_name_payment_info);
        mTvTaxPayerNo = findViewById(R.id.tv_tex_payer_no_name_payment_info);
        mTvAddress = findViewById(R.id.tv_address_name_payment_info);
        mTvPhone = findViewById(R.id.tv_phone_name_payment_info);
        mTvPayDate = findViewById(R.id.tv_pay_date_name_payment_info);
        mTvBillCount = findViewById(R.id.tv_bill_count_payment_info);
        mTvBillDetail = findViewById(R.id.tv_bill_detail_payment_info);
        mTvSendAddress = findViewById(R.id.tv_send_address_payment_info);
        mTvAttention = findViewById(R.id.tv_attention_payment_info);
        mBtnCancel = findViewById(R.id.btn_cancel_payment_info);
        mBtnConfirm = findViewById(R.id.btn_confirm_payment_info);
        mImgResult = findViewById(R.id.iv_result_payment_info);
        mTvResult = findViewById(R.id.tv_result_payment_info);
        mBtnDone = findViewById(R.id.btn_done_payment_info);
        mContainerData = findViewById(R.id.container_data_payment_info);
        mContainerFoot = findViewById(R.id.container_foot_payment_info);
        mContainerResult = findViewById(R.id.container_result_payment_info);
        mBtnCancel.setOnClickListener(view -> finish());
        // Confirm has no effect until the data has loaded, since fetchInvoice needs
        // mOpenBillSerialNo.
        mBtnConfirm.setOnClickListener(view -> fetchInvoice());
        mBtnDone.setOnClickListener(view -> finish());
        initToolbar();
    }

    private void fetchData() {
        if (mInvoiceService == null) {
            // Created once and then reused by fetchInvoice.
            mInvoiceService = RetrofitManager.getInstance(this).createService(InvoiceService.class);
        }
        // Company number, name and login name come from the first entry of the logged-in user's
        // content list. The request runs on the io scheduler, because the subscribeOn nearest the
        // source is the one that takes effect. Results arrive on the main thread, so the handlers
        // may touch views.
        mInvoiceService.fetchInvoiceData(mAmount,
                App.userBean.getContent().get(0).getCompanyNo(),
                App.userBean.getContent().get(0).getCompanyName(),
                mCount, mDetail, App.userBean.getContent().get(0).getLoginName(), "")
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InvoiceDataBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure only shows a toast. The fields are not filled, and
                        // confirm stays a no-op because no serial number was stored.
                        ACToastUtils.showShortToast(PaymentInfoActivity.this, R.string.network_bad);
                    }

                    @Override
                    public void onNext(InvoiceDataBean bean) {
                        // Success needs code 100 and at least one entry. Any other code, or an
                        // empty content list, shows the message that ApiMessages maps for that
                        // code.
                        if (bean.getCode() != 100 || bean.getContent().isEmpty()) {
                            ACToastUtils.showShortToast(PaymentInfoActivity.this,
                                    ApiMessages.getMessage(bean.getCode()));
                        } else {
                            showData(bean);
                        }
                    }
                });
    }

    @SuppressLint("DefaultLocale")
    private void showData(InvoiceDataBean bean) {
        // Only the first entry is read; later entries are ignored.
        InvoiceDataBean.ContentBean contentBean = bean.getContent().get(0);
        // Kept for fetchInvoice, and also shown as the bill detail line below.
        mOpenBillSerialNo = contentBean.getOpenBillSerialNo();
        mTvDate.setText(contentBean.getPaymentDate());
        // billMoney arrives as a string and is shown exactly with two decimals, e.g. "12.5"
        // becomes "12.50". A non-numeric value throws NumberFormatException.
        mTvInvoiceAmount.setText(String.format("%.2f", new BigDecimal(contentBean.getBillMoney())));
        mTvBankName.setText(contentBean.getBank());
        mTvBankAccount.setText(contentBean.getBankAccount());
        mTvCompanyName.setText(contentBean.getCompanyName());
        mTvCreditNo.setText(contentBean.getCreditCode());
        mTvTaxPayerNo.setText(contentBean.getTaxpayersTax());
        mTvAddress.setText(contentBean.getAddress());
        mTvPhone.setText(contentBean.getPhone());
        // The payment date fills both the date line and the pay date line.
        mTvPayDate.setText(contentBean.getPaymentDate());
        mTvBillCount.setText(String.valueOf(contentBean.getBillNumber()));
        mTvBillDetail.setText(mOpenBillSerialNo);
        mTvSendAddress.setText(contentBean.getSendAddress());
    }

    /**
     * Asks the server to issue the invoice for the loaded serial number and the picked ids.
     */
    private void fetchInvoice() {
        if (mInvoiceService == null) {
            mInvoiceService = RetrofitManager.getInstance(this).createService(InvoiceService.class);
        }
        // Guards against taps made before the data reply arrived, or after it failed.
        if (mOpenBillSerialNo == null) {
            return;
        }
        // One request at a time: the button comes back only when the request fails.
        mBtnConfirm.setEnabled(false);
        mInvoiceService.askInvoice(mOpenBillSerialNo, mDetail)
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure re-enables confirm so the user can try again.
                        mBtnConfirm.setEnabled(true);
                        ACToastUtils.showShortToast(PaymentInfoActivity.this, R.string.no_station_data);
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        // Any reply switches to the result view, whatever its code: the data and
                        // footer are hidden, the title changes and the server message is shown.
                        // Confirm stays disabled afterwards, so a second request cannot be started
                        // from this screen.
                        mContainerData.setVisibility(View.GONE);
                        mContainerFoot.setVisibility(View.GONE);
                        mContainerResult.setVisibility(View.VISIBLE);
                        tvTitleToolbar.setText("开票结果");
                        mTvResult.setText(bean.getMessage());
                    }
                });
    }

    private void initToolbar() {
        // setSupportActionBar must run before getSupportActionBar, or the calls below would get no
        // action bar. The built-in title is hidden and the custom title view is used instead.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvTitleToolbar.setText("开票确认");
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
