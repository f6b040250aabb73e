/*
 * Puts cache-like files in three places and checks the settings screen. It shows at least 20 KB of
 * cache, and clearing it deletes the internal and external cache while keeping the databases
 * directory. The about-us screen opened from settings loads its text and dials the company phone.
 * External storage is marked mounted first so that the external cache directory exists.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.solderia.newfresh.activity.AboutUsActivity;
import com.solderia.newfresh.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SettingsTest extends MainScreenCase {
    /**
     * Creates the directory if needed and writes a file of the given number of zero bytes, so its
     * size is known exactly.
     */
    private static File write(File dir, String name, int bytes) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    @Test
    public void settingsShowAndClearTheCacheAndOpenAboutUs() throws IOException {
        // Without a mounted state, getExternalCacheDir would give no directory to write into.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File cached = write(main.getCacheDir(), "pictures.tmp", 20 * 1024);
        // The parent of a database path is the databases directory, and no database named x has to
        // exist for this.
        File database = write(main.getDatabasePath("x").getParentFile(), "goods.db", 4096);
        File external = write(main.getExternalCacheDir(), "pictures.tmp", 4096);
        SettingActivity settings = UserCentre.open(main, R.id.newMainUser, R.id.userFragmentSettings, SettingActivity.class);
        TextView size = settings.findViewById(R.id.settingClearCacheText);
        String shown = size.getText().toString();
        // 20 * 1024 bytes in the internal cache alone make 20.0KB, so the shown value must be at
        // least that; the shown text is the failure message.
        assertTrue(shown, shown.endsWith("KB") && Double.parseDouble(shown.replace("KB", "")) >= 20.0);

        settings.findViewById(R.id.settingClearCache).performClick();
        AppHost.settle(200);
        // The toast is matched exactly as the app shows it, "清理缓存成".
        assertEquals("清理缓存成", AppHost.toast());
        // After clearing, the size label reads "0.0KB".
        assertEquals("0.0KB", size.getText().toString());
        assertFalse(cached.exists());
        // the databases hold the user's data (search history), not cache
        assertTrue(database.exists());
        // The external cache is cleared along with the internal one.
        assertFalse(external.exists());

        settings.findViewById(R.id.settingAboutUs).performClick();
        AboutUsActivity about = UserCentre.follow(settings, AboutUsActivity.class);
        TextView content = about.findViewById(R.id.contentTect);
        // The about text arrives asynchronously, so the test waits for it.
        assertTrue(AppHost.runUntil(() -> "新鲜果蔬，当日送达。".equals(content.getText().toString())));
        assertEquals("NewFresh", ((TextView) about.findViewById(R.id.title)).getText().toString());
        assertEquals("用心做好每一份生鲜", ((TextView) about.findViewById(R.id.bottomTitle)).getText().toString());
        // The right-hand title button must start a dial intent to the phone number from the
        // companyPhoneNumber string.
        UserCentre.tapTitleRight(about, R.id.titleView);
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + about.getString(R.string.companyPhoneNumber), dial.getDataString());
    }
}
