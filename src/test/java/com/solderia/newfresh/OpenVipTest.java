/*
 * Opens the VIP screen from the user panel. It checks the three plans with their two prices, that
 * the first plan starts with the golden frame, that tapping another plan moves the frame there,
 * and that the title's right button shows a dialog.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;

import com.solderia.newfresh.activity.OpenVIPActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OpenVipTest extends MainScreenCase {
    /**
     * Compares the row background's constant state with that of the golden frame drawable.
     * Drawables loaded from the same resource share it, so a match tells which row is chosen.
     */
    private static boolean golden(RecyclerView plans, int position) {
        AppHost.items(plans);
        Drawable frame = plans.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.OpenVIPSelectOpenTypeItemR).getBackground();
        return frame.getConstantState().equals(plans.getResources()
                .getDrawable(R.drawable.open_vip_bg_frame_golden_4, null).getConstantState());
    }

    @Test
    public void thePlansShowWithTheFirstChosenAndATapMovesTheChoice() {
        OpenVIPActivity vip = UserCentre.open(main, R.id.newMainUser, R.id.userFragmentOpenVip, OpenVIPActivity.class);
        RecyclerView plans = vip.findViewById(R.id.openVIPSelectSumRV);
        assertEquals("[月卡 ¥15 ¥30, 季卡 ¥40 ¥90, 年卡 ¥138 ¥360]", AppHost.items(plans).toString());
        assertTrue(golden(plans, 0));
        assertTrue(!golden(plans, 2));

        AppHost.clickItem(plans, 2);
        assertTrue(golden(plans, 2));
        assertTrue(!golden(plans, 0));

        UserCentre.tapTitleRight(vip, R.id.openVIPTitle);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
