/*
 * Declares the income queries for Retrofit; the list and search calls share IncomeBean, and the
 * detail call is keyed by a payment serial number.
 */
package com.brivirix.gas.api;

import com.brivirix.gas.bean.IncomeBean;
import com.brivirix.gas.bean.IncomeDetailBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface IncomeService {
    @GET("incomeInfomation/incomeList")
    Observable<IncomeBean> queryIncomeList(@Query("companyNo") String companyNo,
            @Query("orderBy") int orderBy);

    /**
     * beginDate and endDate are sent under the keys startDate and stopDate.
     */
    @GET("incomeInfomation/incomeListQuery")
    Observable<IncomeBean> searchIncome(@Query("companyNo") String companyNo,
            @Query("startDate") String beginDate, @Query("stopDate") String endDate);

    @GET("incomeInfomation/incomeDetailQuery")
    Observable<IncomeDetailBean> queryIncomeDetail(@Query("paySerialNo") String paySerialNo);
}
