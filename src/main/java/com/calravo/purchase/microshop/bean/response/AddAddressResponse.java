/*
 * Holds the reply to an add-address request: an int status, an info message, and a Data payload
 * whose list of Result entries pairs an index with a result string. Data and Result are non-static
 * inner classes, so each one is tied to an enclosing instance, and serializing one also writes the
 * outer objects it belongs to.
 */
package com.calravo.purchase.microshop.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * 添加收货地址的请求返回bean
 *
 */
public class AddAddressResponse implements ApiResponse, Serializable {

    /** 序列化id */
    private static final long serialVersionUID = -1646098178671446018L;

    /** 状态码, 0:成功 **/
    private int status;

    /** 错误的具体信息 */
    private String info;

    /** 需要返回的data */
    private Data data;

    @Override
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Because the class is not static, a Data can only be created through an AddAddressResponse
     * instance, for example response.new Data().
     */
    public class Data implements Serializable {
        /** 序列化id */
        private static final long serialVersionUID = 6616184234567875519L;

        private List<Result> results;

        /**
         * Exposes the results field under the bean property name result, so property-based tooling
         * sees result, not results. The list is null until it is set.
         */
        public List<Result> getResult() {
            return results;
        }

        public void setResult(List<Result> results) {
            this.results = results;
        }

        /**
         * Each Result is likewise bound to an enclosing Data instance. Its index and result string
         * are set separately and nothing here links them.
         */
        public class Result implements Serializable {
            /** 序列化id */
            private static final long serialVersionUID = -2429597146324202700L;

            private int index;

            private String result;

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public String getResult() {
                return result;
            }

            public void setResult(String result) {
                this.result = result;
            }
        }
    }
}
