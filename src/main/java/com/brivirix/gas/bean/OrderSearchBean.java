/*
 * Holds an order search answer in two levels: station groups in content, each with its name,
 * address, total and a data list of orders. Worked case: two stations with 3 and 2 orders give a
 * content size of 2 but a count of 5, so count cannot index content.
 */
package com.brivirix.gas.bean;

import java.util.List;

/**
 * Result of an order search: count is the number of orders found; content holds one group per
 * station, with the station's header data and its orders.
 */
public class OrderSearchBean {
    private int code;
    private int count;
    private List<ContentBean> content;

    public int getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String stationName;
        private String stationAddress;
        /**
         * Shown as received, so it arrives as text.
         */
        private String totalMoney;
        /**
         * Null when a group's JSON has no data key; check before iterating.
         */
        private List<DataBean> data;

        public String getStationName() {
            return stationName;
        }

        public String getStationAddress() {
            return stationAddress;
        }

        public String getTotalMoney() {
            return totalMoney;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One order: its number and state, the station and driver pictures, the driver's name, gas
         * amount and executed price as text, and the amount paid to the station as a float.
         */
        public static class DataBean {
            private String orderNumber;
            /**
             * Travels as an int extra to OrderDetailActivity.
             */
            private int orderState;
            private String stationHeadImg;
            private String headImg;
            private String driverName;
            private String gasAmount;
            private String executePrice;
            /**
             * Float, so a sum over the orders of a group can drift from the group's text total in
             * the last decimals.
             */
            private float orderPayStationGasMoney;

            public String getOrderNumber() {
                return orderNumber;
            }

            public int getOrderState() {
                return orderState;
            }

            public String getStationHeadImg() {
                return stationHeadImg;
            }

            public String getHeadImg() {
                return headImg;
            }

            public String getDriverName() {
                return driverName;
            }

            public String getGasAmount() {
                return gasAmount;
            }

            public String getExecutePrice() {
                return executePrice;
            }

            public float getOrderPayStationGasMoney() {
                return orderPayStationGasMoney;
            }
        }
    }
}
