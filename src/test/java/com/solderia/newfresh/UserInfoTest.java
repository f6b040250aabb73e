/*
 * Edits the nickname from the profile screen. The profile loads the current nickname, and the edit
 * screen it starts is prefilled with it. A blank name is refused. A valid name comes back as
 * RESULT_OK and shows on the profile once the result is handed back, and leaving the profile then
 * reports RESULT_OK too.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.solderia.newfresh.activity.EditNickNameActivity;
import com.solderia.newfresh.activity.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserInfoTest extends MainScreenCase {
    @Test
    public void theNicknameIsChangedFromTheProfileAndAnEmptyOneIsRefused() {
        UserInfoActivity info = UserCentre.open(main, R.id.newMainUser, R.id.uf_user_info, UserInfoActivity.class);
        TextView nickname = info.findViewById(R.id.userInfoNickName);
        // The nickname arrives from the backend, so the test waits for it instead of reading it at
        // once.
        assertTrue(AppHost.runUntil(() -> "小鲜".equals(nickname.getText().toString())));

        info.findViewById(R.id.userInfoNickNameRl).performClick();
        Intent editing = AppHost.nextStarted(info);
        EditNickNameActivity edit = Robolectric.buildActivity(EditNickNameActivity.class, editing).setup().get();
        EditText field = edit.findViewById(R.id.edit_nike_name_edit);
        assertEquals("小鲜", field.getText().toString());
        // A single space counts as empty: after 1.5 s the edit screen is still open.
        field.setText(" ");
        UserCentre.tapTitleRight(edit, R.id.edit_nike_name_Title);
        AppHost.settle(1500);
        assertFalse(edit.isFinishing());

        field.setText("鲜果达人");
        UserCentre.tapTitleRight(edit, R.id.edit_nike_name_Title);
        assertTrue(AppHost.runUntil(edit::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The edit screen's result is delivered to the profile by hand, together with the intent
        // that started it.
        shadowOf(info).receiveResult(editing, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(AppHost.runUntil(() -> "鲜果达人".equals(nickname.getText().toString())));
        // After a change, pressing back leaves RESULT_OK for the profile's caller.
        info.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
    }
}
