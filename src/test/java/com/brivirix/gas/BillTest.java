/*
 * Robolectric tests of the bill screens against the stub server that setUp starts, with a sign-in
 * before each test. Each test builds activities directly, waits with Stub.until for the
 * asynchronous answers to fill lists, and reads shown text through Stub.text or adapter views.
 * Links between screens are checked through the intents the activities start, and those intents
 * are then given to Robolectric to open the next screen. The helpers drive popup sorting,
 * single-choice dialogs, date dialogs and the search button.
 */
package com.brivirix.gas;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivirix.gas.api.BillService;
import com.brivirix.gas.bean.BillDetailItemBean;
import com.brivirix.gas.bean.RecentBillBean;
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.view.main.MainActivity;
import com.brivirix.gas.view.main.bill.detail.BillDetailActivity;
import com.brivirix.gas.view.main.bill.detail.BillOfCompanyActivity;
import com.brivirix.gas.view.main.bill.detail.OrderListOfBillActivity;
import com.brivirix.gas.view.main.bill.doubt.DoubtBillActivity;
import com.brivirix.gas.view.main.bill.search.BillSearchActivity;
import com.brivirix.gas.view.main.bill.search.BillSearchResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.brivirix.gas.Stub.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bills tab, a bill's detail and orders, disputing a bill and searching bills. */
@RunWith(RobolectricTestRunner.class)
public class BillTest {
    @Before
    public void setUp() {
        // The stub server has to be up before sign-in, which talks to it.
        Stub.server();
        Stub.signIn("zhangsan", "123456");
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as work a dialog click posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bill numbers of a bill list, in the order shown. */
    private static List<String> billNos(ListView list, int idBillNo) {
        // Each row view is built fresh from the adapter, so the order is the adapter's, not
        // whatever happens to be laid out.
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            numbers.add(text(list.getAdapter().getView(i, null, list), idBillNo));
        }
        return numbers;
    }

    private static void sortBy(View sortButton, int idButton) {
        sortButton.performClick();
        // The sort menu is a PopupWindow; the latest one the application shadow recorded is the
        // one just opened by the click.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(idButton).performClick();
        // Picking an option must also close the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void myBillsTabListsRecentBillsSortsThemAndOpensADetail() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_bill_main).performClick();
        // The list view appears only once the bill page is attached after the tab click, hence the
        // wait.
        Stub.until(() -> main.findViewById(R.id.list_view_bill) != null);
        ListView list = main.findViewById(R.id.list_view_bill);
        Stub.until(() -> list.getAdapter().getCount() > 0);

        // Bills of the last month of both stations, newest first; SB1005 is older.
        assertEquals("5", text(main, R.id.tv_count_bill));
        assertEquals(Arrays.asList("SB1001", "SB1004", "SB1002", "SB1006", "SB1003"), billNos(list, R.id.tv_bill_no_item_bill));
        // Row 2 is the third bill, SB1002 in the default order.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("已审核", text(row, R.id.tv_status_item_bill));
        assertEquals("￥282.70", text(row, R.id.tv_amount_item_bill));
        assertEquals("2", text(row, R.id.tv_order_count_item_bill));
        assertEquals("东方一号加气站", text(row, R.id.tv_station_item_bill));

        sortBy(main.findViewById(R.id.iv_sort_bill), R.id.rbtn_price_sort);
        // Sorting by price puts SB1004 first.
        assertEquals(Arrays.asList("SB1004", "SB1001", "SB1002", "SB1003", "SB1006"), billNos(list, R.id.tv_bill_no_item_bill));
        sortBy(main.findViewById(R.id.iv_sort_bill), R.id.rbtn_date_desc_sort);
        // The date_desc button reverses the default order, and date_asc below restores it.
        assertEquals(Arrays.asList("SB1003", "SB1006", "SB1002", "SB1004", "SB1001"), billNos(list, R.id.tv_bill_no_item_bill));
        sortBy(main.findViewById(R.id.iv_sort_bill), R.id.rbtn_date_asc_sort);
        assertEquals(Arrays.asList("SB1001", "SB1004", "SB1002", "SB1006", "SB1003"), billNos(list, R.id.tv_bill_no_item_bill));

        // Clicking the third row opens the detail of SB1002, passing type 1 and its status 3.
        list.performItemClick(null, 2, 2);
        Intent next = Stub.nextStarted(main);
        assertEquals(BillDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("billType", -1));
        assertEquals("SB1002", next.getStringExtra("billNo"));
        assertEquals(3, next.getIntExtra("billStatus", -1));
    }

