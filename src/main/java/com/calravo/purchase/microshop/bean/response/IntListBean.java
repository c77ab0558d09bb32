/*
 * Holds a single list of Integer results, used as the data payload of AddGoodsCartResponse.
 */
package com.calravo.purchase.microshop.bean.response;

import java.io.Serializable;
import java.util.List;

public class IntListBean implements Serializable {

    /**
     * 序列号id
     */
    private static final long serialVersionUID = 7104680675532466471L;

    /**
     * Entries are boxed Integers, so any of them may be null, and the list itself is null until
     * set.
     */
    private List<Integer> result;

    public List<Integer> getResult() {
        return result;
    }

    public void setResult(List<Integer> result) {
        this.result = result;
    }
}
