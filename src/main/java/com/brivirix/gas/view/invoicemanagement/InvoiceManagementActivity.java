/*
 * Shows two InvoiceFragment pages, built with types 0 and 1, in a ViewPager that stays in step
 * with a TabLayout, under a toolbar whose back arrow closes the screen. onCreate inflates the
 * layout before initView looks up the views. initView then sets up the toolbar and fills the
 * pager. Tapping a tab moves the pager, and swiping a page selects the matching tab.
 */
package com.brivirix.gas.view.invoicemanagement;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.brivirix.gas.R;
import com.brivirix.gas.common.adapter.ViewPagerAdapter;
import com.brivirix.gas.common.base.BaseActivity;
import com.brivirix.gas.common.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class InvoiceManagementActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView tvTitleToolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_management);

        // Runs after setContentView because every findViewById in initView needs the inflated
        // layout.
        initView();
    }

    @Override
    protected void initView() {
        StatusBarUtils.hideStatusBar(this);

        toolbar = findViewById(R.id.toolbar);
        tvTitleToolbar = findViewById(R.id.title_toolbar);
        tabLayout = findViewById(R.id.tab_layout_invoice_management);
        viewPager = findViewById(R.id.view_pager_invoice_management);

        initToolbar();
        setupViewPager();
    }

    private void setupViewPager() {
        fragmentList = new ArrayList<>();

        InvoiceFragment pendingInvoiceFragment = new InvoiceFragment(this, 0);
        InvoiceFragment haveBeenInvoicedFragment = new InvoiceFragment(this, 1);

        // The order of adding fixes the page positions. The listeners below use a tab index and a
        // page position as the same number, so type 0 is page 0.
        fragmentList.add(pendingInvoiceFragment);
        fragmentList.add(haveBeenInvoicedFragment);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Setting the page that is already current, or selecting the tab that is already
                // selected, does not fire the other listener's selection callback again, so the
                // two listeners do not loop.
                viewPager.setCurrentItem(position);
                tabLayout.getTabAt(position).select();
            }
        });

        // A limit of 2 covers the one other page, so neither fragment is torn down when switching.
        viewPager.setOffscreenPageLimit(2);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        // The built-in title is hidden so the custom TextView can carry it. The up arrow is
        // handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvTitleToolbar.setText("开票管理");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
