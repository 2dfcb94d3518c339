/*
 * Mutable holder for one product's figures: fill sets the product and return fields in one call,
 * while the bank and withdrawal fields are left to direct assignment, since fill never touches
 * them.
 */
package com.zenrelin.huoqibao.common.order;

/**
 * One product of one company, from data.products[i] of the asset reply. id and productId both
 * hold product_id. totalAsset, totalReturn and lastDayReturn keep the JSON text, so OrderSummary
 * sums them exactly.
 */
public class CompanyProduct {
    public int id;
    public int productId;
    public int accountStatus;
    public String name;
    public String institutionProductId;
    public String totalAsset;
    public String totalReturn;
    public String lastDayReturn;
    public String annualizedReturn;
    public String returnPer10k;
    public String note;
    public String remark;
    public String extra;
    public String lastInfoDate;

    /**
     * fill does not set these; until assigned, the strings stay null and the two quota doubles
     * stay 0.0.
     */
    public String bankAccountNo;
    public String bankCategory;
    public String bankBranchName;
    public double quickWithdrawLeftQuota;
    public double normalWithdrawLeftQuota;
    public String returnSince;
    public String returnToAccount;

    public CompanyProduct() {
    }

    /**
     * Copies each argument as given, with no parsing or null checks. productId lands in both id
     * and productId, and productName goes to name, so the number strings keep whatever text the
     * caller passed, null included.
     */
    public void fill(int productId, String productName, String institutionProductId, int accountStatus, String totalAsset, String totalReturn, String lastDayReturn, String annualizedReturn, String returnPer10k, String note, String remark, String extra, String lastInfoDate) {
        this.id = productId;
        this.productId = productId;
        this.name = productName;
        this.institutionProductId = institutionProductId;
        this.accountStatus = accountStatus;
        this.totalAsset = totalAsset;
        this.totalReturn = totalReturn;
        this.lastDayReturn = lastDayReturn;
        this.annualizedReturn = annualizedReturn;
        this.returnPer10k = returnPer10k;
        this.note = note;
        this.remark = remark;
        this.extra = extra;
        this.lastInfoDate = lastInfoDate;
    }
}
