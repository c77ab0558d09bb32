/*
 * Holds the two ends of a price range typed by the user, kept as raw text with no parsing or
 * ordering check.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;

/**
 * 品牌筛选（价格）自己输入的范围
 */
public class RangeLabelText implements Serializable {

    /**
     * Fixed at 1L; changing it breaks reading previously serialized instances.
     */
    private static final long serialVersionUID = 1L;
    private String leftEditInput;
    private String rightEditInput;



    public String getLeftEditInput() {
        return leftEditInput;
    }



    public void setLeftEditInput(String leftEditInput) {
        this.leftEditInput = leftEditInput;
    }



    public String getRightEditInput() {
        return rightEditInput;
    }



    public void setRightEditInput(String rightEditInput) {
        this.rightEditInput = rightEditInput;
    }


}
