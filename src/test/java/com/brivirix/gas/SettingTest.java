/*
 * Robolectric tests drive the price-setting screen and the settings screen by real clicks against
 * the stub server, which setUp prepares before each test. Each test signs in through the login
 * screen and builds the main screen from the intent the login started. It then opens the target
 * screen from the intent a drawer entry starts, so each screen receives the same extras a real
 * start would. The helpers chain in that order (signIn, drawer, then chooseStation, prices,
 * pickDate or pickAvatar), and every dialog button press goes through click, which runs the main
 * looper afterwards. Assertions read views, toasts, dialogs, shared preferences, App.userBean and,
 * when present, the stub server's upload directory.
 */
package com.brivirix.gas;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brivirix.gas.view.login.LoginActivity;
import com.brivirix.gas.view.main.MainActivity;
import com.brivirix.gas.view.main.setting.SettingActivity;
import com.brivirix.gas.view.priceset.PriceSetActivity;
import com.brivirix.gas.view.priceset.PriceSetFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import javax.imageio.ImageIO;

import static com.brivirix.gas.Stub.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Price setting and settings, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * Runs before every test; App.userBean is a static field, so clearing it keeps a user signed
     * in by an earlier test from satisfying this test's checks.
     */
    @Before
    public void setUp() {
        // Called only for its effect here; the returned server is not kept, and the avatar test
        // calls it again where it needs the upload directory.
        Stub.server();
        App.userBean = null;
    }

    /**
     * The Robolectric application, used for cache and files directories, shared preferences and
     * system services.
     */
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in on the login screen and opens the main screen it starts. */
    private MainActivity signIn(String account, String password) {
        // setup() takes the login activity through create, start and resume, so its views exist
        // before the fields are filled and the button is clicked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_account_login)).setText(account);
        ((TextView) login.findViewById(R.id.et_password_login)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // The main activity is built from the intent the login activity started, so whatever
        // extras the login put there reach it as in a real start.
        return Robolectric.buildActivity(MainActivity.class, Stub.nextStarted(login)).setup().get();
    }

    /** Picks a drawer entry and gives the intent it starts. */
    private Intent drawer(MainActivity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.nav_view_main)).getMenu().performIdentifierAction(itemId, 0);
        // The started intent is returned, not launched; callers either check its component or
        // build the target activity from it.
        return Stub.nextStarted(main);
    }

    /**
     * Runs every task waiting on the main looper, so work that a click posted has happened before
     * the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The station dialog is the support AlertDialog (cast at chooseStation) while the time picker
     * is the framework one (cast at pickDate), so both types are handled here.
     */
    private static void click(Dialog dialog, int which) {
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        // The looper is run after the press so that the listener's posted work is finished before
        // the caller continues.
        idle();
    }

    /** Chooses the station at this position in the station dialog and waits for its prices. */
    private void chooseStation(PriceSetActivity activity, int position) {
        // The listed-price text is emptied first; otherwise the wait at the end would end at once
        // on the prices of a previously chosen station.
        TextView listed = activity.findViewById(R.id.tv_list_price_set);
        listed.setText("");
        activity.findViewById(R.id.tv_station_select_price_set).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position is passed as both position and id, selecting that row before the positive
        // button confirms it.
        dialog.getListView().performItemClick(null, position, position);
        click(dialog, Dialog.BUTTON_POSITIVE);
        // Returns only once new prices are shown, i.e. the station's price request has answered.
        Stub.until(() -> listed.getText().length() > 0);
    }

    /** Opens the time picker, moves the year by this many years and confirms. */
    private void pickDate(PriceSetActivity activity, int years) {
        // The first NumberPicker found depth-first in the dialog's view tree is treated as the
        // year wheel; a year value Y becomes Y + years, and years = 0 confirms the preset date
        // unchanged.
        activity.findViewById(R.id.container_effect_date_price_set).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker year = firstNumberPicker(dialog.getWindow().getDecorView());
        year.setValue(year.getValue() + years);
        click(dialog, Dialog.BUTTON_POSITIVE);
    }

    /**
     * Pre-order depth-first search: the view itself, then each child in index order; returns null
     * when the tree holds no NumberPicker, which pickDate does not guard against.
     */
    private static NumberPicker firstNumberPicker(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = firstNumberPicker(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Fills the listed and executed price fields; passing an empty string lets a test reach the
     * app's price check.
     */
    private static void prices(Activity activity, String listed, String executed) {
        ((TextView) activity.findViewById(R.id.et_set_list_price_set)).setText(listed);
        ((TextView) activity.findViewById(R.id.et_set_evaluate_price_set)).setText(executed);
    }

    /**
     * Sets a price that takes effect next year, then shows that the shown prices stay unchanged
     * and a second request is refused while the first one waits.
     */
    @Test
    public void priceSettingFromTheDrawerSendsANewPriceThatWaitsForItsTime() {
        MainActivity main = signIn("zhangsan", "123456");
        Intent next = drawer(main, R.id.nav_price_set_main);
        // Confirms the drawer entry targets the price-setting screen before that intent is used to
        // build it.
        assertEquals(PriceSetActivity.class.getName(), next.getComponent().getClassName());
        PriceSetActivity activity = Robolectric.buildActivity(PriceSetActivity.class, next).setup().get();
        // The effect date reads "--" until a date is picked.
        assertEquals("--", text(activity, R.id.tv_effect_date_price_set));

        // Row 1 is the second station in the dialog; the stub data gives it a listed price of 4.90
        // and an executed price of 4.60, compared within 0.001.
        chooseStation(activity, 1);
        assertEquals("东方二号加气站", text(activity, R.id.tv_station_select_price_set));
        assertEquals(4.90, Double.parseDouble(text(activity, R.id.tv_list_price_set)), 0.001);
        assertEquals(4.60, Double.parseDouble(text(activity, R.id.tv_evaluate_price_set)), 0.001);

        prices(activity, "5.20", "4.88");
        pickDate(activity, 1);
        // The year is taken as the first four characters of the shown date and must be at least
        // the current year plus one, matching the pickDate(activity, 1) move.
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        assertTrue(Integer.parseInt(text(activity, R.id.tv_effect_date_price_set).substring(0, 4)) >= nextYear);
        activity.findViewById(R.id.btn_modify_price_set).performClick();
        // Waits for a shown support AlertDialog whose message is the success text, since the
        // answer comes back asynchronously.
        Stub.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message))
                .getText().toString().equals("已成功设置挂牌价"));
        // Dismisses the success dialog so that the next getLatestDialog belongs to a later step.
        click(ShadowDialog.getLatestDialog(), Dialog.BUTTON_POSITIVE);

        // The change waits for next year: the prices shown stay, and a second change is refused.
        chooseStation(activity, 1);
        // Still 4.90, not the 5.20 just submitted, because the request only applies from its
        // effect date.
        assertEquals(4.90, Double.parseDouble(text(activity, R.id.tv_list_price_set)), 0.001);
        prices(activity, "5.30", "4.90");
        activity.findViewById(R.id.btn_modify_price_set).performClick();
        // The server refuses the second change; untilToast waits because the refusal arrives with
        // the response.
        Stub.untilToast("已经有一次挂牌价格修改申请，请等待审核...");
    }

    /**
     * Walks the refusals in the order the screen checks them: second account, no station, missing
     * price, missing date, then the server's own rules.
     */
    @Test
    public void priceChecksAndTheServersRulesRefuseAChange() {
        // The second account is not a main account, so the modify button is refused at once.
        MainActivity sub = signIn("lisi", "654321");
        PriceSetActivity activity = Robolectric.buildActivity(PriceSetActivity.class,
                drawer(sub, R.id.nav_price_set_main)).setup().get();
        activity.findViewById(R.id.btn_modify_price_set).performClick();
        // Stub.toast is read with no wait, so this refusal is made in the app before any request.
        assertEquals("只有主账号能修改价格", Stub.toast());

        MainActivity main = signIn("zhangsan", "123456");
        activity = Robolectric.buildActivity(PriceSetActivity.class,
                drawer(main, R.id.nav_price_set_main)).setup().get();
        // The same button view is clicked for every refusal below; only the inputs change between
        // clicks.
        View modify = activity.findViewById(R.id.btn_modify_price_set);
        modify.performClick();
        // No station has been chosen yet, so the first local check fails.
        assertEquals("站点数据有误", Stub.toast());
        chooseStation(activity, 0);
        assertEquals("东方一号加气站", text(activity, R.id.tv_station_select_price_set));
        // With a station chosen but an empty executed price, the price check fails next.
        prices(activity, "5.00", "");
        modify.performClick();
        assertEquals("价格设置有误", Stub.toast());
        // Both prices given but no effect date picked yet, so the date check fails.
        prices(activity, "5.00", "4.70");
        modify.performClick();
        assertEquals("请选择生效日期", Stub.toast());

        // Confirms the time picker's preset date without moving the year.
        pickDate(activity, 0);
        // Executed 4.70 above listed 4.60; this refusal arrives after a wait, coming with the
        // server's answer.
        prices(activity, "4.60", "4.70");
        modify.performClick();
        Stub.untilToast("执行价格不能大于挂牌价格");
        // Zero prices get through to the server, which answers with its parameter refusal.
        prices(activity, "0", "0");
        modify.performClick();
        Stub.untilToast("参数信息非法!");
    }

    /**
     * Shows that a price tab added with kind 1 keeps that kind after its activity is recreated and
     * can still pick a date.
     */
    @Test
    public void aPriceTabRebuiltWithItsScreenKeepsItsKindAndPicksADate() {
        MainActivity main = signIn("zhangsan", "123456");
        ActivityController<PriceSetActivity> controller =
                Robolectric.buildActivity(PriceSetActivity.class, drawer(main, R.id.nav_price_set_main)).setup();
        // commitNow attaches the fragment synchronously, so it is part of the saved state when
        // recreate runs.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                new PriceSetFragment(controller.get(), 1), "settlement").commitNow();
        // recreate destroys and rebuilds the activity; the fragment is then found again by its tag
        // in the new fragment manager.
        controller.recreate();
        View tab = controller.get().getSupportFragmentManager().findFragmentByTag("settlement").getView();
        // The label shown belongs to the settlement kind, which proves the constructor's kind
        // argument survived the rebuild.
        assertEquals("当前站点结算价格为: ", text(tab, R.id.tv_price_type_price_set));
        tab.findViewById(R.id.container_effect_date_price_set).performClick();
        // Accepts the picker's preset time; the effect date text is then non-empty.
        click(ShadowDialog.getLatestDialog(), Dialog.BUTTON_POSITIVE);
        assertTrue(text(tab, R.id.tv_effect_date_price_set).length() > 0);
    }

    /** Starts the picture picker from the avatar and answers it with this file. */
    private static void pickAvatar(SettingActivity setting, File file) {
        // Permissions are granted first so the avatar click goes straight to the picker; the
        // picker's RESULT_OK is then delivered with the file's Uri as its data.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        setting.findViewById(R.id.container_avatar_setting).performClick();
        Intent picker = Stub.nextStarted(setting);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(setting).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Runs cache clearing, the update offer, the avatar change and logout in sequence, each on its
     * own settings instance or state.
     */
    @Test
    public void settingsChangeTheAvatarClearTheCacheOfferTheUpdateAndLogOut() throws Exception {
        MainActivity main = signIn("lisi", "654321");
        // A 3 KB file in the cache directory ensures the cache size shown is not zero.
        File cached = new File(context().getCacheDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024]);
        }
        Intent next = drawer(main, R.id.nav_setting_main);
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next).setup().get();

        // Cache
        assertFalse(text(setting, R.id.tv_cache_setting).equals("清除缓存(0kb)"));
        // The cache row itself is clickable and clears the cache.
        setting.findViewById(R.id.tv_cache_setting).performClick();
        // Stub.toast is read twice; the message must start with the cleared prefix and must not
        // report 0 kb.
        assertTrue(Stub.toast().startsWith("已清除") && !Stub.toast().equals("已清除0kb"));
        assertFalse(cached.exists());
        // After clearing, the label returns to the zero form and the file is gone.
        assertEquals("清除缓存(0kb)", text(setting, R.id.tv_cache_setting));

        // Update: the server knows a newer version; updating hands its file to the DownloadManager.
        setting.findViewById(R.id.tv_upgrade_setting).performClick();
        // Waits until the update dialog is showing, since the version check answers
        // asynchronously.
        Stub.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        // Title and message come from the stub server's version data, with the message listing the
        // changes on separate lines.
        assertEquals("新版本2.1.0上线", ((TextView) update.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("更新内容:\n新增头像上传\n修复缓存清除",
                ((TextView) update.findViewById(android.R.id.message)).getText().toString());
        // Write permission is granted before confirming so the download is queued rather than
        // stopped by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(update, Dialog.BUTTON_POSITIVE);
        DownloadManager downloads = (DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request is queued, allowed over both mobile and Wi-Fi, the bitwise OR of the
        // two network flags.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI,
                shadowOf(shadowOf(downloads).getRequest(0)).getAllowedNetworkTypes());

        // Avatar: the picked picture is uploaded, and the drawer header shows it when settings close.
        File picture = new File(context().getFilesDir(), "avatar.png");
        // A real 120 by 80 pixel PNG is written, rather than raw bytes, and picked as the avatar.
        ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", picture);
        pickAvatar(setting, picture);
        // Waits for the success toast, which comes with the upload's response.
        Stub.untilToast("成功");
        // The stored path starts with the avatar prefix and ends with the picked file's name; it
        // is passed as the assertion message so a failure shows it.
        String stored = App.userBean.getContent().get(0).getFigureHead();
        assertTrue(stored, stored.startsWith("avatar/") && stored.endsWith("avatar.png"));
        // The size check against the server's upload directory runs only when Stub.server()
        // returns a server; with null it is skipped.
        if (Stub.server() != null) {
            assertEquals(picture.length(), new File(Stub.server().uploadDir, stored).length());
        }
        // Pressing back finishes settings; its result is then handed to the main screen by hand
        // with receiveResult.
        setting.onBackPressed();
        assertTrue(setting.isFinishing());
        ImageView header = main.findViewById(R.id.iv_avatar_nav);
        // The old drawable is kept so the wait below can detect, by identity, that the header
        // loaded a new one.
        Drawable before = header.getDrawable();
        shadowOf(main).receiveResult(next, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        Stub.until(() -> header.getDrawable() != before && header.getDrawable() != null);
        // The result intent carries the picked file as the serializable extra "file".
        assertEquals(picture, shadowOf(setting).getResultIntent().getSerializableExtra("file"));

        // Logout: the saved credentials go and the login screen opens.
        assertEquals("lisi", context().getSharedPreferences("driver_user", Context.MODE_PRIVATE).getString("a", ""));
        // A fresh settings screen is opened for logout because the previous one has finished.
        next = drawer(main, R.id.nav_setting_main);
        setting = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        setting.findViewById(R.id.btn_logout_setting).performClick();
        assertTrue(setting.isFinishing());
        // Forwarding the logout result makes the main screen start the login screen and finish
        // itself.
        shadowOf(main).receiveResult(next, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        assertEquals(LoginActivity.class.getName(), Stub.nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        // After logout both saved keys, "a" and "b", read as empty.
        assertEquals("", context().getSharedPreferences("driver_user", Context.MODE_PRIVATE).getString("a", ""));
        assertEquals("", context().getSharedPreferences("driver_user", Context.MODE_PRIVATE).getString("b", ""));
    }

    /**
     * A file of exactly 4 * 1024 * 1024 = 4194304 bytes is refused, so the limit excludes 4 MB
     * itself.
     */
    @Test
    public void aPictureOf4MbOrMoreIsNotUploaded() throws Exception {
        MainActivity main = signIn("zhangsan", "123456");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                drawer(main, R.id.nav_setting_main)).setup().get();
        File picture = new File(context().getFilesDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[4 * 1024 * 1024]);
        }
        pickAvatar(setting, picture);
        // Read without waiting, so the size refusal happens in the app before any upload.
        assertEquals("图片大小不能超过4mb", Stub.toast());
        setting.onBackPressed();
        // No avatar change means the result stays RESULT_CANCELED and the user's stored figure
        // head keeps the stub's original value.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(setting).getResultCode());
        assertEquals("avatar/zhangsan.png", App.userBean.getContent().get(0).getFigureHead());
    }
}
