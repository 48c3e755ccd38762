/*
 * Shows the full details of one invoice, with a button to open the action screen and a button to
 * preview the billing picture. The type, picture path and invoice number come from the launching
 * intent. fetchData loads the invoice detail, and showData fills the text views from the first
 * content entry. If that entry has an express picture, showData also loads it with a
 * tap-to-enlarge handler. Type 0 hides the delivery rows before any data arrives. The preview
 * button makes its own request each time it is tapped.
 */
package com.brivirix.gas.view.invoicemanagement;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivirix.gas.GlideApp;
import com.brivirix.gas.R;
import com.brivirix.gas.api.InvoiceService;
import com.brivirix.gas.bean.InvoiceDetailBean;
import com.brivirix.gas.bean.InvoiceImageBean;
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.common.base.ApiMessages;
import com.brivirix.gas.common.base.BaseActivity;
import com.brivirix.gas.common.base.ImageViewActivity;
import com.brivirix.gas.common.utils.ACToastUtils;
import com.brivirix.gas.common.utils.StatusBarUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InvoiceDetailActivity extends BaseActivity {

	/**
	 * Read from the intent, defaulting to 0. Type 0 hides the delivery section and is forwarded to
	 * InvoiceActionActivity.
	 */
	private int mType;
	private String mInvoiceNo;
	/**
	 * Only forwarded to InvoiceActionActivity; nothing on this screen displays it.
	 */
	private String mImgPath;
	private InvoiceService mInvoiceService;

	private Toolbar mToolbar;
	private TextView mTvTitleToolbar;

	/* 发票信息—视图 */
	private TextView mTvCompanyName;
	private TextView mTvCompanyNo;
	private TextView mTvInvoiceNo;
	private TextView mTvInvoiceAmount;
	private TextView mTvInvoiceCount;
	private TextView mTvBillDetail;
	private TextView mTvPerson;
	private TextView mTvPhone;

	/**
	 * The divider and the two delivery rows are hidden for type 0 in initView.
	 */
	private View mDivider;
	/**
	 * This image and mTvInformation are made visible only by showData, and only when an express
	 * picture exists.
	 */
	private ImageView mIvExpress;
	private TextView mTvInformation;
	private LinearLayout mContainerExpressCompany;
	private LinearLayout mContainerExpressNumber;
	private TextView mTvDeliveryCompany;
	private TextView mTvDeliveryNo;

	private Button mBtnAction;
	private Button mBtnPreview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_detail);

		mType = getIntent().getIntExtra("type", 0);
		mImgPath = getIntent().getStringExtra("imgPath");
		mInvoiceNo = getIntent().getStringExtra("invoiceNo");

		initView();
	}

	@Override
	protected void initView() {
		/* StatusBarUtils */
		StatusBarUtils.hideStatusBar(this);

		mToolbar = findViewById(R.id.toolbar);
		mTvTitleToolbar = findViewById(R.id.title_toolbar);

		mTvCompanyName = findViewById(R.id.tv_company_name_invoice_detail);
		mTvCompanyNo = findViewById(R.id.tv_company_no_invoice_detail);
		mTvInvoiceNo = findViewById(R.id.tv_invoice_no_invoice_detail);
		mTvInvoiceAmount = findViewById(R.id.tv_invoice_amount_invoice_detail);
		mTvInvoiceCount = findViewById(R.id.tv_invoice_count_invoice_detail);
		mTvBillDetail = findViewById(R.id.tv_bill_detail_invoice_detail);
		mTvPerson = findViewById(R.id.tv_person_invoice_detail);
		mTvPhone = findViewById(R.id.tv_phone_invoice_detail);

		mDivider = findViewById(R.id.divider_invoice_detail);
		mIvExpress = findViewById(R.id.iv_invoice_detail);
		mTvInformation = findViewById(R.id.tv_delivery_info_invoice_detail);
		mContainerExpressCompany = findViewById(R.id.container_delivery_company_invoice_detail);
		mContainerExpressNumber = findViewById(R.id.container_delivery_no_invoice_detail);
		mTvDeliveryCompany = findViewById(R.id.tv_delivery_company_invoice_detail);
		mTvDeliveryNo = findViewById(R.id.tv_delivery_no_invoice_detail);

		mBtnAction = findViewById(R.id.btn_action_invoice_detail);
		mBtnPreview = findViewById(R.id.btn_preview_invoice_detail);

		// In InvoiceFragment, type 0 is the list of invoices not yet issued.
		if (mType == 0) {
			// The delivery text views are still filled in showData; only their containers are
			// hidden.
			mDivider.setVisibility(View.GONE);
			mContainerExpressCompany.setVisibility(View.GONE);
			mContainerExpressNumber.setVisibility(View.GONE);
		}

		// imgPath here is the list's billing picture, not the express picture.
		mBtnAction.setOnClickListener(view -> {
			// Forwards the same three extras, so the action screen loads this same invoice number.
			Intent intent = new Intent(this, InvoiceActionActivity.class);
			intent.putExtra("type", mType);
			intent.putExtra("imgPath", mImgPath);
			intent.putExtra("invoiceNo", mInvoiceNo);
			startActivity(intent);
		});

		mBtnPreview.setOnClickListener(view -> previewInvoiceImage());

		// The toolbar is set up before the request starts, because fetchData returns at once and
		// fills the views later on the main thread.
		initToolbar();
		fetchData();
	}

	private void fetchData() {
		// The service is created lazily and shared by fetchData and previewInvoiceImage.
		if (mInvoiceService == null) {
			mInvoiceService = RetrofitManager.getInstance(this).createService(InvoiceService.class);
		}

		mInvoiceService.queryInvoiceDetail(mInvoiceNo)
				.subscribeOn(Schedulers.io())
				.subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<InvoiceDetailBean>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						ACToastUtils.showShortToast(InvoiceDetailActivity.this, R.string.network_bad);
					}

					@Override
					public void onNext(InvoiceDetailBean bean) {
						// Code 100 with at least one entry fills the views. Any other case shows a
						// toast and leaves the layout's default text in place.
						if (bean.getCode() == 100 && !bean.getContent().isEmpty()) {
							showData(bean);
						} else {
							ACToastUtils.showShortToast(InvoiceDetailActivity.this, ApiMessages.getMessage(bean.getCode()));
						}
					}
				});
	}

	@SuppressLint("DefaultLocale")
	private void showData(InvoiceDetailBean bean) {
		// Only the first entry is shown, even if the response holds more.
		InvoiceDetailBean.ContentBean contentBean = bean.getContent().get(0);

		mTvCompanyName.setText(contentBean.getCompanyName());
		mTvCompanyNo.setText(contentBean.getCompanyNo());
		mTvInvoiceNo.setText(contentBean.getBillSerialNo());
		// Formats the amount with two decimals using the default locale, which is why
		// DefaultLocale is suppressed. For example, 12.5 becomes 12.50, and in locales that use a
		// comma it becomes 12,50.
		mTvInvoiceAmount.setText(String.format("%.2f", Float.valueOf(contentBean.getBillMoney())));
		// String.valueOf turns the count into text, because TextView.setText(int) would treat an
		// int argument as a string resource id.
		mTvInvoiceCount.setText(String.valueOf(contentBean.getBillNumber()));
		mTvBillDetail.setText(contentBean.getBillSerialDetail());
		mTvPerson.setText(contentBean.getBillPerson());
		mTvPhone.setText(contentBean.getBillPersonTel());

		mTvDeliveryCompany.setText(contentBean.getExpressCompany());
		mTvDeliveryNo.setText(contentBean.getExpressNum());

		if (!TextUtils.isEmpty(contentBean.getExpressPicture())) {
			// Backslashes in the stored path become forward slashes before the path is appended to
			// the fixed image host prefix. For example, a\b.jpg is loaded as a/b.jpg.
			GlideApp.with(this)
					.load("https://images.server.example/" + contentBean.getExpressPicture().replace('\\', '/'))
					.into(mIvExpress);
			mIvExpress.setVisibility(View.VISIBLE);
			mTvInformation.setVisibility(View.VISIBLE);

			mIvExpress.setOnClickListener(view -> {
				Intent intent = new Intent(this, ImageViewActivity.class);
				// The image viewer gets the slash-normalised relative path, not the full URL.
				intent.putExtra("path", contentBean.getExpressPicture().replace('\\','/'));
				startActivity(intent);
			});
		}
	}

	/**
	 * The preview always asks the server for the billing picture and does not use mImgPath.
	 */
	private void previewInvoiceImage() {
		if (mInvoiceService == null) {
			mInvoiceService = RetrofitManager.getInstance(this).createService(InvoiceService.class);
		}

		// Each tap sends a new request, and there is no guard against several taps in flight at
		// once.
		mInvoiceService.previewInvoiceImage(mInvoiceNo)
				.subscribeOn(Schedulers.io())
				.subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<InvoiceImageBean>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						ACToastUtils.showShortToast(InvoiceDetailActivity.this, R.string.network_bad);
					}

					@Override
					public void onNext(InvoiceImageBean bean) {
						// Code 100 with an empty list falls to the else branch and toasts the
						// message for code 100.
						if (bean.getCode() == 100 && !bean.getContent().isEmpty()) {
							if (TextUtils.isEmpty(bean.getContent().get(0).getBillingPicture())) {
								// The server answered normally but holds no billing picture, so a
								// toast says there is no invoice picture yet.
								ACToastUtils.showShortToast(InvoiceDetailActivity.this, "暂无发票图片");
							} else {
								/* show image */
								Intent intent = new Intent(InvoiceDetailActivity.this, ImageViewActivity.class);
								// The path is passed exactly as the server returned it, with no
								// backslash replacement.
								intent.putExtra("path", bean.getContent().get(0).getBillingPicture());
								startActivity(intent);
							}
						} else {
							ACToastUtils.showShortToast(InvoiceDetailActivity.this, ApiMessages.getMessage(bean.getCode()));
						}
					}
				});
	}

	private void initToolbar () {
		setSupportActionBar(mToolbar);

		// The default title is hidden so that only the custom title TextView is shown.
		getSupportActionBar().setDisplayShowTitleEnabled(false); /* 隐藏默认名称 */
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mTvTitleToolbar.setText("发票详情");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow closes this screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}

		return super.onOptionsItemSelected(item);
	}
}
