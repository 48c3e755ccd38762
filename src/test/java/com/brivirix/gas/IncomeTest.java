/*
 * Drives the income screens through Robolectric against the stub server: the income tab of the
 * main activity, the income detail screen with its certificate viewer, and the date search with
 * its result screen. Before each test, setUp starts the server, clears App.userBean and signs in,
 * so every screen opens with a signed-in user. The helpers rows, sortBy, tapRow, detail and
 * pickDate act as a user would (clicks, popup and dialog input) and read back list contents or the
 * intent a screen started. Tests chain them: the intent one screen starts is built into the next
 * screen, so each flow is checked end to end.
 */
package com.brivirix.gas;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivirix.gas.bean.IncomeBean;
import com.brivirix.gas.common.base.ImageViewActivity;
import com.brivirix.gas.view.main.MainActivity;
import com.brivirix.gas.view.main.income.IncomeFragment;
import com.brivirix.gas.view.main.income.detail.IncomeDetailActivity;
import com.brivirix.gas.view.main.income.search.IncomeSearchActivity;
import com.brivirix.gas.view.main.income.search.IncomeSearchResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.brivirix.gas.Stub.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The income tab, income detail and the image viewer, income search, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class IncomeTest {
    @Before
    public void setUp() {
        Stub.server();
        // App.userBean is static and outlives a test, so it is cleared before the sign-in fills it
        // again.
        App.userBean = null;
        Stub.signIn("zhangsan", "123456");
    }

    /** The payment numbers in the list's order. */
    private static List<String> rows(ListView listView) {
        // Reads the adapter rather than the laid-out rows, so items scrolled out of view are
        // listed too; each item must be an IncomeBean.ContentBean or the cast throws.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            rows.add(((IncomeBean.ContentBean) listView.getAdapter().getItem(i)).getPaymentNum());
        }
        return rows;
    }

    /** Opens the sort popup with the sort icon and taps one of its buttons. */
    private static void sortBy(Activity activity, int sortIcon, int button, int checkedBefore) {
        // The icon's click shows the popup, and the application shadow hands back the most
        // recently shown popup window.
        activity.findViewById(sortIcon).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        // Exactly one of the three radio buttons may be checked, the one passed as checkedBefore;
        // passing 0 matches no id, so all three must be unchecked, as on a freshly opened list.
        for (int id : new int[]{R.id.rbtn_price_sort, R.id.rbtn_date_asc_sort, R.id.rbtn_date_desc_sort}) {
            assertEquals(id == checkedBefore, ((RadioButton) content.findViewById(id)).isChecked());
        }
        content.findViewById(button).performClick();
        // Choosing a sort must also close the popup.
        assertFalse(popup.isShowing());
    }

    private static Intent tapRow(Activity activity, ListView listView, int position) {
        // The row view comes from getView for that position and the position doubles as the item
        // id; the returned intent is the activity the click started.
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
        return Stub.nextStarted(activity);
    }

    @Test
    public void incomeTabListsTheCompanysPaymentsSortsThemAndOpensOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_income_main).performClick();
        // The tab's views may not exist yet right after the click, hence the null check before
        // waiting for the count of six payments.
        Stub.until(() -> main.findViewById(R.id.tv_count_income) != null && "6".equals(text(main, R.id.tv_count_income)));
        // The order tab has a toolbar of its own: look in the income tab's view.
        View income = main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof IncomeFragment).findFirst().get().getView();
        assertEquals("我的收入", ((TextView) income.findViewById(R.id.title_toolbar)).getText().toString());

        ListView listView = main.findViewById(R.id.list_view_income);
        assertEquals(View.VISIBLE, listView.getVisibility());
        // The first load arrives in the same order that the ascending-date sort gives back later.
        assertEquals(Arrays.asList("SK20001", "SK20002", "SK20003", "SK20004", "SK20005", "SK20006"), rows(listView));
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("SK20001", ((TextView) row.findViewById(R.id.tv_payment_no_item_income)).getText().toString());
        assertEquals("￥1280.50", ((TextView) row.findViewById(R.id.tv_payment_money_item_income)).getText().toString());

        // Each later call passes the button chosen before it, so the popup also proves the last
        // choice stayed checked.
        sortBy(main, R.id.iv_sort_income, R.id.rbtn_price_sort, 0);
        assertEquals(Arrays.asList("SK20003", "SK20005", "SK20001", "SK20002", "SK20006", "SK20004"), rows(listView));
        sortBy(main, R.id.iv_sort_income, R.id.rbtn_date_desc_sort, R.id.rbtn_price_sort);
        assertEquals(Arrays.asList("SK20006", "SK20005", "SK20004", "SK20003", "SK20002", "SK20001"), rows(listView));
        sortBy(main, R.id.iv_sort_income, R.id.rbtn_date_asc_sort, R.id.rbtn_date_desc_sort);
        assertEquals(Arrays.asList("SK20001", "SK20002", "SK20003", "SK20004", "SK20005", "SK20006"), rows(listView));

        // After the ascending-date sort, position 2 holds SK20003, and the detail intent carries
        // that number as paymentNo.
        Intent detail = tapRow(main, listView, 2);
        assertEquals(IncomeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("SK20003", detail.getStringExtra("paymentNo"));

        // The search entry is the toolbar's right-hand text in the income tab's view.
        income.findViewById(R.id.tv_right_toolbar).performClick();
        assertEquals(IncomeSearchActivity.class.getName(), Stub.nextStarted(main).getComponent().getClassName());
    }

    /**
     * Builds the same intent the list row sends, a paymentNo extra on an IncomeDetailActivity
     * intent.
     */
    private static IncomeDetailActivity detail(String paymentNo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IncomeDetailActivity.class);
        intent.putExtra("paymentNo", paymentNo);
        return Robolectric.buildActivity(IncomeDetailActivity.class, intent).setup().get();
    }

    @Test
    public void incomeDetailShowsThePaymentAndItsCertificate() {
        IncomeDetailActivity activity = detail("SK20001");
        // The number field fills only once the server's answer arrives, so it marks the detail as
        // loaded.
        Stub.until(() -> "SK20001".equals(text(activity, R.id.tv_no_income_detail)));
        assertEquals("收入详情", text(activity, R.id.title_toolbar));
        assertEquals("已到账", text(activity, R.id.tv_status_income_detail));
        assertEquals("￥1280.50", text(activity, R.id.tv_amount_income_detail));
        // Only the time of day is fixed; the date moves with the day the test runs.
        assertTrue(text(activity, R.id.tv_date_income_detail).matches("\\d{4}-\\d{2}-\\d{2} 09:30:00"));
        assertEquals("6222 0200 1234 5678", text(activity, R.id.tv_received_account_income_detail));
        assertEquals("王强", text(activity, R.id.tv_trade_contact_man_income_detail));
        assertEquals("13800000001", text(activity, R.id.tv_phone_income_detail));
        assertEquals("ZD1001", text(activity, R.id.tv_bill_no_income_detail));

        activity.findViewById(R.id.tv_certificate_income_detail).performClick();
        Intent next = Stub.nextStarted(activity);
        assertEquals(ImageViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("certificate/SK20001.jpg", next.getStringExtra("path"));

        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, next).setup().get();
        ImageView image = viewer.findViewById(R.id.iv_image_view);
        // The picture loads after the viewer starts; once it has a drawable, the viewer must have
        // sized it square with a positive width.
        Stub.until(() -> image.getDrawable() != null);
        assertTrue(image.getLayoutParams().width > 0);
        assertEquals(image.getLayoutParams().width, image.getLayoutParams().height);
    }

    @Test
    public void aPaymentWithoutCertificateOrAnUnknownOneShowsAMessage() {
        IncomeDetailActivity activity = detail("SK20002");
        Stub.until(() -> "SK20002".equals(text(activity, R.id.tv_no_income_detail)));
        assertEquals("￥560.00", text(activity, R.id.tv_amount_income_detail));
        activity.findViewById(R.id.tv_certificate_income_detail).performClick();
        // With no certificate, the tap only shows a message and starts no activity.
        assertEquals("暂无付款凭证", Stub.toast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An unknown payment number gives a toast and leaves the number field empty.
        IncomeDetailActivity unknown = detail("SK99999");
        Stub.untilToast("收入详细信息没有查询到!");
        assertEquals("", text(unknown, R.id.tv_no_income_detail));
    }

    /** Picks a date in the dialog that the view opens, as a user would. */
    private static void pickDate(Activity activity, int view, Calendar date) {
        activity.findViewById(view).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Calendar months and the picker's months both count from zero, so the values pass through
        // unchanged.
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog hands the click on through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void searchByDatesListsThePaymentsBetweenThem() {
        IncomeSearchActivity search = Robolectric.buildActivity(IncomeSearchActivity.class).setup().get();
        assertEquals("收入查询", text(search, R.id.title_toolbar));
        // With neither date chosen, the inquiry is refused before anything starts.
        search.findViewById(R.id.btn_inquire_income_search).performClick();
        assertEquals("请选择起始日期", Stub.toast());

        Calendar begin = Calendar.getInstance();
        begin.add(Calendar.DAY_OF_MONTH, -15);
        pickDate(search, R.id.tv_begin_date_income_search, begin);
        assertFalse(text(search, R.id.tv_begin_date_income_search).isEmpty());
        // Clears earlier toasts so the next check reads the message from this click alone.
        ShadowToast.reset();
        search.findViewById(R.id.btn_inquire_income_search).performClick();
        // A begin date alone still gets the same refusal, and still nothing is started.
        assertEquals("请选择起始日期", Stub.toast());
        assertNull(shadowOf(search).getNextStartedActivity());

        // The end date is set through its icon, which opens the dialog just as the begin label
        // does.
        pickDate(search, R.id.iv_end_date_income_search, Calendar.getInstance());
        String beginLabel = text(search, R.id.tv_begin_date_income_search);
        String endLabel = text(search, R.id.tv_end_date_income_search);
        search.findViewById(R.id.btn_inquire_income_search).performClick();
        Intent next = Stub.nextStarted(search);
        assertEquals(IncomeSearchResultActivity.class.getName(), next.getComponent().getClassName());
        // The labels are widened to the start and end of their days, so a range covering a single
        // day still includes all of that day's payments.
        assertEquals(beginLabel + " 00:00:00", next.getStringExtra("beginDate"));
        assertEquals(endLabel + " 23:59:59", next.getStringExtra("endDate"));

        // The dates 15 days back and today hold the payments of 1, 3, 6 and 12 days back.
        IncomeSearchResultActivity result = Robolectric.buildActivity(IncomeSearchResultActivity.class, next).setup().get();
        Stub.until(() -> "4".equals(text(result, R.id.tv_count_income_search_result)));
        assertEquals("搜索结果", text(result, R.id.title_toolbar));
        ListView listView = result.findViewById(R.id.list_view_income_search_result);
        assertEquals(Arrays.asList("SK20001", "SK20002", "SK20003", "SK20004"), rows(listView));
        // The result screen sorts with the same popup, first opened with no button checked.
        sortBy(result, R.id.iv_sort_income_search_result, R.id.rbtn_price_sort, 0);
        assertEquals(Arrays.asList("SK20003", "SK20001", "SK20002", "SK20004"), rows(listView));
        // The tap follows the sorted order: position 0 is now SK20003.
        Intent detail = tapRow(result, listView, 0);
        assertEquals(IncomeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("SK20003", detail.getStringExtra("paymentNo"));

        // Reset clears both dates, so the search is refused again.
        shadowOf(search).clickMenuItem(R.id.item_menu_reset_order_search);
        assertEquals("", text(search, R.id.tv_begin_date_income_search));
        ShadowToast.reset();
        search.findViewById(R.id.btn_inquire_income_search).performClick();
        assertEquals("请选择起始日期", Stub.toast());
    }

    @Test
    public void aSearchWithNoPaymentsShowsTheServersMessageAndTheEmptyView() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IncomeSearchResultActivity.class);
        // A range that holds no payments, so the server answers with its message.
        intent.putExtra("beginDate", "2001-01-01 00:00:00");
        intent.putExtra("endDate", "2001-01-31 23:59:59");
        IncomeSearchResultActivity result = Robolectric.buildActivity(IncomeSearchResultActivity.class, intent).setup().get();
        Stub.untilToast("收入没有查询到!");
        // The empty view replaces the list instead of showing beside it.
        assertEquals(View.VISIBLE, result.findViewById(R.id.container_empty_income_search_result).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.list_view_income_search_result).getVisibility());
    }
}
