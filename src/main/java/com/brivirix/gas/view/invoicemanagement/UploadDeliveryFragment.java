/*
 * Lets the user pick up to five images for one invoice and sends the newly picked ones to the
 * server as multipart file parts. The constructor stores the arguments, onCreate reads them, and
 * onCreateView builds a three-column grid seeded with the server images. The grid's add tile opens
 * the picker, whose reply in onActivityResult replaces the list, and the submit button runs
 * uploadDeliveryInformation. That upload needs the hasUploadedInvoicePicture flag on the host
 * InvoiceActionActivity, which UploadInvoiceFragment sets after a successful invoice upload, and
 * reads the user profile in App.userBean.
 */
package com.brivirix.gas.view.invoicemanagement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brivirix.gas.App;
import com.brivirix.gas.R;
import com.brivirix.gas.api.InvoiceService;
import com.brivirix.gas.bean.BaseBean;
import com.brivirix.gas.bean.UserBean;
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.common.adapter.GridImagePathAdapter;
import com.brivirix.gas.common.base.ApiMessages;
import com.brivirix.gas.common.base.LazyLoadFragment;
import com.brivirix.gas.common.utils.ACToastUtils;
import com.brivirix.gas.common.utils.FileAndByteUtils;
import com.brivirix.gas.common.utils.FullyGridLayoutManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 上传已送到照片
 */
public class UploadDeliveryFragment extends LazyLoadFragment {

    //服务器图片地址前缀
    private static final String BASE_URL_UNIFIED = "https://files.example/";
    /**
     * The picker is launched with this code, and onActivityResult acts only on replies that carry
     * it.
     */
    private static final int REQUEST_CODE_PICK_IMG = 188;

    //上传图片
    private RecyclerView recyclerView;
    private Button btnSubmit;
    private FullyGridLayoutManager manager;
    /**
     * Holds full server URLs for images already uploaded or local paths for a new pick. The
     * upload tells them apart by the URL prefix.
     */
    private List<String> selectList = new ArrayList<>();
    private GridImagePathAdapter adapter;
    /**
     * The app cache directory, filled in onCreateView before the picker can be opened. Compressed
     * copies of picked images are written there.
     */
    private String imgCompressPath;

    /**
     * Set in onAttach, so it is ready before onCreateView and the upload use it.
     */
    private Context mContext;
    private int mType;
    private String mInvoiceNo;
    /**
     * Comma-separated server paths from the arguments. onCreateView turns their backslashes into
     * slashes when it adds the prefix.
     */
    private String mImgs;

    /**
     * Created on the first submit and reused after that.
     */
    private InvoiceService invoiceService;

    /**
     * Kept after the first inflation, so later onCreateView calls reuse the same view and only
     * bind the widgets again.
     */
    private View rootView;

    public UploadDeliveryFragment() {

    }

    /**
     * The image list, invoice number and type go into the arguments Bundle and the context is the
     * attached one, so a fragment rebuilt through the no-argument constructor keeps them.
     */
    @SuppressLint("ValidFragment")
    public UploadDeliveryFragment(Context context, String imgs, String invoiceNo, int type) {
        this();
        Bundle args = new Bundle();
        args.putString("imgs", imgs);
        args.putString("invoiceNo", invoiceNo);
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
        // Arguments are null only when the no-argument constructor is used on its own. The fields
        // then stay null and 0, and no server images are shown.
        if (getArguments() != null) {
            mImgs = getArguments().getString("imgs");
            mInvoiceNo = getArguments().getString("invoiceNo");
            mType = getArguments().getInt("type");
        }
    }

