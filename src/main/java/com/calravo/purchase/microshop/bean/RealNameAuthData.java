/*
 * Response body of the real-name verification request. It has BaseInfo's common fields plus a data
 * block, which holds a list of saved identities (each a card and name pair) and a url.
 * isRealNameListVaild tells whether at least one identity came back. The nested classes are
 * non-static inner classes, so each RealNameAuthInfo is tied to a RealNameData, which is in turn
 * tied to the outer response.
 */
package com.calravo.purchase.microshop.bean;

import com.calravo.purchase.microshop.bean.response.BaseInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 实名认证接口返回的实体类
 */
public class RealNameAuthData extends BaseInfo implements Serializable {

    private static final long serialVersionUID = -2246673040343336768L;

    private RealNameData data;

    public RealNameData getData() {
        return data;
    }

    public void setData(RealNameData data) {
        this.data = data;
    }

    public class RealNameData implements Serializable {

        private static final long serialVersionUID = -4393876452857884318L;

        private ArrayList<RealNameAuthInfo> realnameList;
        private String url;

        public ArrayList<RealNameAuthInfo> getRealname_list() {
            return realnameList;
        }

        public void setRealname_list(ArrayList<RealNameAuthInfo> realname_list) {
            this.realnameList = realname_list;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * False for both a null list and an empty list, so this one check is enough before reading
         * entries. A list whose entries are null still counts as valid.
         */
        public boolean isRealNameListVaild() {
            return null != realnameList && realnameList.size() > 0;
        }

        public class RealNameAuthInfo implements Serializable {

            private static final long serialVersionUID = 5636506019289893862L;
            private String card;
            private String name;

            public void setCard(String card) {
                this.card = card;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCard() {
                return card;
            }

            public String getName() {
                return name;
            }

        }
    }
}
