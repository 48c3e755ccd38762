/*
 * Shows one gas station's details to its operator and sends single-field edits to the server
 * through StationService. The station passed as the "data" extra gives the name, address and
 * station number. Each refresh fetches the detail record, and showStationInformation stores it in
 * bean and fills the views, banner and settlement-time calendar from it. The settlement-time,
 * open/stop and fuel-unit handlers put their widget back when a call fails or the reply code is
 * not 100. Picker and child-screen results arrive in onActivityResult, where imgPickType chooses
 * the upload, and onRequestPermissionsResult resumes the same action once permission is granted.
 */
package com.brivirix.gas.view.station;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.brivirix.gas.widget.TimePickerView;
import com.brivirix.gas.App;
import com.brivirix.gas.GlideApp;
import com.brivirix.gas.R;
import com.brivirix.gas.api.StationService;
import com.brivirix.gas.bean.BaseBean;
import com.brivirix.gas.bean.StationBean;
import com.brivirix.gas.bean.StationDetailInformationBean;
import com.brivirix.gas.bean.UserBean;
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.common.adapter.GridImageAdapter;
import com.brivirix.gas.common.base.ApiMessages;
import com.brivirix.gas.common.base.BaseActivity;
import com.brivirix.gas.common.base.ImageViewActivity;
import com.brivirix.gas.common.utils.ACToastUtils;
import com.brivirix.gas.common.utils.DateTimeUtils;
import com.brivirix.gas.common.utils.DialogUtils;
import com.brivirix.gas.common.utils.FileAndByteUtils;
import com.brivirix.gas.common.utils.GlideImageLoader;
import com.brivirix.gas.common.utils.PermissionUtils;
import com.brivirix.gas.common.utils.ScreenUtils;
import com.brivirix.gas.common.utils.SmartRefreshLayoutUtils;
import com.brivirix.gas.common.utils.StatusBarUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @description 加油站详细信息
 */
