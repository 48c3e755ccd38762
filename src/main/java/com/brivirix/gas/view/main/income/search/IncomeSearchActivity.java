/*
 * Collects a begin date and an end date through two DatePickerDialogs and opens
 * IncomeSearchResultActivity with a range that covers whole days. Each side has a Calendar and
 * separate year/month/day ints, all set to today in onCreate. The ints set where the dialog opens
 * and change when the user picks a date; the Calendar turns the pick into the label text. The
 * query button needs both labels to be non-empty, and the menu's reset item clears them.
 */
package com.brivirix.gas.view.main.income.search;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirix.gas.R;
import com.brivirix.gas.common.base.BaseActivity;
import com.brivirix.gas.common.utils.ACToastUtils;
import com.brivirix.gas.common.utils.DateTimeUtils;
import com.brivirix.gas.common.utils.StatusBarUtils;

import java.util.Calendar;

/**
 * 收入查询页面
 */
public class IncomeSearchActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView tvTitleToolbar;

    //时间
    private TextView tvBeginDate;
    private ImageView ivBeginDate;
    private TextView tvEndDate;
    private ImageView ivEndDate;
    //查询按钮
    private Button btnInquire;

    //日历对象
    private Calendar beginCalendar;
    private Calendar endCalendar;

    /**
     * These mirror the last date picked on each side and use Calendar's 0-based month, so March is
     * stored as 2.
     */
    private int beginSelectedMonth;
    private int endSelectedMonth;
    private int beginSelectedDay;
    private int endSelectedDay;
    private int beginSelectedYear;
    private int endSelectedYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_search);

        beginCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();

        // Both calendars come from getInstance, so both sides start on today's date until the user
        // picks one.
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
        tvBeginDate = findViewById(R.id.tv_begin_date_income_search);
        ivBeginDate = findViewById(R.id.iv_begin_date_income_search);
        tvEndDate = findViewById(R.id.tv_end_date_income_search);
        ivEndDate = findViewById(R.id.iv_end_date_income_search);
        btnInquire = findViewById(R.id.btn_inquire_income_search);

        //添加点击事件
        tvBeginDate.setOnClickListener(this);
        ivBeginDate.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);
        ivEndDate.setOnClickListener(this);
        btnInquire.setOnClickListener(this);

        initToolbar();
    }

    @Override
    public void onClick(View v) {
        // The text and the icon on each side share one case, so tapping either opens the same
        // dialog.
        switch (v.getId()) {
            case R.id.tv_begin_date_income_search:
            case R.id.iv_begin_date_income_search:
                showBeginDateDialog();
                break;
            case R.id.tv_end_date_income_search:
            case R.id.iv_end_date_income_search:
                showEndDateDialog();
                break;
            case R.id.btn_inquire_income_search:
                fetchIncomeData();
                break;
        }
    }

    /**
     * 显示开始时间的时间选择对话框
     */
    private void showBeginDateDialog() {
        // The dialog opens on the last picked date, or on today. The callback runs only when the
        // user confirms a date.
        new DatePickerDialog(
                IncomeSearchActivity.this,
                (view, year, monthOfYear, dayOfMonth) -> {
                    beginSelectedYear = year;
                    beginSelectedMonth = monthOfYear;
                    beginSelectedDay = dayOfMonth;

                    // Only the date fields are set, so the time of day stays as it was when the
                    // Calendar was created. That does not matter, because only the date part is
                    // formatted.
                    beginCalendar.set(Calendar.YEAR, beginSelectedYear);
                    beginCalendar.set(Calendar.MONTH, beginSelectedMonth);
                    beginCalendar.set(Calendar.DAY_OF_MONTH, beginSelectedDay);

                    // The date is formatted as yyyy-MM-dd. The 0-based month is shown 1-based, so
                    // month index 2 appears as "03".
                    tvBeginDate.setText(DateTimeUtils.stampToDateString(beginCalendar.getTimeInMillis(), "yyyy-MM-dd"));
                },
                beginSelectedYear, beginSelectedMonth, beginSelectedDay).show();
    }

    /**
     * 显示结束时间的时间选择对话框
     */
    private void showEndDateDialog() {
        new DatePickerDialog(
                IncomeSearchActivity.this,
                (view, year, monthOfYear, dayOfMonth) -> {
                    endSelectedYear = year;
                    endSelectedMonth = monthOfYear;
                    endSelectedDay = dayOfMonth;

                    endCalendar.set(Calendar.YEAR, endSelectedYear);
                    endCalendar.set(Calendar.MONTH, endSelectedMonth);
                    endCalendar.set(Calendar.DAY_OF_MONTH, endSelectedDay);

                    // The end date is formatted the same way as the begin date, and only the label
                    // shows it. The query reads the labels, not the calendars.
                    tvEndDate.setText(DateTimeUtils.stampToDateString(endCalendar.getTimeInMillis(), "yyyy-MM-dd"));
                },
                endSelectedYear, endSelectedMonth, endSelectedDay).show();
    }

    /**
     * 进行收入查询
     */
    private void fetchIncomeData() {
        // The labels are empty after a reset. Both dates are needed because both are appended into
        // the range strings below.
        if (TextUtils.isEmpty(tvBeginDate.getText().toString()) || TextUtils.isEmpty(tvEndDate.getText().toString())) {
            ACToastUtils.showShortToast(this, "请选择起始日期");
            return;
        }
        Intent intent = new Intent(IncomeSearchActivity.this, IncomeSearchResultActivity.class);
        // Appending the times makes both days fully included. The begin day starts at 00:00:00 and
        // the end day runs to 23:59:59, giving "yyyy-MM-dd HH:mm:ss" strings.
        intent.putExtra("beginDate", tvBeginDate.getText().toString() + " 00:00:00");
        intent.putExtra("endDate", tvEndDate.getText().toString() + " 23:59:59");
        startActivity(intent);
    }

    /**
     * 重置查询选项
     */
    private void resetInquire() {
        // Only the labels are cleared. The selected ints and calendars keep the last picks, so the
        // dialogs reopen on those dates.
        tvEndDate.setText("");
        tvBeginDate.setText("");
    }

    /**
     * 设置 Toolbar
     */
    private void initToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvTitleToolbar.setText(R.string.income_inquire);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is the one from the order search page; its reset item is handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_order_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // The reset item only clears the date labels. The page stays open and the item is
            // passed on to super.
            case R.id.item_menu_reset_order_search:
                resetInquire();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
