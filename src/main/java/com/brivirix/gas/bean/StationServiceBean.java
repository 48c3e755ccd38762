/*
 * Holds a station service response whose envelope uses code, data and msg rather than the code,
 * message, count and content of the other beans. data holds two separate lists: allService entries
 * with a name, an int value and a second value string, and selectedService entries with a service
 * content and a term. Nothing in the code links a selected entry to an allService entry; a caller
 * that pairs them must match them itself.
 */
package com.brivirix.gas.bean;

import java.util.List;

/**
 * A station's services: all that can be offered, and the terms of those chosen
 * (StationService.queryStationService).
 */
public class StationServiceBean {

    private int code;
    /**
     * Null until set, so a caller reading getData().getAllService() needs a null check first.
     */
    private DataBean data;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataBean {
        private List<AllServiceBean> allService;
        private List<SelectedServiceBean> selectedService;

        public List<AllServiceBean> getAllService() {
            return allService;
        }

        public void setAllService(List<AllServiceBean> allService) {
            this.allService = allService;
        }

        public List<SelectedServiceBean> getSelectedService() {
            return selectedService;
        }

        public void setSelectedService(List<SelectedServiceBean> selectedService) {
            this.selectedService = selectedService;
        }

        /**
         * A chosen service as two Strings, the content and its term; it carries no id or value
         * tying it to an AllServiceBean.
         */
        public static class SelectedServiceBean {

            private String serviceContent;
            private String stationServiceTerm;

            public String getServiceContent() {
                return serviceContent;
            }

            public void setServiceContent(String serviceContent) {
                this.serviceContent = serviceContent;
            }

            public String getStationServiceTerm() {
                return stationServiceTerm;
            }

            public void setStationServiceTerm(String stationServiceTerm) {
                this.stationServiceTerm = stationServiceTerm;
            }
        }

        /**
         * An offered service in dictionary form: name, value and the value_E string.
         */
        public static class AllServiceBean {

            private String dictdata_Name;
            /**
             * An int here, while DocBean.ContentBean keeps dictdata_Value as a String, so the two
             * types can't share values without converting them.
             */
            private int dictdata_Value;
            private String dictdata_Value_E;

            public String getDictdata_Name() {
                return dictdata_Name;
            }

            public void setDictdata_Name(String dictdata_Name) {
                this.dictdata_Name = dictdata_Name;
            }

            public int getDictdata_Value() {
                return dictdata_Value;
            }

            public void setDictdata_Value(int dictdata_Value) {
                this.dictdata_Value = dictdata_Value;
            }

            public String getDictdata_Value_E() {
                return dictdata_Value_E;
            }

            public void setDictdata_Value_E(String dictdata_Value_E) {
                this.dictdata_Value_E = dictdata_Value_E;
            }
        }
    }
}
