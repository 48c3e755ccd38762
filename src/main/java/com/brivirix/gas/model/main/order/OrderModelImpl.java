/*
 * Stateless model for the order screen, built by the order presenter, which passes in its own view
 * and service on every call. The setters forward values straight to the given view. fetchOrderData
 * queries the order service and routes the response code to the listener. showOrderData draws a
 * summary only when it has content.
 */
package com.brivirix.gas.model.main.order;

import com.brivirix.gas.api.OrderService;
import com.brivirix.gas.bean.OrderSummaryBean;
import com.brivirix.gas.common.base.ApiMessages;
import com.brivirix.gas.view.main.order.IOrderView;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderModelImpl implements OrderModel {
    @Override
    public void setToolbarTitle(IOrderView orderView, String orderTitle) {
        orderView.setToolbarTitle(orderTitle);
    }

    @Override
    public void setBeginDate(IOrderView orderView, String beginDate) {
        orderView.setBeginDate(beginDate);
    }

    @Override
    public void setEndDate(IOrderView orderView, String endDate) {
        orderView.setEndDate(endDate);
    }

    @Override
    public void setStationCount(IOrderView orderView, int stationCount) {
        orderView.setStationCount(stationCount);
    }

    @Override
    public void setTotalIncome(IOrderView orderView, double totalIncome) {
        orderView.setTotalIncome(totalIncome);
    }

    @Override
    public void fetchOrderData(String stationNos, OrderService orderService, final OnFetchOrderListener fetchOrderListener) {
        // The query runs on the IO scheduler and its result is observed on the Android main
        // thread, so listener callbacks can update views directly.
        orderService.queryOrderRecentDayList(stationNos)
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderSummaryBean>() {
                    @Override
                    public void onCompleted() {//do nothing

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error from the request or from parsing reaches the listener as a
                        // failure with an empty message, not a code-based one.
                        fetchOrderListener.fetchFailed("");
                    }

                    @Override
                    public void onNext(OrderSummaryBean orderSummaryBean) {
                        // Only code 100 counts as success. Any other code is turned into text
                        // through ApiMessages, so a bean with code 101 is reported as
                        // ApiMessages.getMessage(101).
                        if (orderSummaryBean.getCode() == 100) {
                            fetchOrderListener.fetchSuccessfully(orderSummaryBean);
                        } else {
                            fetchOrderListener.fetchFailed(ApiMessages.getMessage(orderSummaryBean.getCode()));
                        }
                    }
                });
    }

    @Override
    public void showOrderData(IOrderView orderView, OrderSummaryBean orderSummaryBean) {
        // An empty summary leaves the view untouched, so whatever it showed before stays on
        // screen.
        if (!orderSummaryBean.getContent().isEmpty()) {
            orderView.showOrderData(orderSummaryBean);
        }
    }
}
