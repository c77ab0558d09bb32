/*
 * Unit tests of MsProduct.getUnableSelectValue, which takes the values picked so far and returns
 * the values to shut. Each test builds a product in memory from attribute keys and SKUs with
 * stock, picks values from the product's own lists and checks what comes back. The first test
 * walks one picked value, then two, through a two-by-two grid. The second reuses the ids "1" and
 * "2" under both keys to show that a value only matches a SKU under its own key.
 */
package com.calravo.purchase.microshop.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calravo.purchase.app.model.AttKey;
import com.calravo.purchase.app.model.AttrValue;
import com.calravo.purchase.app.model.Sku;
import com.calravo.purchase.microshop.bean.response.MsProduct;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The SKU sheet's choice: values that make no combination in stock with the picked ones are shut. */
public class SkuRulesTest {

    /**
     * Builds a key with its values in the given order; each value carries only an id.
     */
    private static AttKey key(String id, String... values) {
        AttKey key = new AttKey();
        key.setId(id);
        List<AttrValue> list = new ArrayList<>();
        for (String value : values) {
            AttrValue attrValue = new AttrValue();
            attrValue.setId(value);
            list.add(attrValue);
        }
        key.setAttr_values(list);
        return key;
    }

    /**
     * Always fills the attributes "color" and "size", which must match the ids given to key() for
     * the SKU to line up with the product's values.
     */
    private static Sku sku(String color, String size, int stock) {
        Sku sku = new Sku();
        Map<String, String> attrs = new HashMap<>();
        attrs.put("color", color);
        attrs.put("size", size);
        sku.setAttrs(attrs);
        sku.setStock(String.valueOf(stock));
        return sku;
    }

    /**
     * Sorting makes the check independent of return order; uppercase sorts before lowercase, so
     * "M" comes before "blue".
     */
    private static List<String> ids(List<AttrValue> values) {
        List<String> ids = new ArrayList<>();
        for (AttrValue value : values) {
            ids.add(value.getId());
        }
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void valuesWithoutStockBesideTheChoiceAreShut() {
        MsProduct product = new MsProduct();
        product.setAttr_keys(Arrays.asList(key("color", "red", "blue"), key("size", "S", "M")));
        product.setSku_array(Arrays.asList(sku("red", "S", 3), sku("red", "M", 0), sku("blue", "S", 0), sku("blue", "M", 1)));
        List<AttKey> keys = product.getAttr_keys();
        // Taken from the product's own lists, so the method receives the same value objects it
        // holds.
        AttrValue red = keys.get(0).getAttr_values().get(0);
        AttrValue small = keys.get(1).getAttr_values().get(0);

        assertTrue("nothing picked: every value has some stock", product.getUnableSelectValue(new ArrayList<AttrValue>()).isEmpty());
        // With red picked: red+S has 3, red+M has 0, so only M is shut; blue stays open because
        // blue+M has 1.
        assertEquals(Arrays.asList("M"), ids(product.getUnableSelectValue(Arrays.asList(red))));
        // With S picked: red+S has 3 and blue+S has 0, so only blue is shut.
        assertEquals(Arrays.asList("blue"), ids(product.getUnableSelectValue(Arrays.asList(small))));
        // With both picked, M is shut by red+M at 0 and blue by blue+S at 0.
        assertEquals("red and S: only the other values without stock with them", Arrays.asList("M", "blue"),
                ids(product.getUnableSelectValue(Arrays.asList(red, small))));
    }

    @Test
    public void aValueIdUnderAnotherKeyMakesNoCombination() {
        MsProduct product = new MsProduct();
        product.setAttr_keys(Arrays.asList(key("color", "1", "2"), key("size", "1", "2")));
        product.setSku_array(Arrays.asList(sku("1", "2", 3), sku("2", "2", 1), sku("2", "1", 0)));
        List<AttKey> keys = product.getAttr_keys();

        // Color 2 is picked: color 2 with size 2 has 1 and with size 1 has 0, so only size 1 is
        // returned, even though sku("1", "2", 3) holds a color 1 and a size 2.
        assertEquals("color 2 in size 1 has no stock, though a SKU holds color 1 and size 2",
                Arrays.asList(keys.get(1).getAttr_values().get(0)),
                product.getUnableSelectValue(Arrays.asList(keys.get(0).getAttr_values().get(1))));
    }
}
