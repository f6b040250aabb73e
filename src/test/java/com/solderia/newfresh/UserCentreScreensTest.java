/*
 * Builds user-centre screens straight from explicit intents on the application context, not by
 * tapping through the app, and checks what each shows. The invitation test starts its own backend
 * and stops it in a finally block; the others start none. Robolectric's setup creates, starts and
 * resumes each screen before its views are read.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solderia.newfresh.activity.IndexCartActivity;
import com.solderia.newfresh.activity.IntegralActivity;
import com.solderia.newfresh.activity.InviteCodeActivity;
import com.solderia.newfresh.activity.LuckDrawActivity;
import com.solderia.newfresh.activity.MessageActivity;
import com.solderia.newfresh.activity.RechargeActivity;
import com.solderia.newfresh.activity.SecuritiesActivity;
import com.solderia.newfresh.activity.SignInActivity;
import com.solderia.newfresh.activity.WelcomeActivity;
import com.solderia.newfresh.activity.ContactCustomerService.ContactCustomerServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;

/** The user centre screens nothing in the app opens, each built from its manifest entry. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreScreensTest {
    private static <T extends Activity> T open(Class<T> screen) {
        // The intent names the class itself, so only the manifest entry and the activity's own
        // setup are exercised.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static List<String> texts(Activity screen) {
        // Collects texts from the whole decor view, title bars included.
        return AppHost.texts(screen.getWindow().getDecorView());
    }

    @Test
    public void theInvitationCodeIsSentAndOnlyAnotherUsersCodeIsTaken() {
        BackendServer server = AppHost.startBackend();
        try {
            // The logged-in user is 10002, so its own code below must be refused and user 10001's
            // accepted.
            AppHost.logIn(RuntimeEnvironment.getApplication(), "10002");
            InviteCodeActivity invite = open(InviteCodeActivity.class);
            EditText code = invite.findViewById(R.id.userInvitationCode);
            UserCentre.tapTitleRight(invite, R.id.titleView);
            // An empty field is refused with a toast.
            assertEquals("邀请码不能为空，如果没有，请返回", AppHost.toast());

            code.setText("FR10002");
            UserCentre.tapTitleRight(invite, R.id.titleView);
            // Waits 1.5 s for a reply; the screen staying open shows the user's own code was not
            // taken.
            AppHost.settle(1500);
            assertFalse(invite.isFinishing());

            code.setText("FR10001");
            UserCentre.tapTitleRight(invite, R.id.titleView);
            // Only an accepted code closes the screen and shows the confirmation toast.
            assertTrue(AppHost.runUntil(invite::isFinishing));
            assertEquals("邀请码验证完成", AppHost.toast());
        } finally {
            server.stop();
        }
    }

    @Test
    public void rechargeShowsTheAmountsAndTheBalance() {
        RechargeActivity recharge = open(RechargeActivity.class);
        assertEquals("0.0元", ((TextView) recharge.findViewById(R.id.rechargeBalanceText)).getText().toString());
        // The adapter's items in order, six amounts each with its bonus, joined by the list's
        // toString into one string to compare.
        assertEquals("[50元 送5元, 100元 送12元, 200元 送30元, 300元 送50元, 500元 送90元, 1000元 送200元]",
                AppHost.items((RecyclerView) recharge.findViewById(R.id.rechargeRv)).toString());
    }

    @Test
    public void signingInSaysSo() {
        SignInActivity signIn = open(SignInActivity.class);
        signIn.findViewById(R.id.signInSignIn).performClick();
        // The text is checked right after the tap, with no wait.
        assertEquals("签到成功", ((TextView) signIn.findViewById(R.id.signInShowText)).getText().toString());
    }

    @Test
    public void messagesShowTheirThreeTabsAndTheOtherScreensTheirTitles() {
        TabLayout tabs = open(MessageActivity.class).findViewById(R.id.messageTabLayout);
        // Only the first and third tab titles are checked by text.
        assertEquals(3, tabs.getTabCount());
        assertEquals("卖家消息", tabs.getTabAt(0).getText().toString());
        assertEquals("系统消息", tabs.getTabAt(2).getText().toString());
        assertTrue(texts(open(SecuritiesActivity.class)).contains("领劵中心"));
        assertTrue(texts(open(IndexCartActivity.class)).contains("购物车"));
        assertTrue(texts(open(IntegralActivity.class)).contains("积分"));
        assertTrue(texts(open(LuckDrawActivity.class)).contains("转盘抽奖"));
        List<String> help = texts(open(ContactCustomerServiceActivity.class));
        // The list is the failure message, so a mismatch shows everything the help screen
        // displayed.
        assertTrue(help.toString(), help.contains("我的客服") && help.contains("系统问题"));
    }

    @Test
    public void theGuideShowsItsButtonOnTheLastPageOnly() {
        WelcomeActivity welcome = open(WelcomeActivity.class);
        ViewPager pages = welcome.findViewById(R.id.viewPager);
        View start = welcome.findViewById(R.id.btn);
        // Five guide pages; the start button is hidden on the first.
        assertEquals(5, pages.getAdapter().getCount());
        assertEquals(View.GONE, start.getVisibility());
        // Passing false skips smooth scrolling, so the page change and the button's visibility
        // apply at once. Index 4 is the last of pages 0 to 4.
        pages.setCurrentItem(4, false);
        assertEquals(View.VISIBLE, start.getVisibility());
        // Going back one page hides it again, so visibility follows the current page rather than
        // being set once.
        pages.setCurrentItem(3, false);
        assertEquals(View.GONE, start.getVisibility());
    }
}
