/*
 * Declares the help-document and feedback endpoints for Retrofit, each returning an RxJava
 * Observable of its response bean.
 */
package com.brivirix.gas.api;

import com.brivirix.gas.bean.BaseBean;
import com.brivirix.gas.bean.DocBean;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

public interface HelpService {
    @POST("gasStation/clientService")
    Observable<DocBean> fetchHelpDocs();

    @POST("gasStation/clientServiceType")
    Observable<DocBean> fetchDocsByTypeID(@Query("id") int typeId);

    @POST("gasStation/uploadSuggestFeedBackNoPicture")
    Observable<BaseBean> feedbackWithoutPicture(@Query("loginName") String loginName,
            @Query("suggestions") String suggestions, @Query("hotLine") String hotLine);

    /**
     * Takes the same fields as feedbackWithoutPicture, but as a multipart request: the text stays
     * in the query string and each prebuilt MultipartBody.Part in images becomes one body part.
     */
    @Multipart
    @POST("gasStation/uploadSuggestFeedBackPicture")
    Observable<BaseBean> feedbackWithPicture(@Query("loginName") String loginName,
            @Query("suggestions") String suggestions, @Query("hotLine") String hotLine,
            @Part() List<MultipartBody.Part> images);
}
