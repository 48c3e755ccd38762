/*
 * Holds the sign-in answer: a code and one entry per station the user may manage. Each entry
 * repeats the login name and company beside its own station number and name, plus the avatar path
 * and the main-account flag.
 */
package com.brivirix.gas.bean;

import java.util.List;

public class UserBean {
    private int code;
    private List<ContentBean> content;

    public int getCode() {
        return code;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    /**
     * One entry per station that the signed-in user may manage.
     */
    public static class ContentBean {
        private String loginName;
        private String companyNo;
        private String companyName;
        private String stationNo;
        private String stationName;
        private String figureHead;
        /**
         * Gson matches the JSON key exactly as written, so the key must be ISMainAcc.
         */
        private String ISMainAcc;

        public String getLoginName() {
            return loginName;
        }

        public String getCompanyNo() {
            return companyNo;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getStationNo() {
            return stationNo;
        }

        public String getStationName() {
            return stationName;
        }

        public String getFigureHead() {
            return figureHead;
        }

        /**
         * The only setter; each station entry holds its own path, so updating one leaves the
         * others as they were.
         */
        public void setFigureHead(String figureHead) {
            this.figureHead = figureHead;
        }

        public String getISMainAcc() {
            return ISMainAcc;
        }
    }
}
