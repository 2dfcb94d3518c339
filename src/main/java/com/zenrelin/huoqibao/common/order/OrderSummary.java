package com.zenrelin.huoqibao.common.order;

import com.zenrelin.huoqibao.app.AppStore;

import java.math.BigDecimal;
import java.util.List;

/**
 * Totals over one order's asset entries, kept both as numbers and as formatted texts. The
 * inherited int stays 0.
 */
public class OrderSummary extends IntHolder{

    public double totalValue;
    public double countValue;
    public double feeValue;

    public String totalText;
    public String countText;
    public String feeText;
    public String note;
    public String remark;

    public String status;
    public OrderItem item;

    public OrderSummary() {
        super(0);
    }

    /**
     * With null items, the three texts are formatted from 0 and item is set. Numeric values,
     * status, note and remark keep whatever they held.
     */
    public void fill(OrderItem order, List items) {
        if (items==null){
            totalText=AppStore.moneyFormat.format(0L);
            countText=AppStore.moneyFormat.format(0L);
            feeText=AppStore.moneyFormat.format(0L);
            item=order;
            return;
        }
        // The entries are summed in BigDecimal, and doubles are taken only from the final sums.
        BigDecimal total = new BigDecimal(0);
        BigDecimal count = new BigDecimal(0);
        BigDecimal fee = new BigDecimal(0);
        for(Object entry:items){
            CompanyProduct p1=(CompanyProduct)entry;
            total=total.add(new BigDecimal(p1.amount));
            count=count.add(new BigDecimal(p1.count));
            fee=fee.add(new BigDecimal(p1.fee));
            // status comes from the last entry. note and remark come from the last non-null ones.
            status=p1.status;
            if (p1.returnSince!=null) {
                note = p1.returnSince;
            }
            if (p1.returnToAccount!=null){
                remark=p1.returnToAccount;
            }
        }
        totalText=AppStore.moneyFormat.format(total);
        totalValue=total.doubleValue();
        countValue=count.doubleValue();
        countText=AppStore.moneyFormat.format(count);
        feeText=AppStore.moneyFormat.format(fee);
        feeValue=fee.doubleValue();
        item=order;
    }

    public String getTotalText() {
        return this.totalText;
    }

    public String getCountText() {
        return this.countText;
    }

    public String getFeeText() {
        return this.feeText;
    }

    /**
     * Never returns null.
     */
    public String getStatus() {
        return status==null?"":status;
    }

    public Double getTotalValue(){
        return totalValue;
    }

    /**
     * Returns the order's name, or null when no order was given.
     */
    public String getItemCode() {
        return item==null?null:item.name;
    }
}
