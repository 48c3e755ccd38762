/*
 * Main screen of the app. Three tabs are switched by a RadioGroup; each tab is a fragment held for
 * the activity's life and swapped by showFragment. A navigation drawer shows the signed-in user
 * from App.userBean in its header, and its items open the other screens. MainActivity is passed to
 * MainPresenter, and the header is filled through the three setters at the end. Settings is
 * started for a result so that sign-out and a new avatar can be applied here, and the station item
 * first asks the server for the user's stations.
 */
package com.brivirix.gas.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivirix.gas.App;
import com.brivirix.gas.GlideApp;
import com.brivirix.gas.R;
import com.brivirix.gas.api.StationService;
import com.brivirix.gas.bean.StationBean;
import com.brivirix.gas.bean.UserBean;
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.common.base.ApiMessages;
import com.brivirix.gas.common.utils.ACToastUtils;
import com.brivirix.gas.common.utils.StatusBarUtils;
import com.brivirix.gas.presenter.main.MainPresenter;
import com.brivirix.gas.view.invoicemanagement.InvoiceManagementActivity;
import com.brivirix.gas.view.login.LoginActivity;
import com.brivirix.gas.view.main.bill.BillFragment;
import com.brivirix.gas.view.main.income.IncomeFragment;
import com.brivirix.gas.view.main.order.OrderFragment;
import com.brivirix.gas.view.main.setting.SettingActivity;
import com.brivirix.gas.view.paymentinfo.PaymentInfoListActivity;
import com.brivirix.gas.view.priceset.PriceSetActivity;
import com.brivirix.gas.view.station.GasStationInformationActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Main screen: the order, bill and income tabs, and a drawer with the user's header and the
 * management screens.
 */
public class MainActivity extends AppCompatActivity implements IMainView {
    /**
     * This request code is matched in onActivityResult to recognise the settings screen's answer.
     */
    private static final int REQUEST_SETTING = 1;
    private DrawerLayout drawerLayout;
    private CircleImageView ivAvatar;
    private TextView tvCompany;
    private TextView tvCharacter;
    private MainPresenter mMainPresenter;
    /**
     * The tab fragment now shown; it is null until the first tab is checked in onCreate.
     */
    private Fragment currentFragment;
    /**
     * The three tab fragments are created once with the activity and reused on every switch, so
     * each keeps its view and data; onResume reaches into this one's refreshLayout.
     */
    public OrderFragment orderFragment = new OrderFragment();
    private BillFragment billFragment = new BillFragment();
    private IncomeFragment incomeFragment = new IncomeFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        StatusBarUtils.hideStatusBar(this);
        drawerLayout = findViewById(R.id.drawer_layout_main);
        NavigationView navigationView = findViewById(R.id.nav_view_main);
        View header = navigationView.getHeaderView(0);
        ivAvatar = header.findViewById(R.id.iv_avatar_nav);
        tvCompany = header.findViewById(R.id.tv_company_nav);
        tvCharacter = header.findViewById(R.id.tv_character_nav);

        mMainPresenter = new MainPresenter(this);
        // This needs a signed-in user whose content list has at least one entry; its first entry
        // describes the user.
        UserBean.ContentBean user = App.userBean.getContent().get(0);
        mMainPresenter.setUserAvatar(user.getFigureHead());
        mMainPresenter.setUserCompany(user.getCompanyName());
        // A main-account flag of "Y" shows the main account text; any other value, null included,
        // shows the sub account text.
        mMainPresenter.setUserCharacter(getString("Y".equals(user.getISMainAcc()) ? R.string.main_account : R.string.sub_account));

