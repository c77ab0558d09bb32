/*
 * Response to joining a live room, whose data carries a single useHard flag in LiveRoomJoinlData.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.model.BaseInfo;

import java.io.Serializable;

public class LiveRoomJoinResponse extends BaseInfo<LiveRoomJoinResponse.LiveRoomJoinlData> {

    private static final long serialVersionUID = -7060080407914566857L;

    /**
     * - data
     * - - useHard  - 优惠、榜单、打赏是否使用硬编码
     */
    public class LiveRoomJoinlData implements Serializable {

        private static final long serialVersionUID = 2692673667624832751L;

        /*优惠、榜单、打赏是否使用硬编码*/
        private boolean useHard;

        /**
         * Reads false until setUseHard runs, since useHard is a primitive boolean.
         */
        public boolean isUseHard() {
            return useHard;
        }

        public void setUseHard(boolean useHard) {
            this.useHard = useHard;
        }
    }
}
