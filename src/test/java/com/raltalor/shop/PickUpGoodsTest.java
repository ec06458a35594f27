/*
 * Tests of PickUpGoodsActivity opened from a held position, as openPickUp does, and of the address
 * form it starts for a result. One test checks the default address, a fee worked out from the
 * spec's rate, the SMS code check and the balance after pick-up. Others edit or add an address
 * through ModifyAddressActivity and feed its result back, and check that a lot weight with no
 * delivery spec is refused. openPickUp sets the pickUp and order fields, so each test must call it
 * before the text helper or any view lookup.
 */
package com.raltalor.shop;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltalor.R;
import com.raltalor.activity.other.ModifyAddressActivity;
import com.raltalor.activity.other.PickUpGoodsActivity;
import com.raltalor.application.Contants;
import com.raltalor.entity.trader.WlscNotLiquidateOrderEntity;
import com.raltalor.utils.user.ShopUserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;

import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 57 and 58: pick-up goods from a position (as the warehouse row starts it) and the address form. */
public class PickUpGoodsTest extends ShopTest {
    /**
     * Null until openPickUp runs.
     */
    private PickUpGoodsActivity pickUp;
    /**
     * The position passed to the screen; its buy price drives the fee.
     */
    private WlscNotLiquidateOrderEntity order;

    /** Buys 2 lots of the 10 kg silver and opens their pick-up with the position entity. */
    private void openPickUp() {
        // The shop session must exist before buy, which reads the token.
        ShopUserUtil.login(shopToken());
        // Two lots of product 402 on HGAG.
        buy("402", "HGAG", 2);
        order = positions().get(0);
        // The position goes in as the "entity" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickUpGoodsActivity.class).putExtra("entity", order);
        pickUp = Robolectric.buildActivity(PickUpGoodsActivity.class, intent).setup().get();
        // contentLayout is shown only once the screen's data has loaded.
        assertTrue(AppHost.waitFor(() -> pickUp.findViewById(R.id.contentLayout).isShown()));
    }

    private String text(int id) {
        return ((TextView) pickUp.findViewById(id)).getText().toString();
    }

