/*
 * Contract for the order screen's model, where every method that touches the screen takes the
 * target IOrderView as an argument instead of holding one. The fetch reports through an
 * OnFetchOrderListener, and the result is drawn in a separate later step through showOrderData.
 */
package com.brivirix.gas.model.main.order;

import com.brivirix.gas.api.OrderService;
import com.brivirix.gas.bean.OrderSummaryBean;
import com.brivirix.gas.view.main.order.IOrderView;

public interface OrderModel {
    void setToolbarTitle(IOrderView orderView, String orderTitle);

    void setBeginDate(IOrderView orderView, String beginDate);

    void setEndDate(IOrderView orderView, String endDate);

    /**
     * 可供用户加气的气站数量
     */
    void setStationCount(IOrderView orderView, int stationCount);

    /**
     * 加气总金额
     */
    void setTotalIncome(IOrderView orderView, double totalIncome);

    /**
     * stationNos is handed to the service as given, and the outcome arrives only through the
     * listener.
     */
    void fetchOrderData(String stationNos, OrderService orderService, OnFetchOrderListener fetchOrderListener);

    void showOrderData(IOrderView orderView, OrderSummaryBean orderSummaryBean);
}
