/*
 * Base for cart tests on the main activity provided by MainScreenCase. openCart must run first: it
 * stores the user, switches to the cart tab and waits for the load. Stores and goods are addressed
 * by adapter position, and every lookup lays the relevant list out through AppHost.items before
 * asking for a view holder, or the holder would be null.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** The main screen with a user logged in and the cart panel open, read as a user sees it. */
public abstract class CartCase extends MainScreenCase {

    /** Logs the user in, taps the cart tab and waits until the cart has loaded. */
    protected void openCart(String userId) {
        // The user id is stored before the tab tap, so the cart loads this user's goods.
        AppHost.logIn(main, userId);
        main.findViewById(R.id.newMainCart).performClick();
        waitForCart();
    }

    protected void waitForCart() {
        // Only the loading dialog is awaited; the test fails if it is still showing after
        // runUntil's 15 s cap.
        assertTrue(AppHost.runUntil(() -> !main.getFreshLoading().isShowing()));
    }

    /** The store names of the cart, one per row. */
    protected List<String> stores() {
        return items(R.id.carFragmentRv);
    }

    /** The texts of each good of the store row (name, prices, quantity). */
    protected List<String> goods(int store) {
        return AppHost.items(goodsList(store));
    }

    /** Taps the view of the given id in a good's row of a store row. */
    protected void tapGood(int store, int good, int viewId) {
        RecyclerView goods = goodsList(store);
        // Lays the goods list out so the holder at position good exists.
        AppHost.items(goods);
        goods.findViewHolderForAdapterPosition(good).itemView.findViewById(viewId).performClick();
    }

    /** Taps a store's "select all". */
    protected void tapStore(int store) {
        storeRow(store).findViewById(R.id.newCartStoreItemCbRl).performClick();
    }

    /** Taps the cart title's right button ("删除"). */
    protected void tapDelete() {
        ViewGroup title = main.findViewById(R.id.carFragmentTitle);
        // Only the title's direct children are scanned. The first one whose visible texts include
        // "删除" is clicked as a whole area. If none has it, the test fails and lists the texts that
        // were found.
        for (int i = 0; i < title.getChildCount(); i++) {
            View area = title.getChildAt(i);
            if (AppHost.texts(area).contains("删除")) {
                area.performClick();
                return;
            }
        }
        throw new AssertionError("no delete button in " + AppHost.texts(title));
    }

    private View storeRow(int store) {
        RecyclerView stores = list(R.id.carFragmentRv);
        AppHost.items(stores);
        // Position 0 is the first store row in adapter order.
        return stores.findViewHolderForAdapterPosition(store).itemView;
    }

    private RecyclerView goodsList(int store) {
        // Each store row carries its own nested goods list.
        return storeRow(store).findViewById(R.id.newCartStoreItemItemRv);
    }
}