    private static String row(ListView list, String label) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item is a BillDetailItemBean. The value view of the first row with the
            // matching label is returned, or null if no row has that label.
            BillDetailItemBean item = (BillDetailItemBean) adapter.getItem(i);
            if (item.getLabel().equals(label)) {
                return text(adapter.getView(i, null, list), R.id.tv_value_item_bill_detail);
            }
        }
        return null;
    }

    /** A station bill's detail, opened with its review state as the bills tab hands it, once loaded. */
    private static BillDetailActivity stationBillDetail(String billNo, int billState) {
        // billType 1 takes the station branch of BillDetailActivity; the review state goes in the
        // "billStatus" extra, with an empty image path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillDetailActivity.class)
                .putExtra("billType", 1).putExtra("billStatus", billState).putExtra("billNo", billNo).putExtra("imgPath", "");
        BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class, intent).setup().get();
        ListView list = detail.findViewById(R.id.list_view_bill_detail);
        // The detail list fills only after the server answers, so the helper returns a loaded
        // page.
        Stub.until(() -> list.getAdapter().getCount() > 0);
        return detail;
    }

    @Test
    public void stationBillDetailShowsItsRowsAndLeadsToItsOrdersAndADispute() {
        BillDetailActivity detail = stationBillDetail("SB1001", 0);
        ListView list = detail.findViewById(R.id.list_view_bill_detail);

        assertEquals("东方一号加气站", text(detail, R.id.tv_name_bill_detail));
        assertEquals("432.30", text(detail, R.id.tv_amount_bill_detail));
        assertEquals("3", text(detail, R.id.tv_order_count_bill_detail));
        assertEquals("本周账单", text(detail, R.id.tv_remark_bill_detail));
        // Twelve label rows for a station bill; the four checked below are looked up by label, not
        // by position.
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("东方能源有限公司", row(list, "燃气公司名称"));
        assertEquals("S001", row(list, "站点编号"));
        assertEquals("未支付", row(list, "支付状态"));
        assertEquals("未开票", row(list, "开票状态"));
        // The stations row belongs to company bills and stays hidden here, while the review button
        // shows.
        assertEquals(View.GONE, detail.findViewById(R.id.container_stations_bill_detail).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_review_bill_detail).getVisibility());

        detail.findViewById(R.id.btn_review_bill_detail).performClick();
        // The review button lists the bill's orders by its number.
        Intent orders = Stub.nextStarted(detail);
        assertEquals(OrderListOfBillActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("SB1001", orders.getStringExtra("billNo"));

        detail.findViewById(R.id.tv_right_bill_detail).performClick();
        Intent doubt = Stub.nextStarted(detail);
        assertEquals(DoubtBillActivity.class.getName(), doubt.getComponent().getClassName());
        assertEquals("C001", doubt.getStringExtra("companyNo"));
        assertEquals("SB1001", doubt.getStringExtra("billNo"));
        // The dispute gets its date from the detail's own row, so the two agree.
        assertEquals(row(list, "账单生成时间"), doubt.getStringExtra("billDate"));

        // The right text follows the review state, not the pay state: a paid bill not yet reviewed
        // can be disputed, an already disputed one opens nothing.
        BillDetailActivity paid = stationBillDetail("SB1003", 0);
        paid.findViewById(R.id.tv_right_bill_detail).performClick();
        assertEquals(DoubtBillActivity.class.getName(), Stub.nextStarted(paid).getComponent().getClassName());
        BillDetailActivity disputed = stationBillDetail("SB1006", 1);
        disputed.findViewById(R.id.tv_right_bill_detail).performClick();
        // No activity is started for a bill already in review state 1.
        assertNull(shadowOf(disputed).getNextStartedActivity());
    }

    @Test
    public void companyBillDetailCountsItsStationsAndListsTheirBills() {
        // No billType: the company branch.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillDetailActivity.class).putExtra("billNo", "GB2001");
        // Left before its answer comes: the late answer no longer reaches the closed page, whose
        // image load would fail and toast.
        Stub.whileServerWaits(() -> Robolectric.buildActivity(BillDetailActivity.class, intent).setup().pause().stop().destroy());
        BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class, intent).setup().get();
        ListView list = detail.findViewById(R.id.list_view_bill_detail);
        Stub.until(() -> list.getAdapter().getCount() > 0);
        // No toast means the held answer did not reach the destroyed page.
        assertNull(Stub.toast());
        assertEquals("东方能源有限公司", text(detail, R.id.tv_name_bill_detail));
        assertEquals("未审核", text(detail, R.id.tv_status_bill_detail));
        assertEquals("1375.10", text(detail, R.id.tv_amount_bill_detail));
        assertEquals("2", text(detail, R.id.tv_station_count_bill_detail));
        assertEquals("10", text(detail, R.id.tv_order_count_bill_detail));

        // The stations row opens the company's station bills, and that intent is reused to build
        // the next screen.
        detail.findViewById(R.id.container_stations_bill_detail).performClick();
        Intent next = Stub.nextStarted(detail);
        assertEquals(BillOfCompanyActivity.class.getName(), next.getComponent().getClassName());
        BillOfCompanyActivity company = Robolectric.buildActivity(BillOfCompanyActivity.class, next).setup().get();
        ListView stations = company.findViewById(R.id.list_view_bill_of_company);
        Stub.until(() -> stations.getAdapter().getCount() > 0);
        // The same five bills, in the same order as the bills tab.
        assertEquals(Arrays.asList("SB1001", "SB1004", "SB1002", "SB1006", "SB1003"), billNos(stations, R.id.tv_bill_no_item_station_bill));

        // The second station bill, SB1004, opens as a station bill (type 1).
        stations.performItemClick(null, 1, 1);
        Intent station = Stub.nextStarted(company);
        assertEquals(1, station.getIntExtra("billType", -1));
        assertEquals("SB1004", station.getStringExtra("billNo"));
    }

    @Test
    public void ordersOfABillAreListedAndAnUnknownBillShowsTheMessage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListOfBillActivity.class).putExtra("billNo", "SB1002");
        OrderListOfBillActivity orders = Robolectric.buildActivity(OrderListOfBillActivity.class, intent).setup().get();
        RecyclerView recycler = orders.findViewById(R.id.recycler_view_order_list_of_bill);
        // Waiting for two child views as well as two items, so findViewHolderForAdapterPosition
        // finds a laid-out holder for position 0.
        Stub.until(() -> recycler.getAdapter().getItemCount() == 2 && recycler.getChildCount() == 2);
        View first = recycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("OD100201", text(first, R.id.tv_order_no_item_order_list_of_bill));
        assertEquals("227.5", text(first, R.id.tv_amount_item_order_list_of_bill));
        assertEquals("50.00", text(first, R.id.tv_gas_count_item_order_list_of_bill));
        assertEquals("4.8", text(first, R.id.tv_list_price_item_order_list_of_bill));
        assertEquals("4.55", text(first, R.id.tv_execute_price_item_order_list_of_bill));
        assertEquals("3", text(first, R.id.tv_gun_no_item_order_list_of_bill));
        // The expected date is today in the Asia/Chongqing zone minus 16 days, at 09:30:00.
        assertEquals(LocalDate.now(java.time.ZoneId.of("Asia/Chongqing")).minusDays(16) + " 09:30:00",
                text(first, R.id.tv_date_item_order_list_of_bill));

        // The same intent is reused with an unknown bill number, and the page shows the server's
        // message as a toast.
        intent.putExtra("billNo", "SB9999");
        Robolectric.buildActivity(OrderListOfBillActivity.class, intent).setup();
        Stub.untilToast("数据信息不存在!");
    }

    @Test
    public void disputingABillNeedsADescriptionAndMarksTheBillDisputed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoubtBillActivity.class)
                .putExtra("companyNo", "C001").putExtra("billNo", "SB1004").putExtra("billDate", "2026-01-01 02:00:00");
        DoubtBillActivity doubt = Robolectric.buildActivity(DoubtBillActivity.class, intent).setup().get();
        assertEquals("SB1004", text(doubt, R.id.tv_number_doubt_bill));
        TextView description = doubt.findViewById(R.id.et_description_doubt_bill);

        description.setText("   ");
        doubt.findViewById(R.id.btn_submit_doubt_bill).performClick();
        // A description of spaces only counts as empty: the resource's warning is toasted and the
        // page stays open.
        assertEquals(doubt.getString(R.string.doubt_description_cannot_be_empty), Stub.toast());
        assertFalse(doubt.isFinishing());

        description.setText("金额与加气记录不符");
        doubt.findViewById(R.id.btn_submit_doubt_bill).performClick();
        // A real description is sent, and the page closes once the server accepts it.
        Stub.until(doubt::isFinishing);
        assertEquals("成功", Stub.toast());

        // Reads the S002 bills straight from the service, blocking, to check that the dispute was
        // stored.
        RecentBillBean bills = RetrofitManager.getInstance(doubt).createService(BillService.class)
                .queryBill("S002").toBlocking().first();
        for (RecentBillBean.ContentBean bill : bills.getContent()) {
            if (bill.getBillSerialNo().equals("SB1004")) {
                // Review state 1 is the state the detail page refuses to dispute again.
                assertEquals(1, bill.getBillState());
            }
        }
    }

    /** Picks a row of the latest single-choice dialog and confirms it. */
    private static void choose(View opener, int position) {
        opener.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking the item selects it, the positive button confirms the choice, and idle lets the
        // result reach the screen.
        dialog.getListView().performItemClick(null, position, position);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void pickDate(View opener, LocalDate date) {
        opener.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so the LocalDate month is lowered by one, e.g.
        // March (3) is passed as 2.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void inquire(BillSearchActivity search) {
        // Takes away any earlier started intent, so the next check sees only what this click
        // starts.
        shadowOf(search).getNextStartedActivity();
        search.findViewById(R.id.btn_inquire_bill_search).performClick();
    }

    @Test
    public void searchingBillsNeedsAStationAndDatesAndFiltersByPayAndInvoiceState() {
        BillSearchActivity search = Robolectric.buildActivity(BillSearchActivity.class).setup().get();
        inquire(search);
        assertEquals("请选择站点", Stub.toast());

        choose(search.findViewById(R.id.tv_station_bill_search), 0);
        assertEquals("全部站点", text(search, R.id.tv_station_bill_search));
        inquire(search);
        assertEquals("请选择起始日期", Stub.toast());
        // With a station but no begin date, nothing is started.
        assertNull(shadowOf(search).getNextStartedActivity());

        // The type text and its triangle icon both open the same choice list.
        choose(search.findViewById(R.id.iv_type_triangle_bill_search), 1);
        assertEquals("未支付", text(search, R.id.tv_type_bill_search));
        choose(search.findViewById(R.id.tv_invoice_type_bill_search), 1);
        LocalDate today = LocalDate.now();
        pickDate(search.findViewById(R.id.tv_begin_date_bill_search), today.minusDays(60));
        pickDate(search.findViewById(R.id.iv_end_date_bill_search), today.plusDays(1));
        inquire(search);
        Intent next = Stub.nextStarted(search);
        assertEquals(BillSearchResultActivity.class.getName(), next.getComponent().getClassName());
        // Station choice 0 sends both station numbers joined by a comma.
        assertEquals("S001,S002", next.getStringExtra("stationNo"));
        // Choice 1 of each list is sent as "0".
        assertEquals("0", next.getStringExtra("billType"));
        assertEquals("0", next.getStringExtra("invoiceType"));
        // The end date covers the whole picked day.
        assertTrue(next.getStringExtra("endDate").endsWith(" 23:59:59"));

        BillSearchResultActivity result = Robolectric.buildActivity(BillSearchResultActivity.class, next).setup().get();
        ListView list = result.findViewById(R.id.list_view_bill_search_result);
        Stub.until(() -> list.getAdapter().getCount() > 0);
        // Two bills match, and the header counts them.
        assertEquals("2", text(result, R.id.tv_count_bill_search_result));
        // Not paid and not invoiced: SB1004 is invoiced, the others paid.
        assertEquals(Arrays.asList("SB1001", "SB1006"), billNos(list, R.id.tv_bill_no_item_station_bill));
        sortBy(result.findViewById(R.id.iv_sort_bill_search_result), R.id.rbtn_date_desc_sort);
        // Descending date order reverses the two.
        assertEquals(Arrays.asList("SB1006", "SB1001"), billNos(list, R.id.tv_bill_no_item_station_bill));
    }

    @Test
    public void resetClearsTheStationAndDatesAndSearchesAllTypesAgain() {
        BillSearchActivity search = Robolectric.buildActivity(BillSearchActivity.class).setup().get();
        choose(search.findViewById(R.id.tv_station_bill_search), 2);
        assertEquals("东方二号加气站", text(search, R.id.tv_station_bill_search));
        choose(search.findViewById(R.id.tv_type_bill_search), 2);
        choose(search.findViewById(R.id.iv_invoice_type_triangle_bill_search), 2);
        assertEquals("已开票", text(search, R.id.tv_invoice_type_bill_search));
        LocalDate today = LocalDate.now();
        pickDate(search.findViewById(R.id.iv_begin_date_bill_search), today.minusDays(60));

        // The reset menu item clears the station and begin date and sets both type choices back to
        // all.
        shadowOf(search).clickMenuItem(R.id.item_menu_reset_order_search);
        assertEquals("", text(search, R.id.tv_station_bill_search));
        assertEquals("", text(search, R.id.tv_begin_date_bill_search));
        assertEquals("全部", text(search, R.id.tv_type_bill_search));
        assertEquals("全部", text(search, R.id.tv_invoice_type_bill_search));
        inquire(search);
        // After reset, the station check fails first again.
        assertEquals("请选择站点", Stub.toast());

        choose(search.findViewById(R.id.tv_station_bill_search), 2);
        inquire(search);
        assertEquals("请选择起始日期", Stub.toast());
        pickDate(search.findViewById(R.id.tv_begin_date_bill_search), today.minusDays(60));
        pickDate(search.findViewById(R.id.tv_end_date_bill_search), today.plusDays(1));
        inquire(search);
        Intent next = Stub.nextStarted(search);
        assertEquals("S002", next.getStringExtra("stationNo"));
        // The all choice sends both values, "0,1", for the type and for the invoice state.
        assertEquals("0,1", next.getStringExtra("billType"));
        assertEquals("0,1", next.getStringExtra("invoiceType"));

        // All of S002's bills in the last 60 days: SB1005 (40 days ago) too.
        BillSearchResultActivity result = Robolectric.buildActivity(BillSearchResultActivity.class, next).setup().get();
        ListView list = result.findViewById(R.id.list_view_bill_search_result);
        Stub.until(() -> list.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("SB1004", "SB1006", "SB1005"), billNos(list, R.id.tv_bill_no_item_station_bill));
    }
}
