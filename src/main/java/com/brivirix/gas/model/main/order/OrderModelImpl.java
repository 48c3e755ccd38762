package com.brivirix.gas.model.main.order;

import com.brivirix.gas.api.OrderService;
import com.brivirix.gas.bean.OrderSummaryBean;
import com.brivirix.gas.common.base.ApiMessages;
import com.brivirix.gas.view.main.order.IOrderView;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds no state; every call gets the view or service it acts on as an argument.
 */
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
    public void fetchOrderData(String beginTime, OrderService orderService, final OnFetchOrderListener fetchOrderListener) {
        // One subscription per call; nothing unsubscribes it, so the listener runs even if the
        // screen has gone.
        Observable<OrderSummaryBean> queryOrderRecentDayList = orderService.queryOrderRecentDayList(beginTime);
        queryOrderRecentDayList.subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderSummaryBean>() {
                    // Completion adds nothing, since onNext has already reported the result.
                    @Override
                    public void onCompleted() {//do nothing

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport and parse errors carry no detail, so the listener gets an
                        // empty message here rather than a server one.
                        fetchOrderListener.fetchFailed("");
                    }

                    @Override
                    public void onNext(OrderSummaryBean orderSummaryBean) {
                        // Only code 100 counts as success; any other code becomes a failure with
                        // the message mapped from that code.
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
        // An empty content list leaves the view as it was, so stale rows are not cleared.
        if (!orderSummaryBean.getContent().isEmpty()) {
            orderView.showOrderData(orderSummaryBean);
        }
    }
}
