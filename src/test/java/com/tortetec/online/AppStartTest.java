/*
 * Robolectric tests cover the launch path, where the ActWelcome splash starts the next screen
 * after a wait and chooses it from SystemEnv's first-run flag and saved user. afterSplash waits
 * for that start and follows it, so each test sees the screen a real start would reach.
 */
package com.tortetec.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.dordanix.shop.gyl.R;
import com.tortetec.ShopTestBase;

import org.junit.Test;

/** The start (splash, guide, remembered session) and the login. */
public class AppStartTest extends ShopTestBase {

    private Activity afterSplash() {
        Activity welcome = launch(ActWelcome.class);
        waitFor("the splash to end", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        return follow(welcome);
    }

    @Test
    public void newInstallGoesThroughTheGuideToLogin() {
        // A fresh install still has the first-run flag set, so the splash opens the guide.
        Activity guide = afterSplash();
        assertEquals(GuideActivity.class, guide.getClass());
        ViewPager pager = guide.findViewById(R.id.vp);
        pager.setCurrentItem(2);
        idle();
        // The test takes the pager's last child, after moving to page 2, as the guide's final page
        // and taps it to reach login.
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        assertEquals(ActLogin.class, follow(guide).getClass());
        assertTrue(!SystemEnv.isFirstRun());
    }

    @Test
    public void rememberedMemberGoesToTheMainTabs() {
        loginMember();
        assertEquals(ActMains.class, afterSplash().getClass());
    }

    @Test
    public void loginWithTheRightPasswordIsSavedAndOpensTheMainTabs() {
        // Clearing the first-run flag makes the splash skip the guide.
        SystemEnv.setFirstRun(false);
        Activity login = afterSplash();
        type(login, R.id.act_login_etxt_name, "13800000000");
        type(login, R.id.act_login_etxt_pwd, "123456");
        click(login, R.id.act_login_btn_login);
        waitFor("the login answer", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(ActMains.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", SystemEnv.getUser().getMemberId());
        assertEquals("13800000000", SystemEnv.getUserName());
        // the remembered name and password fill the fields next time
        Activity again = launch(ActLogin.class);
        // A successful login saves the name and password, and a new login screen fills them back
        // in.
        assertEquals("123456", text(again, R.id.act_login_etxt_pwd));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldsAreRefused() {
        Activity login = launch(ActLogin.class);
        type(login, R.id.act_login_etxt_name, "13800000000");
        click(login, R.id.act_login_btn_login);
        // An empty password is refused before anything is sent.
        assertEquals("请输入密码", toast());
        type(login, R.id.act_login_etxt_pwd, "wrong");
        click(login, R.id.act_login_btn_login);
        // Only "错误" is matched, so any server wording of the refusal passes.
        waitFor("the refusal", () -> toast().contains("错误"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(SystemEnv.getUser());
    }
}
