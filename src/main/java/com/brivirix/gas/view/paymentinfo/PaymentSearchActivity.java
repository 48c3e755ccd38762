/*
 * Collects a station and a begin/end date range for an invoice payment query and opens
 * PaymentSearchResultActivity with them. onCreate seeds both date pickers with today, then
 * initView binds the views, fills the parallel station name and number lists from App.userBean and
 * routes the clickable views to onClick. The station dialog records a list index in
 * stationSelectIndex, where -1 means all stations, and the date dialogs write formatted text into
 * the date fields. fetchPaymentData reads that state back and refuses to navigate while any field
 * is empty, and the toolbar reset item clears it.
 */
package com.brivirix.gas.view.paymentinfo;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirix.gas.App;
import com.brivirix.gas.R;
import com.brivirix.gas.bean.StationSelectionBean;
import com.brivirix.gas.common.base.BaseActivity;
import com.brivirix.gas.common.utils.ACToastUtils;
import com.brivirix.gas.common.utils.AnimationUtils;
import com.brivirix.gas.common.utils.DateTimeUtils;
import com.brivirix.gas.common.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 开票付款信息查询
 */
public class PaymentSearchActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView tvTitleToolbar;

    private TextView tvStationName;
    private ImageView ivStationTriangle;
    private TextView tvBeginDate;
    private ImageView ivBeginDate;
    private TextView tvEndDate;
    private ImageView ivEndDate;
    private Button btnInquire;

    /**
     * Built in initStationSelections with each entry inserted at the front, so it holds the
     * stations in reverse order.
     */
    private List<StationSelectionBean> stationSelectionList;
    /**
     * Names and numbers at the same index describe the same station; stationSelectIndex addresses
     * both lists at once.
     */
    private List<String> stationNameList = new ArrayList<>();
    private List<String> stationNoList = new ArrayList<>();

    /**
     * Each calendar keeps the time of day from its creation; the pickers overwrite only year,
     * month and day before its millis are formatted as yyyy-MM-dd.
     */
    private Calendar beginCalendar;
    private Calendar endCalendar;
    private int beginSelectedYear;                //查询起始日期默认为当前年月日
    private int endSelectedYear;
    /**
     * Months use Calendar's zero-based numbering (January is 0), the same numbering
     * DatePickerDialog reports, so values pass between them unconverted.
     */
    private int beginSelectedMonth;
    private int endSelectedMonth;
    private int beginSelectedDay;
    private int endSelectedDay;

    /**
     * -1 means all stations or nothing confirmed yet; otherwise it is an index into
     * stationNameList and stationNoList.
     */
    private int stationSelectIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_search);

        // Both calendars start at the current date, so each date picker first opens on today.
        beginCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        beginSelectedYear = beginCalendar.get(Calendar.YEAR);
        endSelectedYear = endCalendar.get(Calendar.YEAR);
        beginSelectedMonth = beginCalendar.get(Calendar.MONTH);
        endSelectedMonth = endCalendar.get(Calendar.MONTH);
        beginSelectedDay = beginCalendar.get(Calendar.DAY_OF_MONTH);
        endSelectedDay = endCalendar.get(Calendar.DAY_OF_MONTH);

        initView();
    }

    @Override
    protected void initView() {
        StatusBarUtils.hideStatusBar(this);

        toolbar = findViewById(R.id.toolbar);
        tvTitleToolbar = findViewById(R.id.title_toolbar);

        tvStationName = findViewById(R.id.tv_station_payment_search);
        ivStationTriangle = findViewById(R.id.iv_station_triangle_payment_search);
        tvBeginDate = findViewById(R.id.tv_begin_date_payment_search);
        ivBeginDate = findViewById(R.id.iv_begin_date_payment_search);
        tvEndDate = findViewById(R.id.tv_end_date_payment_search);
        ivEndDate = findViewById(R.id.iv_end_date_payment_search);
        btnInquire = findViewById(R.id.btn_inquire_payment_search);

        initToolbar();
        initStationSelections();
        initEvents();
    }

    /**
     * Emptying the three text fields makes fetchPaymentData refuse to search until they are chosen
     * again; the stored picker year, month and day are kept, so the pickers reopen on the last
     * picked dates.
     */
    private void resetInquire() {
        tvEndDate.setText("");
        tvBeginDate.setText("");
        tvStationName.setText("");
        stationSelectIndex = -1;
    }

    private void initToolbar() {
        // The built-in title is hidden so the custom TextView shows the title, and the up arrow is
        // handled as android.R.id.home in onOptionsItemSelected.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvTitleToolbar.setText("开票付款信息查询");
    }

    private void initStationSelections() {
        stationSelectionList = new ArrayList<>();

        // Only the first entry is checked. If there is one and it has both a name and a number,
        // every entry is copied, keeping the two lists parallel.
        if (!App.userBean.getContent().isEmpty()
                && !TextUtils.isEmpty(App.userBean.getContent().get(0).getStationName())
                && !TextUtils.isEmpty(App.userBean.getContent().get(0).getStationNo())) {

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
            // Each new bean goes in at position 0, so stations A, B, C end up in the order C, B,
            // A.
            for (int i = 0; i < stationNameList.size(); i++) {
                StationSelectionBean bean = new StationSelectionBean(stationNameList.get(i), stationNoList.get(i));
                stationSelectionList.add(0, bean);
            }
        } else {
            // With no usable first entry both lists stay empty, so the station dialog then offers
            // only the all-stations item.
            ACToastUtils.showShortToast(this, R.string.no_station_data);
        }
    }

    private void initEvents() {
        tvStationName.setOnClickListener(this);
        ivStationTriangle.setOnClickListener(this);
        tvBeginDate.setOnClickListener(this);
        ivBeginDate.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);
        ivEndDate.setOnClickListener(this);
        btnInquire.setOnClickListener(this);
    }

    /**
     * Shows the station names with an extra all-stations entry in front and stores the choice only
     * when the positive button is pressed.
     */
    private void showStationSelectionDialog() {
        if (stationNameList == null || stationNoList == null) {
            ACToastUtils.showShortToast(this, R.string.no_station_data);
            return;
        }
        AnimationUtils.expandTriangleAnimation(ivStationTriangle);

        String[] stationNameArr = new String[stationNameList.size()];
        for (int i = 0; i < stationNameList.size(); i++) {
            stationNameArr[i] = stationNameList.get(i);
        }

        // Example: names [North, South] become [all stations, North, South]; the arraycopy shifts
        // each name one place to the right to free slot 0.
        String[] allStationArr = new String[stationNameArr.length + 1];
        System.arraycopy(stationNameArr, 0, allStationArr, 1, stationNameArr.length);
        allStationArr[0] = getString(R.string.all_stations);

        // A one-element array lets the click lambda update it; it starts at -1 to match the
        // preselected item 0, so confirming without tapping selects all stations.
        final int[] which = {-1};
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 0);
        builder.setTitle(R.string.select_station);
        builder.setIcon(R.drawable.gas_logo);
        builder.setSingleChoiceItems(allStationArr, 0, (dialog, i) -> {
            // Item 0 is the added "all stations" entry, so item i maps to list index i - 1.
            if (i == 0) {
                which[0] = -1;
            } else {
                which[0] = i - 1;
            }
        });

        builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss());

        builder.setPositiveButton(R.string.confirm, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            // Picking an item and then cancelling leaves stationSelectIndex and the label
            // unchanged.
            stationSelectIndex = which[0];
            if (stationSelectIndex == -1) {
                tvStationName.setText(R.string.all_stations);
            } else {
                tvStationName.setText(stationNameList.get(stationSelectIndex));
            }
        });
        // Runs on any dismissal, whether cancel, confirm or back, so the triangle expanded above
        // always collapses again.
        builder.setOnDismissListener(dialog -> AnimationUtils.collapseTriangleAnimation(ivStationTriangle));
        builder.create().show();
    }

    private void showBeginDateDialog() {
        // Opens on the last picked begin date; a pick updates the stored fields and beginCalendar
        // and shows the date as text, which fetchPaymentData later checks and sends.
        DatePickerDialog datePickerDialog = new DatePickerDialog(PaymentSearchActivity.this, (view, year, month, day) -> {
            beginSelectedYear = year;
            beginSelectedMonth = month;
            beginSelectedDay = day;
            beginCalendar.set(Calendar.YEAR, beginSelectedYear);
            beginCalendar.set(Calendar.MONTH, beginSelectedMonth);
            beginCalendar.set(Calendar.DAY_OF_MONTH, beginSelectedDay);
            tvBeginDate.setText(DateTimeUtils.stampToDateString(beginCalendar.getTimeInMillis(), "yyyy-MM-dd"));
        }, beginSelectedYear, beginSelectedMonth, beginSelectedDay);

        datePickerDialog.show();
    }

    private void showEndDateDialog() {
        // Same flow as the begin date, but with its own calendar and stored fields so the two
        // dates never overwrite each other.
        DatePickerDialog datePickerDialog = new DatePickerDialog(PaymentSearchActivity.this, (view, year, month, day) -> {
            endSelectedYear = year;
            endSelectedMonth = month;
            endSelectedDay = day;
            endCalendar.set(Calendar.YEAR, endSelectedYear);
            endCalendar.set(Calendar.MONTH, endSelectedMonth);
            endCalendar.set(Calendar.DAY_OF_MONTH, endSelectedDay);
            tvEndDate.setText(DateTimeUtils.stampToDateString(endCalendar.getTimeInMillis(), "yyyy-MM-dd"));
        }, endSelectedYear, endSelectedMonth, endSelectedDay);

        datePickerDialog.show();
    }

    private void fetchPaymentData() {
        // Checks the station first, then both dates, showing a toast for the first empty field,
        // and only then starts the result screen with stationNo, beginDate and endDate extras.
        if (TextUtils.isEmpty(tvStationName.getText().toString())) {
            ACToastUtils.showShortToast(this, "请选择站点");
        } else if (TextUtils.isEmpty(tvBeginDate.getText().toString())
                || TextUtils.isEmpty(tvEndDate.getText().toString())) {
            ACToastUtils.showShortToast(this, "请选择起始日期");
        } else {
            Intent intent = new Intent(PaymentSearchActivity.this, PaymentSearchResultActivity.class);
            // A single station sends its own number; all stations send every number joined by
            // commas.
            if (stationSelectIndex != -1) {
                intent.putExtra("stationNo", stationNoList.get(stationSelectIndex));
            } else {
                // Arrays.toString gives for example [01, 02, 03]; dropping the brackets leaves
                // "01, 02, 03" and removing runs of spaces yields "01,02,03". Spaces inside a
                // station number are removed as well.
                String stationNoStr = Arrays.toString(stationNoList.toArray())
                        .substring(1, Arrays.toString(stationNoList.toArray()).length() - 1)
                        .replaceAll(" +", "");
                intent.putExtra("stationNo", stationNoStr);
            }
            // The dates go out as the yyyy-MM-dd text shown in the fields.
            intent.putExtra("beginDate", tvBeginDate.getText().toString());
            intent.putExtra("endDate", tvEndDate.getText().toString());
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The order search menu is reused; its reset item is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_order_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; the reset item clears the form through resetInquire.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.item_menu_reset_order_search:
                resetInquire();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View view) {
        // Each label and its icon share a case, so tapping either one opens the same dialog.
        switch (view.getId()) {
            case R.id.tv_station_payment_search:
            case R.id.iv_station_triangle_payment_search:
                showStationSelectionDialog();
                break;
            case R.id.tv_begin_date_payment_search:
            case R.id.iv_begin_date_payment_search:
                showBeginDateDialog();
                break;
            case R.id.tv_end_date_payment_search:
            case R.id.iv_end_date_payment_search:
                showEndDateDialog();
                break;
            case R.id.btn_inquire_payment_search:
                fetchPaymentData();
                break;
        }
    }
}
