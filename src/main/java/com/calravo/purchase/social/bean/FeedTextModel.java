/*
 * Wraps a single text string as a feed element built on FeedBaseMode.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;

public class FeedTextModel extends FeedBaseMode implements Serializable {

    private static final long serialVersionUID = -1966042039598730939L;
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Prints only text; the fields inherited from FeedBaseMode, including the class type set by
     * create, are left out.
     */
    @Override
    public String toString() {
        return "FeedTextModel{" +
                "text='" + text + '\'' +
                '}';
    }
    // ==============================================
    //   Factory
    // ==============================================

    public static FeedTextModel create(String text) {
        FeedTextModel model = new FeedTextModel();
        model.setText(text);
        // create is the only code shown here that sets the class type to "TEXT"; calling setText
        // on its own does not set it.
        model.setClassType("TEXT");
        return model;
    }
}
