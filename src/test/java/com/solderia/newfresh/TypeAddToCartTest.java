/*
 * Opens the type tab of the main screen that MainScreenCase sets up, and taps add-to-cart on the
 * first good with no user logged in. The click must start LoginActivity with the LoginFrom extra
 * set to "UserNotLoggedIn".
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solderia.newfresh.activity.LoginActivity;

import org.junit.Test;

public class TypeAddToCartTest extends MainScreenCase {
    @Test
    public void addingWithoutAUserOpensLogin() {
        main.findViewById(R.id.newMainType).performClick();
        // The first page of ten goods must be in the list before row 0's button is tapped.
        assertTrue(AppHost.runUntil(() -> items(R.id.tf_List_RV).size() == 10));
        list(R.id.tf_List_RV).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.addToCart).performClick();
        Intent login = AppHost.nextStarted(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("UserNotLoggedIn", login.getStringExtra("LoginFrom"));
    }
}
