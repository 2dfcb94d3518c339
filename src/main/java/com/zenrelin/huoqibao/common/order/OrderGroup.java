package com.zenrelin.huoqibao.common.order;

import java.util.HashMap;
import java.util.Map;

public class OrderGroup {
    public String groupTitle;
    public Map extras;
    public boolean selected;
    /**
     * A new group starts selected, with an empty extras map.
     */
    public OrderGroup(){
        extras=new HashMap();
        selected=true;
    }
}
