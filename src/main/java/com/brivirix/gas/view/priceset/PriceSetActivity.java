/*
 * Lets the user pick one of the logged-in account's stations, fetch that station's current listed
 * and execution prices, type new prices with at most two decimals, choose an effective date and
 * time, and submit the change. Station names and numbers are held in two parallel lists filled
 * from App.userBean, and selectIndex ties the dialog choice to both lists for the query and the
 * submit. The chosen time is kept in calendar and the selected* fields and shown in tvEffectDate,
 * whose text is also the value sent. Both requests use one lazily created PriceService and are
 * tracked in subscriptions until onDestroy.
 */
package com.brivirix.gas.view.priceset;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivirix.gas.App;
import com.brivirix.gas.R;
import com.brivirix.gas.api.PriceService;
import com.brivirix.gas.bean.BaseBean;
import com.brivirix.gas.bean.StationPricesBean;
import com.brivirix.gas.bean.StationSelectionBean;
import com.brivirix.gas.bean.UserBean;
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.common.base.ApiMessages;
import com.brivirix.gas.common.base.BaseActivity;
import com.brivirix.gas.common.utils.ACToastUtils;
import com.brivirix.gas.common.utils.AnimationUtils;
import com.brivirix.gas.common.utils.DateTimeUtils;
import com.brivirix.gas.common.utils.DialogUtils;
import com.brivirix.gas.common.utils.StatusBarUtils;
import com.brivirix.gas.widget.TimePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

//显价设置
public class PriceSetActivity extends BaseActivity{

    private Toolbar toolbar;
    private TextView tvTitleToolbar;

    private TextView tvStationSelect;
    private ImageView ivTriangle;
    /**
     * tvListPrice and tvEvaluatePrice show the prices the server returned, while etListPrice and
     * etEvaluatePrice hold the new values that setPrice sends.
     */
    private TextView tvListPrice;
    private TextView tvEvaluatePrice;
    private EditText etListPrice;
    private EditText etEvaluatePrice;
    private LinearLayout containerEffectDate;
    /**
     * The text here is both the display and the submitted value; setPrice reads the text "--" as
     * no date chosen.
     */
    private TextView tvEffectDate;

    private Button btnModify;

    /**
     * stationNameList and stationNoList are parallel: the same index gives one station's name and
     * number, so they must always be filled and read together.
     */
    private List<String> stationNameList = new ArrayList<>();
    private List<String> stationNoList = new ArrayList<>();
    /**
     * Built in initStationSelections with each bean inserted at the front, so it holds the
     * stations in reverse account order.
     */
    private List<StationSelectionBean> stationSelectionList;

    /**
     * -1 means no station has been confirmed in the dialog yet, and setPrice refuses to submit in
     * that state.
     */
    private int selectIndex = -1;

    /**
     * stationName and hasSelectedStation are set only when the station dialog is confirmed.
     */
    public String stationName = "";
    public boolean hasSelectedStation = false;

