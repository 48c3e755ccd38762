/*
 * A fragment for one station that shows the station's current price and lets a main account set a
 * new one, with the date and time it takes effect. The "type" argument chooses the mode: 0 uses
 * the listed price, 1 the settlement price. The mode sets the labels and chooses which query and
 * update calls are made. fetchData loads the current price into tvLastPrice. The modify button
 * shows only while a price is typed and a date has been picked, which haveSetPrice and haveSetDate
 * track. setNewPrice checks the account and parses the input. It then sends the old price, the new
 * price and the chosen time, together with the station name read from the host
 * StationPriceSetActivity.
 */
package com.brivirix.gas.view.station;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivirix.gas.App;
import com.brivirix.gas.R;
import com.brivirix.gas.api.PriceService;
import com.brivirix.gas.bean.BaseBean;
import com.brivirix.gas.bean.StationActionPrice;
import com.brivirix.gas.bean.StationPriceBean;
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.common.base.ApiMessages;
import com.brivirix.gas.common.base.LazyLoadFragment;
import com.brivirix.gas.common.utils.ACToastUtils;
import com.brivirix.gas.common.utils.DateTimeUtils;
import com.brivirix.gas.common.utils.DialogUtils;
import com.brivirix.gas.widget.TimePickerView;

import java.util.Calendar;
import java.util.TimeZone;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PriceSetFragment extends LazyLoadFragment {
    private View rootView;
    private TextView tvPriceType, tvPriceType2, tvSetDate, tvLastPrice, tvStationName, tvEffectDate;
    private EditText etSet;
    private LinearLayout containerEffectDate;
    private Button btnModify;

    /**
     * Built on the first call to showDateDialog and reused after that, so its confirm callback
     * keeps writing into this fragment's fields.
     */
    private TimePickerView pvTime;

    private Context mContext;
    // 0:挂牌价 1:结算价
    private int mType;
    /**
     * The modify button needs both to be true. haveSetPrice follows the edit text; haveSetDate is
     * set only when the picker is confirmed and is never cleared.
     */
    private boolean haveSetDate, haveSetPrice;
    /**
     * These follow Calendar's fields, so the month is zero-based: March is stored as 2.
     */
    private int selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute, selectedSecond;
    /**
     * Holds the chosen effective time. It is replaced with the current time on each onCreateView.
     */
    private Calendar calendar;

    private String mStationName, mStationNo;

    private PriceService priceService;
    // The requests in flight, released in onDestroy so no callback reaches a destroyed fragment.
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * A fragment the system rebuilds is created through this no-argument constructor, which is why
     * the values travel in the arguments.
     */
    public PriceSetFragment() {
    }

    /**
     * The type and station go into the arguments, which onCreate reads back, so a fragment that the
     * system rebuilds through the no-arg constructor (after rotation or a process restore) has them
     * too. mContext is the host it is attached to, set in onAttach.
     */
    @SuppressLint("ValidFragment")
    public PriceSetFragment(Context context, int type, String stationNo, String stationName) {
        this();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("stationNo", stationNo);
        args.putString("stationName", stationName);
        setArguments(args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the values that the four-argument constructor stored.
        mType = getArguments().getInt("type");
        mStationNo = getArguments().getString("stationNo");
        mStationName = getArguments().getString("stationName");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused when the view is created again. The views are
        // looked up again and the listeners set again each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_price_set, container, false);
        }

        // Starts the chosen time at the current moment in a fixed zone; it is used until the
        // picker is confirmed.
        calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Chongqing"));
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedDay = calendar.get(Calendar.DATE);
        selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
        selectedMinute = calendar.get(Calendar.MINUTE);
        selectedSecond = calendar.get(Calendar.SECOND);

        tvPriceType = rootView.findViewById(R.id.tv_price_type_price_set);
        tvPriceType2 = rootView.findViewById(R.id.tv_price_type2_price_set);
        tvSetDate = rootView.findViewById(R.id.tv_set_date_price_set);
        tvLastPrice = rootView.findViewById(R.id.tv_last_price_set);
        tvStationName = rootView.findViewById(R.id.tv_station_name_price_set);
        etSet = rootView.findViewById(R.id.et_set_price_set);
        containerEffectDate = rootView.findViewById(R.id.container_effect_date_price_set);
        tvEffectDate = rootView.findViewById(R.id.tv_effect_date_price_set);
        btnModify = rootView.findViewById(R.id.btn_modify_price_set);

        // A type other than 0 or 1 leaves both labels as the layout sets them.
        switch (mType) {
            case 0:
                tvPriceType.setText("当前站点挂牌价格为: ");
                tvPriceType2.setText("将挂牌价格调整为: ");
                break;
            case 1:
                tvPriceType.setText("当前站点结算价格为: ");
                tvPriceType2.setText("将结算价格调整为: ");
                break;
        }
        tvStationName.setText(mStationName);

        // EditText设置输入数字为小数点后两位
        etSet.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            // Typing "." into an empty field is turned into "0.". Returning null at the end
            // accepts the input as typed.
            if (source.equals(".") && dest.toString().length() == 0) {
                return "0.";
            }
            if (dest.toString().contains(".")) {
                // 获取到“.”在dest中的位置（从0开始）
                int index = dest.toString().indexOf(".");

                // 从“.”开始的部分
                String near = dest.toString().substring(index);

                // 含“.”在内长度为3时，小数点后已有两位
                int mlength = near.length();
                // Once two digits follow the point, as in "12.34", an insertion after the point is
                // rejected; the integer part before it stays editable.
                if (mlength == 3 && dstart > index) {
                    return "";
                }
            }
            return null;
        }});

        etSet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field sets this to false, which hides the button again.
                haveSetPrice = !TextUtils.isEmpty(s);
                shouldShowModifyButton();
            }
        });

        containerEffectDate.setOnClickListener(v -> {
            showDateDialog();
        });

        btnModify.setOnClickListener(v -> {
            setNewPrice();
        });

        return rootView;
    }

    private void showDateDialog() {
        if (pvTime == null) {
            //时间选择器
            pvTime = new TimePickerView.Builder(mContext, (date, v) -> {
                // Date.getYear counts from 1900, so 124 becomes 2024. getMonth is already
                // zero-based, as Calendar.MONTH expects.
                selectedYear = date.getYear() + 1900;
                selectedMonth = date.getMonth();
                selectedDay = date.getDate();
                selectedHour = date.getHours();
                selectedMinute = date.getMinutes();
                selectedSecond = date.getSeconds();

                // Copying the choice into calendar makes it the picker's starting point next time
                // and the source of the text shown below.
                calendar.set(Calendar.YEAR, selectedYear);
                calendar.set(Calendar.MONTH, selectedMonth);
                calendar.set(Calendar.DATE, selectedDay);
                calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                calendar.set(Calendar.MINUTE, selectedMinute);
                calendar.set(Calendar.SECOND, selectedSecond);

                // Shown to the minute only; setNewPrice adds ":00" for the seconds when it sends
                // the time.
                tvEffectDate.setText(DateTimeUtils.stampToDateString(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm"));

                haveSetDate = true;
                shouldShowModifyButton();
            })
                    .setCancelText(getString(R.string.cancel))//取消按钮文字
                    .setSubmitText(getString(R.string.confirm))//确认按钮文字
                    .setLabel(getString(R.string.year), getString(R.string.month), getString(R.string.day), getString(R.string.hour), getString(R.string.minute), getString(R.string.second))
                    .build();
        }

        // Opens at the last confirmed time, or at the time set in onCreateView if nothing has been
        // picked yet.
        pvTime.setDate(calendar);
        pvTime.show();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }

    @Override
    public void fetchData() {
        // Passes the LazyLoadFragment hook on to the price query.
        fetchPriceData();
    }

    private void fetchPriceData() {
        // Created lazily with the context stored in onAttach; setNewPrice creates it the same way
        // if no fetch has run.
        if (priceService == null) {
            priceService = RetrofitManager.getInstance(mContext).createService(PriceService.class);
        }

        switch (mType) {
            case 0:
                subscriptions.add(priceService.queryStationPrice(mStationNo)
                        .subscribeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<StationPriceBean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                ACToastUtils.showShortToast(getContext(), R.string.network_bad);
                            }

                            @Override
                            public void onNext(StationPriceBean stationPriceBean) {
                                // Counts as success only with code 100 and at least one entry;
                                // otherwise the message for the code is shown.
                                if (stationPriceBean.getCode() == 100 && !stationPriceBean.getContent().isEmpty()) {
                                    showPriceData(stationPriceBean);
                                } else {
                                    ACToastUtils.showShortToast(getContext(), ApiMessages.getMessage(stationPriceBean.getCode()));
                                }
                            }
                        }));
                break;
            case 1:
                subscriptions.add(priceService.queryStationActionPrice(mStationNo)
                        .subscribeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<StationActionPrice>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                ACToastUtils.showShortToast(getContext(), R.string.network_bad);
                            }

                            @Override
                            public void onNext(StationActionPrice stationActionPrice) {
                                if (stationActionPrice.getCode() == 100 && !stationActionPrice.getContent().isEmpty()) {
                                    showActionPriceData(stationActionPrice);
                                } else {
                                    ACToastUtils.showShortToast(getContext(), ApiMessages.getMessage(stationActionPrice.getCode()));
                                }
                            }
                        }));
                break;
        }
    }

    // 显示挂牌价数据
    private void showPriceData(StationPriceBean stationPriceBean) {
        // The date shown is today's date on the device, not a date taken from the reply.
        tvSetDate.setText(DateTimeUtils.stampToDateString(System.currentTimeMillis(), "yyyy-MM-dd"));
        // Only the first entry's price is shown. setNewPrice later sends this text as the old
        // price.
        tvLastPrice.setText(String.valueOf(stationPriceBean.getContent().get(0).getStationPrice()));
        shouldShowModifyButton();
    }

    // 显示结算价数据
    private void showActionPriceData(StationActionPrice stationActionPrice) {
        tvSetDate.setText(DateTimeUtils.stampToDateString(System.currentTimeMillis(), "yyyy-MM-dd"));
        tvLastPrice.setText(String.valueOf(stationActionPrice.getContent().get(0).getExecutionPrice()));
        shouldShowModifyButton();
    }

    /**
     * Called after each edit, each confirmed date and each load, so the button always matches the
     * two flags.
     */
    private void shouldShowModifyButton() {
        if (haveSetPrice && haveSetDate) {
            btnModify.setVisibility(View.VISIBLE);
        } else {
            btnModify.setVisibility(View.GONE);
        }
    }

    private void setNewPrice() {
        // Only an account whose flag is exactly "Y" may change prices; any other value stops here
        // with a toast.
        if (!App.userBean.getContent().get(0).getISMainAcc().equals("Y")) {
            ACToastUtils.showShortToast(getContext(), "只有主账号能修改价格");
            return;
        }

        try {
            // Text that does not parse as a float, such as "1.2.3", ends the method through the
            // catch below, which says so; no request is sent.
            float price = Float.parseFloat(etSet.getText().toString().trim());

            if (priceService == null) {
                priceService = RetrofitManager.getInstance(mContext).createService(PriceService.class);
            }

            // The price is sent as String.valueOf of the float, so "12.50" goes out as "12.5".
            switch (mType) {
                case 0:
                    // Casting getActivity assumes the fragment sits in StationPriceSetActivity.
                    // The old price is whatever tvLastPrice shows, and the time is the shown
                    // "yyyy-MM-dd HH:mm" with ":00" added.
                    subscriptions.add(priceService.setStationPrice(mStationNo, (((StationPriceSetActivity) getActivity()).stationName), tvLastPrice.getText().toString(), String.valueOf(price), tvEffectDate.getText().toString() + ":00", App.userBean.getContent().get(0).getLoginName())
                            .subscribeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<BaseBean>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    ACToastUtils.showShortToast(getContext(), R.string.network_bad);
                                }

                                @Override
                                public void onNext(BaseBean baseBean) {
                                    // Code 100 confirms with a dialog whose buttons only close it;
                                    // the fragment stays open so more prices can be set.
                                    if (baseBean.getCode() == 100) {
                                        DialogUtils.showSimpleDialog(mContext, true, getString(R.string.tip), "已成功设置挂牌价", null, getString(R.string.confirm), null,
                                                (dialog, which) -> {
                                                    dialog.dismiss();
                                                }, DialogInterface::dismiss);
                                    } else {
                                        ACToastUtils.showShortToast(getContext(), ApiMessages.getMessage(baseBean.getCode()));
                                    }
                                }
                            }));
                    break;
                case 1:
                    subscriptions.add(priceService.setStationActionPrice(mStationNo, (((StationPriceSetActivity) getActivity()).stationName), tvLastPrice.getText().toString(), String.valueOf(price), tvEffectDate.getText().toString() + ":00", App.userBean.getContent().get(0).getLoginName())
                            .subscribeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<BaseBean>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    ACToastUtils.showShortToast(getContext(), R.string.network_bad);
                                }

                                @Override
                                public void onNext(BaseBean baseBean) {
                                    if (baseBean.getCode() == 100) {
                                        DialogUtils.showSimpleDialog(mContext, true, getString(R.string.tip), "已成功设置结算价", null, getString(R.string.confirm), null,
                                                (dialog, which) -> {
                                                    dialog.dismiss();
                                                }, DialogInterface::dismiss);
                                    } else {
                                        ACToastUtils.showShortToast(getContext(), ApiMessages.getMessage(baseBean.getCode()));
                                    }
                                }
                            }));
                    break;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ACToastUtils.showShortToast(getContext(), "价格设置有误");
        }
    }
}
