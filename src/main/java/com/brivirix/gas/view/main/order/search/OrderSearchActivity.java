/*
 * Collects order-search criteria and opens OrderSearchResultActivity with them as Intent extras.
 * The criteria are a station from the logged-in user's station list, an order type and a begin and
 * end date. onCreate seeds both calendars and the picker fields with today, then initView finds
 * the views and routes every clickable one to onClick. onClick opens the dialog for that field or
 * runs fetchOrderData. The station and type dialogs write the confirmed choice into a TextView and
 * an index field, and fetchOrderData reads those texts and indices back, so the indices must stay
 * aligned with stationNoList and the type array.
 */
package com.brivirix.gas.view.main.order.search;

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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrderSearchActivity extends BaseActivity implements View.OnClickListener {

	private Toolbar toolbar;
	private TextView tvTitleToolbar;
	private TextView tvStationName;
	private ImageView ivStationTriangle;
	private TextView tvOrderType;
	private ImageView ivTypeTriangle;
	private TextView tvBeginDate;
	private ImageView ivBeginDate;
	private TextView tvEndDate;
	private ImageView ivEndDate;
	private Button btnInquire;
	/**
	 * Built by initStationSelections in reverse order of the user's stations; the dialogs and the
	 * search read stationNameList and stationNoList instead.
	 */
	private List<StationSelectionBean> stationSelectionList;
	/**
	 * Parallel lists: position i in both describes the same station, so an index chosen from the
	 * names also selects the matching number in fetchOrderData.
	 */
	private List<String> stationNameList = new ArrayList<>();
	private List<String> stationNoList = new ArrayList<>();
	private String[] orderTypeItems;
	private Calendar beginCalendar;
	private Calendar endCalendar;
	private int beginSelectedYear;
	private int endSelectedYear;
	private int beginSelectedMonth;
	private int endSelectedMonth;
	private int beginSelectedDay;
	private int endSelectedDay;
	
	/**
	 * -1 means no station has been confirmed; only the station dialog's positive button sets it,
	 * and resetInquire puts it back to -1.
	 */
	private int stationSelectIndex = -1;
	/**
	 * -1 means no type has been confirmed, which fetchOrderData's default branch treats the same
	 * as index 0.
	 */
	private int typeSelectIndex = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_search);
		
		// The selected* fields hold each picker's starting position and are updated on every pick,
		// so reopening a picker shows the last chosen date. Calendar.MONTH is zero-based like
		// DatePickerDialog's month, so values pass between them unchanged.
		beginCalendar = Calendar.getInstance();
		endCalendar = Calendar.getInstance();
		beginSelectedYear = beginCalendar.get(Calendar.YEAR);
		endSelectedYear = endCalendar.get(Calendar.YEAR);
		beginSelectedMonth = beginCalendar.get(Calendar.MONTH);
		endSelectedMonth = endCalendar.get(Calendar.MONTH);
		beginSelectedDay = beginCalendar.get(Calendar.DAY_OF_MONTH);
		endSelectedDay = endCalendar.get(Calendar.DAY_OF_MONTH);
		
		initView ();
	}
	
	@Override
	protected void initView() {
		StatusBarUtils.hideStatusBar(this);
		toolbar = findViewById(R.id.toolbar);
		tvTitleToolbar = findViewById(R.id.title_toolbar);
		tvStationName = findViewById(R.id.tv_station_order_search);
		ivStationTriangle = findViewById(R.id.iv_station_triangle_order_search);
		tvOrderType = findViewById(R.id.tv_type_order_search);
		ivTypeTriangle = findViewById(R.id.iv_type_triangle_order_search);
		tvBeginDate = findViewById(R.id.tv_begin_date_order_search);
		ivBeginDate = findViewById(R.id.iv_begin_date_order_search);
		tvEndDate = findViewById(R.id.tv_end_date_order_search);
		ivEndDate = findViewById(R.id.iv_end_date_order_search);
		btnInquire = findViewById(R.id.btn_inquire_order_search);
		
		initToolbar();
		initStationSelections();
		initEvents();
	}
	
	
	private void initToolbar () {
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		tvTitleToolbar.setText(R.string.order_search);
	}
	
	private void initEvents() {
		tvStationName.setOnClickListener(this);
		ivStationTriangle.setOnClickListener(this);
		tvOrderType.setOnClickListener(this);
		ivTypeTriangle.setOnClickListener(this);
		tvBeginDate.setOnClickListener(this);
		ivBeginDate.setOnClickListener(this);
		tvEndDate.setOnClickListener(this);
		ivEndDate.setOnClickListener(this);
		btnInquire.setOnClickListener(this);
	}
	
	
	private void initStationSelections() {
		stationSelectionList = new ArrayList<>();
		// Only the first entry is checked for a non-empty name and number; if it passes, every
		// entry is copied. An empty content list shows a toast and leaves both lists empty, so the
		// station dialog later shows the same toast.
		if (!App.userBean.getContent().isEmpty()
				&& !TextUtils.isEmpty(App.userBean.getContent().get(0).getStationName())
				&& !TextUtils.isEmpty(App.userBean.getContent().get(0).getStationNo())) {
			for (int i = 0; i < App.userBean.getContent().size(); i++) {
				stationNameList.add(App.userBean.getContent().get(i).getStationName());
				stationNoList.add(App.userBean.getContent().get(i).getStationNo());
			}
			
			for (int i = 0; i < stationNameList.size(); i++) {
				String content = stationNameList.get(i);
				stationNameList.set(i, content);
			}
			for (int i = 0; i < stationNoList.size(); i++) {
				String content = stationNoList.get(i);
				stationNoList.set(i, content);
			}
			
			StationSelectionBean bean;
			// add(0, ...) prepends, so stations A, B, C become beans C, B, A.
			for (int i = 0; i < stationNameList.size(); i++) {
				bean = new StationSelectionBean(stationNameList.get(i), stationNoList.get(i));
				stationSelectionList.add(0, bean);
			}
		} else {
			ACToastUtils.showShortToast(this, R.string.no_station_data);
		}
	}
	
	private void showStationSelectionDialog() {
		// Returning before the animation means the triangle only expands when a dialog really
		// opens; the dismiss listener collapses it after confirm, cancel or back.
		if (stationNameList == null || stationNoList == null || stationNameList.isEmpty()) {
			ACToastUtils.showShortToast(this, R.string.no_station_data);
			return;
		}
		AnimationUtils.expandTriangleAnimation(ivStationTriangle);
		
		// setSingleChoiceItems takes an array, so the names are copied out of the list.
		String[] stationStringArray = new String[stationNameList.size()];
		for (int i = 0; i < stationNameList.size(); i++) {
			stationStringArray[i] = stationNameList.get(i);
		}
		
		// Starts at 0 to match the preselected row, so confirming without tapping picks the first
		// station.
		final int[] stationSelectItem = {0};
		AlertDialog.Builder builder = new AlertDialog.Builder(this, 0);
		builder.setTitle(R.string.select_station);
		builder.setIcon(R.drawable.gas_logo);
		// A one-element array is used because the lambda can only capture effectively final locals
		// but must record each tap.
		builder.setSingleChoiceItems(stationStringArray, 0, (dialog, which) -> {
			stationSelectItem[0] = which;
		});
		builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
		// The index changes only on confirm, so cancelling keeps the previous station.
		builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
			dialog.dismiss();
			stationSelectIndex = stationSelectItem[0];
			tvStationName.setText(stationNameList.get(stationSelectIndex));
		});
		builder.setOnDismissListener(dialog -> {
			AnimationUtils.collapseTriangleAnimation(ivStationTriangle);
		});
		builder.create().show();
	}
	
	private void showTypeSelectionDialog() {
		// Row 0 is preselected on every opening, not the last confirmed type; the item array is
		// built once and reused.
		final int[] typeSelectedItem = {0};
		
		AnimationUtils.expandTriangleAnimation(ivTypeTriangle);
		if (orderTypeItems == null) {
			orderTypeItems = new String[] {
					getString(R.string.all_order), getString(R.string.normal_order), getString(R.string.doubt_order)
			};
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this, 0);
		builder.setTitle(R.string.select_type);
		builder.setIcon(R.drawable.gas_logo);
		builder.setSingleChoiceItems(orderTypeItems, 0, (dialog, which) -> {
			typeSelectedItem[0] = which;
		});
		builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
		builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
			dialog.dismiss();
			typeSelectIndex = typeSelectedItem[0];
			tvOrderType.setText(orderTypeItems[typeSelectIndex]);
		});
		builder.setOnDismissListener(dialog -> {
			AnimationUtils.collapseTriangleAnimation(ivTypeTriangle);
		});
		builder.create().show();
	}
	
	private void showBeginDateDialog() {
		// Only year, month and day are set on beginCalendar; its time of day stays from
		// getInstance, but the text is formatted as yyyy-MM-dd, so only the date reaches the
		// search.
		new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
			beginSelectedYear = year;
			beginSelectedMonth = month;
			beginSelectedDay = dayOfMonth;
			beginCalendar.set(Calendar.YEAR, beginSelectedYear);
			beginCalendar.set(Calendar.MONTH, beginSelectedMonth);
			beginCalendar.set(Calendar.DAY_OF_MONTH, beginSelectedDay);
			tvBeginDate.setText(DateTimeUtils.stampToDateString(beginCalendar.getTimeInMillis(), "yyyy-MM-dd"));
		}, beginSelectedYear, beginSelectedMonth, beginSelectedDay).show();
	}
	
	private void showEndDateDialog() {
		// Mirrors showBeginDateDialog with its own calendar and selected* fields, so the two dates
		// are picked independently.
		new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
			endSelectedYear = year;
			endSelectedMonth = month;
			endSelectedDay = dayOfMonth;
			endCalendar.set(Calendar.YEAR, endSelectedYear);
			endCalendar.set(Calendar.MONTH, endSelectedMonth);
			endCalendar.set(Calendar.DAY_OF_MONTH, endSelectedDay);
			tvEndDate.setText(DateTimeUtils.stampToDateString(endCalendar.getTimeInMillis(), "yyyy-MM-dd"));
		}, endSelectedYear, endSelectedMonth, endSelectedDay).show();
	}
	
	@Override
	public void onClick(View view) {
		// Each field's text and its icon open the same dialog.
		switch (view.getId()) {
			case R.id.tv_station_order_search:
			case R.id.iv_station_triangle_order_search:
				showStationSelectionDialog();
				break;
			case R.id.tv_type_order_search:
			case R.id.iv_type_triangle_order_search:
				showTypeSelectionDialog();
				break;
			case R.id.tv_begin_date_order_search:
			case R.id.iv_begin_date_order_search:
				showBeginDateDialog();
				break;
			case R.id.tv_end_date_order_search:
			case R.id.iv_end_date_order_search:
				showEndDateDialog();
				break;
			case R.id.btn_inquire_order_search:
				fetchOrderData();
				break;
			default:
				break;
		}
	}
	
	private void fetchOrderData () {
		// Completeness is judged from the TextView texts, not from the index fields.
		if (TextUtils.isEmpty(tvStationName.getText().toString())) {
			ACToastUtils.showShortToast(this, "请选择站点");
			return;
		}
		if (TextUtils.isEmpty(tvBeginDate.getText().toString())
				|| TextUtils.isEmpty(tvEndDate.getText().toString())) {
			ACToastUtils.showShortToast(this, "请选择起始日期");
			return;
		}
		Intent intent = new Intent(this, OrderSearchResultActivity.class);
		// The station index picks the number at the same position as the confirmed name.
		intent.putExtra("stationNo", stationNoList.get(stationSelectIndex));
		// The appended times make the range cover whole days, from the first second of the begin
		// date to the last second of the end date.
		String beginStr = tvBeginDate.getText().toString() + " 00:00:00";
		String endStr = tvEndDate.getText().toString() + " 23:59:59";
		intent.putExtra("beginDate", beginStr);
		intent.putExtra("endDate", endStr);
		// The strings are parsed back into Dates only for the range checks; on a ParseException
		// the stack trace is printed, the checks are skipped and the search still starts.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date beginDate;
		Date endDate;
		try {
			beginDate = formatter.parse(beginStr);
			endDate = formatter.parse(endStr);
			// the query range is limited to 62 days, and begin may not come after end
			int days = DateTimeUtils.diffBetweenTwoDate(beginDate, endDate);
			if (days > 62) {
				ACToastUtils.showShortToast(this, "只能查询近两个月的数据");
				return;
			}
			if (days < 0) {
				ACToastUtils.showShortToast(this, "起始日期不能晚于结束日期");
				return;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Index 0 and the default (including -1) both send "1,3,4", index 1 sends "1,3" and index
		// 2 sends "4"; the result screen passes the string to the query unchanged.
		switch (typeSelectIndex) {
			case 0:
				intent.putExtra("orderType", "1,3,4");
				break;
			case 1:
				intent.putExtra("orderType", "1,3");
				break;
			case 2:
				intent.putExtra("orderType", "4");
				break;
			default:
				intent.putExtra("orderType", "1,3,4");
				break;
		}
		startActivity(intent);
	}
	
	/**
	 * After a reset the type reads as the first option (index 0) rather than unset. The empty
	 * station text makes fetchOrderData stop at its first check until a station is chosen again.
	 */
	private void resetInquire () {
		tvEndDate.setText("");
		tvBeginDate.setText("");
		tvStationName.setText("");
		stationSelectIndex = -1;
		typeSelectIndex = 0;
		tvOrderType.setText(R.string.all_order);
	}
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_order_search, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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
		// Both handled and unhandled items still reach the superclass.
		return super.onOptionsItemSelected(item);
	}
}
