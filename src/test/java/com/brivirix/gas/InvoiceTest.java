/*
 * Drives invoice management, invoice detail, picture uploads, the bills open for invoicing with
 * their ask flow and search, screens rebuilt by the system, and an account without stations, all
 * through Robolectric against the stub server. setUp only starts the server; each test signs in
 * with one of two accounts. The helpers find rows by their text in a RecyclerView, scrolling until
 * the row is laid out (find, holds, row). They also drain the main looper (idle), pull pages from
 * a pager (page, shown), write test files (picture, bitmap), answer the picture picker (pick) and
 * strip stub data for the length of one step (withoutCompany). Tests pass the intent one screen
 * starts straight into start to open the next.
 */
package com.brivirix.gas;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivirix.gas.common.base.ImageViewActivity;
import com.brivirix.gas.view.invoicemanagement.InvoiceActionActivity;
import com.brivirix.gas.view.invoicemanagement.InvoiceDetailActivity;
import com.brivirix.gas.view.invoicemanagement.InvoiceManagementActivity;
import com.brivirix.gas.view.main.MainActivity;
import com.brivirix.gas.view.main.bill.search.BillSearchActivity;
import com.brivirix.gas.view.main.order.search.OrderSearchActivity;
import com.brivirix.gas.view.paymentinfo.PaymentInfoActivity;
import com.brivirix.gas.view.paymentinfo.PaymentInfoListActivity;
import com.brivirix.gas.view.paymentinfo.PaymentSearchActivity;
import com.brivirix.gas.view.paymentinfo.PaymentSearchResultActivity;
import com.brivirix.gas.view.priceset.PriceSetActivity;
import com.google.gson.JsonArray;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invoice management, invoice detail and uploads, bills open for invoicing, asking, search. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {
    @Before
    public void setUp() {
        Stub.server();
    }

    /** Opens a drawer entry of the main screen and gives the started screen's intent. */
    private static Intent fromDrawer(int itemId) {
        // The main activity is built fresh for every call, and performIdentifierAction fires the
        // drawer item's handler as a tap would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view_main)).getMenu().performIdentifierAction(itemId, 0);
        return Stub.nextStarted(main);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass changes the given intent in place, so both a captured intent and a bare new
        // Intent() open the requested type.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * In these tests type 0 goes with invoices from the first management page and 1 with those
     * from the second, matching the extras those pages send.
     */
    private static Intent action(String invoiceNo, int type, String imgPath) {
        return new Intent().putExtra("type", type).putExtra("invoiceNo", invoiceNo).putExtra("imgPath", imgPath);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    /** The shown row holding a text view with this text, or null. */
    private static View find(RecyclerView list, String text) {
        // Only attached children are scanned, so a row scrolled out of view is missed; row scrolls
        // for that reason.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Searches the view tree depth first and needs the whole text to be equal, so "2" does not
     * match "1288.60".
     */
    private static boolean holds(View view, String text) {
        if (view instanceof TextView && text.equals(text(view))) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits for the list, then scrolls it to the row with this text. */
    private static View row(RecyclerView list, String text) {
        // Waits until the adapter has items and at least one row is laid out, so the search below
        // does not fail on a list still loading.
        Stub.until(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        // Scrolls one position at a time and lets layout run after each step, stopping once the
        // row shows or every position has been tried.
        for (int i = 0; find(list, text) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
        }
        // The text doubles as the failure message, naming the row that never appeared.
        assertNotNull(text, find(list, text));
        return find(list, text);
    }

    private static void idle() {
        // Passes a condition that holds at once, then runs whatever the main looper has queued,
        // such as click handlers and layout.
        Stub.until(() -> true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void click(android.app.Dialog dialog, int button) {
        ((android.app.AlertDialog) dialog).getButton(button).performClick();
        idle();
    }

    private static Fragment page(Activity activity, int pagerId, int index) {
        ViewPager pager = activity.findViewById(pagerId);
        // Waits for the adapter and for two child views, one per page, so both fragments exist
        // before one is taken.
        Stub.until(() -> pager.getAdapter() != null && ((ViewPager) activity.findViewById(pagerId)).getChildCount() == 2);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    private static File picture(String name, int size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // Only the length is set, so the file is not a decodable image; the size checks and
            // the upload only need its size.
            out.setLength(size);
        }
        return file;
    }

    /** A black 24-bit BMP of 1400 x 1300 pixels: a real picture of over 5 MB that compresses to little. */
    private static File bitmap(String name) throws Exception {
        // 54 + 1400 × 3 × 1300 = 5,460,054 bytes, above 5 × 1024 × 1024 = 5,242,880. Each row is
        // 4200 bytes, a multiple of four, so rows need no padding.
        int width = 1400, height = 1300, size = 54 + width * 3 * height;
        ByteBuffer header = ByteBuffer.allocate(54).order(ByteOrder.LITTLE_ENDIAN);
        // Writes the 14-byte file header, then the first fields of the 40-byte info header: width,
        // height, one plane and 24 bits per pixel; the remaining bytes stay zero from allocate.
        header.put((byte) 'B').put((byte) 'M').putInt(size).putInt(0).putInt(54)
                .putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) 24);
        // The file is first sized to the full length, then the header overwrites its first 54
        // bytes.
        File file = picture(name, size);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.write(header.array());
        }
        return file;
    }

    /** The page that the pager shows, once it has its adapter: after a recreate, the restored fragment. */
    private static Fragment shown(FragmentActivity activity, int pagerId, int index) {
        Stub.until(() -> ((ViewPager) activity.findViewById(pagerId)).getAdapter() != null);
        // FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id and item
        // id, which is how a fragment restored by the system is found.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + index);
        Stub.until(() -> fragment.getView() != null);
        return fragment;
    }

    private static int items(Fragment fragment, int listId) {
        return ((RecyclerView) fragment.getView().findViewById(listId)).getAdapter().getItemCount();
    }

    /** Runs the step while the stub holds none of the company's entries of this array (as when handled elsewhere). */
    private static void withoutCompany(String array, String companyNo, Runnable step) {
        // The test is skipped, not failed, when the server accessor gives null.
        Assume.assumeNotNull(Stub.server());
        // Edits the stub's live JSON in place, so screens that reload during the step see the
        // smaller array.
        JsonArray entries = Stub.server().data.getAsJsonObject("invoices").getAsJsonArray(array);
        JsonArray all = new JsonArray();
        all.addAll(entries);
        // Removes from the end so deleting an entry never shifts the ones still to be checked.
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (companyNo.equals(entries.get(i).getAsJsonObject().get("companyNo").getAsString())) {
                entries.remove(i);
            }
        }
        // The finally block restores the entries even when the step fails, so a failure here
        // leaves the data whole.
        try {
            step.run();
        } finally {
            // Empties and refills the same array object instead of swapping it, so the stub's data
            // keeps pointing at it, with the original order restored.
            while (entries.size() > 0) {
                entries.remove(0);
            }
            entries.addAll(all);
        }
    }

    /** Taps a fragment's add tile and answers the picker with the file. */
    private static void pick(Activity host, Fragment fragment, int listId, File file) {
        RecyclerView grid = fragment.getView().findViewById(listId);
        // Picture tiles hold the add text too, hidden; the add tile is the last one.
        row(grid, RuntimeEnvironment.getApplication().getString(R.string.invoice_add_picture));
        // The tap needs the add tile to be laid out as the last child, which the call to row above
        // waits for.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        Intent picker = Stub.nextStarted(host);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Answers the picker as the system would, with RESULT_OK and a file URI as the data.
        shadowOf(host).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    @Test
    public void managementListsInvoicesToIssueAndIssuedAndOpensDetailAndAction() {
        Stub.signIn("zhangsan", "123456");
        Intent intent = fromDrawer(R.id.nav_invoice_main);
        assertEquals(InvoiceManagementActivity.class.getName(), intent.getComponent().getClassName());
        InvoiceManagementActivity activity = start(InvoiceManagementActivity.class, intent);

        View toIssue = page(activity, R.id.view_pager_invoice_management, 0).getView();
        RecyclerView list = toIssue.findViewById(R.id.recycler_view_invoice_management);
        View kp1002 = row(list, "KP1002");
        assertTrue(holds(kp1002, "1288.60"));
        // The count label must agree with the adapter's item count rather than with a fixed
        // number.
        assertEquals(String.valueOf(list.getAdapter().getItemCount()), text(toIssue.findViewById(R.id.tv_count_invoice_management)));
        kp1002.findViewById(R.id.tv_detail_item_invoice_management).performClick();
        Intent detail = Stub.nextStarted(activity);
        assertEquals(InvoiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("KP1002", detail.getStringExtra("invoiceNo"));
        // The picture path is passed on exactly as listed, backslash included.
        assertEquals("invoice\\KP1002_1.jpg", detail.getStringExtra("imgPath"));
        assertEquals(0, detail.getIntExtra("type", -1));

        ((TabLayout) activity.findViewById(R.id.tab_layout_invoice_management)).getTabAt(1).select();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager_invoice_management)).getCurrentItem());
        View issued = page(activity, R.id.view_pager_invoice_management, 1).getView();
        RecyclerView issuedList = issued.findViewById(R.id.recycler_view_invoice_management);
        row(issuedList, "KP1003").findViewById(R.id.tv_action_item_invoice_management).performClick();
        Intent action = Stub.nextStarted(activity);
        assertEquals(InvoiceActionActivity.class.getName(), action.getComponent().getClassName());
        assertEquals(1, action.getIntExtra("type", -1));
        // An invoice from the first page must not also show among the second page's invoices.
        assertNull(find(issuedList, "KP1002"));
    }

    @Test
    public void detailShowsTheInvoiceItsDeliveryAndPreviewsThePictures() {
        Stub.signIn("zhangsan", "123456");
        InvoiceDetailActivity sent = start(InvoiceDetailActivity.class, action("KP1003", 1, "invoice\\KP1003_1.jpg"));
        Stub.until(() -> "东方能源有限公司".equals(text(sent, R.id.tv_company_name_invoice_detail)));
        assertEquals("5120.75", text(sent, R.id.tv_invoice_amount_invoice_detail));
        assertEquals("3", text(sent, R.id.tv_invoice_count_invoice_detail));
        assertEquals("ZD0701,ZD0702,ZD0703", text(sent, R.id.tv_bill_detail_invoice_detail));
        assertEquals("顺丰速运", text(sent, R.id.tv_delivery_company_invoice_detail));
        assertEquals("SF1234567890", text(sent, R.id.tv_delivery_no_invoice_detail));
        // A sent invoice shows its delivery block, and its picture opens from the express folder.
        assertEquals(View.VISIBLE, sent.findViewById(R.id.container_delivery_no_invoice_detail).getVisibility());
        sent.findViewById(R.id.iv_invoice_detail).performClick();
        Intent express = Stub.nextStarted(sent);
        assertEquals(ImageViewActivity.class.getName(), express.getComponent().getClassName());
        assertEquals("express/KP1003_1.jpg", express.getStringExtra("path"));
        sent.findViewById(R.id.btn_preview_invoice_detail).performClick();
        Intent preview = Stub.nextStarted(sent);
        // The preview sends on the imgPath extra unchanged.
        assertEquals("invoice\\KP1003_1.jpg", preview.getStringExtra("path"));
        start(ImageViewActivity.class, preview);
        sent.findViewById(R.id.btn_action_invoice_detail).performClick();
        Intent action = Stub.nextStarted(sent);
        assertEquals(InvoiceActionActivity.class.getName(), action.getComponent().getClassName());
        assertEquals("KP1003", action.getStringExtra("invoiceNo"));

        // An invoice from the first page with no picture hides the delivery block and image, and
        // its preview only shows a message.
        InvoiceDetailActivity toIssue = start(InvoiceDetailActivity.class, action("KP1004", 0, ""));
        Stub.until(() -> "466.00".equals(text(toIssue, R.id.tv_invoice_amount_invoice_detail)));
        assertEquals(View.GONE, toIssue.findViewById(R.id.container_delivery_company_invoice_detail).getVisibility());
        assertEquals(View.GONE, toIssue.findViewById(R.id.iv_invoice_detail).getVisibility());
        toIssue.findViewById(R.id.btn_preview_invoice_detail).performClick();
        Stub.untilToast("暂无发票图片");
    }

    @Test
    public void uploadingTheInvoiceThenTheDeliveryPicturesSendsTheInvoice() throws Exception {
        Stub.signIn("zhangsan", "123456");
        InvoiceActionActivity activity = start(InvoiceActionActivity.class, action("KP1001", 0, ""));
        Fragment invoice = page(activity, R.id.view_pager_invoice_action, 0);
        pick(activity, invoice, R.id.recycler_view_upload_invoice, picture("invoice.jpg", 2048));
        invoice.getView().findViewById(R.id.btn_upload_invoice).performClick();
        Stub.untilToast("成功");
        // hasUploadedInvoicePicture is public on the activity and must be set before the delivery
        // upload is allowed.
        assertTrue(activity.hasUploadedInvoicePicture);

        ((TabLayout) activity.findViewById(R.id.tab_layout_invoice_action)).getTabAt(1).select();
        Fragment delivery = page(activity, R.id.view_pager_invoice_action, 1);
        pick(activity, delivery, R.id.recycler_view_upload_delivery, picture("delivery.jpg", 4096));
        // Clears the first success toast so the wait below needs a new one.
        ShadowToast.reset();
        delivery.getView().findViewById(R.id.btn_upload_delivery).performClick();
        Stub.untilToast("成功");

        // The invoice is sent now: its detail shows the delivery picture, its preview the invoice picture.
        InvoiceDetailActivity detail = start(InvoiceDetailActivity.class, action("KP1001", 1, ""));
        Stub.until(() -> detail.findViewById(R.id.iv_invoice_detail).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.iv_invoice_detail).performClick();
        // Uploaded pictures come back under names made of digits and the picture's role.
        assertTrue(Stub.nextStarted(detail).getStringExtra("path").matches("express/\\d+_delivery\\.jpg"));
        detail.findViewById(R.id.btn_preview_invoice_detail).performClick();
        assertTrue(Stub.nextStarted(detail).getStringExtra("path").matches("invoice/\\d+_invoice\\.jpg"));
    }

    @Test
    public void uploadsAreRefusedWithoutPicturesUnchangedBeforeTheInvoiceOrOverFiveMegabytes() throws Exception {
        Stub.signIn("zhangsan", "123456");
        InvoiceActionActivity activity = start(InvoiceActionActivity.class, action("KP1004", 0, ""));
        Fragment invoice = page(activity, R.id.view_pager_invoice_action, 0);
        Fragment delivery = page(activity, R.id.view_pager_invoice_action, 1);
        // Both pages refuse an upload with no picture picked.
        invoice.getView().findViewById(R.id.btn_upload_invoice).performClick();
        assertEquals("请选择图片", Stub.toast());
        ShadowToast.reset();
        delivery.getView().findViewById(R.id.btn_upload_delivery).performClick();
        assertEquals("请选择图片", Stub.toast());

        // A delivery picture picked before any invoice upload is refused at upload time.
        pick(activity, delivery, R.id.recycler_view_upload_delivery, picture("early.jpg", 1024));
        delivery.getView().findViewById(R.id.btn_upload_delivery).performClick();
        assertEquals("请先上传发票图片", Stub.toast());

        // A file of exactly 5 × 1024 × 1024 bytes is refused when picked, and since it was not
        // kept the upload still reports that no picture was chosen.
        pick(activity, invoice, R.id.recycler_view_upload_invoice, picture("large.jpg", 5 * 1024 * 1024));
        assertEquals("每张图片大小不能超过5mb", Stub.toast());
        invoice.getView().findViewById(R.id.btn_upload_invoice).performClick();
        assertEquals("请选择图片", Stub.toast());

        // Here the invoice already has a server picture and nothing new was picked, so the upload
        // reports that nothing changed.
        InvoiceActionActivity unchanged = start(InvoiceActionActivity.class, action("KP1002", 0, "invoice\\KP1002_1.jpg"));
        page(unchanged, R.id.view_pager_invoice_action, 0).getView().findViewById(R.id.btn_upload_invoice).performClick();
        assertEquals("未进行修改", Stub.toast());

        // With type 1 the invoice picture cannot be replaced at all.
        InvoiceActionActivity sent = start(InvoiceActionActivity.class, action("KP1003", 1, "invoice\\KP1003_1.jpg"));
        page(sent, R.id.view_pager_invoice_action, 0).getView().findViewById(R.id.btn_upload_invoice).performClick();
        assertEquals("已寄送发票不能修改发票图片", Stub.toast());
    }

    @Test
    public void theOpenBillsListAndARowTapOpensTheAskScreen() {
        Stub.signIn("zhangsan", "123456");
        Intent intent = fromDrawer(R.id.nav_payment_main);
        assertEquals(PaymentInfoListActivity.class.getName(), intent.getComponent().getClassName());
        PaymentInfoListActivity activity = start(PaymentInfoListActivity.class, intent);
        RecyclerView list = activity.findViewById(R.id.recycler_view_invoice_payment_info);
        View zd1002 = row(list, "ZD1002");
        assertTrue(holds(zd1002, "￥4380.00"));
        assertTrue(holds(zd1002, "2"));
        // The count label shows all four open bills of this account, not only the rows laid out.
        assertEquals("4", text(activity, R.id.tv_count_invoice_payment_info));

        // Tapping a row selects it and brings up the footer with the selected total.
        zd1002.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_foot_invoice_payment_info).getVisibility());
        assertEquals("￥4380.00", text(activity, R.id.tv_amount_invoice_payment_info));
        activity.findViewById(R.id.btn_invoice_invoice_payment_info).performClick();
        Intent ask = Stub.nextStarted(activity);
        assertEquals(PaymentInfoActivity.class.getName(), ask.getComponent().getClassName());
        // The amount extra carries the total without the currency sign shown on screen.
        assertEquals("4380.00", ask.getStringExtra("amount"));
        assertEquals(1, ask.getIntExtra("count", 0));
        assertEquals("102", ask.getStringExtra("detail"));
        // A second tap on the same row deselects it, and with nothing selected the footer hides.
        row(list, "ZD1002").performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.container_foot_invoice_payment_info).getVisibility());
    }

    @Test
    public void selectAllBindsTheInvoiceButtonToEveryRow() {
        Stub.signIn("zhangsan", "123456");
        PaymentInfoListActivity activity = start(PaymentInfoListActivity.class, new Intent());
        RecyclerView list = activity.findViewById(R.id.recycler_view_invoice_payment_info);
        // One row chosen first, then all: the button must carry all four, not the earlier one.
        row(list, "ZD1003").performClick();
        ((CheckBox) activity.findViewById(R.id.check_box_invoice_payment_info)).setChecked(true);
        // The button label takes the number of selected rows.
        assertEquals("立即开票（4)", text(activity, R.id.btn_invoice_invoice_payment_info));
        activity.findViewById(R.id.btn_invoice_invoice_payment_info).performClick();
        Intent ask = Stub.nextStarted(activity);
        assertEquals(4, ask.getIntExtra("count", 0));
        assertEquals("7470.75", ask.getStringExtra("amount"));
        // The detail extra holds one comma-separated entry per selected bill.
        assertEquals(4, ask.getStringExtra("detail").split(",").length);
        ((CheckBox) activity.findViewById(R.id.check_box_invoice_payment_info)).setChecked(false);
        assertEquals(View.GONE, activity.findViewById(R.id.container_foot_invoice_payment_info).getVisibility());
    }

    @Test
    public void askingForAnInvoiceTakesTheBillIntoInvoiceManagement() {
        Stub.signIn("lisi", "654321");
        PaymentInfoListActivity activity = start(PaymentInfoListActivity.class, new Intent());
        RecyclerView list = activity.findViewById(R.id.recycler_view_invoice_payment_info);
        row(list, "ZD2002").performClick();
        activity.findViewById(R.id.btn_invoice_invoice_payment_info).performClick();
        Intent askIntent = Stub.nextStarted(activity);
        PaymentInfoActivity ask = start(PaymentInfoActivity.class, askIntent);
        Stub.until(() -> "830.40".equals(text(ask, R.id.tv_amount_payment_info)));
        assertEquals("1", text(ask, R.id.tv_bill_count_payment_info));
        assertEquals("华通能源服务有限公司", text(ask, R.id.tv_company_name_payment_info));
        String serial = text(ask, R.id.tv_bill_detail_payment_info);
        // The serial of the invoice being asked for is read from the screen so it can be traced
        // through the rest of the test.
        assertTrue(serial.startsWith("KP"));
        ask.findViewById(R.id.btn_confirm_payment_info).performClick();
        Stub.until(() -> ask.findViewById(R.id.container_result_payment_info).getVisibility() == View.VISIBLE);
        assertEquals("开票结果", text(ask, R.id.title_toolbar));
        assertTrue(text(ask, R.id.tv_result_payment_info).contains(serial));

        // The bill has left the open list and can't be asked for again.
        PaymentInfoListActivity again = start(PaymentInfoListActivity.class, new Intent());
        RecyclerView left = again.findViewById(R.id.recycler_view_invoice_payment_info);
        // Waiting for another row first makes sure the list has loaded before the missing row is
        // checked; find alone does not wait.
        row(left, "ZD2001");
        assertNull(find(left, "ZD2002"));
        // The old intent still names the bill, but the server no longer has it open, so the screen
        // shows a message.
        start(PaymentInfoActivity.class, askIntent);
        Stub.untilToast("开票付款确认信息没有查询到!");

        InvoiceManagementActivity management = start(InvoiceManagementActivity.class, new Intent());
        View toIssue = page(management, R.id.view_pager_invoice_management, 0).getView();
        // The new invoice appears on the management screen's first page with the bill's amount.
        assertTrue(holds(row(toIssue.findViewById(R.id.recycler_view_invoice_management), serial), "830.40"));
    }

    @Test
    public void searchNeedsStationAndDatesThenListsTheStationsBillsInRange() {
        Stub.signIn("zhangsan", "123456");
        PaymentInfoListActivity listActivity = start(PaymentInfoListActivity.class, new Intent());
        listActivity.findViewById(R.id.iv_search_invoice_payment_info).performClick();
        Intent intent = Stub.nextStarted(listActivity);
        assertEquals(PaymentSearchActivity.class.getName(), intent.getComponent().getClassName());
        PaymentSearchActivity search = start(PaymentSearchActivity.class, intent);

        search.findViewById(R.id.btn_inquire_payment_search).performClick();
        // The station is checked before the dates.
        assertEquals("请选择站点", Stub.toast());
        search.findViewById(R.id.tv_station_payment_search).performClick();
        AlertDialog stations = (AlertDialog) ShadowDialog.getLatestDialog();
        // No row view is needed, so null is passed; position 1 picks the second station in the
        // list.
        stations.getListView().performItemClick(null, 1, 1);
        stations.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("东方一号加气站", text(search, R.id.tv_station_payment_search));
        search.findViewById(R.id.btn_inquire_payment_search).performClick();
        assertEquals("请选择起始日期", Stub.toast());

        Calendar begin = Calendar.getInstance();
        begin.add(Calendar.DAY_OF_MONTH, -30);
        search.findViewById(R.id.tv_begin_date_payment_search).performClick();
        DatePickerDialog beginDialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        beginDialog.updateDate(begin.get(Calendar.YEAR), begin.get(Calendar.MONTH), begin.get(Calendar.DAY_OF_MONTH));
        click(beginDialog, DialogInterface.BUTTON_POSITIVE);
        search.findViewById(R.id.iv_end_date_payment_search).performClick();
        // The end dialog is accepted unchanged, taking the date it opens with.
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        search.findViewById(R.id.btn_inquire_payment_search).performClick();
        Intent resultIntent = Stub.nextStarted(search);
        assertEquals(PaymentSearchResultActivity.class.getName(), resultIntent.getComponent().getClassName());
        // The chosen station reaches the result screen through its number.
        assertEquals("S001", resultIntent.getStringExtra("stationNo"));
        assertNotNull(resultIntent.getStringExtra("beginDate"));

        PaymentSearchResultActivity result = start(PaymentSearchResultActivity.class, resultIntent);
        RecyclerView list = result.findViewById(R.id.recycler_view_payment_result);
        row(list, "ZD1001");
        row(list, "ZD1002");
        // The two rows found must be the whole result.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void screensRebuiltByTheSystemKeepTheirInvoiceTypeAndPictures() {
        Stub.signIn("zhangsan", "123456");
        ActivityController<InvoiceManagementActivity> management = Robolectric.buildActivity(InvoiceManagementActivity.class).setup();
        // Both pages must exist before recreate, so there is state to save and restore.
        page(management.get(), R.id.view_pager_invoice_management, 0);
        management.recreate();
        ((TabLayout) management.get().findViewById(R.id.tab_layout_invoice_management)).getTabAt(1).select();
        // After recreate, shown finds the restored fragment by its tag instead of asking the
        // adapter.
        RecyclerView issued = shown(management.get(), R.id.view_pager_invoice_management, 1).getView().findViewById(R.id.recycler_view_invoice_management);
        row(issued, "KP1003");
        // The restored second page must still list only its own invoices, so the page kept its
        // type.
        assertNull(find(issued, "KP1002"));

        Intent intent = action("KP1003", 1, "invoice\\KP1003_1.jpg").setClass(RuntimeEnvironment.getApplication(), InvoiceActionActivity.class);
        ActivityController<InvoiceActionActivity> action = Robolectric.buildActivity(InvoiceActionActivity.class, intent).setup();
        page(action.get(), R.id.view_pager_invoice_action, 1);
        action.recreate();
        // The delivery grid still has its two tiles after the rebuild.
        assertEquals(2, items(shown(action.get(), R.id.view_pager_invoice_action, 1), R.id.recycler_view_upload_delivery));
        // The rebuilt action screen still knows the invoice was sent and refuses a new invoice
        // picture.
        shown(action.get(), R.id.view_pager_invoice_action, 0).getView().findViewById(R.id.btn_upload_invoice).performClick();
        assertEquals("已寄送发票不能修改发票图片", Stub.toast());
    }

    @Test
    public void uploadGridsShowServerPicturesOnceKeepThemOverAnOversizedPickAndTakeCompressedPicks() throws Exception {
        Stub.signIn("zhangsan", "123456");
        InvoiceActionActivity sent = start(InvoiceActionActivity.class, action("KP1003", 1, "invoice\\KP1003_1.jpg"));
        int[] lists = {R.id.recycler_view_upload_invoice, R.id.recycler_view_upload_delivery};
        for (int i = 0; i < 2; i++) {
            Fragment fragment = page(sent, R.id.view_pager_invoice_action, i);
            // Detaching and reattaching rebuilds the fragment's view, which would show a repeated
            // server picture as an extra tile.
            sent.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
            sent.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
            // Two tiles: the picture from the server plus the add tile.
            assertEquals(2, items(fragment, lists[i]));
        }

        InvoiceActionActivity toIssue = start(InvoiceActionActivity.class, action("KP1002", 0, "invoice\\KP1002_1.jpg"));
        Fragment invoice = page(toIssue, R.id.view_pager_invoice_action, 0);
        Fragment delivery = page(toIssue, R.id.view_pager_invoice_action, 1);
        // An oversized pick on an invoice that already has a server picture is refused, and the
        // upload then reports no change, so the server picture was kept.
        pick(toIssue, invoice, R.id.recycler_view_upload_invoice, picture("oversized.jpg", 5 * 1024 * 1024));
        assertEquals("每张图片大小不能超过5mb", Stub.toast());
        invoice.getView().findViewById(R.id.btn_upload_invoice).performClick();
        assertEquals("未进行修改", Stub.toast());

        ShadowToast.reset();
        pick(toIssue, delivery, R.id.recycler_view_upload_delivery, bitmap("photo.bmp"));
        // The bitmap is over 5 MB on disk yet draws no size message, and it takes its place in the
        // grid.
        assertNull(Stub.toast());
        assertEquals(2, items(delivery, R.id.recycler_view_upload_delivery));
    }

    @Test
    public void listsEmptiedOnTheServerDropTheirOldRowsTotalAndSelection() {
        Stub.signIn("zhangsan", "123456");
        InvoiceManagementActivity management = start(InvoiceManagementActivity.class, new Intent());
        View toIssue = page(management, R.id.view_pager_invoice_management, 0).getView();
        RecyclerView list = toIssue.findViewById(R.id.recycler_view_invoice_management);
        row(list, "KP1002");
        withoutCompany("invoices", "C001", () -> {
            ((SmartRefreshLayout) toIssue.findViewById(R.id.refresh_layout_invoice_management)).autoRefresh();
            Stub.untilToast("没有查询开票管理信息!");
        });
        // The old rows and the count label both drop to zero instead of keeping the earlier load.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("0", text(toIssue.findViewById(R.id.tv_count_invoice_management)));

        Stub.signIn("lisi", "654321");
        ActivityController<PaymentInfoListActivity> bills = Robolectric.buildActivity(PaymentInfoListActivity.class).setup();
        RecyclerView open = bills.get().findViewById(R.id.recycler_view_invoice_payment_info);
        row(open, "ZD2001").performClick();
        assertEquals(View.VISIBLE, bills.get().findViewById(R.id.container_foot_invoice_payment_info).getVisibility());
        withoutCompany("bills", "C002", () -> {
            // Pausing and resuming makes the screen load again, now with the company's bills
            // absent.
            bills.pause().resume();
            Stub.untilToast("没有公司账单可开票!");
        });
        assertEquals(0, open.getAdapter().getItemCount());
        // The earlier selection goes with the rows, so the footer hides.
        assertEquals(View.GONE, bills.get().findViewById(R.id.container_foot_invoice_payment_info).getVisibility());
    }

    @Test
    public void anAccountWithoutStationsOpensTheOpenBillsAndTheSearchScreens() {
        Stub.signIn("lisi", "654321");
        // Empties the signed-in user's list of stations.
        App.userBean.getContent().clear();
        start(PaymentInfoListActivity.class, new Intent());
        Stub.untilToast("该项参数不能为空!");
        for (Class<? extends Activity> search : Arrays.asList(PaymentSearchActivity.class,
                OrderSearchActivity.class, BillSearchActivity.class, PriceSetActivity.class)) {
            // Resets the toasts for each screen so every message is checked on its own.
            ShadowToast.reset();
            Robolectric.buildActivity(search).setup();
            // The screen's class name labels any failure, so it shows which screen left out the
            // message.
            assertEquals(search.getSimpleName(), "暂无站点数据", Stub.toast());
        }
    }
}
