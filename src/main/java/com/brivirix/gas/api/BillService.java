/*
 * Declares the billing endpoints as a Retrofit interface. Each method maps to a relative path
 * under the client's base URL, sends its arguments as URL query parameters and returns an RxJava
 * Observable of the parsed response bean. Company bills and station bills are searched, detailed
 * and reviewed through separate endpoints, and nothing is sent until a returned Observable is
 * subscribed.
 */
package com.brivirix.gas.api;

import com.brivirix.gas.bean.BaseBean;
import com.brivirix.gas.bean.CompanyBillDetailBean;
import com.brivirix.gas.bean.CompanyBillSummaryBean;
import com.brivirix.gas.bean.OrderListBean;
import com.brivirix.gas.bean.RecentBillBean;
import com.brivirix.gas.bean.StationBillDetailBean;
import com.brivirix.gas.bean.StationBillSearchBean;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface BillService {
    /**
     * Both this and queryCompanyBillSummary parse into CompanyBillSummaryBean; this one adds
     * status and date-range filters.
     */
    @GET("gasBill/queryGroupBill")
    Observable<CompanyBillSummaryBean> searchCompanyBillOrder(@Query("companyNo") String companyNo,
            @Query("billStatus") String billStatus, @Query("beginDate") String beginDate,
            @Query("endDate") String endDate);

    @POST("gasBill/BillContainOrderDetail")
    Observable<OrderListBean> queryOrderListOfStationBill(@Query("billSerialNo") String billSerialNo);

    /**
     * Although this is a POST, every field travels as a query parameter and no request body is
     * sent.
     */
    @POST("gasBill/groupBillQuestion")
    Observable<BaseBean> submitDoubtBill(@Query("loginName") String loginName,
            @Query("companyNo") String companyNo, @Query("billNumber") String billNumber,
            @Query("billDate") String billDate, @Query("billDescription") String billDescription);

    /**
     * The query keys here are capitalized (Operator, BillSerialNo and so on) and are sent exactly
     * as written, unlike the lowercase keys of reviewStationBill.
     */
    @POST("gasBill/groupBillVerify")
    Observable<BaseBean> reviewCompanyBill(@Query("Operator") String operator,
            @Query("OperatorTime") String operatorTime, @Query("BillSerialNo") String billSerialNo,
            @Query("BillDescription") String billDescription);

    /**
     * The beginDate argument is sent under the key billDate, paired with endDate.
     */
    @POST("gasBill/stationBillQuery")
    Observable<StationBillSearchBean> searchStationBillOrder(@Query("stationNo") String stationNo,
            @Query("billStatus") String billStatus, @Query("isOpenBill") String isOpenBill,
            @Query("billDate") String beginDate, @Query("endDate") String endDate);

    /**
     * As in searchStationBillOrder, beginDate goes out under the key billDate.
     */
    @POST("gasBill/stationBillInGroupBill")
    Observable<StationBillSearchBean> inquireBillOfCompany(@Query("companyNo") String companyNo,
            @Query("billDate") String beginDate, @Query("endDate") String endDate);

    @POST("gasBill/myStationBillQuery")
    Observable<RecentBillBean> queryBill(@Query("stationNo") String stationNo);

    @POST("gasBill/groupBillQueryVerify")
    Observable<CompanyBillDetailBean> inquireCompanyBillDetail(@Query("billNo") String billNo);

    @POST("gasBill/stationBillVerify")
    Observable<BaseBean> reviewStationBill(@Query("operator") String operator,
            @Query("operatorTime") String operatorTime, @Query("billSerialNo") String billSerialNo,
            @Query("billDescription") String billDescription);

    @GET("gasBill/queryBillSummary")
    Observable<CompanyBillSummaryBean> queryCompanyBillSummary(@Query("companyNo") String companyNo);

    @GET("gasBill/stationBillDetailQuery")
    Observable<StationBillDetailBean> inquireStationBillDetail(@Query("billNo") String billNo);
}
