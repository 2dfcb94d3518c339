/*
 * Mutable single-int box; OrderSummary extends it and passes 0.
 */
package com.zenrelin.huoqibao.common.order;

public class IntHolder {
    private int value;

    public IntHolder(int value) {
        this.value = value;
    }
    public int getValue(){
        return value;
    }
    public void setValue(int v){
        value=v;
    }
}
