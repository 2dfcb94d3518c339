package com.zenrelin.huoqibao.common.order;

/**
 * One company of the user. companyId is the key for every OrderManager map.
 */
public class OrderItem {
    public int companyId;
    public int companyStatus;
    public String name;
    public String adminPhone;
    public int role=0;

}
