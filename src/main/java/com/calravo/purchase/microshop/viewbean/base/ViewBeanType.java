package com.calravo.purchase.microshop.viewbean.base;

/**
 * The kind of row a view bean shows (entity) and the screen it belongs to (scene). Adapters
 * switch on the entity to pick the row's view.
 */
public class ViewBeanType {

    public enum Entity {
        ORDER_HEAD, PRODUCT, MORE_PRODUCTS, MONEY, FULL_CUT_MONEY, SALES_PROMOTION_MONEY,
        SALES_PROMOTION_TIP, FULL_CUT, COUPON, RED_PACKET, BUY_GIVE, OPERATION_BUTTONS, DIVIDER
    }

    public enum Scene {
        GOODS_CART, ORDER_LIST, ORDER_REFUND
    }

    private Entity entity;
    private Scene scene;

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    /** The entity, as the adapters that switch on the row type call it. */
    public Entity getType() {
        return entity;
    }

    public Scene getScene() {
        return scene;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }
}
