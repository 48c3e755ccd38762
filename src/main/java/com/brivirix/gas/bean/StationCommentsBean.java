/*
 * A code and one content entry per driver comment: user name, grade, text and time, all kept as
 * strings.
 */
package com.brivirix.gas.bean;

import java.util.List;

/** The drivers' comments on a station (StationService.queryStationComments). */
public class StationCommentsBean {
    private int code;
    private List<ContentBean> content;

    public int getCode() {
        return code;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String userName;
        /**
         * Text like StationDetailInformationBean's evaluateGrade, e.g. "4".
         */
        private String evaluateGrade;
        private String evaluateContent;
        private String evaluateTime;

        public String getUserName() {
            return userName;
        }

        /**
         * Parse before drawing a rating: Integer.parseInt gives 4 for "4" and throws
         * NumberFormatException on an empty or non-numeric grade.
         */
        public String getEvaluateGrade() {
            return evaluateGrade;
        }

        public String getEvaluateContent() {
            return evaluateContent;
        }

        public String getEvaluateTime() {
            return evaluateTime;
        }
    }
}
