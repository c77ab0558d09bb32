/*
 * Serializable skin data for the personal center: a message-button Banner, a list of slide
 * Banners, and a BackgroundBean that groups three Banners for the top, order and help areas. Every
 * field stays null until its setter runs.
 */
package com.calravo.purchase.personal;

import com.calravo.purchase.app.model.Banner;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description: 个人中心换肤相关数据
 */

public class PersonalSkinData implements Serializable {

    private static final long serialVersionUID = 5291872619503898850L;

    /** msgBtn **/
    private Banner msgBtn;

    /** 换肤资源 **/
    private BackgroundBean background;

    /** banner列表 **/
    private ArrayList<Banner> slideList;

    public Banner getMsgBtn() {
        return msgBtn;
    }

    public void setMsgBtn(Banner msgBtn) {
        this.msgBtn = msgBtn;
    }

    public ArrayList<Banner> getSlideList() {
        return slideList;
    }

    public void setSlideList(ArrayList<Banner> slideList) {
        this.slideList = slideList;
    }

    public BackgroundBean getBackground() {
        return background;
    }

    public void setBackground(BackgroundBean background) {
        this.background = background;
    }

    /**
     * 换肤资源
     */
    public class BackgroundBean implements Serializable {
        /**
         * BackgroundBean is a non-static inner class, so each instance holds a reference to an
         * enclosing PersonalSkinData and can only be created through one.
         */
        private static final long serialVersionUID = -9208044433856934827L;

        private Banner top;

        private Banner order;

        private Banner help;

        public Banner getTop() {
            return top;
        }

        public void setTop(Banner top) {
            this.top = top;
        }

        public Banner getOrder() {
            return order;
        }

        public void setOrder(Banner order) {
            this.order = order;
        }

        public Banner getHelp() {
            return help;
        }

        public void setHelp(Banner help) {
            this.help = help;
        }
    }
}
