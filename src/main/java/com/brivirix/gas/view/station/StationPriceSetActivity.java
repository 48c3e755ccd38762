/*
 * Hosts two price tabs for a station. onCreate reads the station number and name from the intent
 * and marks the result OK up front. initView then builds two PriceSetFragments that share this
 * activity, the station number and name, and feeds them to a ViewPager whose tabs take their
 * titles from getPageTitle. The fragments and titles sit in parallel arrays indexed by page
 * position.
 */
package com.brivirix.gas.view.station;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.brivirix.gas.R;
import com.brivirix.gas.common.base.BaseActivity;
import com.brivirix.gas.common.utils.StatusBarUtils;

/**
 * One station's prices: a PriceSetFragment tab for the listed price (type 0) and one for the
 * settlement price (type 1). It always returns RESULT_OK, so the station screen reloads the prices
 * it shows.
 */
public class StationPriceSetActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView tvTitleToolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Read by the PriceSetFragments when they submit a price.
     */
    public String stationName;
    private String stationNo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_price_set);
        stationNo = getIntent().getStringExtra("stationNo");
        stationName = getIntent().getStringExtra("stationName");
        // Set before anything else, so back, Up or any other way out finishes with RESULT_OK.
        setResult(RESULT_OK);

        initView();
    }

    @Override
    protected void initView() {
        StatusBarUtils.hideStatusBar(this);
        toolbar = findViewById(R.id.toolbar);
        tvTitleToolbar = findViewById(R.id.title_toolbar);
        tabLayout = findViewById(R.id.tab_layout_station_price_set);
        viewPager = findViewById(R.id.view_pager_station_price_set);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvTitleToolbar.setText(R.string.station_price_set);

        // Both fragments are built once here and returned by getItem for their position; the
        // second constructor argument picks the price kind.
        Fragment[] fragments = {
                new PriceSetFragment(this, 0, stationNo, stationName),
                new PriceSetFragment(this, 1, stationNo, stationName)};
        // Index 0 titles the type 0 page and index 1 the type 1 page.
        String[] titles = {getString(R.string.listed_price), getString(R.string.settlement_price)};
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Called after setAdapter so the tabs are created from the adapter's two page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
