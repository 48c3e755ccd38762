/*
 * Shows the user's bills in a pull-to-refresh list. When the lazy-load hook fires it starts a
 * refresh, which joins the logged-in user's station numbers into one string, queries the bill
 * service off the main thread and copies a successful result into the list behind the adapter. A
 * sort popup reorders that same list in place and remembers the chosen option for the next time it
 * opens. Tapping a row opens a detail screen with that row's fields, and the toolbar's right-hand
 * text opens a search screen.
 */
package com.brivirix.gas.view.main.bill;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivirix.gas.App;
import com.brivirix.gas.R;
import com.brivirix.gas.api.BillService;
import com.brivirix.gas.bean.RecentBillBean;
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.common.adapter.RecentBillAdapter;
import com.brivirix.gas.common.base.ApiMessages;
import com.brivirix.gas.common.base.LazyLoadFragment;
import com.brivirix.gas.common.utils.ACToastUtils;
import com.brivirix.gas.common.utils.DateTimeUtils;
import com.brivirix.gas.common.utils.SmartRefreshLayoutUtils;
import com.brivirix.gas.view.main.bill.detail.BillDetailActivity;
import com.brivirix.gas.view.main.bill.search.BillSearchActivity;
import com.brivirix.gas.widget.EmptyLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BillFragment extends LazyLoadFragment {

    private View rootView;

    private Toolbar toolbar;
    private TextView tvTitleToolbar;
    private TextView tvRightToolbar;
    private SmartRefreshLayout refreshLayout;
    private EmptyLayout emptyLayout;
    private TextView tvCount;
    private ImageView ivSort;

    private ListView listView;
    private RecentBillAdapter recentAdapter;

    private BillService billService;

    /**
     * The adapter, the sort handlers and the row-click handler all read this one list, so it is
     * refilled in place with clear and addAll and then announced with notifyDataSetChanged.
     */
    private List<RecentBillBean.ContentBean> companyDataList = new ArrayList<>();

    /**
     * Sort option last chosen: -1 for none, 0 for amount, 1 and 2 for the two date orders. It is
     * only used to restore the radio buttons when the popup reopens.
     */
    private int selectedSortIndex = -1;

    @Nullable @Override public View onCreateView(LayoutInflater inflater,
                                                 @Nullable ViewGroup container,
                                                 @Nullable Bundle savedInstanceState) {

        billService = RetrofitManager.getInstance(getContext()).createService(BillService.class);
        // rootView survives view recreation, so the layout is inflated only once, but the lookups
        // and listener setup below run on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_bill, container, false);
        }
        toolbar = rootView.findViewById(R.id.toolbar);

        tvTitleToolbar = rootView.findViewById(R.id.title_toolbar);

        tvRightToolbar = rootView.findViewById(R.id.tv_right_toolbar);

        refreshLayout = rootView.findViewById(R.id.refresh_layout_bill);

        emptyLayout = rootView.findViewById(R.id.container_empty_bill);

        tvCount = rootView.findViewById(R.id.tv_count_bill);

        ivSort = rootView.findViewById(R.id.iv_sort_bill);

        listView = rootView.findViewById(R.id.list_view_bill);

        // The adapter is given companyDataList itself, which is why later changes to it only need
        // notifyDataSetChanged.
        recentAdapter = new RecentBillAdapter(getContext(), companyDataList);
        listView.setAdapter(recentAdapter);

        emptyLayout.bindView(listView);

        initToolbar();

        initEvents();

        return rootView;
    }

    private void initEvents() {

        // A manual pull, or autoRefresh from fetchData, ends up here and reloads the bills.
        refreshLayout.setOnRefreshListener(l -> queryBillList());

        ivSort.setOnClickListener(v -> showSortPopupView());

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The row position is used directly as an index into companyDataList, which matches
            // the adapter's order because both share the list.
            Intent intent = new Intent(rootView.getContext(), BillDetailActivity.class);
            intent.putExtra("billType", 1);
            intent.putExtra("billStatus", companyDataList.get(position).getBillState());
            intent.putExtra("billNo", companyDataList.get(position).getBillSerialNo());
            intent.putExtra("imgPath", companyDataList.get(position).getStationHeadImage());

            startActivityForResult(intent, 1009);
        });
    }

    private void showSortPopupView() {
        // A new popup and new radio buttons are built on every tap, so the checked state has to be
        // restored from selectedSortIndex below.
        View contentView = getLayoutInflater().inflate(R.layout.layout_sort, null);

        RadioButton rbtnPriceSort = contentView.findViewById(R.id.rbtn_price_sort);
        RadioButton rbtnDateAscSort = contentView.findViewById(R.id.rbtn_date_asc_sort);
        RadioButton rbtnDateDescSort = contentView.findViewById(R.id.rbtn_date_desc_sort);

        // The last argument makes the popup focusable, so it takes touches until it is dismissed.
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Workaround: touch events outside popupWindow cannot be observed
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // The popup is shown before the buttons are checked; checking them afterwards still
        // updates the visible popup.
        popupWindow.showAsDropDown(ivSort, 0, 0);

        // Restore checked status for selected sort index
        if (selectedSortIndex == 0) {
            rbtnPriceSort.setChecked(true);
            rbtnDateAscSort.setChecked(false);
            rbtnDateDescSort.setChecked(false);
        } else if (selectedSortIndex == 1) {
            rbtnPriceSort.setChecked(false);
            rbtnDateAscSort.setChecked(true);
            rbtnDateDescSort.setChecked(false);
        } else if (selectedSortIndex == 2) {
            rbtnPriceSort.setChecked(false);
            rbtnDateAscSort.setChecked(false);
            rbtnDateDescSort.setChecked(true);
        } else {
            rbtnPriceSort.setChecked(false);
            rbtnDateAscSort.setChecked(false);
            rbtnDateDescSort.setChecked(false);
        }

        rbtnPriceSort.setOnClickListener(v -> {
            selectedSortIndex = 0;
            // Arguments are compared as (o2, o1), so amounts go from largest to smallest: 5.0,
            // 12.5, 8.0 become 12.5, 8.0, 5.0.
            Collections.sort(companyDataList, (RecentBillBean.ContentBean o1, RecentBillBean.ContentBean o2) ->
                    Float.compare(o2.getSumMoneyOfBill(), o1.getSumMoneyOfBill()));

            recentAdapter.notifyDataSetChanged();

            popupWindow.dismiss();
        });

        rbtnDateAscSort.setOnClickListener(v -> {
            selectedSortIndex = 1;
            // Comparing o2 before o1 puts later dates first. Only the day is parsed, so bills from
            // the same day tie and keep their relative order because Collections.sort is stable.
            Collections.sort(companyDataList, (RecentBillBean.ContentBean o1, RecentBillBean.ContentBean o2) -> {
                try {
                    return Long.compare(DateTimeUtils.dateStringToStamp(o2.getCreateBillTime(), "yyyy-MM-dd"), DateTimeUtils.dateStringToStamp(o1.getCreateBillTime(), "yyyy-MM-dd"));
                } catch (ParseException e) {
                    e.printStackTrace();
                    // A date that fails to parse makes this pair compare as equal instead of
                    // aborting the sort.
                    return 0;
                }
            });

            recentAdapter.notifyDataSetChanged();

            popupWindow.dismiss();
        });

        rbtnDateDescSort.setOnClickListener(v -> {
            selectedSortIndex = 2;
            Collections.sort(companyDataList, (RecentBillBean.ContentBean o1, RecentBillBean.ContentBean o2) -> {
                try {
                    // Comparing o1 before o2 puts the earliest date first, the reverse of the
                    // option above.
                    return Long.compare(DateTimeUtils.dateStringToStamp(o1.getCreateBillTime(), "yyyy-MM-dd"), DateTimeUtils.dateStringToStamp(o2.getCreateBillTime(), "yyyy-MM-dd"));
                } catch (ParseException e) {
                    e.printStackTrace();
                    return 0;
                }
            });

            recentAdapter.notifyDataSetChanged();

            popupWindow.dismiss();
        });
    }

    private void queryBillList() {

        // The loading state stays up until onError or onNext replaces it.
        emptyLayout.showLoading();

        // Station numbers are joined with commas and no trailing separator, so ["A1", "B2"]
        // becomes "A1,B2" and an empty station list gives an empty string.
        StringBuilder stationNoArray = new StringBuilder();
        for (int i = 0; i < App.userBean.getContent().size(); i++) {
            stationNoArray.append(App.userBean.getContent().get(i).getStationNo());
            if (i != App.userBean.getContent().size() - 1) {
                stationNoArray.append(",");
            }
        }
        // The request runs on the io scheduler, and results are delivered on the main thread so
        // the callbacks can touch views.
        billService.queryBill(stationNoArray.toString()).subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RecentBillBean>() {
                    @Override public void onCompleted() {

                    }

                    // On failure the list keeps its previous contents; only the refresh animation
                    // is stopped and the empty state is shown.
                    @Override public void onError(Throwable e) {
                        ACToastUtils.showShortToast(getContext(), R.string.network_bad);

                        SmartRefreshLayoutUtils.finishRefresh(refreshLayout);
                        emptyLayout.showEmpty();
                    }

                    @Override public void onNext(RecentBillBean recentBillBean) {
                        // Success needs code 100 and at least one bill. Any other code, or an
                        // empty result, shows the empty state and the message mapped from the
                        // code, without clearing rows already in companyDataList.
                        if (recentBillBean.getCode() == 100 && !recentBillBean.getContent()
                                .isEmpty()) {

                            showCompanyBillData(recentBillBean);
                            emptyLayout.showSuccess();
                        } else {
                            emptyLayout.showEmpty();

                            ACToastUtils.showShortToast(getContext(), ApiMessages.getMessage(
                                    recentBillBean.getCode()));
                        }

                        // The refresh animation is stopped on both branches, so the header never
                        // stays stuck after a response.
                        SmartRefreshLayoutUtils.finishRefresh(refreshLayout);
                    }
                });
    }

    private void showCompanyBillData(RecentBillBean recentBillBean) {
        if (companyDataList == null) {
            companyDataList = new ArrayList<>();
        }
        companyDataList.clear();
        // The count shows how many bills arrived in this response.
        tvCount.setText(String.valueOf(recentBillBean.getContent().size()));
        companyDataList.addAll(recentBillBean.getContent());

        // The saved sort is not reapplied here, so new rows appear in response order while
        // selectedSortIndex still holds the last choice.
        recentAdapter.notifyDataSetChanged();
    }

    private void initToolbar() {
        tvTitleToolbar.setText(R.string.my_bill);
        tvRightToolbar.setText(R.string.bill_inquire);

        tvRightToolbar.setOnClickListener(v -> {
            startActivity(new Intent(getContext(), BillSearchActivity.class));
        });
    }

    @Override
    public void fetchData() {
        // Triggers the refresh listener set in initEvents, so the first load goes through the same
        // path as a manual pull.
        refreshLayout.autoRefresh();
    }

}
