/*
 * Holds a code and one content entry per station bill: serial number, review state, station name
 * and picture, the total as a float, the order count and the create time as text.
 * StationBillSearchBean extends it unchanged, so both decode the same JSON shape.
 */
package com.brivirix.gas.bean;

import java.util.List;

/**
 * The bills of the user's stations, as the bills tab lists them.
 */
public class RecentBillBean {
    private int code;
    private List<ContentBean> content;

    public int getCode() {
        return code;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String billSerialNo;
        /**
         * Review state: 0 not reviewed, 1 disputed, 3 reviewed. Travels as an int extra.
         */
        private int billState;
        private String stationName;
        private String stationHeadImage;
        /**
         * A float, so 1234.56 is stored approximately; two-decimal formatting prints it back
         * exactly.
         */
        private float sumMoneyOfBill;
        private int orderOfBillCount;
        private String createBillTime;

        public String getBillSerialNo() {
            return billSerialNo;
        }

        public int getBillState() {
            return billState;
        }

        public String getStationName() {
            return stationName;
        }

        public String getStationHeadImage() {
            return stationHeadImage;
        }

        public float getSumMoneyOfBill() {
            return sumMoneyOfBill;
        }

        public int getOrderOfBillCount() {
            return orderOfBillCount;
        }

        public String getCreateBillTime() {
            return createBillTime;
        }
    }
}
