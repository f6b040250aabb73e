package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solderia.newfresh.activity.OrderConfirmActivity;
import com.solderia.newfresh.fragment.CarFragment;
import com.solderia.newfresh.utils.PublicData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** MainActivity's cart tab (CarFragment) for user 10001. */
public class FragmentMainCartTest extends FragmentMainCase {
    /** The view of the cart tab's newest CarFragment: each visit of the tab builds a new one. */
    private View cart() {
        ViewGroup content = main.findViewById(R.id.fragment_content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    private RecyclerView stores() {
        return cart().findViewById(R.id.carFragmentRv);
    }

    /** The goods sold on their own in the store group at position. */
    private RecyclerView goodsOf(int position) {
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
        assertTrue(goods.get(0), goods.get(0).contains("红富士苹果") && goods.get(0).contains("2"));

        // + on a good: cart_op num_add, then the cart is shown again
        goodsOf(0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnGoodsAdd).performClick();
        assertTrue(AppHost.runUntil(() -> stores().getAdapter() != null && AppHost.items(stores()).size() == 2
                && AppHost.items(goodsOf(0)).get(0).contains(" 3 ")));

        // select all: the total of 3 x 12.80 + 12.50 + 88.00
        cart().findViewById(R.id.carFragmentAllRImage).performClick();
        assertEquals("138.90", ((TextView) cart().findViewById(R.id.carFragmenttAllGoodsPrice)).getText().toString());

        // check out: the order confirmation gets the chosen goods
        cart().findViewById(R.id.carFragmenttSettleAccounts).performClick();
        Intent confirm = AppHost.nextStarted(main);
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("cart", confirm.getStringExtra("from"));
        assertEquals(3, new JSONObject(confirm.getStringExtra("carData")).getJSONArray("choicedata").length());

        // delete the selected goods after confirming: the cart is empty
        ((ViewGroup) cart().findViewById(R.id.carFragmentTitle)).getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comfirmDialogTitleComfirm).performClick();
        assertTrue(AppHost.runUntil(() -> cart().findViewById(R.id.carFragmentNullData).getVisibility() == View.VISIBLE));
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
        assertEquals(null, AppHost.nextStarted(main));
    }
}
