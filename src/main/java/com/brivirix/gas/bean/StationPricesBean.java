/*
 * A code and entries that each hold a listed and an executed price as text, unlike
 * StationPriceBean and StationActionPrice, which carry floats; parse both before comparing them.
 */
package com.brivirix.gas.bean;

import java.util.List;

/** The answer with listed and executed price of a station (PriceService.queryStationExecuteFavor). */
public class StationPricesBean {
    private int code;
    private List<ContentBean> content;

    public int getCode() {
        return code;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String listedPrice;
        private String executionPrice;

        public String getListedPrice() {
            return listedPrice;
        }

        public String getExecutionPrice() {
            return executionPrice;
        }
    }
}