public class GasStationInformationActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView tvTitleToolbar;

    /**
     * Its height is set to a quarter of the screen height in initView.
     */
    private FrameLayout containerBanner;
    private Banner banner;
    private FrameLayout containerUploadImage; // 没有站点图片时显示
    private TextView tvImageList; // 有站点图片时显示
    /**
     * The banner keeps this list. showStationInformation clears it and refills it with at most
     * three absolute image URLs before restarting the banner.
     */
    private List<String> bannerImgList;

    /**
     * Each refresh, whether pulled by the user or started by autoRefresh, runs
     * fetchStationDetailInformation, and both outcomes of that fetch finish the refresh animation.
     */
    private SmartRefreshLayout refreshLayout;

    //加油站名称
    private TextView tvStationName;
    //加油站24小时营业
    private LinearLayout container24;
    // 评分
    private MaterialRatingBar ratingBar;
    // 加油站地址导航
    private TextView tvStationAddress;

    // 电话
    private LinearLayout containerPhone;
    /**
     * Shows the hotline, or the no-phone string when the server has none, and takes the new number
     * only after an accepted update.
     */
    private TextView tvPhone;

    // 价格设定
    private LinearLayout containerPriceSet;
    // 展示价格
    private TextView tvDisplayPrice;
    // 挂牌价格
    private TextView tvActionPrice;

    // 加油站头像
    private LinearLayout containerIvStation;
    /**
     * Loaded from the server's head-image path, and replaced by the local compressed file as a
     * preview right after an avatar is picked.
     */
    private CircleImageView ivStation;

    // 评价、服务
    private TextView tvComments, tvService;

    // 计量单位
    private RadioButton rbtnKg, rbtnM3;

    // 二维码
    private TextView tvQRCode;

    // 开关
    private LinearLayout containerSwitch;
    /**
     * Checked means open: showStationInformation checks it for operate type "0", and the click
     * handler sends status 0 to open and 1 to stop.
     */
    private Switch switchStation;

    // 设置公告
    private TextView tvSetAnnouncement, tvAnnouncement;

    // 生效时间
    private LinearLayout containerEffectTime;
    /**
     * Shows the settlement time as HH:mm:ss, set from the server record and again after each
     * setBalanceTime reply.
     */
    private TextView tvEffectTime;

    /**
     * Each picker result replaces this list rather than adding to it, and the list is cleared when
     * any picked image is too large.
     */
    private List<LocalMedia> stationImgSelectList = new ArrayList<>();
    private List<LocalMedia> avatarSelectList = new ArrayList<>();

    /**
     * Station handed over by the launching screen. Its station number drives the detail fetch,
     * settlement time, fuel unit, uploads and image list, while the other handlers use bean's
     * number.
     */
    private StationBean.ContentBean stationData;

    /**
     * Records which button started the flow: 0 for station images, 1 for the avatar, 3 for the
     * image list, and -1 before any. Both pickers use request code 188, so onActivityResult
     * reads this to choose the upload. onRequestPermissionsResult reads it to resume the action
     * once permission is granted.
     */
    private int imgPickType = -1; // 用来标识图片选择是来自那个按钮

    /**
     * Built on the first settlement-time click and reused after that, so its callback and initial
     * date come from that first build.
     */
    private TimePickerView pvTime;
    /**
     * Only hour, minute and second are used. They are filled from the server's billing time or
     * from the picker and formatted as HH:mm:ss for the confirmation text and the request.
     */
    private Calendar calendar;
    /**
     * Copied from the picked time and written straight into calendar; nothing else reads them.
     */
    private int selectedHour, selectedMinute, selectedSecond;

    /**
     * The cache directory; only the avatar picker writes its compressed output here.
     */
    private String imgCompressPath; // 图片压缩后保存的路径

    /**
     * Prefills the phone dialog. It is set from the server's hotline and overwritten with the
     * dialog text on confirm, before the update has succeeded.
     */
    private String mPhone = "";

    /**
     * Created in onCreate; the null checks in the handlers rebuild it the same way if it is ever
     * missing.
     */
    private StationService stationService;

    // 记录上次的有效生效时间，如果修改失败，则放回之前的时间
    private String lastEffectTime;

    /**
     * Detail record from the last successful fetch. It stays null until then, which is why the
     * phone, settlement-time, switch, notice, comments, service and QR code handlers check it
     * first.
     */
    private StationDetailInformationBean.ContentBean bean;

    /**
     * Raw image-list string from the server, passed unchanged to the image list screen. When it is
     * empty or null, the upload button shows instead of the list link.
     */
    private String stationImg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_station_information);
        stationData = getIntent().getParcelableExtra("data");
        stationService = RetrofitManager.getInstance(this).createService(StationService.class);
        imgCompressPath = getCacheDir().getAbsolutePath();

        // Minute and second are zeroed so that, before any billing time arrives, the calendar
        // holds the current hour in this time zone with :00:00, for example 14:00:00 at 14:37.
        calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Chongqing"));
        // 只需要时分秒
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);


        // initView reads stationData and starts the first fetch through stationService, so both
        // must be assigned before this call.
        initView();
    }

    @Override
    protected void initView() {
        StatusBarUtils.hideStatusBar(this);
        toolbar = findViewById(R.id.toolbar);
        tvTitleToolbar = findViewById(R.id.title_toolbar);

        containerBanner = findViewById(R.id.container_banner_detail_station);
        banner = findViewById(R.id.banner_detail_station);
        containerUploadImage = findViewById(R.id.container_upload_img_detail_station);
        tvImageList = findViewById(R.id.tv_img_list_detail_station);
        // The cast holds only while the banner container sits inside a LinearLayout. With a screen
        // height of 1920 pixels, the banner gets 480 pixels.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) containerBanner.getLayoutParams();
        layoutParams.height = ScreenUtils.getScreenHeight() / 4;
        containerBanner.setLayoutParams(layoutParams);

        refreshLayout = findViewById(R.id.refresh_layout_detail_station);
        tvStationName = findViewById(R.id.tv_station_name_detail_station);
        container24 = findViewById(R.id.container_24_detail_station);
        ratingBar = findViewById(R.id.rating_bar_detail_station);
        tvStationAddress = findViewById(R.id.tv_station_address_detail_station);
        containerPhone = findViewById(R.id.container_phone_detail_station);
        tvPhone = findViewById(R.id.tv_phone_detail_station);
        containerPriceSet = findViewById(R.id.container_price_set_detail_station);
        tvDisplayPrice = findViewById(R.id.tv_display_price_detail_station);
        tvActionPrice = findViewById(R.id.tv_action_price_detail_station);
        containerIvStation = findViewById(R.id.container_iv_station_detail_station);
        ivStation = findViewById(R.id.iv_station_detail_station);
        tvComments = findViewById(R.id.tv_comments_detail_station);
        tvService = findViewById(R.id.tv_service_detail_station);
        containerEffectTime = findViewById(R.id.container_effect_time_detail_station);
        tvEffectTime = findViewById(R.id.tv_effect_time_detail_station);
        rbtnKg = findViewById(R.id.rbtn_kg_detail_station);
        rbtnM3 = findViewById(R.id.rbtn_m3_detail_station);
        tvQRCode = findViewById(R.id.tv_qrcode_detail_station);
        containerSwitch = findViewById(R.id.container_switch_detail_station);
        switchStation = findViewById(R.id.switch_detail_station);
        tvSetAnnouncement = findViewById(R.id.tv_set_announcement_detail_station);
        tvAnnouncement = findViewById(R.id.tv_announcement_detail_station);

        // Name and address come from the launch extra, so they show before the detail fetch
        // returns. The activity needs the "data" extra, or these calls throw a
        // NullPointerException.
        tvStationName.setText(stationData.getStationName());
        tvStationAddress.setText(stationData.getStationAddress());

        // The banner gets its list and loader before initEvents starts the first refresh.
        initToolbar();
        initBanner();
        initEvents();
    }

    @Override
    protected void onStart() {
        // Autoplay runs only while the activity is visible; onStop pauses it.
        super.onStart();
        // 开启轮播
        banner.startAutoPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 停止轮播
        banner.stopAutoPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the picture selector's cache files when the screen closes. Each upload has
        // already read its file into a byte array before its request was sent.
        PictureFileUtils.deleteCacheDirFile(this);
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        // The toolbar's own title is hidden because tvTitleToolbar shows the title text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvTitleToolbar.setText(R.string.my_gas_station);
    }

    /**
     * The banner starts with an empty list and is started only in showStationInformation, once
     * there are images to show.
     */
    private void initBanner() {
        // 设置样式
        banner.setBannerStyle(1);
        // 设置数据
        bannerImgList = new ArrayList<>();
        banner.setImages(bannerImgList);
        // 设置加载器
        banner.setImageLoader(new GlideImageLoader());
        // 设置动画
        banner.setBannerAnimation(Transformer.BackgroundToForeground);
        // 是否开启自动轮播
        banner.isAutoPlay(true);
        // 设置指示器的位置
        banner.setIndicatorGravity(6);
        banner.setScrollBarFadeDuration(1500);
    }

    private void initEvents() {
        // 刷新数据
        refreshLayout.setOnRefreshListener(refreshLayout -> fetchStationDetailInformation());
        // autoRefresh fires the listener above, so the first detail fetch takes the same path as a
        // manual pull.
        refreshLayout.autoRefresh();


        // 添加加油站图片
        containerUploadImage.setOnClickListener(view -> {
            // This handler and the avatar and image-list handlers set imgPickType before asking
            // for storage and camera access. When requestPermission returns true the action runs
            // at once; otherwise onRequestPermissionsResult reads imgPickType to resume it.
            List<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionList.add(Manifest.permission.CAMERA);

            // 标识图片选择类型为station图
            imgPickType = 0;
            if (PermissionUtils.requestPermission(GasStationInformationActivity.this, permissionList)) {
                // Opens the gallery for one to three images with compression on, skipping
                // compression for files under 100 KB. The result comes back to onActivityResult
                // under request code 188.
                onAddStationImgClickListener.onAddPicClick();
            }
        });

        // 查看所有图片
        tvImageList.setOnClickListener(view -> {
            List<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionList.add(Manifest.permission.CAMERA);

            // 标识为查看图片列表
            imgPickType = 3;
            // Value 3 matters only to onRequestPermissionsResult; the list screen itself reports
            // back under request code 1016.
            if (PermissionUtils.requestPermission(GasStationInformationActivity.this, permissionList)) {
                startImageListActivity();
            }
        });

        // 更改联系电话
        containerPhone.setOnClickListener(view -> {
            // The number is saved for the loaded station (bean), so the row does nothing before
            // the details have loaded.
            if (bean == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(GasStationInformationActivity.this);
            builder.setTitle("联系电话");
            builder.setMessage("输入站点联系电话");
            // The input field is built in code and prefilled with mPhone, which holds the last
            // saved or last typed number.
            final EditText etPhone = new EditText(this);
            // The number input class limits the soft keyboard to digits.
            etPhone.setInputType(InputType.TYPE_CLASS_NUMBER
            );
            etPhone.setText(mPhone);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            etPhone.setLayoutParams(layoutParams);

            builder.setView(etPhone);
            builder.setIcon(R.drawable.gas_logo);

            builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
                // mPhone takes the typed text before it is checked or sent, so after a rejected or
                // failed update the next dialog still opens with this text.
                mPhone = etPhone.getText().toString();
                // An empty number shows a toast and sends nothing.
                if (TextUtils.isEmpty(mPhone)) {
                    ACToastUtils.showShortToast(this, "联系电话不能为空");
                } else {
                    if (stationService == null) {
                        stationService = RetrofitManager.getInstance(GasStationInformationActivity.this)
                                .createService(StationService.class);
                    }
                    // bean comes from the detail fetch, set in showStationInformation; the row
                    // opens this dialog only once it is set.
                    stationService.updateStationTel(App.userBean.getContent().get(0).getLoginName(), bean.getStationNo(), mPhone)
                            .subscribeOn(Schedulers.io())
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<BaseBean>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    ACToastUtils.showShortToast(GasStationInformationActivity.this, R.string.network_bad);
                                }

                                @Override
                                public void onNext(BaseBean baseBean) {
                                    // Only code 100 changes the shown number. Every reply shows
                                    // the message ApiMessages maps from its code, while a network
                                    // error shows the generic network message.
                                    if (baseBean.getCode() == 100) {
                                        tvPhone.setText(mPhone);
                                        dialog.cancel();
                                    }
                                    ACToastUtils.showShortToast(GasStationInformationActivity.this, ApiMessages.getMessage(baseBean.getCode()));
                                }
                            });
                }
            });

            builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                dialog.cancel();
            });

            builder.show();
        });

        // 价格设定
        containerPriceSet.setOnClickListener(view -> {
            Intent intent = new Intent(this, StationPriceSetActivity.class);
            // Before the details load, empty strings go out for station number and name.
            intent.putExtra("stationNo", bean == null ? "" : bean.getStationNo());
            intent.putExtra("stationName", bean == null ? "" : bean.getStationName());
            // RESULT_OK under 1004 makes onActivityResult refresh the details; any other result
            // changes nothing.
            startActivityForResult(intent, 1004); // 返回后用于刷新数据
        });

        // 评价
        tvComments.setOnClickListener(view -> {
            if (bean != null) {
                Intent intent = new Intent(this, GasStationEvaluateActivity.class);
                // The whole detail record goes to the comments screen as the "data" extra.
                intent.putExtra("data", bean);
                // Request code 1003 has no branch in onActivityResult and is ignored.
                startActivityForResult(intent, 1003);
            }
        });

        // 服务
        tvService.setOnClickListener(view -> {
            if (bean != null) {
                Intent intent = new Intent(this, GasStationServiceActivity.class);
                // Only the station number is passed, and no result is read back.
                intent.putExtra("stationNo", bean.getStationNo());
                startActivity(intent);
            }
        });

        // 结算时间
        containerEffectTime.setOnClickListener(view -> {
            // Nothing to set before the details have loaded.
            if (bean == null) {
                return;
            }
            // 已经计费的就不允许再次设置时间
            if (bean.getBillingFlag().equals("1")) {
                // A billing flag of "1" stops the picker from opening, since the confirmation text
                // warns that the time cannot be changed again.
                ACToastUtils.showLongToast(this, "已设置结算时间，不能再次设置");
                return;
            }

            // The picker is built on the first click, and its initial date is calendar as it
            // stands at that moment.
            if (pvTime == null) {
                pvTime = new TimePickerView.Builder(this, (date, v) -> {
                    // 选择时间回调
                    selectedHour = date.getHours();
                    selectedMinute = date.getMinutes();
                    selectedSecond = date.getSeconds();

                    // The picked time overwrites only hour, minute and second, and the date part
                    // is never formatted. Picking 08:30:00 puts 08:30:00 into the prompt and sends
                    // "08:30:00".
                    calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                    calendar.set(Calendar.MINUTE, selectedMinute);
                    calendar.set(Calendar.SECOND, selectedSecond);

                    if (stationService == null) {
                        stationService = RetrofitManager.getInstance(GasStationInformationActivity.this)
                                .createService(StationService.class);
                    }


                    // The first button dismisses without sending and the second sends the time, so
                    // nothing goes out until the user confirms.
                    DialogUtils.showSimpleDialog(this, false, "提示",
                            "是否将结算时间设置为" + DateTimeUtils.stampToDateString(calendar.getTimeInMillis(),
                                    "HH:mm:ss") + "？不可再次修改！", "取消", "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Uses stationData's station number and the same HH:mm:ss
                                    // string that the prompt showed.
                                    stationService.setBalanceTime(
                                            App.userBean.getContent().get(0).getLoginName(), stationData.getStationNo(),
                                            DateTimeUtils.stampToDateString(calendar.getTimeInMillis(), "HH:mm:ss"))
                                            .subscribeOn(Schedulers.io())
                                            .subscribeOn(AndroidSchedulers.mainThread())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Subscriber<BaseBean>() {
                                                @Override
                                                public void onCompleted() {

                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    ACToastUtils.showShortToast(GasStationInformationActivity.this, "修改结算时间失败");
                                                    // A network error blanks the shown time, while a
                                                    // non-100 reply below restores lastEffectTime.
                                                    tvEffectTime.setText("");
                                                }

                                                @Override
                                                public void onNext(BaseBean baseBean) {
                                                    if (baseBean.getCode() == 100) {
                                                        tvEffectTime.setText(DateTimeUtils.stampToDateString(calendar.getTimeInMillis(),
                                                                "HH:mm:ss"));
                                                        // lastEffectTime moves only on success, so a later
                                                        // rejected attempt falls back to this accepted
                                                        // value.
                                                        lastEffectTime = tvEffectTime.getText().toString();
                                                    } else {
                                                        tvEffectTime.setText(lastEffectTime);
                                                    }
                                                    ACToastUtils.showShortToast(GasStationInformationActivity.this, ApiMessages.getMessage(baseBean.getCode()));
                                                }
                                            });
                                }
                            });
                })
                        .setType(new boolean[]{false, false, false, true, true, true})
                        .setDate(calendar)
                        .build();
            }

            // Later clicks reopen the same picker instance.
            pvTime.show();
        });

        // 二维码
        tvQRCode.setOnClickListener(view -> {
            if (bean != null) {
                // An empty QR path, or no loaded details, shows a toast instead of the viewer.
                // Otherwise the path goes unchanged to ImageViewActivity.
                if (TextUtils.isEmpty(bean.getStationQcCodePath())) {
                    ACToastUtils.showShortToast(GasStationInformationActivity.this, "暂无站点二维码");
                } else {
                    Intent intent = new Intent(GasStationInformationActivity.this, ImageViewActivity.class);
                    intent.putExtra("path", bean.getStationQcCodePath());
                    startActivity(intent);
                }
            } else {
                ACToastUtils.showShortToast(GasStationInformationActivity.this, "暂无站点二维码");
            }
        });

        // 开站/停站
        switchStation.setOnClickListener(view -> {
            // The Switch has already toggled by the time this click runs, so isChecked() is the
            // state the user asked for. Cancel and any failure set it back to the opposite state,
            // and so does a click before the details have loaded.
            if (bean == null) {
                // Undoes the toggle the click already made, since no station number is known yet.
                switchStation.setChecked(!switchStation.isChecked());
                return;
            }
            if (switchStation.isChecked()) {
                // 开关打开则开站
                DialogUtils.showSimpleDialog(GasStationInformationActivity.this, false,
                        "开/停站", "是否开站", "取消", "确定",
                        (dialog, which) -> {
                            // Cancel turns the switch back off, undoing the user's toggle.
                            switchStation.setChecked(false);
                        },
                        (dialog, which) -> {
                            // Confirm keeps the switch on and sends status 0, the same value
                            // showStationInformation reads as open.
                            switchStation.setChecked(true);
                            stationService.updateStationStatus(App.userBean.getContent().get(0).getLoginName(),
                                    bean.getStationNo(), 0)
                                    .subscribeOn(Schedulers.io())
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<BaseBean>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            ACToastUtils.showShortToast(GasStationInformationActivity.this, R.string.network_bad);
                                            switchStation.setChecked(false);
                                        }

                                        @Override
                                        public void onNext(BaseBean baseBean) {
                                            // A reply code other than 100 turns the switch back
                                            // off, as a network error does.
                                            if (baseBean.getCode() != 100) switchStation.setChecked(false);
                                            ACToastUtils.showShortToast(GasStationInformationActivity.this, ApiMessages.getMessage(baseBean.getCode()));
                                        }
                                    });
                        }, null);
            } else {
                // 开关关闭则停站
                DialogUtils.showSimpleDialog(GasStationInformationActivity.this, false,
                        "开/停站", "是否停站", "取消", "确定",
                        (dialog, which) -> {
                            // Cancel turns the switch back on.
                            switchStation.setChecked(true);
                        },
                        (dialog, which) -> {
                            // Confirm keeps it off and sends status 1 to stop the station. A
                            // network error or a non-100 reply turns it back on.
                            switchStation.setChecked(false);
                            stationService.updateStationStatus(App.userBean.getContent().get(0).getLoginName(),
                                    bean.getStationNo(), 1)
                                    .subscribeOn(Schedulers.io())
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<BaseBean>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            ACToastUtils.showShortToast(GasStationInformationActivity.this, R.string.network_bad);
                                            switchStation.setChecked(true);
                                        }

                                        @Override
                                        public void onNext(BaseBean baseBean) {
                                            if (baseBean.getCode() != 100) switchStation.setChecked(true);
                                            ACToastUtils.showShortToast(GasStationInformationActivity.this, ApiMessages.getMessage(baseBean.getCode()));
                                        }
                                    });
                        }, null);
            }
        });


        // 公告
        tvSetAnnouncement.setOnClickListener(view -> {
            // Nothing to edit before the details have loaded.
            if (bean == null) {
                return;
            }
            Intent intent = new Intent(this, GasStationNoticeActivity.class);
            // The announcement text currently shown goes to the notice screen for editing, along
            // with bean's station number.
            intent.putExtra("notice", tvAnnouncement.getText().toString());
            intent.putExtra("stationNo", bean.getStationNo());
            // Under 1015 with RESULT_OK, onActivityResult copies the returned "notice" extra into
            // tvAnnouncement without fetching again.
            startActivityForResult(intent, 1015);
        });

        // 上传站点头像
        containerIvStation.setOnClickListener(view -> {
            List<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionList.add(Manifest.permission.CAMERA);

            // 标识图片选择类型为station头像
            imgPickType = 1;
            if (PermissionUtils.requestPermission(GasStationInformationActivity.this, permissionList)) {
                // Opens the gallery for a single image, cropped to a 1:1 frame with a circular dim
                // layer and a resizable crop box, and compressed into imgCompressPath. Its result
                // also comes back under request code 188.
                onAddAvatarClickListener.onAddPicClick();
            }
        });

        // 计量单位
        rbtnKg.setOnClickListener(view -> {

            if (stationService == null) {
                stationService = RetrofitManager.getInstance(GasStationInformationActivity.this).createService(StationService.class);
            }

            // Unit 1 is kilograms, matching the "1" case in showStationInformation. Every outcome
            // below sets both buttons explicitly.
            stationService.updateStationFuleUnit(App.userBean.getContent().get(0).getLoginName(), stationData.getStationNo(), 1)
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ACToastUtils.showShortToast(GasStationInformationActivity.this, getString(R.string.network_bad) + "，修改计量单位失败");
                            // A network error checks the cubic-metre button, as a non-100 reply
                            // does below.
                            rbtnKg.setChecked(false);
                            rbtnM3.setChecked(true);
                        }

                        @Override
                        public void onNext(BaseBean baseBean) {
                            if (baseBean.getCode() == 100) {
                                rbtnKg.setChecked(true);
                                rbtnM3.setChecked(false);
                            } else {
                                rbtnKg.setChecked(false);
                                rbtnM3.setChecked(true);
                            }

                            ACToastUtils.showShortToast(GasStationInformationActivity.this, ApiMessages.getMessage(baseBean.getCode()));
                        }
                    });
        });

        rbtnM3.setOnClickListener(view -> {

            if (stationService == null) {
                stationService = RetrofitManager.getInstance(GasStationInformationActivity.this).createService(StationService.class);
            }

            // Unit 2 is cubic metres, matching the "2" case in showStationInformation.
            stationService.updateStationFuleUnit(App.userBean.getContent().get(0).getLoginName(), stationData.getStationNo(), 2)
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ACToastUtils.showShortToast(GasStationInformationActivity.this, getString(R.string.network_bad) + "，修改计量单位失败");
                            // A network error or a non-100 reply checks the kilogram button again.
                            rbtnKg.setChecked(true);
                            rbtnM3.setChecked(false);
                        }

                        @Override
                        public void onNext(BaseBean baseBean) {
                            if (baseBean.getCode() == 100) {
                                rbtnKg.setChecked(false);
                                rbtnM3.setChecked(true);
                            } else {
                                rbtnKg.setChecked(true);
                                rbtnM3.setChecked(false);
                            }

                            // This reply shows the server's own message text rather than the
                            // ApiMessages mapping used by the kilogram handler.
                            ACToastUtils.showShortToast(GasStationInformationActivity.this, baseBean.getMessage());
                        }
                    });
        });
    }

    // 查看加油站图列表页面
    private void startImageListActivity() {
        Intent intent = new Intent(this, GasImageListActivity.class);
        // stationImg goes over as the raw server string, which is still null if the details have
        // not loaded.
        intent.putExtra("stationImg", stationImg);
        intent.putExtra("stationNo", stationData.getStationNo());
        // Request code 1016 always refreshes, whatever the result code.
        startActivityForResult(intent, 1016);
    }


    /**
     * Requests the detail record using the login name from the first entry of App.userBean and
     * stationData's station number. A reply counts only with code 100 and a non-empty content
     * list, whose first entry is shown; any other reply toasts the mapped message. Both onNext and
     * onError finish the refresh, so the spinner stops either way.
     */
    private void fetchStationDetailInformation() {
        stationService.queryStationDetailInformation(App.userBean.getContent().get(0).getLoginName(), stationData.getStationNo())
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StationDetailInformationBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ACToastUtils.showShortToast(GasStationInformationActivity.this, R.string.network_bad);
                        SmartRefreshLayoutUtils.finishRefresh(refreshLayout);
                    }

                    @Override
                    public void onNext(StationDetailInformationBean stationDetailInformationBean) {
                        if (stationDetailInformationBean.getCode() == 100 && !stationDetailInformationBean.getContent().isEmpty()) {
                            showStationInformation(stationDetailInformationBean.getContent().get(0));
                        } else {
                            ACToastUtils.showShortToast(GasStationInformationActivity.this,
                                    ApiMessages.getMessage(stationDetailInformationBean.getCode()));
                        }
                        SmartRefreshLayoutUtils.finishRefresh(refreshLayout);
                    }
                });
    }

    /**
     * Stores the record in bean, which enables the guarded handlers, and copies each field into
     * its view. The banner is rebuilt only when there are images, and calendar takes the billing
     * time, so a picker built after this opens at that time.
     */
    @SuppressLint("SetTextI18n")
    private void showStationInformation(StationDetailInformationBean.ContentBean bean) {
        this.bean = bean;

        // Baseline that a rejected settlement-time update puts back.
        lastEffectTime = bean.getStationBillingTime();

        // A twenty-four-hour flag of "0" shows the 24-hour badge, and any other value hides it.
        container24.setVisibility(bean.getIsTwentyFourth().equals("0") ? View.VISIBLE : View.GONE);
        // The grade is parsed as a float and truncated, so "4.7" shows four stars.
        ratingBar.setRating((int)Float.parseFloat(bean.getEvaluateGrade()));
        mPhone = bean.getStationHotline();
        // mPhone keeps the raw hotline, while the view shows the no-phone string when it is empty.
        tvPhone.setText(TextUtils.isEmpty(mPhone) ? getString(R.string.no_phone) : bean.getStationHotline());
        tvAnnouncement.setText(TextUtils.isEmpty(bean.getStationNotice()) ? getString(R.string.no_station_announcement) : bean.getStationNotice());
        switchStation.setChecked(bean.getStationOperateType().equals("0"));

        stationImg = bean.getStationImg();

        // The head-image path is added to a fixed image base URL, with backslashes turned into
        // forward slashes. An empty path loads the bare base URL, and a failed load shows
        // avatar_default.
        GlideApp.with(this).load("https://img.gasstation.example/" + (TextUtils.isEmpty(bean.getStationHeadImg()) ? "" : bean.getStationHeadImg().replace('\\', '/')))
                .placeholder(R.drawable.avatar_default)
                .error(R.drawable.avatar_default)
                .into(ivStation);


        // With no images the upload button shows and the banner is left as it was; otherwise the
        // list link shows and the banner is rebuilt.
        if (TextUtils.isEmpty(stationImg)) {
            containerUploadImage.setVisibility(View.VISIBLE);
            tvImageList.setVisibility(View.GONE);
        } else {
            containerUploadImage.setVisibility(View.GONE);
            tvImageList.setVisibility(View.VISIBLE);

            // The string is parsed as a bracketed, comma-separated list: "[a\\1.jpg, a\\2.jpg]"
            // loses its brackets and splits into "a\\1.jpg" and " a\\2.jpg". Arrays.asList gives a
            // fixed-size list, which allows the set and reverse below but not add or remove.
            List<String> list = Arrays.asList(bean.getStationImg().replace("[", "").replace("]", "").split(","));
            // 将相对路径转化为绝对路径
            for (int i = 0; i < list.size(); i++) {
                // Each entry gets forward slashes, loses its surrounding spaces and gains the
                // image base URL, so " a\\2.jpg" becomes the base plus "a/2.jpg".
                list.set(i, "https://img.gasstation.example/" + list.get(i).replace('\\', '/').trim());
            }

            if (bannerImgList == null) bannerImgList = new ArrayList<>();
            bannerImgList.clear();

            // With more than three images the list is reversed and the first three are kept, so
            // images 1 to 5 show as 5, 4, 3. Three or fewer keep the server's order.
            if (list.size() > 3) {
                // 如果多于3张，则倒序排列，取前3张
                Collections.reverse(list);
                bannerImgList.addAll(list.subList(0, 3));
            } else {
                bannerImgList.addAll(list);
            }

            banner.setImages(bannerImgList);
            // start applies the new list after setImages has replaced it.
            banner.start();
        }

        // 结算时间
        tvEffectTime.setText(bean.getStationBillingTime());
        try {
            // The billing time is split as HH:mm:ss, so "08:30:00" sets hour 8, minute 30 and
            // second 0. A non-numeric part is logged, which keeps the fields already set before it
            // and leaves the rest unchanged.
            String timePart[] = bean.getStationBillingTime().split(":");
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timePart[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(timePart[1]));
            calendar.set(Calendar.SECOND, Integer.parseInt(timePart[2]));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


        // 计量单位
        switch (bean.getStationFuelUnit()) {
            // "1" checks kilograms and "2" checks cubic metres; any other value leaves both
            // buttons as they were.
            case "1":
                // KG
                rbtnKg.setChecked(true);
                rbtnM3.setChecked(false);
                break;
            case "2":
                // M3
                rbtnKg.setChecked(false);
                rbtnM3.setChecked(true);
                break;
        }

        // 价格
        tvDisplayPrice.setText("挂牌价：￥" + bean.getStationPrice());
        // tvDisplayPrice gets the listed price and tvActionPrice the settlement price, each after
        // its label and a yuan sign.
        tvActionPrice.setText("结算价：￥" + bean.getExecutionNewPrice());


    }

    /**
     * Home closes the screen and the share item only shows a toast; both are still passed on to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.item_menu_share_detail_station:
                ACToastUtils.showShortToast(this, "开发中");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail_station, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    // 站点图片，最多选择3张
    private GridImageAdapter.onAddPicClickListener onAddStationImgClickListener = () ->
            // 进入相册
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .maxSelectNum(3)// 最大图片选择数量 int
                    .minSelectNum(1)
                    .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                    .compress(true)// 是否压缩 true or false
                    .minimumCompressSize(100)// 小于多少kb的图片不压缩
                    .synOrAsy(true)//同步true或异步false 压缩 默认同步
                    .forResult(188); //结果回调onActivityResult code


    // 站点头像
    private GridImageAdapter.onAddPicClickListener onAddAvatarClickListener = () ->
            // 进入相册
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .maxSelectNum(1)// 最大图片选择数量 int
                    .minSelectNum(1)
                    .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                    .compress(true)// 是否压缩 true or false
                    .compressSavePath(imgCompressPath)
                    .minimumCompressSize(100)// 小于多少kb的图片不压缩
                    .synOrAsy(true)//同步true或异步false 压缩 默认同步
                    .enableCrop(true)
                    .withAspectRatio(1, 1)
                    .freeStyleCropEnabled(true)// 是否可拉动裁剪框(固定 or 可拉伸) true是可拉伸
                    .circleDimmedLayer(true)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    .rotateEnabled(false)
                    .scaleEnabled(true)
                    .forResult(188); //结果回调onActivityResult code

    /**
     * Requests 1004, 1015 and 1016 come back from child screens and return early. 188 is the code
     * both pickers share, so it is split by imgPickType, and any other code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1004) {
            if (resultCode == RESULT_OK) {
                refreshLayout.autoRefresh();
            }
            return;
        } else if (requestCode == 1015) {
            if (resultCode == RESULT_OK) {
                // 更新公告信息
                tvAnnouncement.setText(data.getStringExtra("notice"));
            }
            return;
        } else if (requestCode == 1016) {
            // 从图片列表返回后刷新数据
            refreshLayout.autoRefresh();
            return;
        }

        switch (requestCode) {
            case 188:
                if (resultCode == RESULT_OK) {
                    // Value 0 is the station-image picker. Value 3 never reaches here, because the
                    // image list reports back under 1016.
                    if (imgPickType == 0) {
                        // 图片选择器
                        stationImgSelectList = PictureSelector.obtainMultipleResult(data);

                        // 检查每张图片的大小是否超出限制，该回调只返回当次选择的图片
                        for (int i = 0; i < stationImgSelectList.size(); i++) {
                            // Each original file must be under 5 × 1024 × 1024 bytes. One
                            // oversized image clears the selection and stops the whole batch, so
                            // three picks with a 6 MB second image upload nothing.
                            if (new File(stationImgSelectList.get(i).getPath()).length() >= 5242880L) {
                                ACToastUtils.showShortToast(this, "每张图片大小不能超过5mb");
                                stationImgSelectList.clear();
                                return;
                            }
                        }


                        // 上传压缩后的图片
                        List<MultipartBody.Part> parts = new ArrayList<>();
                        for (LocalMedia localMedia : stationImgSelectList) {
                            // Uploads read the compressed copy, not the original checked above.
                            // Each file is read wholly into memory and wrapped as a "file" form
                            // part, and all parts go in one request.
                            File file = new File(localMedia.getCompressPath());
                            byte[] buf = FileAndByteUtils.getBytes(file.getAbsolutePath());

                            RequestBody photoRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), buf);
                            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), photoRequestBody);
                            parts.add(part);
                        }

                        if (stationService == null) {
                            stationService = RetrofitManager.getInstance(this).createService(StationService.class);
                        }
                        // The third argument is sent as an empty string.
                        stationService.uploadStationImage(App.userBean.getContent().get(0).getLoginName(),
                                stationData.getStationNo(), "", parts)
                                .subscribeOn(Schedulers.io())
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<BaseBean>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        ACToastUtils.showShortToast(GasStationInformationActivity.this, R.string.network_bad);
                                    }

                                    @Override
                                    public void onNext(BaseBean baseBean) {
                                        if (baseBean.getCode() == 100) {
                                            // Success fetches the details again, so the banner and
                                            // list link show the new images.
                                            fetchStationDetailInformation();
                                        }
                                        ACToastUtils.showShortToast(GasStationInformationActivity.this, ApiMessages.getMessage(baseBean.getCode()));
                                    }
                                });
                    } else if (imgPickType == 1) {
                        // Value 1 is the avatar picker, which allows one image.
                        avatarSelectList = PictureSelector.obtainMultipleResult(data);

                        // 检查图片的大小是否超出限制
                        for (int i = 0; i < avatarSelectList.size(); i++) {
                            // The avatar limit is 4 × 1024 × 1024 bytes, checked on the original
                            // file.
                            if (new File(avatarSelectList.get(i).getPath()).length() >= 4194304L) {
                                ACToastUtils.showShortToast(this, "图片大小不能超过4mb");
                                avatarSelectList.clear();
                                return;
                            }
                        }

                        // 预览图片
                        GlideApp.with(this).load(avatarSelectList.get(0).getCompressPath()).into(ivStation);

                        // The compressed, cropped file was shown as a preview above and is now
                        // sent as a single "file" part. The preview stays even if the upload
                        // fails.
                        File file = new File(avatarSelectList.get(0).getCompressPath());
                        byte[] buf = FileAndByteUtils.getBytes(file.getAbsolutePath());

                        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), buf);
                        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);


                        if (stationService == null) {
                            stationService = RetrofitManager.getInstance(this).createService(StationService.class);
                        }
                        stationService.uploadStationAvatar(App.userBean.getContent().get(0).getLoginName(),
                                stationData.getStationNo(), part)
                                .subscribeOn(Schedulers.io())
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<BaseBean>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        ACToastUtils.showShortToast(GasStationInformationActivity.this, R.string.network_bad);
                                    }

                                    @Override
                                    public void onNext(BaseBean baseBean) {
                                        // Avatar replies only show a toast. No fetch follows, so
                                        // the preview is the only update on screen.
                                        ACToastUtils.showShortToast(GasStationInformationActivity.this, ApiMessages.getMessage(baseBean.getCode()));
                                    }
                                });
                    }
                } else {
                    // 取消选择后刷新数据
                    refreshLayout.autoRefresh();
                }
                break;
        }
    }

    /**
     * When permission is refused, the pending action is dropped without a message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1013 resumes a pending action, chosen by imgPickType, and only when
        // every permission asked for was granted.
        if (requestCode == 1013) {
            if (PermissionUtils.allGranted(grantResults)) {
                // Value 3 resumes the image list screen rather than a picker.
                if (imgPickType == 0) onAddStationImgClickListener.onAddPicClick();
                else if (imgPickType == 1) onAddAvatarClickListener.onAddPicClick();
                else if (imgPickType == 3) startImageListActivity();

            }
        }
    }
}
