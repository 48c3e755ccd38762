/*
 * Mediates between the order view and an OrderModelImpl, holding the view and the order service
 * that every model call needs. The header setters pass straight through to the model.
 * fetchOrderData starts the network query and relays its outcome to the view's success or failure
 * method. showOrderData is a separate step, so a fetched summary appears only once it is passed
 * back in, and only when its content is non-empty.
 */
package com.brivirix.gas.presenter.main.order;

import android.support.annotation.Nullable;

import com.brivirix.gas.api.OrderService;
import com.brivirix.gas.bean.OrderSummaryBean;
import com.brivirix.gas.model.main.order.OnFetchOrderListener;
import com.brivirix.gas.model.main.order.OrderModel;
import com.brivirix.gas.model.main.order.OrderModelImpl;
import com.brivirix.gas.view.main.order.IOrderView;

public class OrderPresenter {
    private OrderModel mOrderModel;
    private OrderService mOrderService;
    private IOrderView mOrderView;

    public OrderPresenter(IOrderView orderView, OrderService orderService) {
        this.mOrderModel = new OrderModelImpl();
        this.mOrderView = orderView;
        this.mOrderService = orderService;
    }

    public void setToolbarTitle(String orderTitle) {
        mOrderModel.setToolbarTitle(mOrderView, orderTitle);
    }

    public void setBeginDate(String beginDate) {
        mOrderModel.setBeginDate(mOrderView, beginDate);
    }

    public void setEndDate(String endDate) {
        mOrderModel.setEndDate(mOrderView, endDate);
    }

    public void setStationCount(int stationCount) {
        mOrderModel.setStationCount(mOrderView, stationCount);
    }

    public void setTotalIncome(double totalIncome) {
        mOrderModel.setTotalIncome(mOrderView, totalIncome);
    }

    /**
     * A new listener is created on each call, so overlapping fetches each report to the view
     * independently, in whatever order their responses arrive on the main thread.
     */
    public void fetchOrderData(String stationNos) {
        mOrderModel.fetchOrderData(stationNos, mOrderService, new OnFetchOrderListener() {
            @Override
            public void fetchSuccessfully(OrderSummaryBean orderSummaryBean) {
                mOrderView.fetchOrderDataSuccessfully(orderSummaryBean);
            }

            @Override
            public void fetchFailed(@Nullable String message) {
                // message is empty for network or parse errors, or otherwise is the text that
                // ApiMessages maps to the response code.
                mOrderView.fetchOrderDataFailed(message);
            }
        });
    }

    /**
     * Does nothing when the summary's content is empty, as the model checks that before drawing.
     */
    public void showOrderData(OrderSummaryBean orderSummaryBean) {
        mOrderModel.showOrderData(mOrderView, orderSummaryBean);
    }
}