    /**
     * Built on the first showDateDialog call and reused after that.
     */
    private TimePickerView pvTime;
    /**
     * Holds the effective date and time being edited; it starts at the current time and is changed
     * only by the picker callback.
     */
    private Calendar calendar;
    /**
     * selectedMonth is zero-based, like Calendar.MONTH.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private int selectedHour;
    private int selectedMinute;
    private int selectedSecond;

    /**
     * Created on first use by either queryPrices or setPrice, whichever runs first.
     */
    private PriceService priceService;
    // The requests in flight, released in onDestroy so no callback reaches a finished screen.
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_set);

        // Seeding from the current time makes the picker open at now until the user picks a value.
        calendar = Calendar.getInstance();
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

        selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
        selectedMinute = calendar.get(Calendar.MINUTE);
        selectedSecond = calendar.get(Calendar.SECOND);


        // Runs after setContentView, because initView looks up views in that layout.
        initView();
    }

    @Override
    protected void initView() {
        StatusBarUtils.hideStatusBar(PriceSetActivity.this);

        toolbar = findViewById(R.id.toolbar);
        tvTitleToolbar = findViewById(R.id.title_toolbar);
        tvStationSelect = findViewById(R.id.tv_station_select_price_set);
        ivTriangle = findViewById(R.id.iv_triangle_price_set);
        tvListPrice = findViewById(R.id.tv_list_price_set);
        tvEvaluatePrice = findViewById(R.id.tv_evaluate_price_set);
        etListPrice = findViewById(R.id.et_set_list_price_set);
        etEvaluatePrice = findViewById(R.id.et_set_evaluate_price_set);
        containerEffectDate = findViewById(R.id.container_effect_date_price_set);
        tvEffectDate = findViewById(R.id.tv_effect_date_price_set);
        btnModify = findViewById(R.id.btn_modify_price_set);

        // The toolbar is set up first, then the station lists, then the listeners that read those
        // lists.
        initToolbar();

        initStationSelections();
        initEvents();
    }

    private void initStationSelections() {
        // Each call starts a new bean list, but the name and number lists keep what they already
        // hold.
        stationSelectionList = new ArrayList<>();

        // Only the first account entry is checked, and then every entry is copied. Without any
        // entry the no-station message shows.
        if (!App.userBean.getContent().isEmpty()
                && !TextUtils.isEmpty(App.userBean.getContent().get(0).getStationName())
                && !TextUtils.isEmpty(App.userBean.getContent().get(0).getStationNo())) {
            // Each account entry adds its name and number at the same position, which keeps the
            // two lists aligned.
            for (int i = 0; i < App.userBean.getContent().size(); i++) {
                stationNameList.add(App.userBean.getContent().get(i).getStationName());
                stationNoList.add(App.userBean.getContent().get(i).getStationNo());
            }
            for (int i = 0; i < stationNameList.size(); i++) {
                String stationName = stationNameList.get(i);
                stationNameList.set(i, stationName);
            }
            for (int i = 0; i < stationNoList.size(); i++) {
                String stationNo = stationNoList.get(i);
                stationNoList.set(i, stationNo);
            }

            // Inserting at index 0 reverses the order: entries A, B, C give the bean list C, B, A.
            for (int i = 0; i < stationNameList.size(); i++) {
                StationSelectionBean bean = new StationSelectionBean(stationNameList.get(i), stationNoList.get(i));
                stationSelectionList.add(0, bean);
            }

        } else {
            ACToastUtils.showShortToast(PriceSetActivity.this, R.string.no_station_data);
        }
    }

    private void initEvents() {
        // The station text and the triangle icon open the same dialog.
        tvStationSelect.setOnClickListener(view -> showSelectionDialog());
        ivTriangle.setOnClickListener(view -> showSelectionDialog());

        //只能输入小数点后两位
        etListPrice.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            // When the field is empty, a typed "." is replaced with "0.", so the field reads "0."
            // rather than a bare dot; returning null keeps the input as typed.
            if (source.equals(".") && dest.toString().length() == 0) {
                return "0.";
            }
            // With two digits already after the dot, the substring from the dot has length 3
            // (".34" in "12.34"). An insertion after the dot is then refused; one before it is
            // taken. Deleting still works, because the empty replacement equals the deletion.
            if (dest.toString().contains(".")) {
                int index = dest.toString().indexOf(".");
                int mlength = dest.toString().substring(index).length();
                if (mlength == 3 && dstart > index) {
                    return "";
                }
            }
            return null;
        }});
        // Applies the same rules as the list price filter: a leading dot becomes "0.", and a third
        // digit after the dot is refused.
        etEvaluatePrice.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            if (source.equals(".") && dest.toString().length() == 0) {
                return "0.";
            }
            if (dest.toString().contains(".")) {
                int index = dest.toString().indexOf(".");
                int mlength = dest.toString().substring(index).length();
                if (mlength == 3 && dstart > index) {
                    return "";
                }
            }
            return null;
        }});

        // Tapping the date row opens the picker, which fills tvEffectDate.
        containerEffectDate.setOnClickListener(view -> showDateDialog());

        btnModify.setOnClickListener(view -> setPrice());

    }

    /**
     * 选择站点dialog
     */
    private void showSelectionDialog() {
        // With no stations loaded, no dialog opens and the no-station toast is shown instead.
        if (stationNameList != null && stationNoList != null
                && !stationNameList.isEmpty() && !stationNoList.isEmpty()) {
            AnimationUtils.expandTriangleAnimation(ivTriangle);
            // A one-element array lets the click lambda store the choice. It starts at 0 to match
            // the preselected item, so confirming without tapping picks the first station.
            final int[] selection = {0};
            // Copies the names into an array for setSingleChoiceItems, in the same order as the
            // list, so the chosen index also works for stationNoList.
            String[] items = new String[stationNameList.size()];
            for (int i = 0; i < stationNameList.size(); i++) {
                items[i] = stationNameList.get(i);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(PriceSetActivity.this, 0);
            builder.setTitle(R.string.select_station);
            builder.setIcon(R.drawable.gas_logo);
            //默认选中第1项
            builder.setSingleChoiceItems(items, 0, (dialogInterface, i) -> selection[0] = i);
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
            //点确定使用所选站名
            builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
                hasSelectedStation = true;
                dialog.dismiss();
                // selectIndex changes only on confirm; cancelling leaves the previous station and
                // its index in place.
                selectIndex = selection[0];
                stationName = stationNameList.get(selectIndex);
                //设置新的站名
                tvStationSelect.setText(stationName);
                //查询新站点該有的价格
                queryPrices(stationNoList.get(selectIndex));
            });
            // The collapse runs on every dismissal, whether by cancel or confirm, and undoes the
            // expand started when the dialog opened.
            builder.setOnDismissListener(dialog -> {
                AnimationUtils.collapseTriangleAnimation(ivTriangle);
            });
            builder.create().show();
        } else {
            ACToastUtils.showShortToast(PriceSetActivity.this, R.string.no_station_data);
        }

    }

    private void queryPrices(String stationNo) {
        // The service is created on first use and shared with setPrice.
        if (priceService == null) {
            priceService = RetrofitManager.getInstance(PriceSetActivity.this)
                    .createService(PriceService.class);
        }
        // Adding the request to subscriptions lets onDestroy stop it before its callbacks touch
        // the views.
        subscriptions.add(priceService.queryStationExecuteFavor(stationNo)
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StationPricesBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ACToastUtils.showShortToast(PriceSetActivity.this, R.string.network_bad);
                    }

                    @Override
                    public void onNext(StationPricesBean stationPricesBean) {
                        // Only code 100 with a non-empty content list shows prices, and only the
                        // first element is used; any other code shows the message from
                        // ApiMessages.
                        if (stationPricesBean.getCode() == 100 && !stationPricesBean.getContent().isEmpty()) {
                            showPriceData(stationPricesBean.getContent().get(0).getListedPrice(),
                                    stationPricesBean.getContent().get(0).getExecutionPrice());
                        } else {
                            ACToastUtils.showShortToast(PriceSetActivity.this,
                                    ApiMessages.getMessage(stationPricesBean.getCode()));
                        }
                    }
                }));
    }

    /**
     * Clearing the input fields stops new prices typed for one station from being submitted for a
     * station chosen later.
     */
    private void showPriceData(String listed, String execute) {
        tvListPrice.setText(listed);
        tvEvaluatePrice.setText(execute);
        etListPrice.setText("");
        etEvaluatePrice.setText("");
    }

    private void setPrice() {
        // The role check reads only the first account entry, and its flag must equal "Y".
        if(!App.userBean.getContent().get(0).getISMainAcc().equals("Y")){
            ACToastUtils.showShortToast(PriceSetActivity.this,"只有主账号能修改价格");
            return;
        }
        // The checks run in a fixed order: main account, station, both prices, date. The first
        // that fails shows its toast and returns before any request is made.
        if(selectIndex == -1){
            ACToastUtils.showShortToast(PriceSetActivity.this,"站点数据有误");
            return;
        }
        if(TextUtils.isEmpty(etListPrice.getText().toString())
                || TextUtils.isEmpty(etEvaluatePrice.getText().toString())){
            ACToastUtils.showShortToast(PriceSetActivity.this,"价格设置有误");
            return;
        }
        // "--" is treated as no date chosen; any other text is sent as the effective time.
        if(tvEffectDate.getText().toString().equals("--")){
            ACToastUtils.showShortToast(PriceSetActivity.this, "请选择生效日期");
            return;
        }

        if (priceService == null) {
            priceService = RetrofitManager.getInstance(PriceSetActivity.this)
                    .createService(PriceService.class);
        }
        // The station number and name both come from the same selectIndex, so they belong to the
        // station that was confirmed in the dialog.
        subscriptions.add(priceService.editStationFavor(stationNoList.get(selectIndex),
                stationNameList.get(selectIndex),
                etListPrice.getText().toString(),
                etEvaluatePrice.getText().toString(),
                tvEffectDate.getText().toString()+":00",
                App.userBean.getContent().get(0).getLoginName()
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
                        ACToastUtils.showShortToast(PriceSetActivity.this, R.string.network_bad);
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // On code 100 a dialog with only a confirm button appears; its click and
                        // dismiss handlers just close it.
                        if(baseBean.getCode() == 100){
                            DialogUtils.showSimpleDialog(PriceSetActivity.this,true,
                                    getString(R.string.tip),
                                    "已成功设置挂牌价",
                                    null, getString(R.string.confirm),
                                    null, (dialogInterface, i) -> {
                                        dialogInterface.dismiss();
                                    }, DialogInterface::dismiss);
                        }else {
                            ACToastUtils.showShortToast(PriceSetActivity.this,
                                    ApiMessages.getMessage(baseBean.getCode()));
                        }
                    }
                }));

    }

    private void showDateDialog() {
        // The callback below is bound once, when the picker is built, and on each confirm it
        // writes into the same calendar and fields.
        if (pvTime == null) {
            pvTime = new TimePickerView.Builder(PriceSetActivity.this, (date, view) -> {
                // java.util.Date counts years from 1900, hence the +1900. Its getMonth is already
                // zero-based, matching Calendar.MONTH.
                selectedYear = date.getYear() + 1900;
                selectedMonth = date.getMonth();
                selectedDay = date.getDate();
                selectedHour = date.getHours();
                selectedMinute = date.getMinutes();
                selectedSecond = date.getSeconds();

                calendar.set(Calendar.YEAR, selectedYear);
                calendar.set(Calendar.MONTH, selectedMonth);
                calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
                calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                calendar.set(Calendar.MINUTE, selectedMinute);
                calendar.set(Calendar.SECOND, selectedSecond);

                // The picker's seconds go into calendar, but the display format drops them, and
                // setPrice later sends ":00" in their place.
                tvEffectDate.setText(
                        DateTimeUtils.stampToDateString(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm"));
            })
                    .setCancelText(getString(R.string.cancel))
                    .setSubmitText(getString(R.string.confirm))
                    .setLabel(getString(R.string.year),
                            getString(R.string.month),
                            getString(R.string.day),
                            getString(R.string.hour),
                            getString(R.string.minute),
                            getString(R.string.second))
                    .build();
        }
        // The picker reopens at the last confirmed time, or at now if none has been chosen.
        pvTime.setDate(calendar);
        pvTime.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any request still running, so no toast or dialog is raised for a screen that is
        // finishing.
        subscriptions.unsubscribe();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        // The built-in title is hidden so the custom toolbar TextView shows it, and the up arrow
        // is enabled for onOptionsItemSelected.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvTitleToolbar.setText(R.string.display_price_setting);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //返回上一页
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes this screen; other items fall through to the superclass.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
