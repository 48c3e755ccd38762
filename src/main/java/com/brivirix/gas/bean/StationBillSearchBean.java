package com.brivirix.gas.bean;

/**
 * Station bills found by a search, or those within a company bill: the same rows as the bills tab.
 */
public class StationBillSearchBean extends RecentBillBean {
}
