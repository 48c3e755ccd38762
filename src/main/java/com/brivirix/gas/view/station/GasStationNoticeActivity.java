/*
 * Lets a user edit a station notice and send it. initView prefills the field from the "notice"
 * extra and wires the toolbar's save text to saveNotice. saveNotice posts the trimmed text through
 * the StationService made in onCreate. Only an answer with code 100 ends the screen and hands the
 * sent text back; any other code or a network error leaves it open with a toast, so the user can
 * try again.
 */
package com.brivirix.gas.view.station;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.brivirix.gas.App;
import com.brivirix.gas.R;
import com.brivirix.gas.api.StationService;
import com.brivirix.gas.bean.BaseBean;
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.common.base.ApiMessages;
import com.brivirix.gas.common.base.BaseActivity;
import com.brivirix.gas.common.utils.ACToastUtils;
import com.brivirix.gas.common.utils.StatusBarUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Edits a station's notice. The "notice" extra is the text the station screen shows (its
 * placeholder when there is no notice) and "stationNo" the station. A saved notice comes back
 * with RESULT_OK as the "notice" extra.
 */
public class GasStationNoticeActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView tvTitleToolbar, tvSave;
    private EditText etNotice;

    private String stationNo;
    /**
     * Created in onCreate before initView, so it exists by the time the save click can reach
     * saveNotice.
     */
    private StationService stationService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_station_notice);
        stationNo = getIntent().getStringExtra("stationNo");
        stationService = RetrofitManager.getInstance(this).createService(StationService.class);

        initView();
    }

    @Override
    protected void initView() {
        StatusBarUtils.hideStatusBar(this);
        toolbar = findViewById(R.id.toolbar);
        tvTitleToolbar = findViewById(R.id.title_toolbar);
        tvSave = findViewById(R.id.tv_right_toolbar);
        etNotice = findViewById(R.id.et_notice_station_notice);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvTitleToolbar.setText(R.string.station_notice);
        tvSave.setText(R.string.save);

        // The placeholder is no notice: the field starts empty then, with the placeholder as hint.
        String notice = getIntent().getStringExtra("notice");
        if (notice != null && !notice.equals(getString(R.string.no_station_announcement))) {
            etNotice.setText(notice);
            // Puts the cursor after the existing text, e.g. after the tenth character of a
            // ten-character notice.
            etNotice.setSelection(notice.length());
        }

        tvSave.setOnClickListener(view -> saveNotice());
    }

    private void saveNotice() {
        // Surrounding spaces are dropped, so "  open all night " is sent as "open all night"; an
        // all-space field sends an empty string.
        String notice = etNotice.getText().toString().trim();
        stationService.updateStationNotice(App.userBean.getContent().get(0).getLoginName(), stationNo, notice)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ACToastUtils.showShortToast(GasStationNoticeActivity.this, R.string.network_bad);
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // The message for the code is toasted whatever the code is, success
                        // included.
                        ACToastUtils.showShortToast(GasStationNoticeActivity.this, ApiMessages.getMessage(baseBean.getCode()));
                        if (baseBean.getCode() == 100) {
                            Intent intent = new Intent();
                            // The caller gets back the trimmed text that was sent, not the raw
                            // field contents.
                            intent.putExtra("notice", notice);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes without calling setResult, so the caller gets the activity's default cancelled
        // result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
