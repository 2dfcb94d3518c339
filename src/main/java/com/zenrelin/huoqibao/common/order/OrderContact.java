package com.zenrelin.huoqibao.common.order;

/**
 * One accounting-date schedule of an OrderDetail (normal or urgent): the date that applies before
 * the 15:00 cut-off, the one from 15:00, and a third. No field is ever set here.
 */
public class OrderContact {
    public String beforeCutoffDate;
    public String afterCutoffDate;
    public String thirdDate;
}
