/*
 * A code and a list of entries, each with one listed price as a float; a price missing from the
 * JSON reads as 0.0.
 */
package com.brivirix.gas.bean;

import java.util.List;

/** The answer with a station's listed price (PriceService.queryStationPrice). */
public class StationPriceBean {
    private int code;
    private List<ContentBean> content;

    public int getCode() {
        return code;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private float stationPrice;

        public float getStationPrice() {
            return stationPrice;
        }
    }
}
