/*
 * A code and a list of entries, each with one executed price as a float; a price missing from the
 * JSON reads as 0.0, the same as a real zero.
 */
package com.brivirix.gas.bean;

import java.util.List;

/** The answer with a station's executed (settlement) price (PriceService.queryStationActionPrice). */
public class StationActionPrice {
    private int code;
    private List<ContentBean> content;

    public int getCode() {
        return code;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private float executionPrice;

        public float getExecutionPrice() {
            return executionPrice;
        }
    }
}
