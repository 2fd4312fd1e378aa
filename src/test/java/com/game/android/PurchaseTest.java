/*
 * Drives in-app purchases end to end. The game is started and logged in through UserSystemManager,
 * a purchase is requested with a product JSON, and the result is read from the native purchase
 * callback recorded in Native.calls. Products and paid or owned purchases are set through static
 * BillingClient calls. Outcomes are checked against the server's order records, the purchases
 * still owned, ConfigStore, and the analytics log tags.
 */
package com.game.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.fusion.GooglePayUtils;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.ConfigStore;
import com.veltevio.jni.usersystem.ProductInfo;
import com.veltevio.jni.usersystem.UserSystemManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public class PurchaseTest extends GameTest {
    private static final String SKU = "gems_5";

    @Before
    public void emptyStore() {
        // addProduct, setPaid and addPurchase are static BillingClient calls, so the state they
        // build is reset before every test to keep one test's products out of the next.
        BillingClient.reset();
    }

    /**
     * The sku becomes moneyname, so it must match the sku given to BillingClient.addProduct for
     * the purchase to find its product.
     */
    private static String product(String sku) {
        return "{\"roleinfo\":{\"userid\":\"u1\",\"serverid\":\"s1\",\"zoneid\":3,\"roleid\":\"r1\",\"rolename\":\"Ann\",\"rolelevel\":7},"
                + "\"iteminfo\":{\"productname\":\"Gems\",\"moneyname\":\"" + sku + "\",\"amount\":5,\"orderid\":\"cp1\"}}";
    }

    /**
     * Purchases are made by a logged-in user, so each purchase test first waits for the login
     * callback with status 0.
     */
    private void startAndLogin() throws Exception {
        startGame();
        UserSystemManager.login();
        waitForCall("login 0");
    }

    /**
     * Reads GooglePayUtils's private progressBar; tests expect null once a purchase has ended,
     * whether it succeeded or failed.
     */
    private static Object progressBar() {
        return ReflectionHelpers.getField(GooglePayUtils.getInstance(), "progressBar");
    }

    /**
     * Counts INAPP purchases still owned. A consumed purchase no longer appears, so 0 means every
     * purchase was consumed.
     */
    private static int owned() {
        return BillingClient.newBuilder(RuntimeEnvironment.getApplication()).build()
                .queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().size();
    }

    private static String logs(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) sb.append(item.msg).append('\n');
        return sb.toString();
    }

    /**
     * Counts exact matches of a request line such as "POST /sdk/order/create" in the server's
     * history.
     */
    private static int count(String request) {
        int n = 0;
        for (String r : server.requests()) if (r.equals(request)) n++;
        return n;
    }

    @Test
    public void unpaidPurchaseFailsAndHidesTheProgressBar() throws Exception {
        startAndLogin();
        // No product was added, so the purchase fails with status 1 and an empty message.
        UserSystemManager.purchase(product(SKU), 0);
        waitForCall("purchase ");
        assertEquals("purchase 1 ", findCall("purchase "));
        assertNull(progressBar());
    }

    @Test
    public void badProductJsonFailsWithoutAnOrder() throws Exception {
        startAndLogin();
        int orders = count("POST /sdk/order/create");
        // Role info without iteminfo fails at parsing, before an order is created, so the
        // order-create count must not change.
        UserSystemManager.purchase("{\"roleinfo\":{}}", 0);
        waitForCall("purchase ");
        assertEquals("purchase 1 {\"error\":\"Product JSON Error!\"}", findCall("purchase "));
        assertNull(progressBar());
        assertEquals(orders, count("POST /sdk/order/create"));
    }

    @Test
    public void paidPurchaseIsCheckedConsumedAndLogged() throws Exception {
        startAndLogin();
        // The product is priced "€4.99" in EUR and marked paid, so this purchase succeeds with
        // status 0.
        BillingClient.addProduct(SKU, "€4.99", "EUR");
        BillingClient.setPaid(SKU);
        UserSystemManager.purchase(product(SKU), 0);
        waitForCall("purchase ");
        assertEquals("purchase 0 ", findCall("purchase "));
        // xxOrder holds the id of the order created for this purchase. The wait needs the server
        // to mark it paid, nothing to be owned any more and the order's ConfigStore entry to be
        // empty.
        final String order = GooglePayUtils.getInstance().xxOrder;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.isPaid(order) && owned() == 0 && ConfigStore.getInstance().getString(order).isEmpty();
            }
        });
        assertNull(progressBar());
        assertTrue(logs("AppEventsLogger").contains("logPurchase 4.99 EUR"));
        // The revenue is parsed as a number, so a form such as 4.990 also passes against 4.99.
        Matcher adjust = Pattern.compile("revenue=([0-9.]+) EUR, orderId=" + order).matcher(logs("Adjust"));
        assertTrue(adjust.find());
        assertEquals(4.99, Double.parseDouble(adjust.group(1)), 1e-6);
        assertTrue(logs("FirebaseAnalytics").matches("(?s).*add_to_wishlist.*value=4\\.99.*currency=EUR.*"));
    }

    @Test
    public void atStartUnconsumedPurchasesAreSentInTurn() throws Exception {
        WorldActivity game = startGame();
        final List<String> orders = new ArrayList<>();
        PaymentInfo info = new PaymentInfo();
        info.setUid("1");
        info.setSubjectId(SKU);
        // Two orders are created for the same sku and uid, each answering with its order id.
        for (int i = 0; i < 2; i++) {
            WyGame.fusionSdkPayInit(game, info, new IResult<String>() {
                public void onSuccess(String id) { orders.add(id); }
                public void onFail(String s) { }
            });
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return orders.size() == 2; }
        });
        // Both purchases are left unconsumed, and a second WorldActivity is set up; its start must
        // send each order to the server and consume both.
        BillingClient.addPurchase(SKU, orders.get(0));
        BillingClient.addPurchase(SKU, orders.get(1));
        Robolectric.buildActivity(WorldActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return server.isPaid(orders.get(0)) && server.isPaid(orders.get(1)) && owned() == 0; }
        });
    }

    @Test
    public void purchaseEventPriceFilterAndFallbacks() {
        FusionUtil fusion = FusionUtil.getInstance();
        fusion.fusionPayAction("o1", "USD 4.99", "USD");
        // Traced through the expected log: "USD 4.99" gives 4.99 USD, an empty price falls back to
        // orderAmount 7 and an empty currency to THB, and with orderAmount also empty the amount
        // becomes 1. "Free" has no digits, so it gives 1 but keeps USD.
        FusionUtil.orderAmount = "7";
        fusion.fusionPayAction("o2", "", "");
        FusionUtil.orderAmount = "";
        fusion.fusionPayAction("o3", null, null);
        // prices as other countries write them; one with no digits is taken as missing
        fusion.fusionPayAction("o4", "4,99 €", "EUR");
        fusion.fusionPayAction("o5", "1.299,00 ₫", "VND");
        fusion.fusionPayAction("o6", "₩1,200", "KRW");
        fusion.fusionPayAction("o7", "Free", "USD");
        String fb = logs("AppEventsLogger");
        assertTrue(fb, fb.matches("(?s).*logPurchase 4\\.99 USD .*logPurchase 7 THB .*logPurchase 1 THB .*logPurchase 4\\.99 EUR "
                + ".*logPurchase 1299\\.00 VND .*logPurchase 1200 KRW .*logPurchase 1 USD .*"));
    }

    @Test
    public void productInfoFields() throws Exception {
        // gold, notifyurl and notifyparams are spliced in before orderid to fill the optional
        // fields. Without them, gold parses as 0 and both strings as empty.
        ProductInfo p = ProductInfo.parse(product(SKU).replace("\"orderid\"", "\"gold\":50,\"notifyurl\":\"n\",\"notifyparams\":\"x\",\"orderid\""));
        assertEquals("u1 s1 3 r1 Ann 7", p.roleInfo.userID + " " + p.roleInfo.serverID + " " + p.roleInfo.zoneID + " "
                + p.roleInfo.roleID + " " + p.roleInfo.roleName + " " + p.roleInfo.roleLevel);
        assertEquals("Gems gems_5 5 cp1 50 n x", p.itemInfo.productName + " " + p.itemInfo.moneyName + " " + p.itemInfo.amount
                + " " + p.itemInfo.orderID + " " + p.itemInfo.gold + " " + p.itemInfo.notifyURL + " " + p.itemInfo.notifyParams);
        ProductInfo.ItemInfo bare = ProductInfo.parse(product(SKU)).itemInfo;
        assertFalse(bare.gold != 0 || !bare.notifyURL.isEmpty() || !bare.notifyParams.isEmpty());
    }
}
