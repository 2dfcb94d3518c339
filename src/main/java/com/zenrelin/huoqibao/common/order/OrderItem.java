package com.zenrelin.huoqibao.common.order;

/**
 * One order entry. orderId is the key for every OrderManager map.
 */
public class OrderItem {
    public int orderId;
    public int quantity;
    public String name;
    public String unit;
    public int state=0;

}
