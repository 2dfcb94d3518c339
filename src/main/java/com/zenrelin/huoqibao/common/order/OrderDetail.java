package com.zenrelin.huoqibao.common.order;

import java.util.List;

/**
 * Plain holder set only through the constructor. items is stored by reference, so it is the
 * caller's list.
 */
public class OrderDetail {
    public OrderDetail(int orderId, String title, double price, double amount, int count, OrderContact sender, OrderContact receiver, String code, String phone, String note, String extra, List items) {
        this.id=orderId;
        this.title=title;
        this.price=price;
        this.amount=amount;
        this.count=count;
        this.sender=sender;
        this.receiver=receiver;
        this.code=code;
        this.phone=phone;
        this.note=note;
        this.extra=extra;
        this.items=items;


    }
    public int id;
    public String title;
    public double price;
    public double amount;
    public int count;
    public OrderContact sender;
    public OrderContact receiver;
    public String code;
    public String phone;
    public String note;
    public String extra;
    public List items;

}
