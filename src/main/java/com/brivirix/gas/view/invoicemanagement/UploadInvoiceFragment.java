/*
 * Lets the user pick invoice images and uploads the newly picked ones for one invoice number as
 * multipart file parts. The constructor stores the arguments, onCreate reads them, and
 * onCreateView builds a three-column grid seeded with the existing server images. The add tile
 * opens the picker, onActivityResult replaces the list, and the submit button runs
 * uploadInvoiceImages. A reply with code 100 sets hasUploadedInvoicePicture on the host
 * InvoiceActionActivity, the flag that UploadDeliveryFragment checks before its own upload.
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
 * 发票上传
 */
public class UploadInvoiceFragment extends LazyLoadFragment {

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
     * Holds full server URLs for existing invoice images or local paths for a new pick. The
     * upload tells them apart by the URL prefix.
     */
    private List<String> selectList = new ArrayList<>();
    private GridImagePathAdapter adapter;
    /**
     * The app cache directory, set in onCreateView, where the picker writes its compressed copies.
     */
    private String imgCompressPath;

    /**
     * Set in onAttach, so it is ready before onCreateView and the upload use it.
     */
    private Context mContext;
    /**
     * Read from the arguments. A value of 1 blocks any upload in uploadInvoiceImages.
     */
    private int mType;
    private String mInvoiceNo;
    /**
     * Comma-separated server paths of the existing invoice images. Backslashes become slashes when
     * onCreateView adds the prefix.
     */
    private String mImgPath;

    /**
     * Created on the first submit and reused after that.
     */
    private InvoiceService invoiceService;

    /**
     * Kept after the first inflation, so later onCreateView calls reuse the same view and only
     * bind the widgets again.
     */
    private View rootView;

    public UploadInvoiceFragment() {

    }

    /**
     * The image path list, invoice number and type go into the arguments Bundle and the context is
     * the attached one, so a fragment rebuilt through the no-argument constructor keeps them. Type
     * 1 makes the images read-only.
     */
    @SuppressLint("ValidFragment")
    public UploadInvoiceFragment(Context context, String imgPath, String invoiceNo, int type) {
        this();
        Bundle args = new Bundle();
        args.putString("imgs", imgPath);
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
            mImgPath = getArguments().getString("imgs");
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
            rootView = inflater.inflate(R.layout.fragment_upload_invoice, container, false);
        }

        imgCompressPath = mContext.getCacheDir().getAbsolutePath();

        recyclerView = rootView.findViewById(R.id.recycler_view_upload_invoice);
        btnSubmit = rootView.findViewById(R.id.btn_upload_invoice);

        manager = new FullyGridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImagePathAdapter(mContext, onAddPicClickListener);
        adapter.setList(selectList);
        // The grid allows five images, while the picker below allows at most two per pick.
        adapter.setSelectMax(5);
        recyclerView.setAdapter(adapter);

        // A recreated view finds the list already filled, so the server images are added once.
        if (!TextUtils.isEmpty(mImgPath) && selectList.isEmpty()) {
            String[] array = mImgPath.split(",");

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
            uploadInvoiceImages();
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the picker's cached files when the fragment is destroyed.
        PictureFileUtils.deleteCacheDirFile(mContext);
    }

    private void uploadInvoiceImages() {
        // Checked before anything else, so a type 1 invoice never reaches the list check or the
        // network.
        if (mType == 1) {
            ACToastUtils.showLongToast(getContext(), "已寄送发票不能修改发票图片");
            return;
        }

        if (selectList == null || selectList.size() == 0) {
            ACToastUtils.showShortToast(getContext(), "请选择图片");
            return;
        }

        try {
            List<MultipartBody.Part> fileParts = new ArrayList<>();
            for (String path : selectList) {
                // Entries that contain the prefix are already on the server and are skipped, so
                // only newly picked files are sent.
                if (!path.contains(BASE_URL_UNIFIED)) {
                    File file = new File(path);
                    // The whole file is read into memory. A read failure lands in the catch at the
                    // end.
                    byte[] bytes = FileAndByteUtils.getBytes(file.getAbsolutePath());
                    RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), bytes);
                    MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
                    fileParts.add(part);
                }
            }

            if (invoiceService == null) {
                invoiceService = RetrofitManager.getInstance(mContext).createService(InvoiceService.class);
            }

            if (fileParts.isEmpty()) {
                // Shown when every entry is a server URL, meaning nothing new was picked.
                ACToastUtils.showLongToast(getContext(), "未进行修改");
            } else {
                // Only the company number from the first profile entry and the invoice number go
                // with the files. The request runs on the IO scheduler and the callbacks run on
                // the main thread.
                invoiceService.uploadInvoiceImages(App.userBean.getContent().get(0).getCompanyNo(), mInvoiceNo, fileParts)
                        .subscribeOn(Schedulers.io())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<BaseBean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Every request failure shows the same network message, and the
                                // flag stays unchanged.
                                ACToastUtils.showShortToast(getContext(), R.string.network_bad);
                            }

                            @Override
                            public void onNext(BaseBean baseBean) {
                                // This flag unlocks the delivery photo upload.
                                if (baseBean.getCode() == 100) {
                                    ((InvoiceActionActivity) getActivity()).hasUploadedInvoicePicture = true;
                                }
                                // The server code is turned into text through ApiMessages whether
                                // or not it was 100.
                                ACToastUtils.showShortToast(getContext(), ApiMessages.getMessage(baseBean.getCode()));
                            }
                        });

            }

        } catch (Exception e) {
            // Reached when reading a picked file, building a part, or reading the profile throws.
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
                    // Takes the file's original path rather than its compressed copy, so the size
                    // check and the upload both use the file as picked.
                    String path = media.getPath();
                    paths.add(path);
                }
                // Reverses the picker's order, so picks a, b are shown as b, a.
                Collections.reverse(paths);
                // A new pick replaces the whole list, including existing server images, once every
                // file passes the size check. The new list object is passed to the adapter below.
                for (int i = 0; i < paths.size(); i++) {
                    File file = new File(paths.get(i));
                    long fileSize = file.length();
                    // One file at or above the limit discards the whole pick; selectList and the
                    // grid keep the earlier images.
                    if (fileSize >= 5 * 1024 * 1024) {
                        // 5 * 1024 * 1024 is 5,242,880 bytes, and a file of exactly that size is
                        // rejected too.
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
     * Opens the image gallery for one or two picks, with compression into the cache directory. The
     * reply arrives in onActivityResult under REQUEST_CODE_PICK_IMG.
     */
    private GridImagePathAdapter.onAddPicClickListener onAddPicClickListener = () ->
            PictureSelector.create(UploadInvoiceFragment.this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(2)
                    .minSelectNum(1)
                    .sizeMultiplier(0.5f)
                    .compress(true)
                    .compressSavePath(imgCompressPath)
                    .minimumCompressSize(100)
                    .synOrAsy(true)
                    .forResult(REQUEST_CODE_PICK_IMG);
}
