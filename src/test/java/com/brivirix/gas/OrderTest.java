/*
 * Drives the order screens under Robolectric against the stub server, with a fresh sign-in before
 * each test. Most tests build an activity, wait for the server's answer to fill its views, check
 * the texts, then take the intent the next click starts and often pass it to start to open the
 * following screen. This walks the tab, station list, detail, dispute and search screens in the
 * order a user would. Stub's helpers poll until a view, toast or flag settles, and toastAfter
 * clears old toasts first so a stale one cannot satisfy the wait. Two tests check plain code
 * instead: rebinding a recycled row, and counting days across a leap year.
 */
package com.brivirix.gas;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.brivirix.gas.bean.OrderSearchBean;
import com.brivirix.gas.bean.SingleStationOrderSummaryBean;
import com.brivirix.gas.common.adapter.OrderSearchResultAdapter;
import com.brivirix.gas.common.adapter.StationOrderAdapter;
import com.brivirix.gas.common.utils.DateTimeUtils;
import com.brivirix.gas.view.main.MainActivity;
import com.brivirix.gas.view.main.order.StationOrderActivity;
import com.brivirix.gas.view.main.order.detail.OrderDetailActivity;
import com.brivirix.gas.view.main.order.doubt.DoubtOrderActivity;
import com.brivirix.gas.view.main.order.search.OrderSearchActivity;
import com.brivirix.gas.view.main.order.search.OrderSearchResultActivity;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import static com.brivirix.gas.Stub.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The orders tab, the order screens and the push refresh, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    @Before
    public void setUp() {
        // The server is set up before signing in, because the sign-in goes to it; each test then
        // starts from a signed-in session.
        Stub.server();
        Stub.signIn("zhangsan", "123456");
    }

    /**
     * The application object serves as the context for building intents, reading string resources
     * and sending broadcasts.
     */
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A row of the list, made and bound by the list's own adapter. */
    private static View row(RecyclerView recyclerView, int position) {
        // The holder is created and bound by hand, with the list as parent, so a row at any
        // position can be read without relying on the list's own layout pass.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Used for any screen whose intent came from the app or from a test.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails fast if the app navigated somewhere else, before the activity is built; an intent
        // without a component would throw here instead.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so its first server request
        // is already sent when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Resetting before the action means only a toast raised by this action can end the wait for
     * the given text.
     */
    private static void toastAfter(Runnable action, String text) {
        ShadowToast.reset();
        action.run();
        Stub.untilToast(text);
    }

    @Test
    public void theOrderTabShowsEachStationsTotalsAndOpensAStation() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.list_view_order);
        // All three conditions are awaited together: the two station rows, the end of the
        // pull-to-refresh and the prepaid block turning visible can arrive separately, and reading
        // the totals before all are in could see partial values.
        Stub.until(() -> list.getAdapter().getCount() == 2 && !main.orderFragment.refreshLayout.isRefreshing()
                && main.findViewById(R.id.container_prepaid_amount_order).getVisibility() == View.VISIBLE);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_order_main)).isChecked());
        assertEquals("东方能源有限公司", text(main, R.id.title_toolbar));
        assertEquals("今天", text(main, R.id.tv_date_end_order));
        assertEquals("2", text(main, R.id.tv_station_count_order));
        // The total is the sum of the two stations' incomes: 294.00 for S001, checked in the
        // station and search tests, plus 180.60 for S002 gives 474.60.
        assertEquals("￥474.60", text(main, R.id.tv_total_income_order));
        assertEquals("12000.00", text(main, R.id.tv_prepaid_amount_order));

        // Position 1 is the second station; getView with a null convertView inflates a fresh row.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("S002", text(row, R.id.tv_station_no_item_order));
        assertEquals("东方二号加气站", text(row, R.id.tv_station_name_item_order));
        assertEquals("2", text(row, R.id.tv_order_count_item_order));
        assertEquals("180.60", text(row, R.id.tv_total_money_item_order));
        // The click's position and id both select the second row, whose station number, order
        // count and income travel on as extras.
        list.performItemClick(row, 1, 1);
        Intent next = Stub.nextStarted(main);
        assertEquals(StationOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("S002", next.getStringExtra("stationNo"));
        assertEquals(2, next.getIntExtra("orderCount", 0));
        // The income travels as a float, so 180.6 is compared within a small tolerance rather than
        // exactly.
        assertEquals(180.6f, next.getFloatExtra("totalIncome", 0f), 0.001f);

        // The toolbar's search item opens the search screen directly, with no server call in
        // between.
        shadowOf(main).clickMenuItem(R.id.item_menu_search_main);
        assertEquals(OrderSearchActivity.class.getName(), Stub.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void aPushNotificationRefreshesTheOrderTabNowOrWhenMainComesBack() {
        // The controller is kept so the test can pause and resume Main around the broadcasts.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        SmartRefreshLayout refreshLayout = controller.get().orderFragment.refreshLayout;
        // The first load must finish first, or a refresh still running would hide whether the push
        // started a new one.
        Stub.until(() -> !refreshLayout.isRefreshing());
        Intent push = new Intent(PushMessageReceiver.ACTION_NOTIFICATION_ARRIVED)
                .setPackage(context().getPackageName())
                .putExtra("title", "新订单").putExtra("description", "东方一号加气站有一笔新订单");

        // Main is not in front: the notification only asks for a refresh, done when Main comes back.
        controller.pause();
        // The broadcast targets the app's own package with the push library's notification action,
        // so only the app's receiver gets it.
        context().sendBroadcast(push);
        Stub.until(() -> App.getInstance().shouldRefresh);
        assertFalse(refreshLayout.isRefreshing());
        controller.resume();
        // The refresh must have started during resume itself, and resume also clears the flag, so
        // one push causes exactly one refresh.
        assertTrue(refreshLayout.isRefreshing());
        assertFalse(App.getInstance().shouldRefresh);
        Stub.until(() -> !refreshLayout.isRefreshing());

        // Main in front: the receiver refreshes the tab at once, which takes the flag down again.
        context().sendBroadcast(push);
        // Idling the main looper delivers the broadcast to the receiver before the flag is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(App.getInstance().shouldRefresh);
        Stub.until(() -> !refreshLayout.isRefreshing());
        // The refreshed totals match the first load, since the stub's orders are unchanged.
        assertEquals("￥474.60", text(controller.get(), R.id.tv_total_income_order));
    }

    @Test
    public void aStationsOrdersOfThisMonthOpenTheirDetail() {
        Intent intent = new Intent(context(), StationOrderActivity.class).putExtra("stationNo", "S001")
                .putExtra("orderCount", 4).putExtra("totalIncome", 294f).putExtra("imgPath", "");
        // This intent carries the count and income from the tab, but the screen's header is
        // checked against values the server sends back.
        StationOrderActivity station = start(StationOrderActivity.class, intent);
        RecyclerView recyclerView = station.findViewById(R.id.recycler_view_station_order);
        Stub.until(() -> recyclerView.getAdapter().getItemCount() == 4);
        assertEquals("东方一号加气站", text(station, R.id.tv_station_name_station_order));
        assertEquals("4", text(station, R.id.tv_count_station_order));
        assertEquals("￥294.00", text(station, R.id.tv_total_income_station_order));
        // The fourth order is already disputed on the server, so its row shows the dispute label
        // rather than the paid one.
        assertEquals("有疑问", text(row(recyclerView, 3), R.id.tv_order_status_item_station_order));

        View first = row(recyclerView, 0);
        assertEquals("D1001", text(first, R.id.tv_order_no_item_station_order));
        assertEquals("已支付", text(first, R.id.tv_order_status_item_station_order));
        assertEquals("105.00", text(first, R.id.tv_amount_item_station_order));
        // The click lands on the row's root container, which is where the adapter hangs the click
        // listener.
        first.findViewById(R.id.container_root_item_station_order).performClick();
        Intent next = Stub.nextStarted(station);
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("D1001", next.getStringExtra("orderNumber"));
        // Order state 1 goes with the paid label shown on the first row, and the detail screen
        // receives it as an extra.
        assertEquals(1, next.getIntExtra("orderState", 0));
    }

    @Test
    public void anOrdersDetailShowsItsFillUpsAndOpensTheDispute() {
        Intent intent = new Intent(context(), OrderDetailActivity.class).putExtra("orderNumber", "D1001")
                .putExtra("orderState", 1);
        OrderDetailActivity detail = start(OrderDetailActivity.class, intent);
        // Waiting on the amount text shows the detail answer has been bound; the other fields are
        // read only after that.
        Stub.until(() -> "￥105.00".equals(text(detail, R.id.tv_amount_order_detail)));
        assertEquals("订单详情", text(detail, R.id.title_toolbar));
        assertEquals("已支付", text(detail, R.id.tv_status_order_detail));
        // The header line gives two fill-ups, matching the two rows of the trades list below.
        assertEquals("(提枪数：2，枪号：2)", text(detail, R.id.tv_count_order_detail));
        assertEquals("D1001", text(detail, R.id.tv_order_no_order_detail));
        assertEquals("微信支付", text(detail, R.id.tv_payment_way_order_detail));
        assertEquals("东方一号加气站", text(detail, R.id.tv_trade_object_order_detail));
        assertEquals("4.50", text(detail, R.id.tv_list_price_order_detail));
        RecyclerView trades = detail.findViewById(R.id.recycler_view_order_detail);
        assertEquals(2, trades.getAdapter().getItemCount());
        assertEquals("第2笔", text(row(trades, 1), R.id.tv_index_item_order_detail));
        // Each trade row joins its nozzle number and amount in one text, numbered from one.
        assertEquals("2号枪，￥45.00", text(row(trades, 1), R.id.tv_detail_item_order_detail));

        shadowOf(detail).clickMenuItem(R.id.item_menu_doubt_order_detail);
        Intent next = Stub.nextStarted(detail);
        assertEquals(DoubtOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("S001", next.getStringExtra("stationNo"));
        assertEquals("D1001", next.getStringExtra("orderNumber"));
        // The dispute screen gets the order's created date exactly as the detail screen shows it,
        // so the two cannot disagree.
        assertEquals(text(detail, R.id.tv_created_date_order_detail), next.getStringExtra("date"));

        ShadowToast.reset();
        // An unknown order number with no state extra makes the server answer with no order.
        OrderDetailActivity none = start(OrderDetailActivity.class, new Intent(context(), OrderDetailActivity.class)
                .putExtra("orderNumber", "X0000"));
        Stub.untilToast("没有查询到订单展示信息!");
        shadowOf(none).clickMenuItem(R.id.item_menu_doubt_order_detail);
        // With no order loaded, the dispute menu item starts nothing.
        assertNull(shadowOf(none).getNextStartedActivity());
    }

    @Test
    public void disputingAnOrderMarksItAndRefusesEmptyTextAndASecondDispute() {
        OrderDetailActivity detail = start(OrderDetailActivity.class,
                new Intent(context(), OrderDetailActivity.class).putExtra("orderNumber", "D2001").putExtra("orderState", 1));
        Stub.until(() -> "D2001".equals(text(detail, R.id.tv_order_no_order_detail)));
        shadowOf(detail).clickMenuItem(R.id.item_menu_doubt_order_detail);
        Intent intent = Stub.nextStarted(detail);

        // The intent the detail built, with station, order number and date, is passed to the
        // dispute screen unchanged.
        DoubtOrderActivity doubt = start(DoubtOrderActivity.class, intent);
        assertEquals("东方二号加气站", text(doubt, R.id.tv_station_name_doubt_order));
        assertEquals("D2001", text(doubt, R.id.tv_number_doubt_order));
        TextView description = doubt.findViewById(R.id.et_description_doubt_order);
        // Whitespace only counts as empty text, so the screen must check trimmed text before it
        // sends anything.
        description.setText("   ");
        toastAfter(() -> doubt.findViewById(R.id.btn_submit_doubt_order).performClick(),
                context().getString(R.string.doubt_description_cannot_be_empty));
        description.setText("实收金额与小票不符");
        toastAfter(() -> doubt.findViewById(R.id.btn_submit_doubt_order).performClick(), "成功");
        // A successful submit finishes the screen, returning the user to the detail.
        assertTrue(doubt.isFinishing());

        // The server now holds the order as disputed and refuses a second dispute.
        DoubtOrderActivity again = start(DoubtOrderActivity.class, intent);
        ((TextView) again.findViewById(R.id.et_description_doubt_order)).setText("再次提交");
        // The same intent submitted again reaches the server, which refuses it; the screen stays
        // open so the text is not lost.
        toastAfter(() -> again.findViewById(R.id.btn_submit_doubt_order).performClick(), "疑问订单信息提交失败");
        assertFalse(again.isFinishing());

        // The station's list passes the new state on, and the detail then refuses the dispute itself.
        StationOrderActivity station = start(StationOrderActivity.class, new Intent(context(), StationOrderActivity.class)
                .putExtra("stationNo", "S002").putExtra("imgPath", ""));
        RecyclerView recyclerView = station.findViewById(R.id.recycler_view_station_order);
        // S002 has two orders, and D2001 comes first among them.
        Stub.until(() -> recyclerView.getAdapter().getItemCount() == 2);
        View first = row(recyclerView, 0);
        assertEquals("有疑问", text(first, R.id.tv_order_status_item_station_order));
        first.findViewById(R.id.container_root_item_station_order).performClick();
        // Opening the detail through the row's intent brings the disputed state along as an extra.
        OrderDetailActivity disputed = start(OrderDetailActivity.class, Stub.nextStarted(station));
        Stub.until(() -> "D2001".equals(text(disputed, R.id.tv_order_no_order_detail)));
        toastAfter(() -> shadowOf(disputed).clickMenuItem(R.id.item_menu_doubt_order_detail), "该订单已提交疑问");
        // The refusal shows as a toast only, and no dispute screen is started.
        assertNull(shadowOf(disputed).getNextStartedActivity());
    }

    /** Binds one holder of the adapter to each row in turn, as scrolling recycles it; gives its view. */
    private static View recycled(RecyclerView.Adapter adapter) {
        // A bare FrameLayout stands in as parent and view type 0 is used, so this fits adapters
        // with a single row type.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(context()), 0);
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // Binding every position in turn onto one holder leaves the last item's values
            // showing, plus any earlier values the adapter failed to clear.
            adapter.bindViewHolder(holder, position);
        }
        return holder.itemView;
    }

    @Test
    public void aRecycledOrderRowShowsNoEarlierGasCountOrPrice() {
        Gson gson = new Gson();
        // The first item has a gas amount and price; the second parses from empty JSON, so both
        // fields are null there.
        View found = recycled(new OrderSearchResultAdapter(context(), Arrays.asList(
                gson.fromJson("{gasAmount: '25.00', executePrice: '4.20'}", OrderSearchBean.ContentBean.DataBean.class),
                gson.fromJson("{}", OrderSearchBean.ContentBean.DataBean.class))));
        // Empty texts prove that binding the second item cleared what the first had set.
        assertEquals("", text(found, R.id.tv_gas_count_item_order_search_result));
        assertEquals("", text(found, R.id.tv_execute_price_item_order_search_result));
        View station = recycled(new StationOrderAdapter(context(), Arrays.asList(
                gson.fromJson("{gasAmount: '25.00'}", SingleStationOrderSummaryBean.ContentBean.DataBean.class),
                gson.fromJson("{gasAmount: ''}", SingleStationOrderSummaryBean.ContentBean.DataBean.class))));
        assertEquals("", text(station, R.id.tv_gas_count_item_station_order));
    }

    @Test
    public void theDaysBetweenTwoDatesCountWholeYearsEitherWay() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // One day forward across a year end gives 1.
        assertEquals(1, DateTimeUtils.diffBetweenTwoDate(format.parse("2019-12-31"), format.parse("2020-01-01")));
        // The same step backwards gives -1, so the sign follows the order of the arguments.
        assertEquals(-1, DateTimeUtils.diffBetweenTwoDate(format.parse("2021-01-01"), format.parse("2020-12-31")));
        // 2020 is a leap year, so going back from 2021-01-01 to 2020-01-01 spans 366 days and
        // gives -366.
        assertEquals(-366, DateTimeUtils.diffBetweenTwoDate(format.parse("2021-01-01"), format.parse("2020-01-01")));
    }

    /** Picks a date in the search screen's picker: days from today. */
    private static void pickDate(OrderSearchActivity search, int viewId, int days) {
        // Either the date's text or its icon may be passed, as both open the picker.
        search.findViewById(viewId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar calendar = Calendar.getInstance();
        // Negative days go into the past; the calendar rolls over month and year ends by itself.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        dialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the dialog's date callback, so the chosen date is in the screen's text
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchingOrdersChecksStationAndDatesThenListsTheResult() {
        OrderSearchActivity search = Robolectric.buildActivity(OrderSearchActivity.class).setup().get();
        View inquire = search.findViewById(R.id.btn_inquire_order_search);
        // With nothing chosen, the station is the first thing checked.
        toastAfter(inquire::performClick, "请选择站点");

        search.findViewById(R.id.tv_station_order_search).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("东方一号加气站", text(search, R.id.tv_station_order_search));
        toastAfter(inquire::performClick, "请选择起始日期");

        pickDate(search, R.id.tv_begin_date_order_search, -70);
        pickDate(search, R.id.iv_end_date_order_search, 0);
        // Seventy days back is longer than the two months allowed, so the screen refuses the
        // search and starts nothing.
        toastAfter(inquire::performClick, "只能查询近两个月的数据");
        assertNull(shadowOf(search).getNextStartedActivity());

        // Moving the start to seven days back, with the end still today, passes the range check.
        pickDate(search, R.id.iv_begin_date_order_search, -7);
        inquire.performClick();
        Intent next = Stub.nextStarted(search);
        assertEquals("S001", next.getStringExtra("stationNo"));
        // The order types travel as one comma-separated string.
        assertEquals("1,3,4", next.getStringExtra("orderType"));
        // Whole days are sent: the start date from midnight and the end date up to the last second
        // of its day.
        assertEquals(text(search, R.id.tv_begin_date_order_search) + " 00:00:00", next.getStringExtra("beginDate"));
        assertEquals(text(search, R.id.tv_end_date_order_search) + " 23:59:59", next.getStringExtra("endDate"));

        // Left before its answer comes: the late answer no longer reaches the closed screen, whose
        // image load would fail and toast.
        ShadowToast.reset();
        // That screen is created and torn down while the server still holds its answer, so the
        // answer arrives after destroy.
        Stub.whileServerWaits(() -> Robolectric.buildActivity(OrderSearchResultActivity.class, next).setup().pause().stop().destroy());
        OrderSearchResultActivity result = start(OrderSearchResultActivity.class, next);
        RecyclerView recyclerView = result.findViewById(R.id.recycler_view_order_search_result);
        Stub.until(() -> recyclerView.getAdapter().getItemCount() == 4);
        // No toast proves the late answer to the destroyed screen was dropped.
        assertNull(Stub.toast());
        assertEquals("东方一号加气站", text(result, R.id.tv_station_name_order_search_result));
        assertEquals("4", text(result, R.id.tv_record_count_order_search_result));
        // Over this week the search finds the same four S001 orders, totalling 294.00, that the
        // station screen showed.
        assertEquals("294.00", text(result, R.id.tv_total_income_order_search_result));
        assertEquals(text(search, R.id.tv_begin_date_order_search), text(result, R.id.tv_date_begin_order_search_result));
        // The second result is a rated order, and its row shows that status label.
        assertEquals("已评价", text(row(recyclerView, 1), R.id.tv_order_status_item_order_search_result));
        row(recyclerView, 0).findViewById(R.id.container_root_item_order_search_result).performClick();
        Intent detail = Stub.nextStarted(result);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("D1001", detail.getStringExtra("orderNumber"));

        // A range without orders: the server's message and the empty view.
        Intent empty = new Intent(next).putExtra("stationNo", "S002")
                .putExtra("endDate", next.getStringExtra("beginDate").replace(" 00:00:00", " 23:59:59"));
        ShadowToast.reset();
        OrderSearchResultActivity none = start(OrderSearchResultActivity.class, empty);
        Stub.untilToast("没有查询到消费订单信息!");
        // With no orders, the empty view is shown in place of the list.
        assertEquals(View.VISIBLE, none.findViewById(R.id.container_empty_order_search_result).getVisibility());
    }
}