    /**
     * Left empty because the images come from the arguments rather than from a lazy fetch.
     */
    @Override
    public void fetchData() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_upload_delivery, container, false);
        }

        imgCompressPath = mContext.getCacheDir().getAbsolutePath();

        recyclerView = rootView.findViewById(R.id.recycler_view_upload_delivery);
        btnSubmit = rootView.findViewById(R.id.btn_upload_delivery);

        // Three columns with vertical scrolling.
        manager = new FullyGridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImagePathAdapter(mContext, onAddPicClickListener);
        adapter.setList(selectList);
        // The same cap of five as the picker's maxSelectNum.
        adapter.setSelectMax(5);
        recyclerView.setAdapter(adapter);

        // A recreated view finds the list already filled, so the server images are added once.
        if (!TextUtils.isEmpty(mImgs) && selectList.isEmpty()) {
            String[] array = mImgs.split(",");

            for (int i = 0; i < array.length; i++) {
                // For example, the argument a\b.jpg,c.jpg gives BASE_URL_UNIFIED followed by
                // a/b.jpg, then BASE_URL_UNIFIED followed by c.jpg.
                array[i] = BASE_URL_UNIFIED + array[i].replace('\\', '/');
            }
            selectList.addAll(Arrays.asList(array));

            adapter.setList(selectList);
            adapter.notifyDataSetChanged();
        }

        btnSubmit.setOnClickListener((View v) -> {
            uploadDeliveryInformation();
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the picker's cached files, including the compressed copies, when the fragment is
        // destroyed.
        PictureFileUtils.deleteCacheDirFile(mContext);
    }

    /**
     * Sends only newly picked local images. The invoice picture must be on the server first.
     */
    private void uploadDeliveryInformation() {
        if (selectList == null || selectList.size() == 0) {
            ACToastUtils.showShortToast(getContext(), "请选择图片");
            return;
        }

        try {
            List<MultipartBody.Part> fileParts = new ArrayList<>();
            for (String path : selectList) {
                // Entries that contain the prefix are already on the server and are skipped. A
                // list that holds only server images therefore builds no parts and ends in the
                // unchanged toast below.
                if (!path.contains(BASE_URL_UNIFIED)) {
                    File file = new File(path);
                    // The whole file is read into memory. A read failure lands in the catch at the
                    // end.
                    byte[] bytes = FileAndByteUtils.getBytes(file.getAbsolutePath());
                    RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), bytes);
                    // Every part uses the form field name file and the local file name.
                    MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
                    fileParts.add(part);
                }
            }

            if (invoiceService == null) {
                invoiceService = RetrofitManager.getInstance(mContext).createService(InvoiceService.class);
            }

            if (fileParts.isEmpty()) {
                ACToastUtils.showShortToast(getContext(), "未进行修改");
            } else {
                // The host must be InvoiceActionActivity.
                if (!((InvoiceActionActivity) getActivity()).hasUploadedInvoicePicture) {
                    ACToastUtils.showShortToast(getContext(), "请先上传发票图片");
                    return;
                }

                StringBuilder stationNoBuilder = new StringBuilder();
                List<String> stationNumbers = new ArrayList<>();
                for (UserBean.ContentBean contentBean : App.userBean.getContent()) {
                    stationNumbers.add(contentBean.getStationNo());
                }

                for (String str : stationNumbers) {
                    stationNoBuilder.append(str.trim()).append(",");
                }
                // Joins the trimmed station numbers with commas and drops the trailing comma, so "
                // S1" and "S2 " give S1,S2. An empty content list makes this substring throw,
                // which reaches the catch.
                String stationNos = stationNoBuilder.substring(0, stationNoBuilder.length() - 1);

                // The login name and company number come from the first profile entry. The request
                // runs on the IO scheduler and the callbacks run on the main thread.
                invoiceService.uploadDeliveryImages(App.userBean.getContent().get(0).getLoginName(), stationNos, App.userBean.getContent().get(0).getCompanyNo(), mInvoiceNo, fileParts)
                        .subscribeOn(Schedulers.io())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<BaseBean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Every request failure shows the same network message.
                                ACToastUtils.showShortToast(getContext(), R.string.network_bad);
                            }

                            @Override
                            public void onNext(BaseBean baseBean) {
                                // The server code is turned into text through ApiMessages,
                                // whatever its value.
                                ACToastUtils.showShortToast(getContext(), ApiMessages.getMessage(baseBean.getCode()));
                            }
                        });

            }

        } catch (Exception e) {
            // Reached by file read errors, a host that is not InvoiceActionActivity, or an empty
            // profile list.
            ACToastUtils.showShortToast(getContext(), "解析图片错误");
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and a cancelled picker leave the list untouched.
        if (requestCode == REQUEST_CODE_PICK_IMG) {
            if (resultCode == Activity.RESULT_OK) {
                List<String> paths = new ArrayList<>();
                List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia media : localMedia) {
                    // Takes the compressed copy's path, because the picker was opened with
                    // compression on.
                    String path = media.getCompressPath();
                    paths.add(path);
                }
                // Reverses the picker's order, so picks a, b, c are shown as c, b, a.
                Collections.reverse(paths);
                // A new pick replaces the whole list, including server images loaded in
                // onCreateView, once every file passes the size check. The list object is swapped,
                // so the adapter is handed it again below.
                for (int i = 0; i < paths.size(); i++) {
                    File file = new File(paths.get(i));
                    long fileSize = file.length();
                    // One file at or above the limit discards the whole pick; selectList and the
                    // grid keep the earlier images.
                    if (fileSize >= 5 * 1024 * 1024) {
                        ACToastUtils.showShortToast(getContext(), "每张图片大小不能超过5mb");
                        return;
                    }
                }
                selectList = paths;

                adapter.setList(selectList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens the image gallery for one to five picks, compressing them into the cache directory.
     * The reply comes back to onActivityResult under REQUEST_CODE_PICK_IMG.
     */
    private GridImagePathAdapter.onAddPicClickListener onAddPicClickListener = () ->
            PictureSelector.create(UploadDeliveryFragment.this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(5)
                    .minSelectNum(1)
                    .sizeMultiplier(0.5f)
                    .compress(true)
                    .compressSavePath(imgCompressPath)
                    .minimumCompressSize(100)
                    .synOrAsy(true)
                    .forResult(REQUEST_CODE_PICK_IMG);
}
