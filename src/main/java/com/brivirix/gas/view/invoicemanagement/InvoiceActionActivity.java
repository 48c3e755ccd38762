/*
 * Shows the action screen for one invoice as two swipeable tabs, one for uploading the invoice
 * picture and one for uploading delivery details. The type, picture path and invoice number come
 * from the launching intent. The invoice detail is then requested from InvoiceService. Only a
 * response with code 100 and at least one content entry builds the pager, and it uses the first
 * entry. The tabs and the pager each listen to the other so that they stay on the same position.
 */
package com.brivirix.gas.view.invoicemanagement;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import com.brivirix.gas.R;
import com.brivirix.gas.api.InvoiceService;
import com.brivirix.gas.bean.InvoiceDetailBean;
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.common.adapter.ViewPagerAdapter;
import com.brivirix.gas.common.base.ApiMessages;
import com.brivirix.gas.common.base.BaseActivity;
import com.brivirix.gas.common.utils.ACToastUtils;
import com.brivirix.gas.common.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InvoiceActionActivity extends BaseActivity {
	/* 发票操作—视图 */
	
	public boolean hasUploadedInvoicePicture; // 在开票登记时是否上传了发票图片
	
	/**
	 * The list type from the launching screen, passed unchanged to both fragments.
	 */
	private int mType;
	private InvoiceService mInvoiceService;
	private Toolbar toolbar;
	private TextView tvTitleToolbar;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private List<Fragment> fragmentList;
	
	private String invoiceNo;
	private String imgPath;

	/**
	 * This field and deliveryNo are copied from the first content entry before the pager is built.
	 */
	private String deliveryCompany;	// 配送公司
	private String deliveryNo;		// 配送单号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_action);
		
		// Falls back to 0 when the launcher sent no type.
		mType = getIntent().getIntExtra("type", 0);
		imgPath = getIntent().getStringExtra("imgPath");
		invoiceNo = getIntent().getStringExtra("invoiceNo");
		// A missing extra (null) and an empty string both count as no uploaded picture.
		hasUploadedInvoicePicture = !TextUtils.isEmpty(imgPath);
		
		initView();
	}

	@Override
	protected void initView() {
		/* StatusBarUtils */
		StatusBarUtils.hideStatusBar(this);
		
		toolbar = findViewById(R.id.toolbar);
		tvTitleToolbar = findViewById(R.id.title_toolbar);
		
		tabLayout = findViewById(R.id.tab_layout_invoice_action);
		viewPager = findViewById(R.id.view_pager_invoice_action);
		
		
		initToolbar();
		
		// The service is created once and reused if initView runs again.
		if (mInvoiceService == null) {
			mInvoiceService = RetrofitManager.getInstance(this).createService(InvoiceService.class);
		}
		
		// No fragments or adapter exist until this request succeeds, so after an error or an
		// unexpected code the screen shows only the toolbar.
		mInvoiceService.queryInvoiceDetail(invoiceNo)
				.subscribeOn(Schedulers.io())
				.subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<InvoiceDetailBean>() {
					@Override
					public void onCompleted() {
					
					}

					@Override
					public void onError(Throwable e) {
						ACToastUtils.showShortToast(InvoiceActionActivity.this, R.string.network_bad);
					}

					@Override
					public void onNext(InvoiceDetailBean bean) {
						// Only code 100 with a non-empty list builds the pages. Code 100 with an
						// empty list falls to the else branch and toasts
						// ApiMessages.getMessage(100).
						if (bean.getCode() == 100 && !bean.getContent().isEmpty()) {
							deliveryCompany = bean.getContent().get(0).getExpressCompany();
							deliveryNo = bean.getContent().get(0).getExpressNum();
							setupViewPager(bean);
						} else {
							ACToastUtils.showShortToast(InvoiceActionActivity.this, ApiMessages.getMessage(bean.getCode()));
						}
					}
				});
	}

	/**
	 * The list order fixes the tab mapping: position 0 is the invoice upload page and position 1
	 * is the delivery upload page.
	 */
	private void setupViewPager(final InvoiceDetailBean bean) {
		fragmentList = new ArrayList<>();
		UploadInvoiceFragment invoiceFragment =
				new UploadInvoiceFragment(this, imgPath, invoiceNo, mType);
		// Unlike the invoice page, which uses the intent's imgPath, this page takes its picture
		// from the server's express picture field.
		UploadDeliveryFragment deliveryFragment =
				new UploadDeliveryFragment(this,
						bean.getContent().get(0).getExpressPicture(), invoiceNo, mType);
		
		fragmentList.add(invoiceFragment);
		fragmentList.add(deliveryFragment);
		
		// Selecting a tab moves the pager to the same index.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition());
			}
			
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}
			
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
		
		// Swiping the pager selects the matching tab, which keeps both widgets on one position.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				viewPager.setCurrentItem(position);
				tabLayout.getTabAt(position).select();
			}
		});
		
		// With only two pages, this keeps both fragments alive while the user switches between
		// them.
		viewPager.setOffscreenPageLimit(2);
		ViewPagerAdapter adapter =
				new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(adapter);
	}
	
	private void initToolbar () {
		setSupportActionBar(toolbar);
		
		// The default title is hidden so that only the custom title TextView is shown.
		getSupportActionBar().setDisplayShowTitleEnabled(false); /* 隐藏默认名称 */
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		tvTitleToolbar.setText("发票操作");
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
