/*
 * Shows one gas station's current listed price (type 0) or settlement price (type 1) and lets a
 * user send a new price with an effective time. The type travels in the fragment arguments, and
 * the station name and number come in through setters. onCreateView builds the form once and seeds
 * the effective time with the current time. fetchPriceData loads the last price into the form, and
 * the submit button appears only after both a price and an effective time are given. setNewPrice
 * then checks the host activity and the logged-in user before sending the old price, the new price
 * and the time to the server.
 */
package com.brivirix.gas.view.priceset;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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

@SuppressLint("ValidFragment")
public class PriceSetFragment extends LazyLoadFragment {

    /**
     * Host context stored by onAttach and used by the Retrofit manager, the picker builder and the
     * result dialogs; it is null before the fragment is attached.
     */
    private Context mContext;

    /**
     * Inflated on the first onCreateView only; later calls reuse this view, though they still
     * re-find the widgets, re-install the listeners and reset the calendar.
     */
    private View rootView;

    /**
     * 0 means listed price and 1 means settlement price; the switches here have no default branch,
     * so any other value leaves the labels unset and makes fetching and submitting do nothing.
     */
    private int mType;

    private TextView tvPriceType;
    private TextView tvPriceType2;
    private TextView tvSetDate;
    private TextView tvLastPrice;
    private TextView tvStationName;
    private EditText etSet;
    private LinearLayout containerEffectDate;
    private TextView tvEffectDate;
    private Button btnModify;

    /**
     * Built lazily on the first showDateDialog and then kept, so its confirm callback is the one
     * place that fills the selected fields and sets haveSetDate.
     */
    private TimePickerView pvTime;

    /**
     * Holds the chosen effective time; the picker opens on it and writes its choice back into it,
     * and tvEffectDate is formatted from its millis.
     */
    private Calendar calendar;

    /**
     * Copies of the calendar fields; the month is 0-based, as in Calendar.MONTH.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private int selectedHour;
    private int selectedMinute;
    private int selectedSecond;

    /**
     * Both are set from outside. The name must arrive before onCreateView shows it, and the number
     * before fetchPriceData or setNewPrice use it.
     */
    private String mStationName;
    private String mStationNo;

    /**
     * Created on demand by whichever of fetchPriceData or setNewPrice runs first.
     */
    private PriceService priceService;

    /**
     * Tracks whether the price box is non-empty; the text watcher refreshes it after every edit.
     */
    private boolean haveSetPrice;

    /**
     * Set true once a time is confirmed in the picker and never cleared in this class.
     */
    private boolean haveSetDate;

    /**
     * Used when the system recreates the fragment; built directly, it must still be given
     * arguments holding "type" before onCreate, which reads them without a null check.
     */
    public PriceSetFragment(){

    }

    /**
     * The system recreates fragments through the no-arg constructor, so the type goes into the
     * arguments, which onCreate reads back, and mContext is the host it is attached to, set in
     * onAttach.
     */
    public PriceSetFragment(Context context,int type){
        this();
        Bundle args = new Bundle();
        args.putInt("type", type);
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
        // Bundle.getInt returns 0 when the key is absent, so a missing type acts as the
        // listed-price form.
        mType = getArguments().getInt("type");
    }

    public void setStationName(String stationName){
        mStationName = stationName;
    }

