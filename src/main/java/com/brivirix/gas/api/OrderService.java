/*
 * Declares order queries and the doubt-report call for Retrofit. Each method returns an RxJava
 * Observable of its response bean, and all arguments are sent as query parameters.
 */
package com.brivirix.gas.api;

import com.brivirix.gas.bean.BaseBean;
import com.brivirix.gas.bean.OrderDetailBean;
import com.brivirix.gas.bean.OrderSearchBean;
import com.brivirix.gas.bean.OrderSummaryBean;
import com.brivirix.gas.bean.PrepaidAmountBean;
import com.brivirix.gas.bean.SingleStationOrderSummaryBean;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface OrderService {
    /**
     * Both recent-day queries take only a station number; they hit different paths and parse into
     * different summary beans.
     */
    @GET("gasOrder/queryOrderSummary")
    Observable<OrderSummaryBean> queryOrderRecentDayList(@Query("stationNo") String stationNo);

    @GET("gasOrder/queryOrderDetail")
    Observable<SingleStationOrderSummaryBean> querySingleStationOrderRecentDayList(
            @Query("stationNo") String stationNo);

    /**
     * orderType filters the results together with the begin/end date range.
     */
    @GET("gasOrder/queryOrderInformation")
    Observable<OrderSearchBean> queryOrderList(@Query("stationNo") String stationNo,
            @Query("beginDate") String beginDate, @Query("endDate") String endDate,
            @Query("orderType") String orderType);

    @GET("gasOrder/queryOrderShow")
    Observable<OrderDetailBean> queryOrderDetail(@Query("orderNumber") String orderNumber);

    /**
     * Sends the order's date, number and description as query values even though it is a POST.
     */
    @POST("gasOrder/queryQuestionOrder")
    Observable<BaseBean> submitDoubtOrder(@Query("stationNo") String stationNo,
            @Query("orderDate") String orderDate, @Query("orderNumber") String orderNumber,
            @Query("orderDescription") String orderDescription,
            @Query("loginName") String loginName);

    /**
     * Lives under the gasStation path rather than gasOrder, and is the only call here that takes
     * login, company and station together.
     */
    @POST("gasStation/queryAdvancePayment")
    Observable<PrepaidAmountBean> queryPrepaidAmount(@Query("loginName") String loginName,
            @Query("companyNo") String companyNo, @Query("stationNo") String stationNo);
}
