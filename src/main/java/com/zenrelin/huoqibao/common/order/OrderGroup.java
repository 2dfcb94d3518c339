package com.zenrelin.huoqibao.common.order;

import java.util.HashMap;
import java.util.Map;

public class OrderGroup {
    public String errorMessage;
    public Map errorFields;
    public boolean adminIsLegal;
    /**
     * A new group starts with adminIsLegal set and an empty errorFields map.
     */
    public OrderGroup(){
        errorFields=new HashMap();
        adminIsLegal=true;
    }
}
