/*
 * Checks address rules, mostly without screens. AddressListPresenter turns AddressTemp records
 * into CustomerAddress entities and picks the default. AddressPresenter.validateAddress refuses
 * incomplete addresses. A single screen test checks that the new-address page's default control
 * sets isDefault on the address it returns. Unlike the other test classes here, it has no server
 * rule, and only the screen test carries the phone-size qualifiers and native graphics mode.
 */
package com.calravo.purchase.microshop.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.app.storage.db.autogen.CustomerAddress;
import com.calravo.purchase.microshop.address.AddressActivity;
import com.calravo.purchase.microshop.address.bean.AddressTemp;
import com.calravo.purchase.microshop.address.presenter.AddressListPresenter;
import com.calravo.purchase.microshop.address.presenter.AddressPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The address rules an order rests on: server addresses become the app's, and an address without one is refused. */
@RunWith(RobolectricTestRunner.class)
public class AddressRulesTest {

    /**
     * Builds one server-side record with a fixed name, phone, street and is_default "1". The areas
     * become the area list in the order given, e.g. province, city, then district.
     */
    private static AddressTemp temp(String id, String... areas) {
        AddressTemp temp = new AddressTemp();
        temp.setId(id);
        temp.setUser_name("Lin Wei");
        temp.setMobilephone("13800138000");
        temp.setStreet("12 Lake Road");
        temp.setIs_default("1");
        temp.setArea_list(new ArrayList<String>(Arrays.asList(areas)));
        return temp;
    }

    @Test
    public void serverAddressesBecomeTheAppsAndABadIdDropsTheList() {
        AddressListPresenter presenter = new AddressListPresenter(false, null);
        ArrayList<AddressTemp> temps = new ArrayList<>();
        temps.add(temp("7", "Shanghai", "Pudong"));
        temps.add(temp("8", "Zhejiang", "Hangzhou", "Xihu"));
        // Conversion keeps the input order, so index 0 has id 7 and index 1 has id 8.
        List<CustomerAddress> addresses = presenter.toCustomerAddresses(temps);
        // Two names: the province is also the city.
        assertEquals("Shanghai", addresses.get(0).getCity());
        // With two names, the second becomes the district.
        assertEquals("Pudong", addresses.get(0).getDistrict());
        assertEquals("Hangzhou", addresses.get(1).getCity());
        // The string id is parsed to a Long, so "8" becomes 8L.
        assertEquals(Long.valueOf(8), addresses.get(1).getId());
        // Both records have is_default "1", and the expected default is the first address in the
        // list.
        assertEquals(addresses.get(0), presenter.findDefaultAddress(addresses));

        // One id that is not a number makes the whole conversion return null, not a shorter list,
        // even though the first two records would convert.
        temps.add(temp("not-a-number", "Zhejiang", "Hangzhou", "Xihu"));
        assertNull(presenter.toCustomerAddresses(temps));
    }

    @Test
    public void anAddressWithoutStreetOrRegionIsRefused() {
        AddressPresenter presenter = new AddressPresenter(false, null);
        CustomerAddress address = new CustomerAddress();
        // A null address is refused outright.
        assertFalse(presenter.validateAddress(null));
        address.setCustomerName("Lin Wei");
        address.setCustomerPhoneNumber("13800138000");
        address.setProvince("Zhejiang");
        address.setCity("Hangzhou");
        address.setDistrict("Xihu");
        // Name, phone and a full region, but no detailed address: refused.
        assertFalse(presenter.validateAddress(address));
        // The street is now set but the province is emptied, and the address is still refused, so
        // both street and region are required.
        address.setProvince("");
        address.setDetailedAddress("12 Lake Road");
        assertFalse(presenter.validateAddress(address));
    }

    /** The new-address page's set-default control, tapped, makes the saved address the default (signed out: kept on the device). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSetDefaultControlMakesTheSavedAddressTheDefault() {
        // A complete address passed in the "aa" extra with isDefault 0. Saving needs no typing,
        // and only the default control changes it.
        CustomerAddress filled = new CustomerAddress();
        filled.setCustomerName("林伟");
        filled.setCustomerPhoneNumber("13800138000");
        filled.setProvince("浙江省");
        filled.setCity("杭州市");
        filled.setDistrict("西湖区");
        filled.setDetailedAddress("12 Lake Road");
        filled.setIsDefault(0);
        AddressActivity page = Robolectric.buildActivity(AddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class).putExtra("aa", filled)).setup().get();
        View screen = page.getWindow().getDecorView();
        ScreenTestSupport.assertReadable("address", screen, page.findViewById(R.id.iv_defalut_address));
        // The control is found by its visible text, so it must show words and not only an icon.
        assertNotNull("the control says what it sets", ScreenTestSupport.find(screen, "Set as default address"));
        ScreenTestSupport.tap(page.findViewById(R.id.iv_defalut_address));
        // The save button is found by its text.
        ScreenTestSupport.click(screen, "保存");
        // Saving sets RESULT_OK and returns the address as a Serializable "address" extra; one tap
        // moved isDefault from 0 to 1.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        CustomerAddress saved = (CustomerAddress) shadowOf(page).getResultIntent().getSerializableExtra("address");
        assertEquals(Integer.valueOf(1), saved.getIsDefault());
    }
}
