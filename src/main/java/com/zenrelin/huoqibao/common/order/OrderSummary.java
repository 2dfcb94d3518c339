package com.zenrelin.huoqibao.common.order;

import com.zenrelin.huoqibao.app.AppStore;

import java.math.BigDecimal;
import java.util.List;

/**
 * Totals over one company's products, kept both as numbers and as formatted texts. The
 * inherited int stays 0.
 */
public class OrderSummary extends IntHolder{

    public double lastDayReturnValue;
    public double totalAssetValue;
    public double totalReturnValue;

    public String lastDayReturnText;
    public String totalAssetText;
    public String totalReturnText;
    public String returnSince;
    public String returnToAccount;

    public String lastInfoDate;
    public OrderItem company;

    public OrderSummary() {
        super(0);
    }

    /**
     * With null items, the three texts are formatted from 0 and company is set. Numeric values,
     * lastInfoDate, returnSince and returnToAccount keep whatever they held.
     */
    public void fill(OrderItem order, List items) {
        if (items==null){
            lastDayReturnText=AppStore.moneyFormat.format(0L);
            totalAssetText=AppStore.moneyFormat.format(0L);
            totalReturnText=AppStore.moneyFormat.format(0L);
            company=order;
            return;
        }
        // The entries are summed in BigDecimal, and doubles are taken only from the final sums.
        BigDecimal lastDayReturn = new BigDecimal(0);
        BigDecimal totalAsset = new BigDecimal(0);
        BigDecimal totalReturn = new BigDecimal(0);
        for(Object entry:items){
            CompanyProduct product=(CompanyProduct)entry;
            lastDayReturn=lastDayReturn.add(new BigDecimal(product.lastDayReturn));
            totalAsset=totalAsset.add(new BigDecimal(product.totalAsset));
            totalReturn=totalReturn.add(new BigDecimal(product.totalReturn));
            // lastInfoDate comes from the last entry. returnSince and returnToAccount come from the last
            // non-null ones.
            lastInfoDate=product.lastInfoDate;
            if (product.returnSince!=null) {
                returnSince = product.returnSince;
            }
            if (product.returnToAccount!=null){
                returnToAccount=product.returnToAccount;
            }
        }
        lastDayReturnText=AppStore.moneyFormat.format(lastDayReturn);
        lastDayReturnValue=lastDayReturn.doubleValue();
        totalAssetValue=totalAsset.doubleValue();
        totalAssetText=AppStore.moneyFormat.format(totalAsset);
        totalReturnText=AppStore.moneyFormat.format(totalReturn);
        totalReturnValue=totalReturn.doubleValue();
        company=order;
    }

    public String getLastDayReturnText() {
        return this.lastDayReturnText;
    }

    public String getTotalAssetText() {
        return this.totalAssetText;
    }

    public String getTotalReturnText() {
        return this.totalReturnText;
    }

    /**
     * Never returns null.
     */
    public String getLastInfoDate() {
        return lastInfoDate==null?"":lastInfoDate;
    }

    public Double getLastDayReturnValue(){
        return lastDayReturnValue;
    }

    /**
     * Returns the company's name, or null when no company was given.
     */
    public String getCompanyName() {
        return company==null?null:company.name;
    }
}
