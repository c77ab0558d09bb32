/*
 * Serializable model of a buy-give activity: identity, titles, time window, discount type,
 * BuyGiveBlock entries that each carry their own products, a selected-product list, and a current
 * block and product. Accessors use underscored names over camelCase fields, so bean-property
 * access sees names like activity_id. getTemplate fills in a default value. setSelect_product_list
 * flags every incoming product as a buy-give product. The static isEmpty and
 * hasSelectedProductFromServer helpers treat a missing activityId as no activity at all.
 */
package com.calravo.purchase.microshop.model;

import java.io.Serializable;
import java.util.List;

public class BuyGiveActivity implements Serializable {
    /**
     * Kept fixed so that instances serialized earlier still deserialize; changing it makes such
     * data fail with InvalidClassException.
     */
    private static final long serialVersionUID = -1566864730567767400L;
    private String titleExhibition;
    private String titleChoice;
    private String activityId;
    private String activityName;
    private String activityVersion;
    private String query;
    private int count;
    private String startTime;
    private String endTime;
    private int discountType;
    private List<BuyGiveBlock> buyGiveList;
    private String template;
    private String titleError;
    private List<ProductModel> selectProductList;
    /**
     * Unlike the fields above, this field and selectedProduct use plain camelCase accessors, so
     * bean-property views of the object see currentBuyGiveBlock and selectedProduct.
     */
    private BuyGiveBlock currentBuyGiveBlock;
    private ProductModel selectedProduct;

    public String getTitle_exhibition() {
        return titleExhibition;
    }

    public void setTitle_exhibition(String titleExhibition) {
        this.titleExhibition = titleExhibition;
    }

    public String getTitle_choice() {
        return titleChoice;
    }

    public void setTitle_choice(String titleChoice) {
        this.titleChoice = titleChoice;
    }

    public String getActivity_id() {
        return activityId;
    }

    public void setActivity_id(String activityId) {
        this.activityId = activityId;
    }

    public String getActivity_name() {
        return activityName;
    }

    public void setActivity_name(String activityName) {
        this.activityName = activityName;
    }

    public String getActivity_version() {
        return activityVersion;
    }

    public void setActivity_version(String activityVersion) {
        this.activityVersion = activityVersion;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getStart_time() {
        return startTime;
    }

    public void setStart_time(String startTime) {
        this.startTime = startTime;
    }

    public String getEnd_time() {
        return endTime;
    }

    public void setEnd_time(String endTime) {
        this.endTime = endTime;
    }

    public int getDiscount_type() {
        return discountType;
    }

    public void setDiscount_type(int discountType) {
        this.discountType = discountType;
    }

    public List<BuyGiveBlock> getBuy_give_list() {
        return buyGiveList;
    }

    public void setBuy_give_list(List<BuyGiveBlock> buyGiveList) {
        this.buyGiveList = buyGiveList;
    }

    public String getTemplate() {
        // The default is stored on first read, so the getter never returns null; a later
        // setTemplate(null) is replaced again by the default on the next read.
        if (template == null) {
            template = "MSSHOPBUYGIVE";
        }
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getTitle_error() {
        return titleError;
    }

    public void setTitle_error(String titleError) {
        this.titleError = titleError;
    }

    public List<ProductModel> getSelect_product_list() {
        return selectProductList;
    }

    public BuyGiveBlock getCurrentBuyGiveBlock() {
        return currentBuyGiveBlock;
    }

    public void setCurrentBuyGiveBlock(BuyGiveBlock currentBuyGiveBlock) {
        this.currentBuyGiveBlock = currentBuyGiveBlock;
    }

    public void setSelect_product_list(List<ProductModel> selectProductList) {
        // A null or empty list skips the loop and is stored unchanged. Otherwise every element
        // must be non-null, because each one is marked in place through setIsBuyGiveProduct(true)
        // before the list is stored.
        if (selectProductList != null && selectProductList.size() > 0) {
            for (ProductModel model : selectProductList) {
                model.setIsBuyGiveProduct(true);
            }
        }
        // The caller's list reference is kept, so items added to that list later appear here
        // without the buy-give flag being applied to them.
        this.selectProductList = selectProductList;
    }

    public ProductModel getSelectedProduct() {
        return selectedProduct;
    }

    public void setSelectedProduct(ProductModel selectedProduct) {
        this.selectedProduct = selectedProduct;
    }

    /**
     * Only activityId decides emptiness: an activity with blocks and products but a null id still
     * counts as empty, while an empty-string id does not.
     */
    public static boolean isEmpty(BuyGiveActivity activity) {
        return activity == null || activity.activityId == null;
    }

    /**
     * True only for a non-empty activity whose selected-product list holds at least one item; for
     * example, a list of size 1 passes, while null or size 0 fail.
     */
    public static boolean hasSelectedProductFromServer(BuyGiveActivity buyGiveActivity) {
        return !isEmpty(buyGiveActivity)
                && buyGiveActivity.getSelect_product_list() != null
                && buyGiveActivity.getSelect_product_list().size() >= 1;
    }

    /**
     * One entry of buyGiveList, pairing a float discount value and its title with the products
     * listed for it; it has no behaviour beyond its accessors.
     */
    public static class BuyGiveBlock implements Serializable {

        private static final long serialVersionUID = -2607396252427510307L;
        private float discountValue;
        private String discountTitle;
        private List<ProductModel> activityProductList;

        public float getDiscount_value() {
            return discountValue;
        }

        public void setDiscount_value(float discountValue) {
            this.discountValue = discountValue;
        }

        public String getDiscount_title() {
            return discountTitle;
        }

        public void setDiscount_title(String discountTitle) {
            this.discountTitle = discountTitle;
        }

        public List<ProductModel> getActivity_product_list() {
            return activityProductList;
        }

        public void setActivity_product_list(List<ProductModel> activityProductList) {
            this.activityProductList = activityProductList;
        }
    }
}
