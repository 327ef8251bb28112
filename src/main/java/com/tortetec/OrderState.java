/*
 * Maps numeric order-state codes to Chinese display labels through a lookup table that is filled
 * once, when the class loads.
 */
package com.tortetec;

import java.util.HashMap;

public class OrderState {
    private static final HashMap<Integer, String> StateMap = new HashMap<Integer, String>();

    static {
        StateMap.put(0, "已驳回");
        StateMap.put(5, "已取消");
        StateMap.put(10, "待支付");
        StateMap.put(20, "待发货");
        StateMap.put(25, "配送中");
        StateMap.put(30, "待签收");
        StateMap.put(40, "已完成");
        StateMap.put(50, "待审批");
        StateMap.put(60, "已确认");
        StateMap.put(100, "全部");
    }


    public static String getState(int state) {
        String stateValue = StateMap.get(state);
        // Any code not in the table, such as 15, falls back to the unknown-state label, so callers
        // never get null.
        if (stateValue == null)
            stateValue = "未知状态";
        return stateValue;
    }
}
