/*
 * Serializable bean holding a user id, a host id, a creation time and a sort index. All four are
 * primitives, so a field that was never set reads as zero rather than null.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;

public class BigRInfoModel implements Serializable {

    private static final long serialVersionUID = 8510332610342712221L;

    private long userId;
    private long hostId;
    private long createTime;
    /**
     * A plain int with no bounds check; nothing in this class orders by it, so any ordering is up
     * to the code that reads it.
     */
    private int sortIndex;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getHostId() {
        return hostId;
    }

    public void setHostId(long hostId) {
        this.hostId = hostId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }
}
