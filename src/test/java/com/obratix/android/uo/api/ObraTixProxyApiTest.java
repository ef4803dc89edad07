/*
 * Calls the private parseRsp by reflection on an OrderModel prefilled with the game's values. It
 * checks that an answer without a code raises ObraTixProxyApiException with code 1, and it checks
 * which fields an answer overwrites. The helper returns the same order object it passed in, so the
 * assertions see the fields parseRsp changed in place.
 */
package com.obratix.android.uo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.obratix.android.uo.model.OrderModel;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** parseRsp: the SDK server's order answer over the order the game asked for. */
public class ObraTixProxyApiTest {

    private static OrderModel parseRsp(String answer) throws Exception {
        OrderModel order = new OrderModel("10001", "42", "Alice", "5012", 600, 60, "A7", "60 gems", "5012-42-A7");
        order.productName = "Gems";
        // parseRsp is private and static, hence getDeclaredMethod, setAccessible and a null
        // receiver.
        Method m = ObraTixProxyApi.class.getDeclaredMethod("parseRsp", OrderModel.class, JSONObject.class);
        m.setAccessible(true);
        try {
            m.invoke(null, order, new JSONObject(answer));
        } catch (InvocationTargetException e) {
            // Unwraps the reflective wrapper so that tests catch the thrown
            // ObraTixProxyApiException itself.
            throw (Exception) e.getCause();
        }
        return order;
    }

    @Test
    public void parseRspRules() throws Exception {
        try {
            parseRsp("{\"order_no\":\"BS1\"}");
            fail("an answer without code passed");
        } catch (ObraTixProxyApiException e) {
            assertEquals(1, e.mCode);
        }
        // Keys the answer lacks leave the asked values.
        OrderModel kept = parseRsp("{\"code\":0,\"order_no\":\"BS1\",\"product_id\":\"p1\"}");
        // order_no fills bs_trade_no.
        assertEquals("BS1", kept.bs_trade_no);
        assertEquals(600, kept.total_fee);
        assertEquals("60 gems", kept.subject);
        assertEquals("Gems", kept.productName);
        // Without channel_product_id, product_id is taken from product_id.
        assertEquals("p1", kept.product_id);
        OrderModel replaced = parseRsp("{\"code\":0,\"order_no\":\"BS2\",\"amount\":\"300\",\"subject\":\"30 gems\","
                + "\"product_name\":\"Gold\",\"product_id\":\"p1\",\"channel_product_id\":\"c1\"}");
        // amount arrives as the string "300" and is parsed into total_fee.
        assertEquals(300, replaced.total_fee);
        assertEquals("30 gems", replaced.subject);
        assertEquals("Gold", replaced.productName);
        // channel_product_id wins over product_id when both are present.
        assertEquals("c1", replaced.product_id);
    }
}
