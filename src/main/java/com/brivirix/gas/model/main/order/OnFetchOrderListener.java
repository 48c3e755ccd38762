/*
 * Callback pair through which the order fetch reports either the fetched summary bean or a failure
 * message.
 */
package com.brivirix.gas.model.main.order;

import android.support.annotation.Nullable;

import com.brivirix.gas.bean.OrderSummaryBean;

public interface OnFetchOrderListener {

    void fetchSuccessfully(OrderSummaryBean orderSummaryBean);

    void fetchFailed(@Nullable String message);
}
