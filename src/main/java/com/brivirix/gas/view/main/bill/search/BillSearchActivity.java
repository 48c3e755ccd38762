/*
 * Collects bill search criteria and opens BillSearchResultActivity with them as Intent extras. The
 * stations come from the entries of App.userBean. Bill type and invoice type are chosen in
 * three-option single-choice dialogs, and the begin and end dates in date pickers that reopen on
 * the last picked day. Each choice is kept both as an index field and as the text of its TextView:
 * fetchBillData checks the texts to make sure a station and both dates were picked, and uses the
 * indexes to build the extras. The reset menu item puts these back to their cleared values.
 */
package com.brivirix.gas.view.main.bill.search;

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
 * @description 账单查询
 */
public class BillSearchActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView tvTitleToolbar;
    private TextView tvStationName;
    private ImageView ivStationTriangle;
    private TextView tvBillType;
    private ImageView ivTypeTriangle;
    private TextView tvInvoiceBillType;
    private ImageView ivInvoiceTypeTriangle;
    private TextView tvBeginDate;
    private ImageView ivBeginDate;
    private TextView tvEndDate;
    private ImageView ivEndDate;
    private Button btnInquire;

    /**
     * Parallel to stationNoList: position i in both lists describes the same station, and
     * stationSelectIndex indexes both.
     */
    private List<String> stationNameList = new ArrayList<>();
    private List<String> stationNoList = new ArrayList<>();
    private List<StationSelectionBean> stationSelectionList;
    /**
     * Both calendars start at the current moment; pickers change only their year, month and day,
     * so the time of day stays from creation.
     */
    private Calendar beginCalendar;
    private Calendar endCalendar;
    private int beginSelectedYear;
    private int beginSelectedMonth;
    private int beginSelectedDay;
    private int endSelectedYear;
    private int endSelectedMonth;
    private int endSelectedDay;

    /**
     * Built the first time its dialog opens and reused afterwards.
     */
    private String[] billTypeItems;
    private String[] invoiceBillTypeItems;
    /**
     * -1 means all stations. Whether any station has been chosen is judged from tvStationName's
     * text, not from this value.
     */
    private int stationSelectIndex = -1;
    /**
     * -1 before any choice; fetchBillData's default branch maps it to "0,1", the same as index 0.
     */
    private int typeSelectIndex = -1;
    private int invoiceTypeSelectIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_search);

        // The selected fields start at today's date, so the first date picker opens on the current
        // day.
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
        tvStationName = findViewById(R.id.tv_station_bill_search);
        ivStationTriangle = findViewById(R.id.iv_station_triangle_bill_search);
        tvBillType = findViewById(R.id.tv_type_bill_search);
        ivTypeTriangle = findViewById(R.id.iv_type_triangle_bill_search);
        tvInvoiceBillType = findViewById(R.id.tv_invoice_type_bill_search);
        ivInvoiceTypeTriangle = findViewById(R.id.iv_invoice_type_triangle_bill_search);
        tvBeginDate = findViewById(R.id.tv_begin_date_bill_search);
        ivBeginDate = findViewById(R.id.iv_begin_date_bill_search);
        tvEndDate = findViewById(R.id.tv_end_date_bill_search);
        ivEndDate = findViewById(R.id.iv_end_date_bill_search);
        btnInquire = findViewById(R.id.btn_inquire_bill_search);

        initToolbar();
        initStationSelections();
        initEvents();
    }

    /**
     * Clearing the station text blocks a search until a station is picked again. The two type
     * indexes go to 0 ("全部"), which maps to the same "0,1" extras as an untouched -1.
     */
    private void resetInquire() {
        tvEndDate.setText("");
        tvBeginDate.setText("");

        tvStationName.setText("");
        stationSelectIndex = -1;

        typeSelectIndex = 0;
        tvBillType.setText("全部");

        invoiceTypeSelectIndex = 0;
        tvInvoiceBillType.setText("全部");
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvTitleToolbar.setText(R.string.bill_search);
    }

    /**
     * Only the first user entry is checked for a non-empty station name and number. If it passes,
     * every entry is copied; otherwise the lists stay empty and a toast is shown.
     */
    private void initStationSelections() {
        stationSelectionList = new ArrayList<>();
        if (!App.userBean.getContent().isEmpty()
                && !TextUtils.isEmpty(App.userBean.getContent().get(0).getStationName())
                && !TextUtils.isEmpty(App.userBean.getContent().get(0).getStationNo())) {
            // Names and numbers are appended in the same order, which keeps the two lists aligned
            // by position.
            for (int pos = 0; pos < App.userBean.getContent().size(); pos++) {
                stationNameList.add(App.userBean.getContent().get(pos).getStationName());
                stationNoList.add(App.userBean.getContent().get(pos).getStationNo());
            }
            for (int pos = 0; pos < stationNameList.size(); pos++) {
                String stationName = stationNameList.get(pos);
                stationNameList.set(pos, stationName);
            }
            for (int pos = 0; pos < stationNoList.size(); pos++) {
                String stationNo = stationNoList.get(pos);
                stationNoList.set(pos, stationNo);
            }
            // Inserting at position 0 reverses the order: entries A, B, C end up as C, B, A in
            // stationSelectionList.
            for (int pos = 0; pos < stationNameList.size(); pos++) {
                StationSelectionBean bean = new StationSelectionBean(stationNameList.get(pos),
                        stationNoList.get(pos));
                stationSelectionList.add(0, bean);
            }
        } else {
            ACToastUtils.showShortToast(this, R.string.no_station_data);
        }
    }

    private void initEvents() {
        tvStationName.setOnClickListener(this);
        ivStationTriangle.setOnClickListener(this);
        tvBillType.setOnClickListener(this);
        ivTypeTriangle.setOnClickListener(this);
        tvInvoiceBillType.setOnClickListener(this);
        ivInvoiceTypeTriangle.setOnClickListener(this);
        tvBeginDate.setOnClickListener(this);
        ivBeginDate.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);
        ivEndDate.setOnClickListener(this);
        btnInquire.setOnClickListener(this);
    }

    private void showStationSelectionDialog() {
        if (stationNameList != null && stationNoList != null) {
            AnimationUtils.expandTriangleAnimation(ivStationTriangle);
            String[] stationItems = new String[stationNameList.size()];
            for (int i = 0; i < stationNameList.size(); i++) {
                stationItems[i] = stationNameList.get(i);
            }
            // First entry stands for all stations
            String[] tempItems = new String[stationItems.length + 1];
            // Shifts the names one slot to the right so slot 0 can hold the all-stations label:
            // [A, B] becomes [all, A, B].
            System.arraycopy(stationItems, 0, tempItems, 1, stationItems.length);
            tempItems[0] = getString(R.string.all_stations);
            // A one-element array lets the lambdas write the choice. It starts at -1 to match the
            // preselected row 0, so confirming without a tap selects all stations.
            final int[] selectIndex = {-1};
            AlertDialog.Builder builder = new AlertDialog.Builder(this, 0);
            builder.setTitle(R.string.select_station);
            builder.setIcon(R.drawable.gas_logo);
            builder.setSingleChoiceItems(tempItems, 0, (dialog, which) -> {
                if (which == 0) {
                    selectIndex[0] = -1;
                } else {
                    // Dialog rows are one ahead of the list because of the added first row: row 2
                    // maps to stationNameList index 1.
                    selectIndex[0] = which - 1;
                }
            });
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                dialog.dismiss();
            });
            // Only confirm copies the pending choice into stationSelectIndex; cancel leaves the
            // earlier selection and text unchanged.
            builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
                dialog.dismiss();
                stationSelectIndex = selectIndex[0];
                if (stationSelectIndex == -1) {
                    tvStationName.setText(R.string.all_stations);
                } else {
                    tvStationName.setText(stationNameList.get(stationSelectIndex));
                }
            });
            // Runs on every dismissal (confirm, cancel or back), so the triangle always collapses
            // again.
            builder.setOnDismissListener(dialog -> {
                AnimationUtils.collapseTriangleAnimation(ivStationTriangle);
            });
            builder.create().show();
        } else {
            ACToastUtils.showShortToast(this, R.string.no_station_data);
        }
    }

    private void showTypeSelectionDialog() {
        // Starts at 0 to match the preselected row "全部", so confirming without a tap selects all
        // types.
        final int[] selectIndex = {0};
        AnimationUtils.expandTriangleAnimation(ivTypeTriangle);
        if (billTypeItems == null) {
            // Indexes 0, 1 and 2 correspond to fetchBillData's billType values "0,1", "0" and "1".
            billTypeItems = new String[]{"全部", this.getString(R.string.has_not_been_paid),
                    this.getString(R.string.has_been_paid)};
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 0);
        builder.setTitle("选择支付类型");
        builder.setIcon(R.drawable.gas_logo);
        builder.setSingleChoiceItems(billTypeItems, 0, (dialog, which) -> {
            selectIndex[0] = which;
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
            dialog.dismiss();
            typeSelectIndex = selectIndex[0];
            tvBillType.setText(billTypeItems[typeSelectIndex]);
        });
        builder.setOnDismissListener(dialog -> {
            AnimationUtils.collapseTriangleAnimation(ivTypeTriangle);
        });
        builder.create().show();
    }

    private void showInvoiceTypeSelectionDialog() {
        // Starts at 0 to match the preselected "全部" row.
        final int[] selectIndex = {0};
        AnimationUtils.expandTriangleAnimation(ivInvoiceTypeTriangle);
        if (invoiceBillTypeItems == null) {
            // Indexes 0, 1 and 2 correspond to the invoiceType values "0,1", "0" and "1" in
            // fetchBillData.
            invoiceBillTypeItems = new String[]{"全部", "未开票", "已开票"};
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 0);
        builder.setTitle("选择开票类型");
        builder.setIcon(R.drawable.gas_logo);
        builder.setSingleChoiceItems(invoiceBillTypeItems, 0, (dialog, which) -> {
            selectIndex[0] = which;
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
            dialog.dismiss();
            invoiceTypeSelectIndex = selectIndex[0];
            tvInvoiceBillType.setText(invoiceBillTypeItems[invoiceTypeSelectIndex]);
        });
        builder.setOnDismissListener(dialog -> {
            AnimationUtils.collapseTriangleAnimation(ivInvoiceTypeTriangle);
        });
        builder.create().show();
    }

    private void showBeginDateDialog() {
        // The picker's month is zero-based like Calendar.MONTH, so it is stored and set unchanged.
        // The label shows only the date as yyyy-MM-dd.
        DatePickerDialog dialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            beginSelectedYear = year;
            beginSelectedMonth = month;
            beginSelectedDay = dayOfMonth;
            beginCalendar.set(Calendar.YEAR, beginSelectedYear);
            beginCalendar.set(Calendar.MONTH, beginSelectedMonth);
            beginCalendar.set(Calendar.DAY_OF_MONTH, beginSelectedDay);
            tvBeginDate.setText(DateTimeUtils.stampToDateString(beginCalendar.getTimeInMillis(),
                    "yyyy-MM-dd"));
        }, beginSelectedYear, beginSelectedMonth, beginSelectedDay);
        dialog.show();
    }

    private void showEndDateDialog() {
        // Same flow as the begin picker, applied to the end fields and endCalendar.
        DatePickerDialog dialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            endSelectedYear = year;
            endSelectedMonth = month;
            endSelectedDay = dayOfMonth;
            endCalendar.set(Calendar.YEAR, endSelectedYear);
            endCalendar.set(Calendar.MONTH, endSelectedMonth);
            endCalendar.set(Calendar.DAY_OF_MONTH, endSelectedDay);
            tvEndDate.setText(DateTimeUtils.stampToDateString(endCalendar.getTimeInMillis(),
                    "yyyy-MM-dd"));
        }, endSelectedYear, endSelectedMonth, endSelectedDay);
        dialog.show();
    }

    /**
     * Checks run in order: station first, then both dates, with one toast and an early return for
     * the first missing item.
     */
    private void fetchBillData() {
        // The text is empty only before the first confirm or after a reset, because confirm always
        // sets either a station name or the all-stations label.
        if (TextUtils.isEmpty(tvStationName.getText().toString())) {
            ACToastUtils.showShortToast(this, "请选择站点");
            return;
        }
        if (TextUtils.isEmpty(tvBeginDate.getText().toString())
                || TextUtils.isEmpty(tvEndDate.getText().toString())) {
            ACToastUtils.showShortToast(this, "请选择起始日期");
            return;
        }
        Intent intent = new Intent(this, BillSearchResultActivity.class);
        // A single chosen station sends just that station's number.
        if (stationSelectIndex != -1) {
            intent.putExtra("stationNo", stationNoList.get(stationSelectIndex));
        } else {
            // All stations: comma-separated list without brackets or spaces
            String all = Arrays.toString(stationNoList.toArray());
            // Example: ["S1", "S2"] gives "[S1, S2]", then "S1, S2" once the brackets are cut,
            // then "S1,S2" once spaces are removed; an empty list gives "".
            all = all.substring(1, all.length() - 1).replaceAll(" +", "");
            intent.putExtra("stationNo", all);
        }

        // The times are appended so the range covers whole days: begin becomes "yyyy-MM-dd
        // 00:00:00" and end "yyyy-MM-dd 23:59:59".
        intent.putExtra("beginDate", tvBeginDate.getText().toString()
                + " 00:00:00");
        intent.putExtra("endDate", tvEndDate.getText().toString()
                + " 23:59:59");

        // Index 0 and any other value (including the initial -1) send "0,1", meaning both values;
        // 1 sends "0" and 2 sends "1".
        switch (typeSelectIndex) {
            case 0:
                intent.putExtra("billType", "0,1");
                break;
            case 1:
                intent.putExtra("billType", "0");
                break;
            case 2:
                intent.putExtra("billType", "1");
                break;
            default:
                intent.putExtra("billType", "0,1");
                break;
        }

        // Uses the same index-to-value mapping as billType, applied to the invoice choice.
        switch (invoiceTypeSelectIndex) {
            case 0:
                intent.putExtra("invoiceType", "0,1");
                break;
            case 1:
                intent.putExtra("invoiceType", "0");
                break;
            case 2:
                intent.putExtra("invoiceType", "1");
                break;
            default:
                intent.putExtra("invoiceType", "0,1");
                break;
        }

        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu provides the reset item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_order_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen, and the reset item clears the criteria; every item is still
        // passed to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.item_menu_reset_order_search:
                resetInquire();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Each field's text and its icon share one case, so tapping either opens the same dialog.
        switch (v.getId()) {
            case R.id.tv_station_bill_search:
            case R.id.iv_station_triangle_bill_search:
                showStationSelectionDialog();
                break;
            case R.id.tv_type_bill_search:
            case R.id.iv_type_triangle_bill_search:
                showTypeSelectionDialog();
                break;
            case R.id.tv_invoice_type_bill_search:
            case R.id.iv_invoice_type_triangle_bill_search:
                showInvoiceTypeSelectionDialog();
                break;
            case R.id.tv_begin_date_bill_search:
            case R.id.iv_begin_date_bill_search:
                showBeginDateDialog();
                break;
            case R.id.tv_end_date_bill_search:
            case R.id.iv_end_date_bill_search:
                showEndDateDialog();
                break;
            case R.id.btn_inquire_bill_search:
                fetchBillData();
                break;
            default:
                break;
        }
    }
}
