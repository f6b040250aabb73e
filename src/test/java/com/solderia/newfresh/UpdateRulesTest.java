/*
 * Checks the optional update. No dialog shows before a newer version is published. The cancel
 * button is visible and closes the dialog without starting the installer. If the server is gone by
 * the time the user confirms, the download fails.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;

public class UpdateRulesTest extends UpdateCase {
    @Test
    public void theSameVersionShowsNothingAndAnOptionalUpdateCanBeRefused() {
        AppHost.startMain();
        // Checked straight away, without waiting for any update reply.
        assertNull(updateDialog());

        server.publishVersion(2, false, "1.修复已知问题");
        NewMainActivity main = AppHost.startMain();
        Dialog dialog = shownUpdateDialog();
        assertNotNull(dialog);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.comfirmDialogTitleCancel).getVisibility());
        assertEquals("取消", text(dialog, R.id.comfirmDialogTitleCancelText));
        dialog.findViewById(R.id.comfirmDialogTitleCancel).performClick();
        assertNull(updateDialog());
        // Gives late work a second to start the installer before asserting that nothing did.
        AppHost.settle(1000);
        assertNull(nextImplicit(main));

        NewMainActivity again = AppHost.startMain();
        Dialog offered = shownUpdateDialog();
        // Stopping the server after the dialog is shown makes only the download fail. That must
        // end in the failure toast and no installer intent.
        server.stop();
        offered.findViewById(R.id.comfirmDialogTitleComfirm).performClick();
        assertTrue(AppHost.runUntil(() -> "下载失败！".equals(AppHost.toast())));
        assertNull(nextImplicit(again));
    }
}
