/*
 * Declares the view callbacks a presenter drives for the order summary screen: header setters, the
 * success and failure outcomes of a networked order fetch, and rendering of the fetched summary.
 */
package com.brivirix.gas.view.main.order;

import android.support.annotation.Nullable;

import com.brivirix.gas.bean.OrderSummaryBean;

public interface IOrderView {

    void setToolbarTitle(String toolbarTitle);

    void setBeginDate(String beginDate);

    void setEndDate(String endDate);

    void setStationCount(int stationCount);

    void setTotalIncome(double totalIncome);

    // 有网络情况下，成功获取到数据后显示
    void fetchOrderDataSuccessfully(OrderSummaryBean orderSummaryBean);

    // 有网络情况下，获取数据失败
    void fetchOrderDataFailed(@Nullable String errorMessage);

    void showOrderData(OrderSummaryBean orderSummaryBean);
}
