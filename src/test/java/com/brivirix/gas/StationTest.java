/*
 * Robolectric tests drive the station screens against the stub server and check both the views and
 * the server's JSON data after each change. open signs in, fetches the station list through the
 * app's RetrofitManager, passes the chosen station as the "data" extra and waits for the first
 * refresh to end. Every dialog press goes through clickDialogButton, which also clears
 * ShadowDialog, so a later getLatestDialog sees only a newly shown dialog or null. untilNewToast
 * likewise clears ShadowToast after each wait, so a repeated message must come from a new toast.
 * The price tests reach each ViewPager tab through fragment, which waits for the tab's view, and
 * submit through submitPrice.
 */
package com.brivirix.gas;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.brivirix.gas.api.StationService;
import com.brivirix.gas.bean.StationBean;
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.common.base.ImageViewActivity;
import com.brivirix.gas.stub.StubServer;
import com.brivirix.gas.view.main.MainActivity;
import com.brivirix.gas.view.station.GasImageListActivity;
import com.brivirix.gas.view.station.GasStationEvaluateActivity;
import com.brivirix.gas.view.station.GasStationInformationActivity;
import com.brivirix.gas.view.station.GasStationNoticeActivity;
import com.brivirix.gas.view.station.GasStationServiceActivity;
import com.brivirix.gas.view.station.StationPriceSetActivity;
import com.google.gson.JsonObject;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import static com.brivirix.gas.Stub.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The station screens, from the main screen's drawer, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class StationTest {
    /**
     * The server whose data the tests read; JSON objects taken from it before an action are
     * expected to show the change after it.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // Keeps the prepared server for station() lookups and data checks.
        server = Stub.server();
        // Granted for every test so that picture-picker clicks start the picker directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Opens the station screen as the drawer does, for one of zhangsan's stations. */
    private GasStationInformationActivity open(String stationNo) {
        // Signs in through Stub rather than the login screen, then loads the main account's
        // stations the same way the app does.
        Stub.signIn("zhangsan", "123456");
        StationBean stations = RetrofitManager.getInstance(RuntimeEnvironment.getApplication())
                .createService(StationService.class).queryStationList("zhangsan").toBlocking().first();
        StationBean.ContentBean data = null;
        // Keeps the last station whose number matches; with no match the extra is null.
        for (StationBean.ContentBean station : stations.getContent()) {
            if (station.getStationNo().equals(stationNo)) {
                data = station;
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GasStationInformationActivity.class);
        intent.putExtra("data", data);
        GasStationInformationActivity activity = Robolectric.buildActivity(GasStationInformationActivity.class, intent).setup().get();
        SmartRefreshLayout refresh = activity.findViewById(R.id.refresh_layout_detail_station);
        // The refresh layout's first load fetches the details; the screen is returned only after
        // it stops refreshing.
        Stub.until(() -> !refresh.isRefreshing());
        return activity;
    }

    /**
     * Linear search of the server's "stations" array by number; returns null when absent.
     */
    private static JsonObject station(StubServer server, String stationNo) {
        for (com.google.gson.JsonElement element : server.data.getAsJsonArray("stations")) {
            if (element.getAsJsonObject().get("stationNo").getAsString().equals(stationNo)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Presses a button on the newest dialog, of either AlertDialog type.
     */
    private static void clickDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        // After the reset, getLatestDialog returns null until another dialog shows, which later
        // tests rely on to prove no dialog opened.
        ShadowDialog.reset();
        // The dialog hands the click on through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first pre-order search returning the first view of the given type, or null.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A temporary file of the given size filled with zero bytes; the tests rely only on its size.
     */
    private static File picture(int size) throws IOException {
        File file = File.createTempFile("station", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** Answers the picture picker that the activity started with this file. */
    private static void pick(Activity activity, File file) {
        // Takes the intent the activity started, checks it is a content picker, and answers it
        // with RESULT_OK and the file's Uri.
        Intent picker = Stub.nextStarted(activity);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Clearing after the wait means the next call for the same text, such as the success toast
     * repeated across steps, needs a new toast.
     */
    private static void untilNewToast(String text) {
        Stub.untilToast(text);
        ShadowToast.reset();
    }

    /**
     * The main account has two stations, so the drawer asks with a two-row dialog; row 1 starts
     * the screen for S002.
     */
    @Test
    public void j24TheDrawerOpensTheChosenStationWithItsDetails() {
        Stub.signIn("zhangsan", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view_main);
        nav.getMenu().performIdentifierAction(R.id.nav_station_main, 0);
        // Waits because the dialog appears only after the station list loads.
        Stub.until(() -> ShadowDialog.getLatestDialog() != null);
        ListView list = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, list.getCount());
        list.performItemClick(null, 1, 1);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent next = Stub.nextStarted(main);
        StationBean.ContentBean data = next.getParcelableExtra("data");
        assertEquals("S002", data.getStationNo());

        GasStationInformationActivity info = Robolectric.buildActivity(GasStationInformationActivity.class, next).setup().get();
        assertEquals("东方二号加气站", text(info, R.id.tv_station_name_detail_station));
        assertEquals("西城区滨河路6号", text(info, R.id.tv_station_address_detail_station));
        SmartRefreshLayout refresh = info.findViewById(R.id.refresh_layout_detail_station);
        Stub.until(() -> !refresh.isRefreshing());
        // S002 has no phone and no announcement, so the placeholder strings are shown.
        assertEquals(info.getString(R.string.no_phone), text(info, R.id.tv_phone_detail_station));
        assertEquals(info.getString(R.string.no_station_announcement), text(info, R.id.tv_announcement_detail_station));
        assertEquals("02:00:00", text(info, R.id.tv_effect_time_detail_station));
        assertEquals(View.GONE, info.findViewById(R.id.container_24_detail_station).getVisibility());
        // Rating 3 within 0.01, the m³ unit selected, and the switch off for this station.
        assertEquals(3, ((MaterialRatingBar) info.findViewById(R.id.rating_bar_detail_station)).getRating(), 0.01);
        assertTrue(((RadioButton) info.findViewById(R.id.rbtn_m3_detail_station)).isChecked());
        assertFalse(((Switch) info.findViewById(R.id.switch_detail_station)).isChecked());
        JsonObject price = null;
        // Finds S002's price entry in the server data, keeping the last match.
        for (com.google.gson.JsonElement element : server.data.getAsJsonArray("prices")) {
            if (element.getAsJsonObject().get("stationNo").getAsString().equals("S002")) {
                price = element.getAsJsonObject();
            }
        }
        // compareTo ignores scale, so a shown "4.90" matches a stored 4.9.
        assertEquals(0, new BigDecimal(text(info, R.id.tv_display_price_detail_station).replace("挂牌价：￥", ""))
                .compareTo(price.get("listedPrice").getAsBigDecimal()));

        // One station only: it opens at once.
        Stub.signIn("lisi", "654321");
        // The second account has a single station, so the drawer starts its screen without a
        // dialog.
        MainActivity lisiMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) lisiMain.findViewById(R.id.nav_view_main)).getMenu().performIdentifierAction(R.id.nav_station_main, 0);
        StationBean.ContentBean only = Stub.nextStarted(lisiMain).getParcelableExtra("data");
        assertEquals("S003", only.getStationNo());
    }

    @Test
    public void j25PhoneStatusUnitSettlementTimeAndQrCode() {
        // Each change below is checked both on screen and in the server's S001 object fetched once
        // here.
        GasStationInformationActivity info = open("S001");
        JsonObject s001 = station(server, "S001");

        // Phone: an empty number is refused in the app, a new one is saved.
        info.findViewById(R.id.container_phone_detail_station).performClick();
        // The phone dialog's EditText is found in its decor view, since its id is not used here.
        EditText phone = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
        phone.setText("");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        untilNewToast("联系电话不能为空");
        info.findViewById(R.id.container_phone_detail_station).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("13900001111");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        untilNewToast("成功");
        assertEquals("13900001111", text(info, R.id.tv_phone_detail_station));
        // The server object fetched before the change now holds the new hotline.
        assertEquals("13900001111", s001.get("stationHotline").getAsString());

        // Closing the station.
        Switch switchStation = info.findViewById(R.id.switch_detail_station);
        // S001 starts open; clicking the switch asks for confirmation, and after it the switch is
        // off and operate type "1" is stored.
        assertTrue(switchStation.isChecked());
        switchStation.performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        untilNewToast("成功");
        assertFalse(switchStation.isChecked());
        assertEquals("1", s001.get("stationOperateType").getAsString());

        // Fuel unit to m³.
        info.findViewById(R.id.rbtn_m3_detail_station).performClick();
        // Choosing m³ stores fuel unit "2" with no confirmation dialog.
        untilNewToast("成功");
        assertTrue(((RadioButton) info.findViewById(R.id.rbtn_m3_detail_station)).isChecked());
        assertEquals("2", s001.get("stationFuelUnit").getAsString());

        // Settlement time: set once; the server refuses a second time and the shown time stays.
        info.findViewById(R.id.container_effect_time_detail_station).performClick();
        // The first press confirms the time picker and the second confirms the dialog that follows
        // it.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        untilNewToast("成功");
        String set = text(info, R.id.tv_effect_time_detail_station);
        // The shown time equals the server's billing time, and billingFlag "1" marks it as set.
        assertEquals(set, s001.get("stationBillingTime").getAsString());
        assertEquals("1", s001.get("billingFlag").getAsString());
        info.findViewById(R.id.container_effect_time_detail_station).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The second attempt goes through both dialogs but the server refuses it, and the shown
        // time is unchanged.
        untilNewToast("此站点结算时间点已经设置");
        assertEquals(set, text(info, R.id.tv_effect_time_detail_station));

        // QR code in the image viewer.
        info.findViewById(R.id.tv_qrcode_detail_station).performClick();
        // The QR code opens the image viewer with the station's stored path, whose separators are
        // backslashes.
        Intent viewer = Stub.nextStarted(info);
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("station\\S001\\qrcode.png", viewer.getStringExtra("path"));
    }

    @Test
    public void aSettlementTimeAlreadySetIsRefusedAndAStationWithoutQrCodeSaysSo() {
        // S002 already has a settlement time, so the row refuses with a toast and no dialog, as
        // the null check proves.
        GasStationInformationActivity info = open("S002");
        info.findViewById(R.id.container_effect_time_detail_station).performClick();
        untilNewToast("已设置结算时间，不能再次设置");
        assertEquals(null, ShadowDialog.getLatestDialog());
        info.findViewById(R.id.tv_qrcode_detail_station).performClick();
        // S002 has no QR code, so a toast is shown instead of the viewer.
        untilNewToast("暂无站点二维码");
    }

    @Test
    public void beforeTheDetailsLoadTheRowsThatNeedThemDoNothing() {
        // lisi's station opened by zhangsan: the server refuses its details (1041), so they never load.
        Stub.signIn("lisi", "654321");
        // The second account's station is fetched while signed in as that account, then the main
        // account signs in.
        StationBean.ContentBean s003 = RetrofitManager.getInstance(RuntimeEnvironment.getApplication())
                .createService(StationService.class).queryStationList("lisi").toBlocking().first().getContent().get(0);
        Stub.signIn("zhangsan", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GasStationInformationActivity.class);
        GasStationInformationActivity info = Robolectric.buildActivity(GasStationInformationActivity.class,
                intent.putExtra("data", s003)).setup().get();
        SmartRefreshLayout refresh = info.findViewById(R.id.refresh_layout_detail_station);
        Stub.until(() -> !refresh.isRefreshing());

        // None of these rows may open a dialog or an activity while the details are missing.
        info.findViewById(R.id.container_effect_time_detail_station).performClick();
        info.findViewById(R.id.tv_set_announcement_detail_station).performClick();
        info.findViewById(R.id.container_phone_detail_station).performClick();
        Switch switchStation = info.findViewById(R.id.switch_detail_station);
        boolean shown = switchStation.isChecked();
        switchStation.performClick();
        // Clicking the switch leaves it as shown before, so its state is restored rather than
        // changed.
        assertEquals(shown, switchStation.isChecked());
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(null, shadowOf(info).getNextStartedActivity());
    }

    /**
     * The upload container shows only while the station has no pictures; after the first upload
     * the picture-list link replaces it.
     */
    @Test
    public void j26PicturesAndAvatarAreUploaded() throws IOException {
        GasStationInformationActivity info = open("S002");
        JsonObject s002 = station(server, "S002");
        assertEquals(View.VISIBLE, info.findViewById(R.id.container_upload_img_detail_station).getVisibility());

        // A picture over 5 MB is refused before any upload.
        info.findViewById(R.id.container_upload_img_detail_station).performClick();
        // 5242880 bytes is exactly 5 * 1024 * 1024 and is refused, so the limit excludes 5 MB, and
        // the server's stationImg stays empty.
        pick(info, picture(5242880));
        untilNewToast("每张图片大小不能超过5mb");
        assertEquals("", s002.get("stationImg").getAsString());

        info.findViewById(R.id.container_upload_img_detail_station).performClick();
        // A 2048-byte picture uploads; the server's stationImg then starts with the bracketed S002
        // path.
        pick(info, picture(2048));
        untilNewToast("成功");
        // The list link appears only once the refreshed details report a picture.
        Stub.until(() -> info.findViewById(R.id.tv_img_list_detail_station).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, info.findViewById(R.id.container_upload_img_detail_station).getVisibility());
        assertTrue(s002.get("stationImg").getAsString().startsWith("[station/S002/"));

        // The station head image uses its own container and is stored in stationHeadImg.
        info.findViewById(R.id.container_iv_station_detail_station).performClick();
        pick(info, picture(4096));
        untilNewToast("成功");
        assertTrue(s002.get("stationHeadImg").getAsString().startsWith("station/S002/"));

        // The list of all pictures, and one more added there.
        info.findViewById(R.id.tv_img_list_detail_station).performClick();
        // The picture list is opened with the station number as the "stationNo" extra.
        Intent next = Stub.nextStarted(info);
        assertEquals("S002", next.getStringExtra("stationNo"));
        GasImageListActivity images = Robolectric.buildActivity(GasImageListActivity.class, next).setup().get();
        RecyclerView recycler = images.findViewById(R.id.recycler_view_image_list);
        // One picture uploaded so far, so one item.
        assertEquals(1, recycler.getAdapter().getItemCount());
        // The toolbar's right action starts the picker for another picture.
        images.findViewById(R.id.tv_right_toolbar).performClick();
        pick(images, picture(3072));
        // The list grows to two and the server's comma-separated stationImg holds two entries.
        Stub.until(() -> recycler.getAdapter().getItemCount() == 2);
        assertEquals(2, s002.get("stationImg").getAsString().split(",").length);
    }

    @Test
    public void j27TheNoticeIsSavedAndShown() {
        GasStationInformationActivity info = open("S001");
        info.findViewById(R.id.tv_set_announcement_detail_station).performClick();
        Intent next = Stub.nextStarted(info);
        assertEquals("S001", next.getStringExtra("stationNo"));
        GasStationNoticeActivity notice = Robolectric.buildActivity(GasStationNoticeActivity.class, next).setup().get();
        EditText editText = notice.findViewById(R.id.et_notice_station_notice);
        // The edit field starts with the announcement shown on the station screen.
        assertEquals(text(info, R.id.tv_announcement_detail_station), editText.getText().toString());

        // Whitespace only is refused and the screen stays open.
        editText.setText("  ");
        notice.findViewById(R.id.tv_right_toolbar).performClick();
        untilNewToast("该项参数不能为空!");
        assertFalse(notice.isFinishing());

        editText.setText("今日起暂停夜间营业");
        notice.findViewById(R.id.tv_right_toolbar).performClick();
        // Saving finishes the screen with RESULT_OK after the server stores the notice.
        Stub.until(notice::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(notice).getResultCode());
        Intent result = shadowOf(notice).getResultIntent();
        assertEquals("今日起暂停夜间营业", station(server, "S001").get("stationNotice").getAsString());
        // The result is delivered to the station screen by hand, which then shows the new notice.
        shadowOf(info).receiveResult(next, Activity.RESULT_OK, result);
        assertEquals("今日起暂停夜间营业", text(info, R.id.tv_announcement_detail_station));
    }

    @Test
    public void j28CommentsAreListedWithTheirRatings() {
        GasStationInformationActivity info = open("S001");
        info.findViewById(R.id.tv_comments_detail_station).performClick();
        Intent next = Stub.nextStarted(info);
        GasStationEvaluateActivity comments = Robolectric.buildActivity(GasStationEvaluateActivity.class, next).setup().get();
        assertEquals("东方一号加气站", text(comments, R.id.tv_station_name_station_evaluate));
        assertEquals("4.3", text(comments, R.id.tv_grade_station_evaluate));
        RecyclerView recycler = comments.findViewById(R.id.recycler_view_station_evaluate);
        // Waits until the list has laid out three rows.
        Stub.until(() -> recycler.getChildCount() == 3);
        View first = recycler.getChildAt(0);
        assertEquals("王师傅", ((TextView) first.findViewById(R.id.tv_user_item_station_comment)).getText().toString());
        assertEquals("加气快，服务好", ((TextView) first.findViewById(R.id.tv_content_item_station_comment)).getText().toString());
        assertEquals(5, ((MaterialRatingBar) first.findViewById(R.id.rating_bar_item_station_comment)).getRating(), 0.01);
        // The third comment is rated 4 while the first is rated 5.
        assertEquals(4, ((MaterialRatingBar) recycler.getChildAt(2).findViewById(R.id.rating_bar_item_station_comment)).getRating(), 0.01);
    }

    @Test
    public void j29ServicesAreShownAndChanged() {
        GasStationInformationActivity info = open("S001");
        info.findViewById(R.id.tv_service_detail_station).performClick();
        Intent next = Stub.nextStarted(info);
        assertEquals("S001", next.getStringExtra("stationNo"));
        GasStationServiceActivity services = Robolectric.buildActivity(GasStationServiceActivity.class, next).setup().get();
        RecyclerView recycler = services.findViewById(R.id.recycler_view_station_service);
        Stub.until(() -> recycler.getChildCount() == 5);
        boolean[] expected = {true, false, true, false, false};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((CheckBox) recycler.getChildAt(i).findViewById(R.id.check_box_item_station_service)).isChecked());
        }
        recycler.getChildAt(1).findViewById(R.id.check_box_item_station_service).performClick();
        Button submit = services.findViewById(R.id.btn_submit_station_service);
        // The submit button is visible once a check box changes.
        assertEquals(View.VISIBLE, submit.getVisibility());
        submit.performClick();
        // Submitting finishes the screen after the server saves the services.
        Stub.until(services::isFinishing);
        assertEquals("1,2,3", station(server, "S001").get("serviceTerm").getAsString());
        assertEquals("洗车,卫生间,便利店", station(server, "S001").get("serviceContent").getAsString());
    }

    @Test
    public void j30PricesAreSetAndTheRulesRefuseOthers() {
        // The price screen receives the station name as the "stationName" extra.
        GasStationInformationActivity info = open("S001");
        info.findViewById(R.id.container_price_set_detail_station).performClick();
        Intent next = Stub.nextStarted(info);
        assertEquals("东方一号加气站", next.getStringExtra("stationName"));
        StationPriceSetActivity prices = Robolectric.buildActivity(StationPriceSetActivity.class, next).setup().get();
        ViewPager pager = prices.findViewById(R.id.view_pager_station_price_set);

        // Listed price below the settlement price.
        View listed = fragment(prices, pager, 0).getView();
        // Waits until the listed tab shows its last price, i.e. its request has answered.
        TextView lastListed = listed.findViewById(R.id.tv_last_price_set);
        Stub.until(() -> lastListed.length() > 0);
        // The settlement price is parsed from the station screen's label with its prefix removed;
        // one below it is submitted as the listed price and refused.
        float settlement = Float.parseFloat(text(info, R.id.tv_action_price_detail_station).replace("结算价：￥", ""));
        submitPrice(listed, String.valueOf(settlement - 1));
        untilNewToast("挂牌价格不能小于执行价格");

        // Settlement price above the listed one, then a good one.
        pager.setCurrentItem(1);
        // The executed-price tab is reached only after selecting it, since the pager creates its
        // fragment on demand.
        View executed = fragment(prices, pager, 1).getView();
        TextView lastExecuted = executed.findViewById(R.id.tv_last_price_set);
        Stub.until(() -> lastExecuted.length() > 0);
        float listedPrice = Float.parseFloat(lastListed.getText().toString());
        // Locale.ROOT keeps the decimal point a dot whatever the default locale; listed plus 1 is
        // refused.
        submitPrice(executed, String.format(java.util.Locale.ROOT, "%.2f", listedPrice + 1));
        untilNewToast("执行价格不能大于挂牌价格");
        // listed minus 0.3 is accepted; for example a listed price of 5.00 gives "4.70".
        String good = String.format(java.util.Locale.ROOT, "%.2f", listedPrice - 0.3f);
        submitPrice(executed, good);
        // The success dialog shows after the server answers; confirming it finishes this step.
        Stub.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        // Back on the station screen, which refreshes.
        prices.finish();
        // The price screen finishes with RESULT_OK; passing that result on makes the station
        // screen refresh.
        assertEquals(Activity.RESULT_OK, shadowOf(prices).getResultCode());
        shadowOf(info).receiveResult(next, Activity.RESULT_OK, null);
        // Waits until the refreshed settlement label equals the submitted price, compared by
        // value.
        Stub.until(() -> new BigDecimal(text(info, R.id.tv_action_price_detail_station).replace("结算价：￥", ""))
                .compareTo(new BigDecimal(good)) == 0);
    }

    @Test
    public void thePriceTabsKeepTheirStationAndKindWhenTheScreenIsRecreated() {
        GasStationInformationActivity info = open("S001");
        info.findViewById(R.id.container_price_set_detail_station).performClick();
        ActivityController<StationPriceSetActivity> controller =
                Robolectric.buildActivity(StationPriceSetActivity.class, Stub.nextStarted(info)).setup();
        // recreate rebuilds the activity; the pager tab fragments are restored by tag in the new
        // instance.
        controller.recreate();
        StationPriceSetActivity prices = controller.get();
        ViewPager pager = prices.findViewById(R.id.view_pager_station_price_set);
        pager.setCurrentItem(1);
        View executed = fragment(prices, pager, 1).getView();
        // The station name still comes through after the rebuild.
        assertEquals("东方一号加气站", text(executed, R.id.tv_station_name_price_set));
        TextView last = executed.findViewById(R.id.tv_last_price_set);
        Stub.until(() -> last.length() > 0);
        // The tab's last price equals the station screen's settlement price, compared by value.
        assertEquals(0, new BigDecimal(last.getText().toString()).compareTo(
                new BigDecimal(text(info, R.id.tv_action_price_detail_station).replace("结算价：￥", ""))));
        executed.findViewById(R.id.container_effect_date_price_set).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(text(executed, R.id.tv_effect_date_price_set).length() > 0);
    }

    /**
     * Pager tabs carry the tag "android:switcher:<pager id>:<position>"; this waits until that
     * fragment exists and has a view, using a one-element array to hold it from inside the lambda.
     */
    private static Fragment fragment(StationPriceSetActivity activity, ViewPager pager, int position) {
        Fragment[] found = new Fragment[1];
        Stub.until(() -> (found[0] = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + position)) != null
                && found[0].getView() != null);
        return found[0];
    }

    /** Enters the price, picks the effect time (now) and submits. */
    private static void submitPrice(View fragmentView, String price) {
        ((EditText) fragmentView.findViewById(R.id.et_set_price_set)).setText(price);
        // Confirming the date picker's preset time sets the effect time to now, after which the
        // modify button must be visible before it is clicked.
        fragmentView.findViewById(R.id.container_effect_date_price_set).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Button modify = fragmentView.findViewById(R.id.btn_modify_price_set);
        assertEquals(View.VISIBLE, modify.getVisibility());
        modify.performClick();
    }
}
