/*
 * Shows the station bill records that match search criteria handed over by the launching screen,
 * in a pull-to-refresh list with a sort popup. onCreate copies the criteria out of the Intent
 * before calling initView, because initView ends with autoRefresh, whose listener calls
 * inquireBill with those values. inquireBill fetches the records off the main thread and passes a
 * successful, non-empty reply to showStationBillData, which refills stationDataList in place. The
 * adapter, the item-click handler and the sort comparators all read that one list.
 */
package com.brivirix.gas.view.main.bill.search;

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

import com.brivirix.gas.R;
import com.brivirix.gas.api.BillService;
import com.brivirix.gas.bean.CompanyBillSummaryBean;
import com.brivirix.gas.bean.StationBillSearchBean;
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.common.adapter.StationBillAdapter;
import com.brivirix.gas.common.base.ApiMessages;
import com.brivirix.gas.common.base.BaseActivity;
import com.brivirix.gas.common.utils.ACToastUtils;
import com.brivirix.gas.common.utils.DateTimeUtils;
import com.brivirix.gas.common.utils.SmartRefreshLayoutUtils;
import com.brivirix.gas.common.utils.StatusBarUtils;
import com.brivirix.gas.view.main.bill.detail.BillDetailActivity;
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

public class BillSearchResultActivity extends BaseActivity {

    /**
     * Criteria are read once from the launching Intent; any extra that was not supplied stays
     * null. The request in inquireBill uses stationNo, billType, invoiceType, beginDate and
     * endDate.
     */
    private String companyNo,stationNo,billType,invoiceType,beginDate,endDate;

    private Toolbar toolbar;
    private TextView tvTitleToolbar;
    private TextView tvCount;  // 结果数
    private TextView tvType;  // 个子站点账单

    private ImageView ivSort;
    private SmartRefreshLayout refreshLayout;
    private EmptyLayout emptyLayout;
    private ListView listView;

    private StationBillAdapter stationAdapter;
    private List<StationBillSearchBean.ContentBean> stationDataList = new ArrayList<>();  // 个子站点账单

    private Intent receivedIntent;
    private BillService billService;
    private final CompositeSubscription subscriptions = new CompositeSubscription(); /* 页面关闭时取消的请求 */
    /**
     * Holds -1 until a sort is picked, then 0 for amount or 1 and 2 for the two date buttons.
     * showSortPopupView uses it only to restore the checked button, and a later refresh does not
     * re-sort the list.
     */
    private int selectedSortIndex = -1;

