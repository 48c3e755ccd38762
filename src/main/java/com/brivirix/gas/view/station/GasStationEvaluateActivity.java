/*
 * Shows one station's comment list. onCreate reads the station bean from the intent, and initView
 * fills the header from it and wires a RecyclerView to CommentAdapter. fetchComments then asks the
 * station service for the comments and swaps them into the shared commentList. The adapter reads
 * commentList directly, so every change to it is followed by notifyDataSetChanged. The EmptyLayout
 * covers the list while loading and when the request fails or returns nothing, and gives the list
 * back once comments arrive.
 */
package com.brivirix.gas.view.station;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivirix.gas.App;
import com.brivirix.gas.R;
import com.brivirix.gas.api.StationService;
import com.brivirix.gas.bean.StationCommentsBean;
import com.brivirix.gas.bean.StationDetailInformationBean;
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.common.base.ApiMessages;
import com.brivirix.gas.common.base.BaseActivity;
import com.brivirix.gas.common.utils.ACToastUtils;
import com.brivirix.gas.common.utils.StatusBarUtils;
import com.brivirix.gas.widget.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The drivers' comments on a station, each with its rating, under the station's name and overall
 * rating. The "data" extra is the station's StationDetailInformationBean.ContentBean.
 */
public class GasStationEvaluateActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView tvTitleToolbar, tvStationName, tvGrade;
    private MaterialRatingBar ratingBar;
    private RecyclerView recyclerView;
    private EmptyLayout emptyLayout;

    /**
     * Must be set before initView, which reads its name, grade and number.
     */
    private StationDetailInformationBean.ContentBean stationData;
    /**
     * Owned by the activity and read by CommentAdapter by position; onNext only ever replaces it
     * wholesale.
     */
    private List<StationCommentsBean.ContentBean> commentList = new ArrayList<>();
    private CommentAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_station_evaluate);
        // Read before initView and fetchComments because both use it.
        stationData = getIntent().getParcelableExtra("data");

        // initView has to run first: fetchComments uses emptyLayout, and its callbacks use
        // adapter.
        initView();
        fetchComments();
    }

    @Override
    protected void initView() {
        StatusBarUtils.hideStatusBar(this);
        toolbar = findViewById(R.id.toolbar);
        tvTitleToolbar = findViewById(R.id.title_toolbar);
        tvStationName = findViewById(R.id.tv_station_name_station_evaluate);
        tvGrade = findViewById(R.id.tv_grade_station_evaluate);
        ratingBar = findViewById(R.id.rating_bar_station_evaluate);
        recyclerView = findViewById(R.id.recycler_view_station_evaluate);
        emptyLayout = findViewById(R.id.empty_layout_station_evaluate);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvTitleToolbar.setText(R.string.station_comments);

        tvStationName.setText(stationData.getStationName());
        tvGrade.setText(stationData.getEvaluateGrade());
        // The same grade string is shown as text and parsed for the stars, e.g. "4.5" fills four
        // and a half stars.
        ratingBar.setRating(Float.parseFloat(stationData.getEvaluateGrade()));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentAdapter();
        recyclerView.setAdapter(adapter);
        // After binding, each show call hides the RecyclerView and showSuccess reveals it again.
        emptyLayout.bindView(recyclerView);
    }

    private void fetchComments() {
        // The loading wheel stands in for the list until one of the callbacks below switches
        // state.
        emptyLayout.showLoading();
        // The request carries the login name of the first entry of the signed-in user's content
        // and the station number. It runs on the io scheduler, and its callbacks come back on the
        // main thread, where views may be touched.
        RetrofitManager.getInstance(this).createService(StationService.class)
                .queryStationComments(App.userBean.getContent().get(0).getLoginName(), stationData.getStationNo())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StationCommentsBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request leaves any earlier list in place but hidden behind the
                        // no-data text.
                        emptyLayout.showEmpty();
                        ACToastUtils.showShortToast(GasStationEvaluateActivity.this, R.string.network_bad);
                    }

                    @Override
                    public void onNext(StationCommentsBean stationCommentsBean) {
                        // Only code 100 with at least one comment counts as success. Code 100 with
                        // an empty list falls into the else branch, shows no-data and toasts the
                        // text ApiMessages gives for 100.
                        if (stationCommentsBean.getCode() == 100 && !stationCommentsBean.getContent().isEmpty()) {
                            // Clearing first makes a repeated answer replace the list rather than
                            // append to it.
                            commentList.clear();
                            commentList.addAll(stationCommentsBean.getContent());
                            adapter.notifyDataSetChanged();
                            emptyLayout.showSuccess();
                        } else {
                            emptyLayout.showEmpty();
                            ACToastUtils.showShortToast(GasStationEvaluateActivity.this,
                                    ApiMessages.getMessage(stationCommentsBean.getCode()));
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Up finishes the screen; every item is still passed on to the base class.
        return super.onOptionsItemSelected(item);
    }

    private class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_station_comment, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Position indexes commentList, whose size getItemCount reports, so the two stay in
            // step.
            StationCommentsBean.ContentBean bean = commentList.get(position);
            holder.tvUser.setText(bean.getUserName());
            holder.tvTime.setText(bean.getEvaluateTime());
            // An empty or null comment text shows the no-comment string instead of a blank line.
            holder.tvContent.setText(TextUtils.isEmpty(bean.getEvaluateContent()) ? getString(R.string.no_comment_text) : bean.getEvaluateContent());
            // Each comment's grade string is parsed the same way as the station's, e.g. "3" gives
            // three stars.
            holder.ratingBar.setRating(Float.parseFloat(bean.getEvaluateGrade()));
        }

        @Override
        public int getItemCount() {
            return commentList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvUser, tvTime, tvContent;
            MaterialRatingBar ratingBar;

            ViewHolder(View view) {
                super(view);
                tvUser = view.findViewById(R.id.tv_user_item_station_comment);
                tvTime = view.findViewById(R.id.tv_time_item_station_comment);
                tvContent = view.findViewById(R.id.tv_content_item_station_comment);
                ratingBar = view.findViewById(R.id.rating_bar_item_station_comment);
            }
        }
    }
}
