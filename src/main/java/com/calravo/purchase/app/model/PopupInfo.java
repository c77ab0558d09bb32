/*
 * Serializable holder for a popup: a title plus a list of PopupButton, each carrying its label
 * text, a template, a query and template parameters, all as plain strings with getters and
 * setters.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 弹窗信息：标题和一到两个按钮，按钮点击后打开各自的模板。
 */
public class PopupInfo implements Serializable {

    private static final long serialVersionUID = 4630236283164502011L;

    private String title;
    /**
     * Declared as ArrayList, which is Serializable, unlike the List interface. It is null until
     * setButtons, and nothing here limits the number of buttons.
     */
    private ArrayList<PopupButton> buttons;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<PopupButton> getButtons() {
        return buttons;
    }

    public void setButtons(ArrayList<PopupButton> buttons) {
        this.buttons = buttons;
    }

    /**
     * Static, so serializing a button does not pull in an enclosing PopupInfo; it carries its own
     * serialVersionUID.
     */
    public static class PopupButton implements Serializable {

        private static final long serialVersionUID = -1820315497355315632L;

        private String text;
        private String template;
        private String query;
        private String templateParams;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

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

        public String getTemplateParams() {
            return templateParams;
        }

        public void setTemplateParams(String templateParams) {
            this.templateParams = templateParams;
        }
    }
}