    @Test
    public void pickUpShowsTheDefaultAddressChargesTheFeeOfTheOrdersWeightAndNeedsTheCode() {
        openPickUp();
        double price = Double.parseDouble(order.getBuyPrice()), before = balance();
        // The second address is the one flagged default; the 10 kg spec's fee is 0.015 (1 kg: 0.02).
        assertEquals("张三", text(R.id.nameText));
        // The fee is rate × price × lots, formatted with "0.##"; at a price of 5000 that gives
        // 0.015 × 5000 × 2 = 150, shown as "150".
        assertEquals(new DecimalFormat("0.##").format(0.015 * price * 2), text(R.id.commodityProcessCostText));

        ((EditText) pickUp.findViewById(R.id.phoneEdit)).setText(MOBILE);
        pickUp.findViewById(R.id.getCodeText).performClick();
        assertTrue(AppHost.waitFor(() -> backend.smsCode(MOBILE) != null));
        String code = backend.smsCode(MOBILE);
        ((EditText) pickUp.findViewById(R.id.codeEdit)).setText(code.equals("111111") ? "222222" : "111111");
        pickUp.findViewById(R.id.submitView).performClick();
        assertTrue(AppHost.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // A wrong code keeps the screen open.
        assertFalse(pickUp.isFinishing());

        ((EditText) pickUp.findViewById(R.id.codeEdit)).setText(code);
        pickUp.findViewById(R.id.submitView).performClick();
        assertTrue(AppHost.waitFor(pickUp::isFinishing));
        assertEquals("成功提货", ShadowToast.getTextOfLatestToast());
        // Picking up both lots closes the position.
        assertTrue(positions().isEmpty());
        // Goods and fee less the prepayments held: 2 × price × 1.015 − 2 × 1000.
        assertEquals(before - (2 * price * 1.015 - 2000), balance(), 0.01);
    }

    @Test
    public void theAddressFormSavesTheShownAddressWhichStaysTheDefault() {
        openPickUp();
        pickUp.findViewById(R.id.editInfoView).performClick();
        // The form is started for a result, so the test takes it from the result queue.
        Intent form = shadowOf(pickUp).getNextStartedActivityForResult().intent;
        ModifyAddressActivity modify = Robolectric.buildActivity(ModifyAddressActivity.class, form).setup().get();
        EditText address = (EditText) modify.findViewById(R.id.detailsAddressEditText);
        // The form comes filled with the current default address.
        assertEquals("北京市朝阳区建国路88号", address.getText().toString());
        address.setText("北京市海淀区中关村大街1号");
        modify.title_right_layout.performClick();
        assertTrue(AppHost.waitFor(modify::isFinishing));
        // 2000 is the result code the form sets on save; the same value is passed back into pickUp
        // below.
        assertEquals(2000, shadowOf(modify).getResultCode());

        // Delivers the form's result, as returning from it would.
        shadowOf(pickUp).receiveResult(form, 2000, shadowOf(modify).getResultIntent());
        assertEquals("北京市海淀区中关村大街1号", text(R.id.addressText));
        JsonArray saved = JsonParser.parseString(call(Contants.Wlsc_Ha_Address_QueryAddress, "access_token", token())).getAsJsonArray();
        // Editing changes the address in place: there are still two.
        assertEquals(2, saved.size());
        for (JsonElement e : saved) {
            JsonObject a = e.getAsJsonObject();
            // Only the edited address has flag 1, and each other address has 0.
            assertEquals(a.toString(), a.get("receivingAddress").getAsString().contains("中关村") ? 1 : 0, a.get("flag").getAsInt());
        }
    }

    @Test
    public void withoutAnAddressTheFormAddsOne() {
        // Index 1 goes first, because removing index 0 first would shift the second address down
        // to 0.
        backend.seed().getAsJsonObject("wlscAccount").getAsJsonArray("addresses").remove(1);
        backend.seed().getAsJsonObject("wlscAccount").getAsJsonArray("addresses").remove(0);
        openPickUp();
        // With no address on file, the name field is empty.
        assertEquals("", text(R.id.nameText));
        pickUp.findViewById(R.id.editInfoView).performClick();
        Intent form = shadowOf(pickUp).getNextStartedActivityForResult().intent;
        ModifyAddressActivity modify = Robolectric.buildActivity(ModifyAddressActivity.class, form).setup().get();
        ((EditText) modify.findViewById(R.id.nameEditText)).setText("李四");
        ((EditText) modify.findViewById(R.id.phoneEditText)).setText(MOBILE);
        ((EditText) modify.findViewById(R.id.detailsAddressEditText)).setText("上海市浦东新区世纪大道100号");
        ((EditText) modify.findViewById(R.id.postcodeEditText)).setText("200120");
        // Saving with no existing address adds one.
        modify.title_right_layout.performClick();
        assertTrue(AppHost.waitFor(modify::isFinishing));
        shadowOf(pickUp).receiveResult(form, 2000, shadowOf(modify).getResultIntent());
        assertEquals("李四", text(R.id.nameText));
        JsonArray saved = JsonParser.parseString(call(Contants.Wlsc_Ha_Address_QueryAddress, "access_token", token())).getAsJsonArray();
        // Exactly one address is stored afterwards.
        assertEquals(1, saved.size());
        assertEquals("200120", saved.get(0).getAsJsonObject().get("postCode").getAsString());
    }

    @Test
    public void aWeightWithNoDeliverySpecIsRefusedBeforeAnyDeliveryOrder() {
        // HGAG keeps only its 1 kg spec; the position is 10 kg lots.
        backend.seed().getAsJsonObject("wlscSpecs").getAsJsonArray("HGAG").remove(1);
        openPickUp();
        ((EditText) pickUp.findViewById(R.id.codeEdit)).setText("123456");
        pickUp.findViewById(R.id.submitView).performClick();
        AppHost.run(500);
        // The weight check refuses the request with this toast.
        assertEquals("没有与该重量相符的提货规格", ShadowToast.getTextOfLatestToast());
        assertFalse(pickUp.isFinishing());
        // The position is kept, so no delivery order went through.
        assertEquals(1, positions().size());
    }
}