    private StationBillSearchBean stationBean;
    private CompanyBillSummaryBean companyBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_search_result);
        receivedIntent = getIntent();
        companyNo = receivedIntent.getStringExtra("companyNo");
        stationNo = receivedIntent.getStringExtra("stationNo");
        billType = receivedIntent.getStringExtra("billType");
        invoiceType = receivedIntent.getStringExtra("invoiceType");
        beginDate = receivedIntent.getStringExtra("beginDate");
        endDate = receivedIntent.getStringExtra("endDate");
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }

    @Override
    protected void initView() {
        StatusBarUtils.hideStatusBar(this);
        toolbar = findViewById(R.id.toolbar);
        tvTitleToolbar = findViewById(R.id.title_toolbar);

        tvCount = findViewById(R.id.tv_count_bill_search_result);
        tvType = findViewById(R.id.tv_type_bill_search_result);
        ivSort = findViewById(R.id.iv_sort_bill_search_result);
        refreshLayout = findViewById(R.id.refresh_layout_bill_search_result);
        emptyLayout = findViewById(R.id.container_empty_bill_search_result);
        listView = findViewById(R.id.list_view_bill_search_result);
        emptyLayout.bindView(listView);

        ivSort.setOnClickListener(v -> {
            showSortPopupView();
        });

        tvType.setText("个子站点账单记录");
        stationAdapter = new StationBillAdapter(this,stationDataList);
        listView.setAdapter(stationAdapter);
        // The clicked position indexes straight into stationDataList, so it follows whatever order
        // the last sort left. billType is always sent as 1 from this screen.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this,BillDetailActivity.class);
            intent.putExtra("billType",1);
            intent.putExtra("billStatus",stationDataList.get(position).getBillState());
            intent.putExtra("billNo",stationDataList.get(position).getBillSerialNo());
            intent.putExtra("imgPath",stationDataList.get(position).getStationHeadImage());
            startActivity(intent);
        });

        // Every pull, and the autoRefresh below, goes through inquireBill, whose callbacks stop
        // the refresh indicator.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            inquireBill();
        });

        refreshLayout.autoRefresh();
        initToolbar();
    }

    private void showSortPopupView(){
        View contentView = getLayoutInflater().inflate(R.layout.layout_sort, null);

        RadioButton rbtnPriceSort = contentView.findViewById(R.id.rbtn_price_sort);
        RadioButton rbtnDateAscSort = contentView.findViewById(R.id.rbtn_date_asc_sort);
        RadioButton rbtnDateDescSort = contentView.findViewById(R.id.rbtn_date_desc_sort);

        // The popup is focusable and anchored under the sort icon. With a background drawable and
        // outside touches enabled, touching elsewhere dismisses it.
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(ivSort, 0, 0);

        // Each branch sets all three buttons explicitly, so exactly the stored choice (or none,
        // for -1) shows as checked in the newly inflated view.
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
            // Sorts by bill amount, largest first. o2 minus o1 is positive when o2 is larger,
            // which places o2 ahead; for amounts 30 and 50 the difference is 20, so 50 comes
            // first.
            Collections.sort(stationDataList, (o1, o2) -> {
                float n = (o2.getSumMoneyOfBill() - o1.getSumMoneyOfBill());
                return Float.compare(n, 0f);
            });
            stationAdapter.notifyDataSetChanged();
            popupWindow.dismiss();
        });

        rbtnDateAscSort.setOnClickListener(v -> {
            selectedSortIndex = 1;
            // Sorts by creation day, newest first, because the second row's stamp minus the first
            // decides the order. Stamps 1000 and 2000 give 1000, so the 2000 row leads. A date
            // that fails to parse makes the pair compare as equal.
            Collections.sort(stationDataList, (o1, o2) -> {
                try {
                    long l = DateTimeUtils.dateStringToStamp(o2.getCreateBillTime(),"yyyy-MM-dd") - DateTimeUtils.dateStringToStamp(o1.getCreateBillTime(),"yyyy-MM-dd");
                    return Long.compare(l, 0L);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return 0;
            });
            stationAdapter.notifyDataSetChanged();
            popupWindow.dismiss();
        });

        rbtnDateDescSort.setOnClickListener(v -> {
            selectedSortIndex = 2;
            // Uses first minus second, so the oldest creation day comes first; parse failures
            // again count as equal.
            Collections.sort(stationDataList, (o1, o2) -> {
                try {
                    long l = DateTimeUtils.dateStringToStamp(o1.getCreateBillTime(),"yyyy-MM-dd") - DateTimeUtils.dateStringToStamp(o2.getCreateBillTime(),"yyyy-MM-dd");
                    return Long.compare(l, 0L);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return 0;
            });
            stationAdapter.notifyDataSetChanged();
            popupWindow.dismiss();
        });
    }

    /**
     * Creates the service lazily on first use, then shows the loading state and starts a search
     * that is tracked in subscriptions.
     */
    private void inquireBill(){
        if(billService==null){
            billService = RetrofitManager.getInstance(this).createService(BillService.class);
        }
        emptyLayout.showLoading();
        // In RxJava 1 the subscribeOn nearest the source decides the thread, so the request runs
        // on the io scheduler. Results come back on the main thread so the callbacks can touch
        // views.
        subscriptions.add(billService.searchStationBillOrder(stationNo,billType,invoiceType,beginDate,endDate)
                .subscribeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StationBillSearchBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failure the spinner stops and the empty state shows; rows from an
                        // earlier successful load remain in stationDataList.
                        ACToastUtils.showShortToast(BillSearchResultActivity.this, R.string.network_bad);
                        SmartRefreshLayoutUtils.finishRefresh(refreshLayout);
                        emptyLayout.showEmpty();
                    }

                    @Override
                    public void onNext(StationBillSearchBean stationBillSearchBean) {
                        // Code 100 with at least one record is the only success path. Any other
                        // code, or 100 with empty content, shows the empty state and a message
                        // looked up from the code.
                        if(stationBillSearchBean.getCode() == 100 && !stationBillSearchBean.getContent().isEmpty()){
                            showStationBillData(stationBillSearchBean);
                            emptyLayout.showSuccess();
                        } else {
                            emptyLayout.showEmpty();
                            ACToastUtils.showShortToast(BillSearchResultActivity.this,ApiMessages.getMessage(stationBillSearchBean.getCode()));
                        }

                        // Runs on both branches, so the pull indicator stops after every reply.
                        SmartRefreshLayoutUtils.finishRefresh(refreshLayout);
                    }
                }));
    }

    private void showStationBillData(StationBillSearchBean stationBillSearchBean){
        // Refills the shared list in place because the adapter, click handler and sorts hold this
        // instance. The count label shows the reply's record count, and rows arrive in reply order
        // whatever sort was chosen earlier.
        if(stationDataList == null) stationDataList = new ArrayList<>();
        stationDataList.clear();
        tvCount.setText(String.valueOf(stationBillSearchBean.getContent().size()));
        stationBean = stationBillSearchBean;
        stationDataList.addAll(stationBillSearchBean.getContent());
        stationAdapter.notifyDataSetChanged();
    }

    private void initToolbar(){
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvTitleToolbar.setText(R.string.search_result);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in initToolbar closes this screen.
        if ((item.getItemId()) == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
