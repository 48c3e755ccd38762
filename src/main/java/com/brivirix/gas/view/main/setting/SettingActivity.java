/*
 * Runs a settings screen where the user can replace their avatar, clear the cache, check for and
 * download an app update, and log out. Picking an avatar goes through a storage-and-camera
 * permission check, then the picture selector with crop and compression, then a 4 MB size check in
 * onActivityResult, and finally a multipart upload. A successful upload sets a flag, so back or up
 * navigation returns RESULT_OK with the picked file. The update check and the avatar upload share
 * one SettingService that is created on first use, and onDestroy cancels the update request's
 * subscription.
 */
package com.brivirix.gas.view.main.setting;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivirix.gas.App;
import com.brivirix.gas.GlideApp;
import com.brivirix.gas.R;
import com.brivirix.gas.api.SettingService;
import com.brivirix.gas.bean.AppUpgradeBean;
import com.brivirix.gas.bean.UserAvatarBean;
import com.brivirix.gas.bean.UserBean;
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.common.adapter.GridImageAdapter;
import com.brivirix.gas.common.base.ApiMessages;
import com.brivirix.gas.common.base.BaseActivity;
import com.brivirix.gas.common.utils.ACToastUtils;
import com.brivirix.gas.common.utils.CacheUtils;
import com.brivirix.gas.common.utils.FileAndByteUtils;
import com.brivirix.gas.common.utils.PermissionUtils;
import com.brivirix.gas.common.utils.StatusBarUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingActivity extends BaseActivity {

    private TextView tvTitleToolbar;
    private Toolbar toolbar;
    private LinearLayout containerAvatar;
    private CircleImageView ivAvatar;
    private TextView tvCache;
    private TextView tvUpgrade;
    private TextView tvGeneral;
    private Button btnLogout;

    /**
     * Set only when the server answers an avatar upload with code 100; back and up navigation then
     * report RESULT_OK to the caller.
     */
    private boolean uploadAvatarSuccessfully = false;
    /**
     * Shared result: the avatar flow adds the compressed "file" before uploading and logout adds
     * "logout", but it reaches setResult only on logout or after a successful upload.
     */
    private Intent resultIntent = new Intent();

    private SettingService settingService;

    /**
     * Holds the picker's selection and is emptied when a picked file is too large.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    private String imgCompressPath;

    private Subscription updateSubscription; /* 检查更新的请求，页面关闭时取消 */


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        // Assigned after initView, which works because the picker listener reads it only when the
        // user taps the avatar or permissions come back.
        imgCompressPath = getCacheDir().getAbsolutePath();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending update check so its toast or dialog callbacks do not run against a
        // finished activity, then clears the picture selector's cache directory files.
        if (updateSubscription != null) {
            updateSubscription.unsubscribe();
        }
        PictureFileUtils.deleteCacheDirFile(this);
    }

    @Override
    protected void initView() {
        StatusBarUtils.hideStatusBar(this);
        toolbar = findViewById(R.id.toolbar);
        tvTitleToolbar = findViewById(R.id.title_toolbar);

        containerAvatar = findViewById(R.id.container_avatar_setting);
        ivAvatar = findViewById(R.id.iv_avatar_setting);
        tvCache = findViewById(R.id.tv_cache_setting);
        tvUpgrade = findViewById(R.id.tv_upgrade_setting);
        tvGeneral = findViewById(R.id.tv_general_setting);
        btnLogout = findViewById(R.id.btn_logout_setting);

        initToolbar();
        // The avatar comes from the logged-in user's first content entry, with backslashes turned
        // into forward slashes for the address; if the load fails, the default drawable is shown.
        GlideApp.with(this)
                .load("https://avatar-server.example/" + (TextUtils.isEmpty(App.userBean.getContent().get(0).getFigureHead()) ? "" : App.userBean.getContent().get(0).getFigureHead().replace('\\', '/')))
                .placeholder(R.drawable.avatar_default)
                .error(R.drawable.avatar_default)
                .into(ivAvatar);

        containerAvatar.setOnClickListener(v -> {
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.CAMERA);
            // When this returns false the picker is not opened here; onRequestPermissionsResult
            // can open it once every requested permission is granted.
            if (PermissionUtils.requestPermission(this, permissions)) {
                onAddPicClickListener.onAddPicClick();
            }

        });

        // Reading the cache size may throw; a failure only leaves the label at its layout text.
        try {
            tvCache.setText(String.format("清除缓存(%s)", CacheUtils.getTotalCacheSize(this)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvCache.setOnClickListener(v -> {
            // "0kb" is what the toast reports if the size cannot be read; the clear below still
            // runs.
            String totalSize = "0kb";
            try {
                totalSize = CacheUtils.getTotalCacheSize(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The size is read before clearing so the toast reports what was freed, and the label
            // is re-read after clearing.
            CacheUtils.clearAllCache(this);
            ACToastUtils.showShortToast(this, String.format("已清除%s", totalSize));
            try {
                tvCache.setText(String.format("清除缓存(%s)", CacheUtils.getTotalCacheSize(this)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        tvUpgrade.setOnClickListener(v -> {
            // Created on first use and reused by the avatar upload in onActivityResult.
            if (null == settingService) {
                settingService = RetrofitManager.getInstance(this).createService(SettingService.class);
            }
            updateSubscription = settingService.checkForUpdate("2.0.3.1")
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<AppUpgradeBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any request or parsing failure ends here with a toast, and no dialog
                            // is shown.
                            ACToastUtils.showShortToast(SettingActivity.this, "检查更新失败");
                        }

                        @Override
                        public void onNext(AppUpgradeBean bean) {
                            // The dialog appears only for code 100, a count above zero and a
                            // non-empty download address; any other reply, such as code 100 with
                            // count 0, shows nothing.
                            if (bean.getCode() == 100 && bean.getCount() > 0
                                    && !TextUtils.isEmpty(bean.getContent().get(0).getAppVersionDownUrl())) {
                                new AlertDialog.Builder(SettingActivity.this)
                                        .setTitle("新版本" + bean.getContent().get(0).getAppVersion() + "上线")
                                        .setMessage("更新内容:\n"+bean.getContent().get(0).getAppVersionDescribe().replace("/r","\n"))
                                        .setPositiveButton("更新", (dialog, which) -> {
                                            // Storage permission is not requested here; if it is
                                            // missing, the user is only told to enable it in
                                            // system settings and no download starts.
                                            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(SettingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                ACToastUtils.showLongToast(SettingActivity.this, "请前往系统设置页面开启内部存储读写权限");
                                            } else {
                                                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                                DownloadManager.Request request = new DownloadManager
                                                        .Request(Uri.parse(bean.getContent().get(0).getAppVersionDownUrl()));
                                                // The system DownloadManager saves the update as
                                                // driver.apk in the public Downloads folder, over
                                                // mobile or Wi-Fi, and its notification stays after
                                                // completion; the APK mime type tells the system
                                                // what the file is.
                                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "driver.apk");
                                                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                                                        | DownloadManager.Request.NETWORK_WIFI);
                                                request.setTitle("车呗司机端" + bean.getContent().get(0).getAppVersion() + "版本更新");
                                                request.setDescription("下载完成后点击安装");
                                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                                request.setMimeType("application/vnd.android.package-archive");
                                                downloadManager.enqueue(request);
                                            }
                                        })
                                        .setNegativeButton("取消", (dialog, which) -> {
                                            dialog.dismiss();
                                        })
                                        .setCancelable(true)
                                        .show();
                            }
                        }
                    });
        });

        tvGeneral.setOnClickListener(v -> ACToastUtils.showShortToast(this, "开发中"));

        // Logout itself is left to the caller: this screen only returns RESULT_OK with logout set
        // to true and finishes.
        btnLogout.setOnClickListener(v -> {
            resultIntent.putExtra("logout", true);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        });
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        // The built-in title is hidden because the toolbar's own TextView shows it; the up arrow
        // is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvTitleToolbar.setText(R.string.setting);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like back: it returns RESULT_OK only after a successful upload and
        // otherwise finishes with the activity's default result.
        if (item.getItemId() == android.R.id.home) {
            if (uploadAvatarSuccessfully) {
                setResult(Activity.RESULT_OK, resultIntent);
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called; finishing here directly lets the result set above be the one the
        // caller receives.
        if (uploadAvatarSuccessfully) {
            setResult(Activity.RESULT_OK, resultIntent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //结果回调
        if (requestCode == 188 && resultCode == RESULT_OK) {
            //图片选择结果回调
            selectList = PictureSelector.obtainMultipleResult(data);
            //判断所选照片是否超出4mb
            for (int i = 0; i < selectList.size(); i++) {
                // Each selected file's original path is checked, and with maxSelectNum 1 that is
                // the single picked image.
                File file = new File(selectList.get(i).getPath());
                // The limit is 4 × 1024 × 1024 = 4,194,304 bytes, so a file of exactly that size
                // is already rejected.
                if (file.length() >= 4 * 1024 * 1024) {
                    ACToastUtils.showShortToast(SettingActivity.this, "图片大小不能超过4mb");
                    // Emptying the list and returning skips both the preview and the upload, and
                    // the shown avatar stays unchanged.
                    selectList.clear();
                    return;
                }
            }
            // The preview and the upload use the compressed copy in imgCompressPath, so the size
            // check above applies to the file before compression.
            GlideApp.with(this).load(selectList.get(0).getCompressPath()).into(ivAvatar);
            File file = new File(selectList.get(0).getCompressPath());
            // The file goes into resultIntent now, but the caller receives it only after a
            // successful upload or through logout.
            resultIntent.putExtra("file", file);
            // The whole file is read into memory and sent as the form field "file" under the
            // compressed file's name.
            byte[] bytes = FileAndByteUtils.getBytes(file.getAbsolutePath());
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), bytes);
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            if (null == settingService) {
                settingService = RetrofitManager.getInstance(this).createService(SettingService.class);
            }
            // The upload is keyed to the logged-in user's login name.
            settingService.uploadUserAvatar(App.userBean.getContent().get(0).getLoginName(), body)
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<UserAvatarBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            ACToastUtils.showShortToast(SettingActivity.this, R.string.network_bad);
                        }

                        @Override
                        public void onNext(UserAvatarBean bean) {
                            // Only code 100 counts as success; it sets the flag and stores the
                            // returned path in the in-memory App.userBean, and in every case a
                            // toast shows the message mapped from the code.
                            if (bean.getCode() == 100) {
                                uploadAvatarSuccessfully = true;
                                App.userBean.getContent().get(0).setFigureHead(bean.getContent());
                            }
                            ACToastUtils.showShortToast(SettingActivity.this, ApiMessages.getMessage(bean.getCode()));
                        }
                    });
        }
    }

    /**
     * Opens the gallery for exactly one image, crops it at 1:1 with a circular dimmed layer,
     * compresses it into the cache directory, and delivers the result to onActivityResult under
     * request code 188.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = () -> PictureSelector.create(SettingActivity.this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(1)
            .minSelectNum(1)
            .sizeMultiplier(0.5f)
            .compress(true)
            .compressSavePath(imgCompressPath)
            .minimumCompressSize(100)
            .synOrAsy(true)
            .enableCrop(true)// 是否裁剪
            .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
            .circleDimmedLayer(true)// 是否圆形裁剪
            .showCropFrame(false)// 是否显示裁剪矩形边框
            .showCropGrid(false)// 是否显示裁剪矩形网格
            .rotateEnabled(false)// 裁剪时是否可旋转图片
            .scaleEnabled(true)// 裁剪时是否可放大缩小图片
            .forResult(188);//结果回调onActivityResult code

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The picker reopens only when the request code is 1013 and every requested permission was
        // granted; a denial does nothing more.
        if (requestCode == 1013 && PermissionUtils.allGranted(grantResults)) {
            onAddPicClickListener.onAddPicClick();
        }
    }
}
