/*
 * Incoming robot-menu message whose extra string holds a RobotMenuModule: a list of menu entries
 * and an optional ManWaiter block. parseContent runs the parent parse, then decodes extra and
 * copies the menu list and a boolean derived from ManWaiter.useMan. Its type, RECEIVE_ROBOT_MENU,
 * is one of the types for which hasContentTag returns true.
 */
package com.calravo.imlib.core.message;

import com.calravo.core.utils.json.JsonUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 客服接收到取到机器人菜单信息消息
 */

public class ReceiveRobotMessage extends TextMessage {

    /**
     * Holds the decoded list itself, not a copy. It is null until parseContent finds a module, and
     * null if that module has no list.
     */
    private List<RobotMenuModule.RobotMenu> robotMenus;

    /**
     * False by default; it changes only when a parsed module contains a ManWaiter.
     */
    private boolean useManWaiter;

    @Override
    public JSONContent parseContent() {
        JSONContent content = super.parseContent();
        RobotMenuModule module = JsonUtils.fromJson(getExtra(), RobotMenuModule.class);
        // If extra does not parse to an object, both the menus and the flag keep their earlier
        // values.
        if (module != null) {
            robotMenus = module.getRobotMenuList();
            if (module.getManWaiter() != null) {
                // Only a useMan value of 1 turns the flag on; for example, 0 or 2 set it to false.
                useManWaiter = module.getManWaiter().getUseMan() == 1 ? true : false;
            }
        }
        return content;
    }

    @Override
    public Type getMessageType() {
        return Type.RECEIVE_ROBOT_MENU;
    }

    public List<RobotMenuModule.RobotMenu> getRobotMenus() {
        return robotMenus;
    }

    public boolean isManWaiterUsed() {
        return useManWaiter;
    }

    /**
     * JSON shape of the extra string; JsonUtils fills the menu list and the ManWaiter from it.
     */
    public static class RobotMenuModule implements Serializable {
        private static final long serialVersionUID = -1322554037058572469L;

        private List<RobotMenu> robotMenuList;

        private ManWaiter manWaiter;

        public List<RobotMenu> getRobotMenuList() {
            return robotMenuList;
        }

        public void setRobotMenuList(List<RobotMenu> robotMenuList) {
            this.robotMenuList = robotMenuList;
        }

        public ManWaiter getManWaiter() {
            return manWaiter;
        }

        public void setManWaiter(ManWaiter manWaiter) {
            this.manWaiter = manWaiter;
        }

        /**
         * One menu entry; its parentId, shopId and description have the same types as the
         * arguments a ReplyRobotMessage is built from.
         */
        public static class RobotMenu implements Serializable {

            private static final long serialVersionUID = -695436574914605536L;

            private String answer;

            private long createTime;

            private String description;

            private int id;

            private String name;

            private int parentId;

            private int shopId;

            public String getAnswer() {
                return answer;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getParentId() {
                return parentId;
            }

            public void setParentId(int parentId) {
                this.parentId = parentId;
            }

            public int getShopId() {
                return shopId;
            }

            public void setShopId(int shopId) {
                this.shopId = shopId;
            }

        }

        /**
         * Block whose useMan value decides isManWaiterUsed; ReceiveRobotMessage does not read its
         * info field.
         */
        public static class ManWaiter implements Serializable {

            private static final long serialVersionUID = -6994018398469192962L;

            private String info;

            private int useMan;

            public String getInfo() {
                return info;
            }

            public void setInfo(String info) {
                this.info = info;
            }

            public int getUseMan() {
                return useMan;
            }

            public void setUseMan(int useMan) {
                this.useMan = useMan;
            }

        }
    }
}