        navigationView.setNavigationItemSelectedListener(this::onDrawerItemSelected);
        RadioGroup rgTabs = findViewById(R.id.rg_tabs_main);
        rgTabs.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_order_main:
                    showFragment(orderFragment);
                    break;
                case R.id.rb_bill_main:
                    showFragment(billFragment);
                    break;
                case R.id.rb_income_main:
                    showFragment(incomeFragment);
                    break;
                default:
                    break;
            }
        });
        // Checking the tab after the listener is set fires that listener, so the order fragment is
        // added now; checking it before setOnCheckedChangeListener would leave the container
        // empty.
        rgTabs.check(R.id.rb_order_main);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A push notification that came while another screen was in front asked for new orders.
        if (App.getInstance().shouldRefresh) {
            // This refreshes the order tab's list through its refresh layout, whichever tab is
            // currently shown.
            orderFragment.refreshLayout.autoRefresh();
        }
    }

    private boolean onDrawerItemSelected(MenuItem item) {
        // The drawer closes for every item, including ids that open nothing.
        drawerLayout.closeDrawer(GravityCompat.START);
        switch (item.getItemId()) {
            case R.id.nav_price_set_main:
                startActivity(new Intent(this, PriceSetActivity.class));
                break;
            case R.id.nav_setting_main:
                startActivityForResult(new Intent(this, SettingActivity.class), REQUEST_SETTING);
                break;
            case R.id.nav_invoice_main:
                startActivity(new Intent(this, InvoiceManagementActivity.class));
                break;
            case R.id.nav_payment_main:
                startActivity(new Intent(this, PaymentInfoListActivity.class));
                break;
            case R.id.nav_station_main:
                openStationInformation();
                break;
            default:
                break;
        }
        // Returning false keeps NavigationView from marking the tapped item as selected, so no
        // entry stays highlighted after its screen opens.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings answer "logout" (sign out: forget the saved credentials) or "file" (the new avatar).
        if (requestCode == REQUEST_SETTING && resultCode == RESULT_OK && data != null) {
            // When both extras are present, logout is handled and the avatar file is ignored.
            if (data.getBooleanExtra("logout", false)) {
                // This removes the same keys LoginActivity stores, so the next start finds no
                // saved credentials; then the login screen opens and this one finishes.
                getSharedPreferences("driver_user", MODE_PRIVATE).edit().remove("a").remove("b").apply();
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            } else if (data.hasExtra("file")) {
                // The returned file is shown directly, without asking the server for the new
                // avatar.
                GlideApp.with(this).load((File) data.getSerializableExtra("file")).into(ivAvatar);
            }
        }
    }

    /**
     * Asks for the user's stations and opens the information of the only one, or of the one
     * chosen in a dialog.
     */
    private void openStationInformation() {
        // The request runs on an IO thread and delivers on the main thread, where the toasts and
        // the dialog have to be created.
        RetrofitManager.getInstance(this).createService(StationService.class)
                .queryStationList(App.userBean.getContent().get(0).getLoginName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StationBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ACToastUtils.showShortToast(MainActivity.this, R.string.network_bad);
                    }

                    @Override
                    public void onNext(StationBean stationBean) {
                        // A code other than 100, or an empty list, shows the message ApiMessages
                        // gives for that code and opens nothing.
                        if (stationBean.getCode() != 100 || stationBean.getContent().isEmpty()) {
                            ACToastUtils.showShortToast(MainActivity.this, ApiMessages.getMessage(stationBean.getCode()));
                            return;
                        }
                        List<StationBean.ContentBean> stations = stationBean.getContent();
                        // A single station opens directly and skips the choice dialog.
                        if (stations.size() == 1) {
                            startStationInformation(stations.get(0));
                            return;
                        }
                        // The names are kept in the same order as stations, so the dialog's index
                        // picks the matching station.
                        String[] items = new String[stations.size()];
                        for (int i = 0; i < stations.size(); i++) {
                            items[i] = stations.get(i).getStationName();
                        }
                        // Starts at 0 to match the item checked by default.
                        final int[] selection = {0};
                        new AlertDialog.Builder(MainActivity.this, 0)
                                .setTitle(R.string.select_station)
                                .setIcon(R.drawable.gas_logo)
                                .setSingleChoiceItems(items, 0, (dialog, which) -> selection[0] = which)
                                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                                    dialog.dismiss();
                                    // The last tapped index is used; Cancel only dismisses the
                                    // dialog and opens nothing.
                                    startStationInformation(stations.get(selection[0]));
                                })
                                .create().show();
                    }
                });
    }

    private void startStationInformation(StationBean.ContentBean station) {
        Intent intent = new Intent(this, GasStationInformationActivity.class);
        // The whole station entry is passed under "data" to the information screen.
        intent.putExtra("data", station);
        startActivity(intent);
    }

    /**
     * Shows one tab's fragment, adding it on first use and hiding the one shown before.
     */
    private void showFragment(Fragment fragment) {
        // Checking the tab already shown commits nothing.
        if (fragment == currentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            // The old tab is hidden rather than removed, so it keeps its view and loaded data.
            transaction.hide(currentFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            // A fragment is added to the container only on its first use; later switches just show
            // it.
            transaction.add(R.id.fl_container_main, fragment);
        }
        // The commit runs asynchronously, so the fragment appears once the transaction executes,
        // while currentFragment changes at once.
        transaction.commit();
        currentFragment = fragment;
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public void setUserAvatar(String userAvatar) {
        // Backslashes in the stored path become forward slashes, so img\a.png becomes img/a.png. A
        // null or empty path appends nothing to the base address. avatar_default shows while
        // loading and whenever loading fails.
        GlideApp.with(this)
                .load("https://avatar-server.example/" + (TextUtils.isEmpty(userAvatar) ? "" : userAvatar.replace('\\', '/')))
                .placeholder(R.drawable.avatar_default)
                .error(R.drawable.avatar_default)
                .into(ivAvatar);
    }

    @Override
    public void setUserCompany(String userCompany) {
        tvCompany.setText(userCompany);
    }

    @Override
    public void setUserCharacter(String userCharacter) {
        // Receives the main or sub account text chosen in onCreate.
        tvCharacter.setText(userCharacter);
    }
}
