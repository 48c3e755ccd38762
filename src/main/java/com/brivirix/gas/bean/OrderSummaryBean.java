package com.brivirix.gas.bean;

import java.util.List;

/**
 * The order overview: one content entry per station, with its order count and total of the recent
 * days.
 */
public class OrderSummaryBean {
    private int code;
    private List<ContentBean> content;

    public int getCode() {
        return code;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String stationNo;
        private String stationName;
        private String companyName;
        private String stationHeadImg;
        /**
         * Travels as an int extra to StationOrderActivity.
         */
        private int orderTotal;
        /**
         * Travels as a float extra to StationOrderActivity.
         */
        private float totalMoney;

        public String getStationNo() {
            return stationNo;
        }

        public String getStationName() {
            return stationName;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getStationHeadImg() {
            return stationHeadImg;
        }

        public int getOrderTotal() {
            return orderTotal;
        }

        public float getTotalMoney() {
            return totalMoney;
        }
    }
}
