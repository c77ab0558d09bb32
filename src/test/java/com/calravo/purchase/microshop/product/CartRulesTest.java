/*
 * Checks the cart's price arithmetic on plain model objects. Each product carries separate checked
 * flags for display and edit mode, a FullCutViewBean works out the shop's cut for one mode, and a
 * TotalPriceViewBean sums the checked lines and subtracts the discounts added to it. Each test
 * builds its inputs through the two helpers, refreshes the promotion for a mode, then reads the
 * result.
 */
package com.calravo.purchase.microshop.product;

import static org.junit.Assert.assertEquals;

import com.calravo.purchase.app.model.FullCutSalesPromotion;
import com.calravo.purchase.microshop.goodscart.GoodsCartListNewAdapter.ViewState;
import com.calravo.purchase.microshop.goodscart.viewbean.FullCutViewBean;
import com.calravo.purchase.microshop.goodscart.viewbean.TotalPriceViewBean;
import com.calravo.purchase.microshop.model.ProductModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The cart's sums: what is checked counts, in display and in edit mode, less the shop's full-cut. */
@RunWith(RobolectricTestRunner.class)
public class CartRulesTest {

    /**
     * Price and count are stored as strings. shown and edited are the line's checked flags in
     * display and edit mode, so one line can count in one mode and not in the other.
     */
    private static ProductModel line(String price, int count, boolean shown, boolean edited) {
        ProductModel product = new ProductModel();
        product.setSales_price(price);
        product.setBuy_num(String.valueOf(count));
        product.setShowModelSelected(shown);
        product.setEditModelSelected(edited);
        return product;
    }

    /**
     * The varargs are read as threshold and cut pairs, so 100, 10, 200, 30 gives the tiers 100→10
     * and 200→30. An odd count throws at the missing cut, and a repeated threshold keeps its last
     * cut.
     */
    private static FullCutViewBean fullCut(String type, List<ProductModel> products, int... fullAndCut) {
        Map<Integer, Integer> tiers = new HashMap<>();
        for (int i = 0; i < fullAndCut.length; i += 2) {
            tiers.put(fullAndCut[i], fullAndCut[i + 1]);
        }
        FullCutSalesPromotion promotion = new FullCutSalesPromotion();
        promotion.setDiscount_type(type);
        promotion.setDiscount_value(tiers);
        return new FullCutViewBean(promotion, products, null, null);
    }

    @Test
    public void totalCountsTheLinesCheckedInTheCurrentModeLessTheFullCut() {
        List<ProductModel> products = Arrays.asList(line("59.90", 2, true, false), line("25.10", 1, false, true));
        FullCutViewBean cut = fullCut("1", products, 100, 10);
        TotalPriceViewBean total = new TotalPriceViewBean();
        total.setProducts(products);
        total.addDiscount(cut);

        cut.refreshPromotion(ViewState.DISPLAY);
        total.recalculate(ViewState.DISPLAY);
        // Display mode counts only the first line: 59.90 × 2 = 119.80 reaches 100, so 10 comes
        // off, leaving 109.80.
        assertEquals(109.80, total.getPayableTotal(), 0.001);
        assertEquals(119.80, total.getOriginalTotal(), 0.001);

        cut.refreshPromotion(ViewState.EDIT);
        total.recalculate(ViewState.EDIT);
        // In edit mode only the second line counts, and 25.10 is under 100, so no cut applies.
        assertEquals(25.10, total.getPayableTotal(), 0.001);
    }

    @Test
    public void fullCutTiers() {
        // One threshold: reaching it exactly earns the cut, a cent less does not.
        FullCutViewBean once = fullCut("1", Arrays.asList(line("50.00", 2, true, false)), 100, 10);
        once.refreshPromotion(ViewState.DISPLAY);
        assertEquals(10f, once.getDiscountAmount(), 0f);
        once = fullCut("1", Arrays.asList(line("49.99", 2, true, false)), 100, 10);
        once.refreshPromotion(ViewState.DISPLAY);
        assertEquals(0f, once.getDiscountAmount(), 0f);

        // Every full: 250 holds two hundreds.
        FullCutViewBean every = fullCut("2", Arrays.asList(line("125.00", 2, true, false)), 100, 10);
        every.refreshPromotion(ViewState.DISPLAY);
        assertEquals(20f, every.getDiscountAmount(), 0f);

        // Steps: the highest step reached.
        FullCutViewBean steps = fullCut("3", Arrays.asList(line("120.00", 2, true, false)), 100, 10, 200, 30, 300, 50);
        steps.refreshPromotion(ViewState.DISPLAY);
        assertEquals(30f, steps.getDiscountAmount(), 0f);
    }
}
