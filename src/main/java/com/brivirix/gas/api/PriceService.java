/*
 * Declares station price endpoints for Retrofit: reading list and executed prices, and setting
 * either one with an effective time and operator. Prices travel as strings in the query.
 * editStationFavor and setStationPrice both POST gasStationFavor/editStationFavor.
 * queryStationExecuteFavor and queryStationActionPrice both GET
 * gasStationFavor/queryStationExecuteFavor but parse the reply into different bean types.
 */
package com.brivirix.gas.api;

import com.brivirix.gas.bean.BaseBean;
import com.brivirix.gas.bean.StationActionPrice;
import com.brivirix.gas.bean.StationPriceBean;
import com.brivirix.gas.bean.StationPricesBean;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface PriceService {
    /**
     * Sends list and executed prices together under one priceEffectTime.
     */
    @POST("gasStationFavor/editStationFavor")
    Observable<BaseBean> editStationFavor(@Query("stationNo") String stationNo,
            @Query("stationName") String stationName,
            @Query("stationListedPrice") String listPriceToSet,
            @Query("stationExecutePrice") String actionPriceToSet,
            @Query("priceEffectTime") String beginDate, @Query("operator") String operator);

    @GET("gasStationFavor/queryStationFavor")
    Observable<StationPriceBean> queryStationPrice(@Query("stationNo") String selectedStationId);

    @GET("gasStationFavor/queryStationExecuteFavor")
    Observable<StationPricesBean> queryStationExecuteFavor(
            @Query("stationNo") String selectedStationId);

    /**
     * Sends the previous executed price as beforeStationExecutePrice alongside the new one, and
     * beginDate goes under executePriceEffectTime.
     */
    @POST("gasStationFavor/editStationExecuteFavor")
    Observable<BaseBean> setStationActionPrice(@Query("stationNo") String stationNo,
            @Query("stationName") String stationName,
            @Query("beforeStationExecutePrice") String oldActionPriceToSet,
            @Query("stationExecutePrice") String actionPriceToSet,
            @Query("executePriceEffectTime") String beginDate, @Query("operator") String operator);

    /**
     * Differs from editStationFavor by sending beforeStationPrice and no executed price.
     */
    @POST("gasStationFavor/editStationFavor")
    Observable<BaseBean> setStationPrice(@Query("stationNo") String stationNo,
            @Query("stationName") String stationName,
            @Query("beforeStationPrice") String oldListPriceToSet,
            @Query("stationListedPrice") String listPriceToSet,
            @Query("priceEffectTime") String beginDate, @Query("operator") String operator);

    @GET("gasStationFavor/queryStationExecuteFavor")
    Observable<StationActionPrice> queryStationActionPrice(
            @Query("stationNo") String selectedStationId);
}
