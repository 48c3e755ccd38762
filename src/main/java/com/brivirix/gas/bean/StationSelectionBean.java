package com.brivirix.gas.bean;

/** A station offered for choice in the search screens. */
public class StationSelectionBean {
    private String stationName;
    private String stationNo;

    public StationSelectionBean(String stationName, String stationNo) {
        this.stationName = stationName;
        this.stationNo = stationNo;
    }
}
