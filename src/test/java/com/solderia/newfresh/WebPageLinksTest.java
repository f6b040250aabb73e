/*
 * Follows the new-people page's links and calls its JavaScript objects. Web links to the shop's
 * own pages are left to the view. fresh: links are taken over by the app: they start the search,
 * cart, QR, address, product and combo screens or another web screen, or close this one. A page on
 * another host gets no JavaScript objects. This page's objects return the street shown on the main
 * screen, the store id, and the user id once logged in; logged out, the login call starts the
 * login screen.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.solderia.newfresh.activity.CartActivity;
import com.solderia.newfresh.activity.ChoseAddressActivity;
import com.solderia.newfresh.activity.LoginActivity;
import com.solderia.newfresh.activity.NewComGoodsDetailActivity;
import com.solderia.newfresh.activity.NewGoodsDetailActivity;
import com.solderia.newfresh.activity.QRShoppingActivity;
import com.solderia.newfresh.activity.SearchActivity;
import com.solderia.newfresh.activity.WebActivity;

import org.junit.Test;

public class WebPageLinksTest extends MainScreenCase {
    @Test
    public void thePageOpensScreensAndReadsStreetStoreAndUser() {
        WebPage page = WebPage.fromNewPeople(main);
        assertTrue(page.loadedUrl().contains("newUser.html"));

        // false means the WebView loads the link itself, so no screen starts.
        assertFalse(page.follow("https://shop.example/H5/html/flashSale.html"));
        assertFalse(page.follow("https://shop.example/H5/html/freshFruit.html?from=newUser"));
        assertTrue(page.follow("fresh://search?from=newUser"));
        assertEquals(SearchActivity.class.getName(), page.started());
        // The query is optional; the plain link opens the same screen.
        assertTrue(page.follow("fresh://search"));
        assertEquals(SearchActivity.class.getName(), page.started());
        assertTrue(page.follow("fresh://cart?from=newUser"));
        assertEquals(CartActivity.class.getName(), page.started());
        assertTrue(page.follow("fresh://qr?from=newUser"));
        assertEquals(QRShoppingActivity.class.getName(), page.started());
        assertTrue(page.follow("fresh://position?from=newUser"));
        assertEquals(ChoseAddressActivity.class.getName(), page.started());
        // The return value is not checked here, only the started intent and its product id extra.
        page.follow("fresh://goodDetail?id=1005");
        Intent good = AppHost.nextStarted(page.activity);
        assertEquals(NewGoodsDetailActivity.class.getName(), good.getComponent().getClassName());
        assertEquals("1005", good.getStringExtra("Product_id"));
        page.follow("fresh://multGoodDetail?data={\"comid\":\"8001\",\"mtrcode\":\"6901001\",\"storeid\":\"1\"}");
        Intent combo = AppHost.nextStarted(page.activity);
        assertEquals(NewComGoodsDetailActivity.class.getName(), combo.getComponent().getClassName());
        assertEquals("8001 6901001 1", combo.getStringExtra("com_id") + " " + combo.getStringExtra("mtrcode")
                + " " + combo.getStringExtra("store_id"));
        // Numbers in the JSON reach the screen as the same strings as quoted values do.
        page.follow("fresh://multGoodDetail?data={\"comid\":8001,\"mtrcode\":\"6901001\",\"storeid\":1}");
        combo = AppHost.nextStarted(page.activity);
        assertEquals("8001 6901001 1", combo.getStringExtra("com_id") + " " + combo.getStringExtra("mtrcode")
                + " " + combo.getStringExtra("store_id"));
        // Broken JSON is still taken over by the app but starts nothing.
        assertTrue(page.follow("fresh://multGoodDetail?data={\"comid\""));
        assertNull(AppHost.nextStarted(page.activity));
        page.follow("fresh://url?url=https://shop.example/H5/html/flashSale.html");
        Intent other = AppHost.nextStarted(page.activity);
        assertEquals(WebActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("https://shop.example/H5/html/flashSale.html", other.getStringExtra("url"));
        // A page on the shop's own host gets the login object.
        assertNotNull(WebPage.open(other).bridge("loginFun"));
        page.follow("fresh://url?url=https://pages.example.net/offer.html");
        WebPage foreign = WebPage.open(AppHost.nextStarted(page.activity));
        assertEquals("https://pages.example.net/offer.html", foreign.loadedUrl());
        // None of the three objects is registered for a page on another host.
        assertNull(foreign.bridge("android"));
        assertNull(foreign.bridge("storeFun"));
        assertNull(foreign.bridge("loginFun"));

        String street = ((TextView) main.findViewById(R.id.homePageTwoVersionLocationTv)).getText().toString();
        // The page reads back exactly the street text shown on the main screen.
        assertEquals(street, ((WebActivity.webViewJsInteration) page.bridge("android")).back());
        assertEquals("1", ((WebActivity.webViewJsStoreInteration) page.bridge("storeFun")).store());
        WebActivity.webViewJsLoginInteration login = (WebActivity.webViewJsLoginInteration) page.bridge("loginFun");
        // Logged out, the login call returns an empty string and starts the login screen.
        assertEquals("", login.jsLogin());
        Intent toLogin = AppHost.nextStarted(page.activity);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals("UserNotLoggedIn", toLogin.getStringExtra("LoginFrom"));
        AppHost.logIn(main, "10001");
        // The same object now returns the logged-in user's id, so it reads the login state on each
        // call.
        assertEquals("10001", login.jsLogin());

        page.follow("fresh://finish?from=newUser");
        // The finish link closes the web screen.
        assertTrue(page.activity.isFinishing());
    }
}
