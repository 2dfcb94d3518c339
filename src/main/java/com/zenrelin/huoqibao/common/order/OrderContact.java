package com.zenrelin.huoqibao.common.order;

/**
 * Sender or receiver contact of an OrderDetail. No field is ever set here.
 */
public class OrderContact {
    public String contactName;
    public String contactPhone;
    public String contactAddress;
}
