/*
 * Shows a station's services as a three-column grid of checkable items, lets the user tick them
 * one at a time or all at once, and sends the ticked set back to the server. onCreate builds the
 * API service and reads the station number, then initView wires the views. initEvents starts the
 * first load through the refresh layout's auto refresh, whose listener calls fetchStationService.
 * The reply is rebuilt into serviceDataList, the list handed to the adapter, and items named in
 * the server's comma-separated term string are marked selected. The submit handler joins the
 * selected items into comma-separated fields for the update request.
 */
package com.brivirix.gas.view.station;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivirix.gas.App;
import com.brivirix.gas.R;
import com.brivirix.gas.api.StationService;
import com.brivirix.gas.bean.BaseBean;
import com.brivirix.gas.bean.StationServiceBean;
import com.brivirix.gas.bean.StationServiceItemBean;
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.common.adapter.StationServiceAdapter;
import com.brivirix.gas.common.base.ApiMessages;
import com.brivirix.gas.common.base.BaseActivity;
import com.brivirix.gas.common.utils.ACToastUtils;
import com.brivirix.gas.common.utils.DateTimeUtils;
import com.brivirix.gas.common.utils.SmartRefreshLayoutUtils;
import com.brivirix.gas.common.utils.StatusBarUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GasStationServiceActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView tvTitleToolbar, tvSelectAll;
    private RecyclerView recyclerView;
    private LinearLayout containerSelect;
    private CheckBox checkBox;
    private Button btnSubmit;

    private SmartRefreshLayout refreshLayout;
    private StationServiceAdapter adapter;

    /**
     * showService clears and refills this same object in place, so the adapter that received it in
     * initView can be told of the change with notifyDataSetChanged.
     */
    private List<StationServiceItemBean> serviceDataList = new ArrayList<>();
    private StationService stationService;
    // The requests in flight, released in onDestroy so no callback reaches a finished screen.
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Read from the launching intent's "stationNo" extra and sent with both the query and the
     * update; it is null when the extra is absent.
     */
    private String stationNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_station_service);

        // The service must exist before initView, because initEvents calls autoRefresh, and that
        // leads to fetchStationService using stationService.
        stationService = RetrofitManager.getInstance(this).createService(StationService.class);
        stationNo = getIntent().getStringExtra("stationNo");

        initView();
    }

    @Override
    protected void initView() {
        StatusBarUtils.hideStatusBar(this);
        toolbar = findViewById(R.id.toolbar);
        tvTitleToolbar = findViewById(R.id.title_toolbar);
        containerSelect = findViewById(R.id.container_select_station_service);
        checkBox = findViewById(R.id.check_box_station_service);
        tvSelectAll = findViewById(R.id.tv_select_all_station_service);
        refreshLayout = findViewById(R.id.refresh_layout_station_service);
        recyclerView = findViewById(R.id.recycler_view_station_service);
        btnSubmit = findViewById(R.id.btn_submit_station_service);

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.shape_station_service_divider));
        recyclerView.addItemDecoration(divider);

        // The adapter starts with the empty list and shows items only after the first successful
        // fetch fills it.
        adapter = new StationServiceAdapter(this, serviceDataList);
        recyclerView.setAdapter(adapter);

        initToolbar();
        initEvents();
    }

    /**
     * Queries the services for the first account's login name and this station. A non-empty reply
     * is drawn by showService; an empty one shows the message for its code instead. The refresh
     * spinner is stopped on success, on an empty reply and on error.
     */
    private void fetchStationService() {
        subscriptions.add(stationService.queryStationService(App.userBean.getContent().get(0).getLoginName(), stationNo)
                .subscribeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StationServiceBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ACToastUtils.showShortToast(GasStationServiceActivity.this, R.string.network_bad);
                        SmartRefreshLayoutUtils.finishRefresh(refreshLayout);
                    }

                    @Override
                    public void onNext(StationServiceBean stationServiceBean) {
                        // An empty service list counts as a failure: showService is skipped, so
                        // the grid keeps whatever it showed before.
                        if (!stationServiceBean.getData().getAllService().isEmpty()) {
                            showService(stationServiceBean);
                        }else {
                            ACToastUtils.showShortToast(GasStationServiceActivity.this, ApiMessages.getMessage(stationServiceBean.getCode()));
                        }

                        SmartRefreshLayoutUtils.finishRefresh(refreshLayout);
                    }

                }));
    }

    // 展示数据
    private void showService(StationServiceBean stationServiceBean) {
        if (serviceDataList == null) {
            serviceDataList = new ArrayList<>();
        }

        // Clearing first keeps a repeated pull-to-refresh from stacking a second copy of the
        // services.
        serviceDataList.clear();
        for (int i = 0; i < stationServiceBean.getData().getAllService().size(); i++) {
            StationServiceBean.DataBean.AllServiceBean allService = stationServiceBean.getData().getAllService().get(i);
            StationServiceItemBean item = new StationServiceItemBean(allService.getDictdata_Name(), allService.getDictdata_Value(), allService.getDictdata_Value_E(), false);
            // Every item starts unselected. Inserting at the front reverses the server order, but
            // the sort that follows orders items by value anyway.
            serviceDataList.add(0, item);
        }
        // 根据Value排序
        Collections.sort(serviceDataList, (o1, o2) -> o1.getValue() - o2.getValue());

        List<Integer> selectedValue = new ArrayList<>();
        // Only the first selectedService entry is read. Its term is a comma-separated list of
        // service values, such as "3, 7".
        if (!TextUtils.isEmpty(stationServiceBean.getData().getSelectedService().get(0).getStationServiceTerm())) {
            // 后台给的selectedService是""时用split会取长度1的string[]，所以最好判断一下
            List<String> strList = Arrays.asList(stationServiceBean.getData().getSelectedService().get(0).getStationServiceTerm().split(","));
            // For "3, 7" the pieces "3" and " 7" are trimmed and parsed, giving selectedValue [7,
            // 3]. A piece that is not an integer makes parseInt throw.
            for (int i = 0; i < strList.size(); i++) {
                // 根据已添加列表selectedService里Term的值修改selected值
                strList.set(i, strList.get(i).trim());
                selectedValue.add(0, Integer.parseInt(strList.get(i)));
            }

            // An item is marked when its value appears in selectedValue, so the order of the two
            // lists does not matter.
            for (int i = 0; i < serviceDataList.size(); i++) {
                if (selectedValue.contains(serviceDataList.get(i).getValue())) {
                    serviceDataList.get(i).setSelected(true);
                }
            }
        }

        // The select-all row is made visible here, so it appears only after a load that returned
        // services.
        adapter.notifyDataSetChanged();
        containerSelect.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unsubscribe the composite also unsubscribes anything added to it later, so a late
        // tap on submit sends nothing back here.
        subscriptions.unsubscribe();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        // The built-in title is turned off because tvTitleToolbar shows the title instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvTitleToolbar.setText(R.string.station_service);
    }

    private void initEvents() {
        refreshLayout.setOnRefreshListener(refreshLayout -> fetchStationService());
        // Starts the first load by triggering the listener set just above.
        refreshLayout.autoRefresh();

        // Checking or unchecking the box gives every item the same state, whatever each had
        // before, and then reveals the submit button.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                for (StationServiceItemBean bean : serviceDataList) {
                    bean.setSelected(true);
                    adapter.notifyDataSetChanged();
                }
            } else {
                for (StationServiceItemBean bean : serviceDataList) {
                    bean.setSelected(false);
                    adapter.notifyDataSetChanged();
                }
            }

            btnSubmit.setVisibility(View.VISIBLE);
        });

        // Tapping the text flips the box, which runs the change listener above.
        tvSelectAll.setOnClickListener(v -> selectUnselectAll());

        // A tap on one grid cell flips only that item's mark.
        adapter.setOnChangeStateListener(position -> {
            serviceDataList.get(position).setSelected(!serviceDataList.get(position).isSelected());
            adapter.notifyDataSetChanged();
        });

        btnSubmit.setOnClickListener(v -> {
            List<String> idList = new ArrayList<>();
            List<String> nameList = new ArrayList<>();
            List<String> imgUrlList = new ArrayList<>();
            for (int i = 0; i < serviceDataList.size(); i++) {
                if (serviceDataList.get(i).isSelected()) {
                    idList.add(String.valueOf(serviceDataList.get(i).getValue()));
                    nameList.add(serviceDataList.get(i).getName());
                    // A null or empty image path becomes "". Backslashes become forward slashes,
                    // so "img\a.png" is sent as "img/a.png".
                    imgUrlList.add(TextUtils.isEmpty(serviceDataList.get(i).getImgUrl()) ?
                            "" : serviceDataList.get(i).getImgUrl().replace('\\', '/'));
                }
            }

            // Arrays.toString gives "[3, 7]"; dropping the brackets and every run of spaces leaves
            // "3,7". With nothing selected, "[]" becomes "".
            String term = Arrays.toString(idList.toArray());
            term = term.substring(1, term.length() - 1).replaceAll(" +", "");

            // The same joining is used for names, so a space inside a name is removed too: "Car
            // Wash" becomes "CarWash".
            String termList = Arrays.toString(nameList.toArray());
            termList = termList.substring(1, termList.length() - 1).replaceAll(" +", "");

            String imgUrl = Arrays.toString(imgUrlList.toArray());
            imgUrl = imgUrl.substring(1, imgUrl.length() - 1).replaceAll(" +", "");
            // Sends the joined values with the login name, used twice, and the current time as
            // "yyyy-MM-dd HH:mm:ss".
            subscriptions.add(stationService.updateStationService(App.userBean.getContent().get(0).getLoginName(),
                    term, termList,
                    App.userBean.getContent().get(0).getLoginName(),
                    DateTimeUtils.stampToDateString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"),
                    stationNo, imgUrl)
                    .subscribeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseBean>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ACToastUtils.showShortToast(GasStationServiceActivity.this, R.string.network_bad);
                        }

                        @Override
                        public void onNext(BaseBean baseBean) {
                            // Code 100 closes the screen. The message for the code is shown
                            // whether or not it succeeded.
                            if (baseBean.getCode() == 100) {
                                finish();
                            }

                            ACToastUtils.showShortToast(GasStationServiceActivity.this, ApiMessages.getMessage(baseBean.getCode()));
                        }
                    }));
        });
    }

    /**
     * Replaces the list that the submit, item-tap and check-box handlers read with the given one.
     * It logs the index of each selected item and reveals the submit button.
     */
    public void syncData(List<StationServiceItemBean> list) {
        serviceDataList = list;
        Log.d("test", "BEGIN============");
        for (int i = 0; i < serviceDataList.size(); i++) {
            if (list.get(i).isSelected()) {
                Log.d("test", i + "已选中");
            }
        }

        Log.d("test", "============END");
        btnSubmit.setVisibility(View.VISIBLE);
    }

    private void selectUnselectAll() {
        checkBox.setChecked(!checkBox.isChecked());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen; the item is still passed on to super.
        if (item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }
}
