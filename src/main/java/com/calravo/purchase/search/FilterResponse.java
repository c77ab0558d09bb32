/*
 * Response model that adds a data payload holding a list of filters to the fields it inherits from
 * BaseResponse.
 */
package com.calravo.purchase.search;

import com.calravo.purchase.app.model.BaseResponse;
import com.calravo.purchase.app.model.Filter;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = -8264956888003776811L;

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so each instance holds a reference to its enclosing
     * FilterResponse, and serializing a Data also serializes that outer object.
     */
    public class Data implements Serializable {
        private static final long serialVersionUID = 7062635273921152794L;

        private ArrayList<Filter> filterList;

        public ArrayList<Filter> getFilterList() {
            return filterList;
        }

        public void setFilterList(ArrayList<Filter> filterList) {
            this.filterList = filterList;
        }

    }

}
