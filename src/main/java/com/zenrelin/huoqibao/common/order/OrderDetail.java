/*
 * Collects one product's figures, status, two date schedules and bank account fields; OrderManager
 * keeps one such object through setProductDetail.
 */
package com.zenrelin.huoqibao.common.order;

import java.util.List;

/**
 * Plain holder set only through the constructor. history is stored by reference, so it is the
 * caller's list.
 */
public class OrderDetail {
    /**
     * No argument is checked, so null dates, strings or history are stored as given.
     */
    public OrderDetail(int productId, String productName, double annualizedReturn, double returnPer10k, int status, OrderContact normalDates, OrderContact urgentDates, String institutionProductId, String bankAccountNo, String bankBranchName, String bankName, List history) {
        this.productId=productId;
        this.productName=productName;
        this.annualizedReturn=annualizedReturn;
        this.returnPer10k=returnPer10k;
        this.status=status;
        this.normalDates=normalDates;
        this.urgentDates=urgentDates;
        this.institutionProductId=institutionProductId;
        this.bankAccountNo=bankAccountNo;
        this.bankBranchName=bankBranchName;
        this.bankName=bankName;
        this.history=history;


    }
    public int productId;
    public String productName;
    public double annualizedReturn;
    public double returnPer10k;
    public int status;
    public OrderContact normalDates;
    public OrderContact urgentDates;
    public String institutionProductId;
    public String bankAccountNo;
    public String bankBranchName;
    public String bankName;
    /**
     * Raw List: element types are not checked here, so readers must cast entries themselves.
     */
    public List history;

}
