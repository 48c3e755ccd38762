/*
 * Shows the detail screen of one bill, either a gas-company bill or a gas-station bill, chosen by
 * the billType extra read in onCreate. Each onResume calls fetchData, which picks the company or
 * station request by billType. A response with code 100 and a non-empty content list hands its
 * first entry to showCompanyBillData or showStationBillData; other codes and network errors only
 * show a toast. Those two methods refill the shared dataList drawn by BillDetailAdapter and store
 * companyNo, the period dates, createDate and the remark, which the click handlers pass on to
 * DoubtBillActivity, BillOfCompanyActivity or OrderListOfBillActivity.
 */
package com.brivirix.gas.view.main.bill.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirix.gas.App;
import com.brivirix.gas.GlideApp;
import com.brivirix.gas.R;
import com.brivirix.gas.api.BillService;
import com.brivirix.gas.bean.BaseBean;
import com.brivirix.gas.bean.BillDetailItemBean;
import com.brivirix.gas.bean.CompanyBillDetailBean;
import com.brivirix.gas.bean.StationBillDetailBean;
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.common.adapter.BillDetailAdapter;
import com.brivirix.gas.common.base.ApiMessages;
import com.brivirix.gas.common.base.BaseActivity;
import com.brivirix.gas.common.utils.ACToastUtils;
import com.brivirix.gas.common.utils.DateTimeUtils;
import com.brivirix.gas.common.utils.StatusBarUtils;
import com.brivirix.gas.view.main.bill.doubt.DoubtBillActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 账单详情
 */

public class BillDetailActivity extends BaseActivity {
    private Intent receivedIntent;
    /**
     * Read once in onCreate with default 0, so a launch without this extra is handled as a company
     * bill; it selects the request in fetchData and the target screen in more().
     */
    private int billType; //0-燃气公司账单，1-加气站账单
    /**
     * Starts from the launch extra, then is overwritten with the bill state of each shown
     * response, so the tvRight click follows the server's latest state rather than the caller's.
     */
    private int billStatus; //0-未审核，1-有异议，3-已审核
    private String billNo;
    /**
     * Appended to a fixed base address when a response is shown, with backslashes turned into
     * forward slashes; a null or empty path leaves only the base address to load.
     */
    private String imgPath;

    private BillService billService;
    /**
     * Once unsubscribed, a CompositeSubscription also unsubscribes anything added later, so it is
     * cleared only in onDestroy and not between fetches.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription(); /* 页面关闭时取消的请求 */

    private ImageView ivBack;
    private TextView tvRight;
    private CircleImageView ivAvatar;
    private TextView tvName;
    private TextView tvStatus;
    private LinearLayout containerAmount;
    private TextView tvAmount;
    private View dividerVertical;
    private LinearLayout containerStations;
    private TextView tvStationCount;
    private LinearLayout containerOrders;
    private TextView tvOrderCount;
    private ListView listView;
    private TextView tvRemark;
    private Button btnReview;

    private BillDetailAdapter adapter;
    /**
     * The adapter holds this same list, so the show methods clear and refill it in place and then
     * call notifyDataSetChanged.
     */
    private List<BillDetailItemBean> dataList = new ArrayList<>();

    /**
     * These fields and createDate stay empty strings until a detail response arrives, so clicks
     * made before then pass empty values on.
     */
    private String billDescription = ""; //账单备注
    private String companyNo = ""; //燃气公司编号，跳转到公司的加气站账单搜索页用
    private String beginDate = ""; //账期开始日期，跳转到公司加气站账单搜索页用
    private String endDate = ""; //账期结束日期，跳转到公司加气站账单搜索页用
    private String createDate = ""; //账单生成日期，提交异议的参数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail);
        receivedIntent = getIntent();
        billType = receivedIntent.getIntExtra("billType", 0);
        billStatus = receivedIntent.getIntExtra("billStatus", 0);
        billNo = receivedIntent.getStringExtra("billNo");
        imgPath = receivedIntent.getStringExtra("imgPath");

