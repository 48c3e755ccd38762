package com.brivirix.gas.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivirix.gas.App;
import com.brivirix.gas.GlideApp;
import com.brivirix.gas.R;
import com.brivirix.gas.bean.UserBean;
import com.brivirix.gas.common.utils.StatusBarUtils;
import com.brivirix.gas.presenter.main.MainPresenter;
import com.brivirix.gas.view.login.LoginActivity;
import com.brivirix.gas.view.main.bill.BillFragment;
import com.brivirix.gas.view.main.income.IncomeFragment;
import com.brivirix.gas.view.main.order.OrderFragment;
import com.brivirix.gas.view.main.setting.SettingActivity;
import com.brivirix.gas.view.priceset.PriceSetActivity;
import com.brivirix.gas.view.invoicemanagement.InvoiceManagementActivity;
import com.brivirix.gas.view.paymentinfo.PaymentInfoListActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

/**
 * Main screen: the order, bill and income tabs, and a drawer with the user's header and the
 * management screens.
 */
public class MainActivity extends AppCompatActivity implements IMainView {
    private static final int REQUEST_SETTING = 1;
    private DrawerLayout drawerLayout;
    private CircleImageView ivAvatar;
    private TextView tvCompany;
    private TextView tvCharacter;
    private MainPresenter mMainPresenter;
    private Fragment currentFragment;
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
        UserBean.ContentBean user = App.userBean.getContent().get(0);
        mMainPresenter.setUserAvatar(user.getFigureHead());
        mMainPresenter.setUserCompany(user.getCompanyName());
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
        rgTabs.check(R.id.rb_order_main);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A push notification that came while another screen was in front asked for new orders.
        if (App.getInstance().shouldRefresh) {
            orderFragment.refreshLayout.autoRefresh();
        }
    }

    private boolean onDrawerItemSelected(MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);
        switch (item.getItemId()) {
            case R.id.nav_price_set_main:
                startActivity(new Intent(this, PriceSetActivity.class));
                break;
            case R.id.nav_setting_main:
                startActivityForResult(new Intent(this, SettingActivity.class), REQUEST_SETTING);
            case R.id.nav_invoice_main:
                startActivity(new Intent(this, InvoiceManagementActivity.class));
                break;
            case R.id.nav_payment_main:
                startActivity(new Intent(this, PaymentInfoListActivity.class));
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings answer "logout" (sign out: forget the saved credentials) or "file" (the new avatar).
        if (requestCode == REQUEST_SETTING && resultCode == RESULT_OK && data != null) {
            if (data.getBooleanExtra("logout", false)) {
                getSharedPreferences("driver_user", MODE_PRIVATE).edit().remove("a").remove("b").apply();
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            } else if (data.hasExtra("file")) {
                GlideApp.with(this).load((File) data.getSerializableExtra("file")).into(ivAvatar);
            }
        }
    }

    /**
     * Shows one tab's fragment, adding it on first use and hiding the one shown before.
     */
    private void showFragment(Fragment fragment) {
        if (fragment == currentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_container_main, fragment);
        }
        transaction.commit();
        currentFragment = fragment;
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public void setUserAvatar(String userAvatar) {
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
        tvCharacter.setText(userCharacter);
    }
}
