/*
 * Declares invoice endpoints for Retrofit, covering invoice requests, lists and searches of
 * payable items, opening and opened invoices, and receipt and delivery image uploads. Every scalar
 * argument travels as a query parameter, and the multipart methods add prebuilt parts as the body.
 * Each method returns an RxJava Observable that issues the call when subscribed.
 */
package com.brivirix.gas.api;

import com.brivirix.gas.bean.BaseBean;
import com.brivirix.gas.bean.InvoiceDataBean;
import com.brivirix.gas.bean.InvoiceDetailBean;
import com.brivirix.gas.bean.InvoiceImageBean;
import com.brivirix.gas.bean.InvoiceListBean;
import com.brivirix.gas.bean.InvoiceManagementBean;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

public interface InvoiceService {
    /**
     * billNumber is the only int parameter, and operatorPhone is sent under the key operatorTel.
     */
    @POST("gasOpenBill/openBillVerify")
    Observable<InvoiceDataBean> fetchInvoiceData(@Query("billMoney") String billMoney,
            @Query("billCompanyNo") String billCompanyNo,
            @Query("billCompanyName") String billCompanyName, @Query("billNumber") int billNumber,
            @Query("billSerialDetail") String billSerialDetail, @Query("operator") String operator,
            @Query("operatorTel") String operatorPhone);

    /**
     * stationIds is passed through as one string under the key stationNos; searchPaymentInfo uses
     * the same key with a date range.
     */
    @GET("gasOpenBill/openBillAsk")
    Observable<InvoiceListBean> fetchAvailableInvoiceList(@Query("stationNos") String stationIds);

    @POST("gasOpenBill/openBillVerifyPayment")
    Observable<BaseBean> askInvoice(@Query("openBillSerial") String invoiceSerial,
            @Query("billSerial") String billSerialGroup);

    @GET("gasOpenBill/openBillAskQuery")
    Observable<InvoiceListBean> searchPaymentInfo(@Query("stationNos") String stationIds,
            @Query("beginDate") String beginDate, @Query("endDate") String endDate);

    /**
     * The opening and opened queries differ only in path and share InvoiceManagementBean.
     */
    @GET("gasOpenBill/openBillManager")
    Observable<InvoiceManagementBean> queryOpeningInvoice(@Query("orgNo") String orgNo);

    @GET("gasOpenBill/openedBillManager")
    Observable<InvoiceManagementBean> queryOpenedInvoice(@Query("orgNo") String orgNo);

    /**
     * The openBillSerialNo value is sent under the key billSericalNo.
     */
    @GET("gasOpenBill/openBillDetailQuery")
    Observable<InvoiceDetailBean> queryInvoiceDetail(
            @Query("billSericalNo") String openBillSerialNo);

    @POST("gasOpenBill/openBillReceiptView")
    Observable<InvoiceImageBean> previewInvoiceImage(@Query("openBillSerial") String invoiceSerial);

    /**
     * Company number and serial go in the query string, and each image part is added to the
     * multipart body unchanged.
     */
    @Multipart
    @POST("gasOpenBill/openBillReceiptUpload")
    Observable<BaseBean> uploadInvoiceImages(@Query("openBillCompanyNo") String companyNo,
            @Query("openBillSerial") String openBillSerialNo,
            @Part() List<MultipartBody.Part> images);

    /**
     * Like uploadInvoiceImages, but also identifies the login and station in the query.
     */
    @Multipart
    @POST("gasOpenBill/expressInformationUpload")
    Observable<BaseBean> uploadDeliveryImages(@Query("loginName") String loginName,
            @Query("stationNo") String stationNo, @Query("companyNo") String companyNo,
            @Query("openBillSerial") String openBillSerialNo,
            @Part() List<MultipartBody.Part> images);
}