    public void setStationNo(String stationNo){
        mStationNo = stationNo;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Passing false as attachToRoot leaves attaching to the fragment manager, which adds the
        // returned view itself.
        if(rootView == null)
            rootView = inflater.inflate(R.layout.fragment_price_set, container,false);

        // The picker opens on the current time in this zone until the user confirms another time.
        calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Chongqing"));
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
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

        // Only the two label texts depend on the type; the rest of the layout is shared.
        switch (mType){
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

        // Turns a leading "." into "0." and blocks a third decimal place
        etSet.setFilters(new InputFilter[]{
                (source, start, end, dest, dstart, dend) -> {
                    // mlength counts the dot plus the digits after it, so 3 means two decimals
                    // already exist. For example, "12.34" gives ".34", and a further insert after
                    // the dot is dropped; one placed before the dot is taken.
                    if (source.equals(".") && dest.toString().length() == 0) {
                        return "0.";
                    }
                    if (dest.toString().contains(".")) {
                        int index = dest.toString().indexOf(".");
                        int mlength = dest.toString().substring(index).length();
                        if (mlength == 3 && dstart > index) {
                            return "";
                        }
                    }
                    return null;
                }
        });
        etSet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box makes this false again, so the button hides as soon as the text
                // is deleted.
                haveSetPrice = !TextUtils.isEmpty(s);
                shouldShowModifyButton();
            }
        });

        // Tapping the effective-date row is the only way to set haveSetDate.
        containerEffectDate.setOnClickListener(v->{
            showDateDialog();
        });

        btnModify.setOnClickListener(v->{
            setNewPrice();
        });
        return rootView;
    }

    /**
     * Opens the date-time picker on the current calendar value and, on confirm, copies the choice
     * into the calendar and the label.
     */
    private void showDateDialog() {
        if (pvTime == null) {
            pvTime = new TimePickerView.Builder(mContext, (date, v) -> {
                // Date.getYear counts years from 1900, hence the +1900; getMonth is already
                // 0-based, so it passes straight to Calendar.MONTH.
                selectedYear = date.getYear() + 1900;
                selectedMonth = date.getMonth();
                selectedDay = date.getDate();
                selectedHour = date.getHours();
                selectedMinute = date.getMinutes();
                selectedSecond = date.getSeconds();

                calendar.set(Calendar.YEAR, selectedYear);
                calendar.set(Calendar.MONTH, selectedMonth);
                calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
                calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                calendar.set(Calendar.MINUTE, selectedMinute);
                calendar.set(Calendar.SECOND, selectedSecond);

                // The label drops seconds, and setNewPrice appends ":00" to this text, so
                // confirming 08:30:45 shows "08:30" and sends "08:30:00".
                tvEffectDate.setText(DateTimeUtils.stampToDateString(calendar.getTimeInMillis(),"yyyy-MM-dd HH:mm"));

                haveSetDate = true;
                shouldShowModifyButton();
            }).setCancelText(getString(R.string.cancel))
                    .setSubmitText(getString(R.string.confirm))
                    .setLabel(getString(R.string.year), getString(R.string.month), getString(R.string.day),getString(R.string.hour),
                            getString(R.string.minute), getString(R.string.second)).build();
        }
        // Reopening the picker starts from the last confirmed time, or from the time seeded in
        // onCreateView if none was confirmed.
        pvTime.setDate(calendar);
        pvTime.show();
    }

    /**
     * Queries the current price of mStationNo for the form's type and fills the "last price"
     * label; fetchData in this class is empty, so this method does the querying.
     */
    public void fetchPriceData(){
        if(priceService == null)
            priceService = RetrofitManager.getInstance(mContext).createService(PriceService.class);

        switch (mType){
            case 0:
                // In RxJava 1 the subscribeOn nearest the source wins, so the request runs on the
                // io scheduler and the second subscribeOn has no effect; observeOn brings the
                // results back to the main thread for the views.
                priceService.queryStationPrice(mStationNo)
                        .subscribeOn(Schedulers.io())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<StationPriceBean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                ACToastUtils.showShortToast(getContext(),R.string.network_bad);
                            }

                            @Override
                            public void onNext(StationPriceBean stationPriceBean) {
                                // Code 100 with a non-empty content list is success; any other
                                // code is turned into a toast message by ApiMessages.
                                if(stationPriceBean.getCode() == 100
                                        && !stationPriceBean.getContent().isEmpty()){
                                    showPriceData(stationPriceBean);
                                }else{
                                    ACToastUtils.showShortToast(getContext(), ApiMessages.getMessage(stationPriceBean.getCode()));
                                }
                            }
                        });
                break;
            case 1:
                priceService.queryStationActionPrice(mStationNo)
                        .subscribeOn(Schedulers.io())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<StationActionPrice>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                ACToastUtils.showShortToast(getContext(),R.string.network_bad);
                            }

                            @Override
                            public void onNext(StationActionPrice stationActionPrice) {
                                if(stationActionPrice.getCode() == 100
                                        && !stationActionPrice.getContent().isEmpty()){
                                    showActionPriceData(stationActionPrice);
                                }else{
                                    ACToastUtils.showShortToast(getContext(), ApiMessages.getMessage(stationActionPrice.getCode()));
                                }
                            }
                        });
                break;
        }
    }

    @Override
    public void fetchData() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Shows today's date from the device clock beside the first entry's station price; that label
     * text is later sent back as the old price.
     */
    private void showPriceData(StationPriceBean stationPriceBean) {
        tvSetDate.setText(DateTimeUtils.stampToDateString(System.currentTimeMillis(),"yyyy-MM-dd"));
        tvLastPrice.setText(String.valueOf(stationPriceBean.getContent().get(0).getStationPrice()));
        // Re-evaluated here as well, so loading data does not leave the button in a stale state.
        shouldShowModifyButton();
    }

    private void showActionPriceData(StationActionPrice stationActionPrice) {
        tvSetDate.setText(DateTimeUtils.stampToDateString(System.currentTimeMillis(),"yyyy-MM-dd"));
        // The settlement form reads the execution price instead of the station price.
        tvLastPrice.setText(String.valueOf(stationActionPrice.getContent().get(0).getExecutionPrice()));
        shouldShowModifyButton();
    }

    /**
     * Shows the submit button only once both a price and an effective time are present.
     */
    private void shouldShowModifyButton() {
        if(haveSetPrice && haveSetDate){
            btnModify.setVisibility(View.VISIBLE);
        }else{
            btnModify.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in order: a station must be chosen in the host, which must be a PriceSetActivity
     * or the cast throws; the first user entry must be the main account ("Y"); and the price must
     * parse. Any failure shows a toast and sends nothing.
     */
    private void setNewPrice() {
        if(!((PriceSetActivity)getActivity()).hasSelectedStation){
            ACToastUtils.showShortToast(getContext(),"请先选择站点");
            return;
        }

        if(!App.userBean.getContent().get(0).getISMainAcc().equals("Y")){
            ACToastUtils.showShortToast(getContext(),"只有主账号能修改价格");
            return;
        }

        try{
            // The filter lets "0." through, which parses to 0.0. Any other text that fails to
            // parse, such as "1.2.3", sends no request and shows the price error.
            float price = Float.parseFloat(etSet.getText().toString().trim());
            if(priceService == null)
                priceService = RetrofitManager.getInstance(mContext).createService(PriceService.class);

            switch (mType){
                case 0:
                    // The station name comes from the host activity, not from mStationName. The
                    // new price goes out as the parsed float, so typing "7" sends "7.0", while the
                    // old price is the label text as shown.
                    priceService.setStationPrice(mStationNo, ((PriceSetActivity)getActivity()).stationName,
                            tvLastPrice.getText().toString(),String.valueOf(price),
                            tvEffectDate.getText().toString() + ":00",
                            App.userBean.getContent().get(0).getLoginName())
                            .subscribeOn(Schedulers.io())
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<BaseBean>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    ACToastUtils.showShortToast(getContext(),R.string.network_bad);
                                }

                                @Override
                                public void onNext(BaseBean baseBean) {
                                    // On success the listed-price form stays open and both dialog
                                    // actions just dismiss it.
                                    if(baseBean.getCode() == 100){
                                        DialogUtils.showSimpleDialog(mContext,true,getString(R.string.tip),"已成功设置挂牌价",
                                                null,getString(R.string.confirm),null,
                                                (dialog, buttonType) -> dialog.dismiss(),dialog -> dialog.dismiss());
                                    }else{
                                        ACToastUtils.showShortToast(getContext(),ApiMessages.getMessage(baseBean.getCode()));
                                    }
                                }
                            });
                    break;
                case 1:
                    priceService.setStationActionPrice(mStationNo, ((PriceSetActivity)getActivity()).stationName,
                            tvLastPrice.getText().toString(),String.valueOf(price),
                            tvEffectDate.getText().toString() + ":00",
                            App.userBean.getContent().get(0).getLoginName())
                            .subscribeOn(Schedulers.io())
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<BaseBean>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    ACToastUtils.showShortToast(getContext(),R.string.network_bad);
                                }

                                @Override
                                public void onNext(BaseBean baseBean) {
                                    if(baseBean.getCode() == 100){
                                        // Unlike the listed-price branch, dismissing this dialog
                                        // reports RESULT_OK and finishes the host activity.
                                        DialogUtils.showSimpleDialog(mContext,true,getString(R.string.tip),"已成功设置结算价",
                                                null,getString(R.string.confirm),null,
                                                (dialog, buttonType) -> dialog.dismiss(),dialog -> {
                                                    getActivity().setResult(Activity.RESULT_OK);
                                                    getActivity().finish();
                                                });
                                    }else{
                                        ACToastUtils.showShortToast(getContext(),ApiMessages.getMessage(baseBean.getCode()));
                                    }
                                }
                            });
                    break;
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
            ACToastUtils.showShortToast(getContext(),"价格设置有误");
        }
    }
}
