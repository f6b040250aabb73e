/*
 * Walks user 10001's cart tab from loaded to empty: a quantity change, the select-all total,
 * check-out, a failed delete and a successful one, and finally delete-all. Every step looks its
 * views up again through cart(), because each visit or reload can replace the fragment or its
 * lists. offline points the backend property at an unreachable address around one step so that
 * step's request fails. The steps run in order on the same cart and depend on each other's state.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solderia.newfresh.activity.OrderConfirmActivity;
import com.solderia.newfresh.fragment.CarFragment;
import com.solderia.newfresh.utils.ConstantUtil;
import com.solderia.newfresh.utils.PublicData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** MainActivity's cart tab (CarFragment) for user 10001. */
public class FragmentMainCartTest extends FragmentMainCase {
    /** The view of the cart tab's newest CarFragment: each visit of the tab builds a new one. */
    private View cart() {
        // The newest fragment's view is the last child of fragment_content.
        ViewGroup content = main.findViewById(R.id.fragment_content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    private RecyclerView stores() {
        return cart().findViewById(R.id.carFragmentRv);
    }

    /** The goods sold on their own in the store group at position. */
    private RecyclerView goodsOf(int position) {
        // The list is read first so that its rows are bound before a holder is asked for by
        // position.
        AppHost.items(stores());
        return stores().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.newCartStoreItemSelfRv);
    }

    @Test
    public void cartByStoreQuantitySelectTotalCheckOutAndDelete() throws Exception {
        // a user whose login was kept from an earlier start: only LoginActivity sets USER_ID
        PublicData.USER_ID = "";
        tab(R.id.rl_car);
        assertTrue(AppHost.runUntil(() -> AppHost.items(stores()).size() == 2));
        assertTrue(AppHost.items(stores()).get(0).contains("中山北路店"));
        List<String> goods = AppHost.items(goodsOf(0));
        // The first good starts with quantity 2, so a successful + is expected to give 3.
        assertTrue(goods.get(0), goods.get(0).contains("红富士苹果") && goods.get(0).contains("2"));

        // + on a good: cart_op num_add, then the cart is shown again; while the network is down, nothing changes
        offline(() -> goodsOf(0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnGoodsAdd).performClick());
        // The offline tap left the quantity at 2, so this tap is the one that produces the 3
        // checked below.
        goodsOf(0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnGoodsAdd).performClick();
        // The adapter is null while the cart reloads, so it must be set again before any rows are
        // counted.
        assertTrue(AppHost.runUntil(() -> stores().getAdapter() != null && AppHost.items(stores()).size() == 2
                && AppHost.items(goodsOf(0)).get(0).contains(" 3 ")));

        // select all: the total of 3 x 12.80 + 12.50 + 88.00
        cart().findViewById(R.id.carFragmentAllRImage).performClick();
        // 38.40 + 12.50 + 88.00 = 138.90.
        assertEquals("138.90", ((TextView) cart().findViewById(R.id.carFragmenttAllGoodsPrice)).getText().toString());
        // The add that fails here must leave the same three goods chosen, because check-out counts
        // them next.
        offline(() -> tapGood(0, R.id.btn_goods_add));

        // check out: the order confirmation gets the chosen goods
        cart().findViewById(R.id.carFragmenttSettleAccounts).performClick();
        Intent confirm = AppHost.nextStarted(main);
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("cart", confirm.getStringExtra("from"));
        // choicedata holds one entry for each of the three chosen goods.
        assertEquals(3, new JSONObject(confirm.getStringExtra("carData")).getJSONArray("choicedata").length());

        // a delete of the apples fails; then the salmon alone is deleted, and the reload leaves nothing checked
        tapGood(1, R.id.selectCheckbox);
        tapGood(2, R.id.selectCheckbox);
        offline(this::delete);
        // Unchecking row 0 and checking row 2 moves the choice to row 2 alone.
        tapGood(0, R.id.selectCheckbox);
        tapGood(2, R.id.selectCheckbox);
        delete();
        // The deleted good was the only one in the second store group, so one group remains with
        // two goods.
        assertTrue(AppHost.runUntil(() -> stores().getAdapter() != null && AppHost.items(stores()).size() == 1));
        assertEquals(2, AppHost.items(goodsOf(0)).size());
        assertFalse(((CheckBox) cart().findViewById(R.id.carFragmentAllRImage)).isChecked());
        assertEquals("0.00", ((TextView) cart().findViewById(R.id.carFragmenttAllGoodsPrice)).getText().toString());

        // delete all the goods after confirming: the cart is empty
        cart().findViewById(R.id.carFragmentAllRImage).performClick();
        delete();
        // The empty-cart view appears once every good is gone.
        assertTrue(AppHost.runUntil(() -> cart().findViewById(R.id.carFragmentNullData).getVisibility() == View.VISIBLE));
    }

    /** Takes a step while the backend can't be reached, then reaches it again. */
    private void offline(Runnable step) {
        // Nothing accepts connections on port 1 of the loopback address, so every request made
        // during step fails.
        System.setProperty(ConstantUtil.BACKEND_PROPERTY, "http://127.0.0.1:1");
        step.run();
        // The settle runs before the property is restored, so the failing request meets the
        // unreachable address and not the live one.
        AppHost.settle(1000);
        // Restoring server.baseUrl() sends later requests to the backend again.
        System.setProperty(ConstantUtil.BACKEND_PROPERTY, server.baseUrl());
    }

    /** Taps a view of a good in the list that select-all shows. */
    private void tapGood(int position, int id) {
        AppHost.items(stores());
        stores().findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    /** Taps the title's delete button and confirms. */
    private void delete() {
        ((ViewGroup) cart().findViewById(R.id.carFragmentTitle)).getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comfirmDialogTitleComfirm).performClick();
    }

    @Test
    public void nothingChosenIsNotCheckedOut() {
        tab(R.id.rl_car);
        tab(R.id.rl_home);
        tab(R.id.rl_car);
        assertTrue(AppHost.runUntil(() -> AppHost.items(stores()).size() == 2));
        // the new visit's cart takes the place of the earlier one
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CarFragment).count());
        cart().findViewById(R.id.carFragmenttSettleAccounts).performClick();
        // With nothing chosen, the settle button starts no activity.
        assertEquals(null, AppHost.nextStarted(main));
    }
}
