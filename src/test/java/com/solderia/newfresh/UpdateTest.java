/*
 * Checks a forced update end to end. The dialog shows the published notes with no cancel button.
 * Confirming downloads the APK into the app's external files and starts the installer with a
 * content URI that grants read access. The saved file is then compared byte for byte with what the
 * server serves.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.common.io.ByteStreams;

import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public class UpdateTest extends UpdateCase {
    @Test
    public void aForcedUpdateDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        server.publishVersion(2, true, "1.新增会员\n2.修复已知问题");
        NewMainActivity main = AppHost.startMain();
        Dialog dialog = shownUpdateDialog();
        assertNotNull(dialog);
        assertEquals("发现新版本", text(dialog, R.id.comfirmDialogTitle));
        assertEquals("1.新增会员\n2.修复已知问题", text(dialog, R.id.comfirmDialogContext));
        // A forced update hides cancel entirely (GONE), so the dialog cannot be dismissed without
        // updating.
        assertEquals(View.GONE, dialog.findViewById(R.id.comfirmDialogTitleCancel).getVisibility());

        dialog.findViewById(R.id.comfirmDialogTitleComfirm).performClick();
        // One-element array so the lambda can store the intent it finds; a local variable captured
        // by a lambda must be effectively final.
        Intent[] install = new Intent[1];
        assertTrue(AppHost.runUntil(() -> (install[0] = nextImplicit(main)) != null));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals(APK_TYPE, install[0].getType());
        assertEquals("content://com.solderia.newfresh.provider/updateAPK/freshApp.apk", install[0].getDataString());
        // Without the read grant the installer could not open the provider's content URI.
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The APK the stand-in publishes lies in the app's own storage, where the provider's path points.
        File saved = new File(main.getExternalFilesDir(null), "updateAPK/freshApp.apk");
        try (InputStream published = new URL(server.baseUrl() + "/apkdownload/freshApp.apk").openStream();
                InputStream in = new FileInputStream(saved)) {
            // Both streams are read in full and closed by try-with-resources.
            assertArrayEquals(ByteStreams.toByteArray(published), ByteStreams.toByteArray(in));
        }
    }
}
