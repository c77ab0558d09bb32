/*
 * Response carrying a template and query pair in ReqTagQueryData, exposed through a getData
 * narrowed from BaseInfo's raw type.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.model.BaseInfo;

import java.io.Serializable;

/**
 * 描述:请求消息查询
 *
 */
public class ReqTagQueryResponse extends BaseInfo implements Serializable{

    private static final long serialVersionUID = 7036556828553300224L;
    
    private ReqTagQueryData data;
    
    /**
     * A non-static inner class, so each instance holds a hidden reference to its enclosing
     * ReqTagQueryResponse: creating one needs an outer instance, and Java serialization of a
     * ReqTagQueryData writes that response along with it.
     */
    public class ReqTagQueryData implements Serializable {        
        private static final long serialVersionUID = 8979520994556445749L;        
        private String template;        
        private String query;

        public String getTemplate() {
            return template;
        }

        public void setTemplate(String template) {
            this.template = template;
        }

        public String getQuery() {
            return query;
        }

        public void setQuery(String query) {
            this.query = query;
        }

        @Override
        public String toString() {
            return "ReqTagQueryData{" +
                    "template='" + template + '\'' +
                    ", query='" + query + '\'' +
                    '}';
        }
    }   

    @Override
    public ReqTagQueryData getData() {
        return data;
    }

    public void setData(ReqTagQueryData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Embeds ReqTagQueryData.toString, or null when no data is set.
        return "ReqTagQueryResponse{" +
                "data=" + data +
                '}';
    }
}