        // initView must run after setContentView because it looks up every view by id in that
        // layout.
        initView();
    }

    @Override
    protected void initView() {
        StatusBarUtils.hideStatusBar(this);

        ivBack = findViewById(R.id.iv_back_bill_detail);
        tvRight = findViewById(R.id.tv_right_bill_detail);
        ivAvatar = findViewById(R.id.iv_avatar_bill_detail);
        tvName = findViewById(R.id.tv_name_bill_detail);
        tvStatus = findViewById(R.id.tv_status_bill_detail);
        containerAmount = findViewById(R.id.container_amount_bill_detail);
        tvAmount = findViewById(R.id.tv_amount_bill_detail);
        dividerVertical = findViewById(R.id.divider_vertical_bill_detail);
        containerStations = findViewById(R.id.container_stations_bill_detail);
        tvStationCount = findViewById(R.id.tv_station_count_bill_detail);
        containerOrders = findViewById(R.id.container_orders_bill_detail);
        tvOrderCount = findViewById(R.id.tv_order_count_bill_detail);
        listView = findViewById(R.id.list_view_bill_detail);
        tvRemark = findViewById(R.id.tv_remark_bill_detail);
        btnReview = findViewById(R.id.btn_review_bill_detail);

        adapter = new BillDetailAdapter(this, dataList);
        listView.setAdapter(adapter);


        ivBack.setOnClickListener(v -> finish());
        //根据账单状态处理右侧文字的点击
        tvRight.setOnClickListener(v -> {
            // Status 3 has no break and falls into case 0, so reviewed and unreviewed bills both
            // open DoubtBillActivity; status 1 does nothing, and any other value matches no case.
            switch (billStatus) {
                case 3:
                    //已审核
                case 0:
                    //未审核，进入提交异议页面
                    Intent intent = new Intent(this, DoubtBillActivity.class);
                    intent.putExtra("companyNo", companyNo);
                    intent.putExtra("billNo", billNo);
                    // The doubt page receives the bill creation date under the key billDate.
                    intent.putExtra("billDate", createDate);
                    startActivity(intent);
                    break;
                case 1:
                    //有异议
                    break;
            }
        });
        //点击加气站数量，根据公司编号，账期时间查询此公司的加气站账单
        containerStations.setOnClickListener(v -> {
            // Uses the companyNo and period dates saved by the show methods, so the list it opens
            // depends on a detail response having arrived first.
            Intent intent = new Intent(this, BillOfCompanyActivity.class);
            intent.putExtra("companyNo", companyNo);
            intent.putExtra("beginDate", beginDate);
            intent.putExtra("endDate", endDate);
            startActivity(intent);
        });
        //btn查看更多
        btnReview.setOnClickListener(v -> more());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume, not only in onCreate, reloads the status and rows after the
        // user returns from the doubt page or a list page.
        fetchData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }

    private void fetchData() {
        // The service is created lazily once and reused by later fetches and by review().
        if (billService == null) {
            billService = RetrofitManager.getInstance(this).createService(BillService.class);
        }

        switch (billType) {
            case 0:
                // Company bill detail, fetched by bill number; the subscription is kept so
                // onDestroy can cancel it.
                subscriptions.add(billService.inquireCompanyBillDetail(billNo)
                        .subscribeOn(Schedulers.io())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<CompanyBillDetailBean>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                ACToastUtils.showShortToast(BillDetailActivity.this, R.string.network_bad);
                            }

                            @Override
                            public void onNext(CompanyBillDetailBean companyBillDetailBean) {
                                // Code 100 counts as success, and the content list must also be
                                // non-empty because only its first element is shown; any other
                                // code is turned into toast text by ApiMessages.
                                if (companyBillDetailBean.getCode() == 100 && !companyBillDetailBean.getContent().isEmpty()) {
                                    showCompanyBillData(companyBillDetailBean);
                                } else {
                                    ACToastUtils.showShortToast(BillDetailActivity.this, ApiMessages.getMessage(companyBillDetailBean.getCode()));
                                }
                            }
                        }));
                break;
            case 1:
                // Station bill detail for the same bill number, handled the same way as the
                // company case.
                subscriptions.add(billService.inquireStationBillDetail(billNo)
                        .subscribeOn(Schedulers.io())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<StationBillDetailBean>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                ACToastUtils.showShortToast(BillDetailActivity.this, R.string.network_bad);
                            }

                            @Override
                            public void onNext(StationBillDetailBean stationBillDetailBean) {
                                if (stationBillDetailBean.getCode() == 100 && !stationBillDetailBean.getContent().isEmpty()) {
                                    showStationBillData(stationBillDetailBean);
                                } else {
                                    ACToastUtils.showShortToast(BillDetailActivity.this, ApiMessages.getMessage(stationBillDetailBean.getCode()));
                                }
                            }
                        }));
                break;
        }
    }

    @SuppressLint("DefaultLocale")
    private void showCompanyBillData(CompanyBillDetailBean companyBillDetailBean) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.clear();

        // Only the first content element is used; fetchData has already checked that the list is
        // not empty.
        CompanyBillDetailBean.ContentBean contentBean = companyBillDetailBean.getContent().get(0);

        // Glide shows the default avatar while loading and again if the load fails.
        GlideApp.with(this)
                .load("https://platform.example/" + (TextUtils.isEmpty(imgPath) ? "" : imgPath.replace('\\', '/')))
                .placeholder(R.drawable.avatar_default)
                .error(R.drawable.avatar_default)
                .into(this.ivAvatar);

        tvName.setText(contentBean.getCompanyName());
        // Replaces the launch-time status with the server's state, so the tvRight click and the
        // views below reflect the current state.
        billStatus = contentBean.getBillState();
        // States 0 and 1 show btnReview, state 3 leaves its visibility as it was, and any other
        // value changes none of these views.
        switch (billStatus) {
            case 0:
                //未审核
                tvStatus.setText(R.string.bill_has_not_been_reviewed);
                tvStatus.setTextColor(getResources().getColor(R.color.textGray));
                tvRight.setText(R.string.bill_has_question);
                btnReview.setVisibility(View.VISIBLE);
                break;
            case 1:
                //有异议
                tvStatus.setText(R.string.bill_has_question);
                tvStatus.setTextColor(getResources().getColor(R.color.colorOrange));
                tvRight.setText(R.string.process_progress);
                btnReview.setVisibility(View.VISIBLE);
                break;
            case 3:
                //已审核
                tvStatus.setText(R.string.bill_has_been_reviewed);
                tvStatus.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvRight.setText(R.string.bill_has_question);
                break;
        }
        // The amount goes through Float.valueOf and is printed with two decimals in the default
        // locale, e.g. 12.5 becomes 12.50.
        tvAmount.setText(String.format("%.2f", Float.valueOf(contentBean.getBillSumMoney())));
        // The divider and station count are made visible here only; the station path never touches
        // them.
        dividerVertical.setVisibility(View.VISIBLE);
        containerStations.setVisibility(View.VISIBLE);
        tvStationCount.setText(String.valueOf(contentBean.getStationOfCompany()));
        tvOrderCount.setText(String.valueOf(contentBean.getOrderOfBillNumber()));
        //保存燃气公司账单详情数据，审核、查看条数、跳转加气站账单都要使用
        this.billDescription = contentBean.getRemark();
        this.companyNo = contentBean.getCompanyNo();
        this.beginDate = contentBean.getBillBeginTime();
        this.endDate = contentBean.getBillEndTime();
        this.createDate = contentBean.getBillCreateTime();
        tvRemark.setText(contentBean.getRemark());

        // Rows are shown in this order as label and value pairs; a null value is passed on to the
        // adapter unchanged.
        dataList.add(new BillDetailItemBean("燃气公司编号", contentBean.getCompanyNo()));
        dataList.add(new BillDetailItemBean("燃气公司名称", contentBean.getCompanyName()));
        dataList.add(new BillDetailItemBean("账单生成时间", contentBean.getBillCreateTime()));
        dataList.add(new BillDetailItemBean("账单开始时间", contentBean.getBillBeginTime()));
        dataList.add(new BillDetailItemBean("账单结束时间", contentBean.getBillEndTime()));
        dataList.add(new BillDetailItemBean("账单流水号", contentBean.getBillSerialNo()));
        dataList.add(new BillDetailItemBean("操作人", contentBean.getOperator()));
        dataList.add(new BillDetailItemBean("操作时间", contentBean.getOperatorTime()));

        adapter.notifyDataSetChanged();
    }

    @SuppressLint("DefaultLocale")
    private void showStationBillData(StationBillDetailBean stationBillDetailBean) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.clear();

        // As in the company case, only the first content element is shown, after fetchData checked
        // the list is non-empty.
        StationBillDetailBean.ContentBean contentBean = stationBillDetailBean.getContent().get(0);

        GlideApp.with(this)
                .load("https://platform.example/" + (TextUtils.isEmpty(imgPath) ? "" : imgPath.replace('\\', '/')))
                .placeholder(R.drawable.avatar_default)
                .error(R.drawable.avatar_default)
                .into(this.ivAvatar);

        // Unlike the company path, this path sets no status text, status colour, tvRight text or
        // btnReview visibility, so those keep their layout or earlier values.
        tvName.setText(contentBean.getStationName());
        // The review state drives the tvRight action; getBillStatus, the pay state (0 unpaid, any
        // other value paid), drives the payment row below.
        billStatus = contentBean.getBillState();

        // Same two-decimal formatting as the company amount.
        tvAmount.setText(String.format("%.2f", Float.valueOf(contentBean.getBillSumMoney())));
        tvOrderCount.setText(String.valueOf(contentBean.getOrderOfBill()));
        //保存加气站账单详情数据，审核、查看条数、跳转加气站账单都要使用
        this.billDescription = contentBean.getRemark();
        this.companyNo = contentBean.getCompanyNo();
        this.beginDate = contentBean.getBillBeginTime();
        this.endDate = contentBean.getBillEndTime();
        this.createDate = contentBean.getBillCreateTime();
        tvRemark.setText(contentBean.getRemark());

        // The station list has two more leading rows, the station number and name, and two
        // trailing rows for pay and invoice state.
        dataList.add(new BillDetailItemBean("燃气公司编号", contentBean.getCompanyNo()));
        dataList.add(new BillDetailItemBean("燃气公司名称", contentBean.getCompanyName()));
        dataList.add(new BillDetailItemBean("站点编号", contentBean.getStationNo()));
        dataList.add(new BillDetailItemBean("站点名称", contentBean.getStationName()));
        dataList.add(new BillDetailItemBean("账单生成时间", contentBean.getBillCreateTime()));
        dataList.add(new BillDetailItemBean("账单开始时间", contentBean.getBillBeginTime()));
        dataList.add(new BillDetailItemBean("账单结束时间", contentBean.getBillEndTime()));
        dataList.add(new BillDetailItemBean("账单流水号", contentBean.getBillSerialNo()));
        dataList.add(new BillDetailItemBean("操作人", contentBean.getOperator()));
        dataList.add(new BillDetailItemBean("操作时间", contentBean.getOperatorTime()));
        dataList.add(new BillDetailItemBean("支付状态", contentBean.getBillStatus() == 0 ? "未支付" : "已支付"));
        // An invoice state of 0 shows not invoiced; any other value shows invoiced.
        dataList.add(new BillDetailItemBean("开票状态", contentBean.getIsOpenBill() == 0 ? "未开票" : "已开票"));

        adapter.notifyDataSetChanged();
    }

    /**
     * Submits approval of the bill with the login name of the first user entry in App.userBean,
     * the current time as yyyy-MM-dd HH:mm:ss, the bill number and the remark saved from the last
     * shown response; billType picks the company or station endpoint.
     */
    private void review() {
        if (billService == null) {
            billService = RetrofitManager.getInstance(this).createService(BillService.class);
        }

        switch (billType) {
            case 0:
                billService.reviewCompanyBill(
                        App.userBean.getContent().get(0).getLoginName(),
                        DateTimeUtils.stampToDateString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"),
                        billNo,
                        this.billDescription //备注是燃气公司详情页获取的
                )
                        .subscribeOn(Schedulers.io())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<BaseBean>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                ACToastUtils.showShortToast(BillDetailActivity.this, R.string.network_bad);
                            }

                            @Override
                            public void onNext(BaseBean baseBean) {
                                // On code 100 the company case only finishes, while the station
                                // case first sets RESULT_OK; in both cases the toast for the code
                                // is shown afterwards, success included.
                                if (baseBean.getCode() == 100) {
                                    BillDetailActivity.this.finish();
                                }
                                ACToastUtils.showShortToast(BillDetailActivity.this, ApiMessages.getMessage(baseBean.getCode()));
                            }
                        });
                break;
            case 1:
                //审核加气站账单
                billService.reviewStationBill(
                        App.userBean.getContent().get(0).getLoginName(),
                        DateTimeUtils.stampToDateString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"),
                        billNo,
                        this.billDescription //备注是加气站详情页获取的
                )
                        .subscribeOn(Schedulers.io())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<BaseBean>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                ACToastUtils.showShortToast(BillDetailActivity.this, R.string.network_bad);
                            }

                            @Override
                            public void onNext(BaseBean baseBean) {
                                if (baseBean.getCode() == 100) {
                                    //审核成功，返回结果并关闭当前页面
                                    BillDetailActivity.this.setResult(RESULT_OK);
                                    finish();
                                }
                                ACToastUtils.showShortToast(BillDetailActivity.this, ApiMessages.getMessage(baseBean.getCode()));
                            }
                        });
                break;
        }
    }

    /**
     * Company bills open that company's station-bill list for the saved period, while station
     * bills open the order list of this bill by number; any other billType does nothing.
     */
    private void more() {
        switch (billType) {
            case 0:
                //查询某个燃气公司下的所有加气站账单
                Intent intent = new Intent(this, BillOfCompanyActivity.class);
                intent.putExtra("companyNo", companyNo);
                intent.putExtra("beginDate", beginDate);
                intent.putExtra("endDate", endDate);
                startActivity(intent);
                break;
            case 1:
                //跳转查看本加气站账单内所有订单
                Intent intentDetail = new Intent(this, OrderListOfBillActivity.class);
                intentDetail.putExtra("billNo", billNo);
                startActivity(intentDetail);
                break;
        }
    }
}
