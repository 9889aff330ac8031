/*
 * Drives the app through a PageHost, which sends a page's command string (a name, then JSON) and
 * returns a transcript of what the app did: activity starts and finishes, page loads, script calls
 * and dialogs. Tests compare transcripts and the current activity to check the home tabs, opening
 * and closing web pages, passing data back and returning home. They also cover tab selection, the
 * chat receiver's lifetime, the update offer, the screen-on flag and the web views' file access
 * settings.
 */
package com.pj.zd.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pj.zd.page.PageHost;
import com.pj.zd.utils.X5WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private PageHost host;
    /**
     * Transcript of the app start, taken before any test command so that later calls return only
     * their own output.
     */
    private String started;

    @Before
    public void startApp() {
        host = new PageHost();
        started = host.take();
    }

    private String openUserPage() throws Exception {
        return host.call("PageAdjustment {\"url\":\"user/userlisttest\",\"title\":\"\",\"data\":{\"id\":\"7\"}}");
    }

    @Test
    public void homeScreenShowsFiveTabsAndLoadsMainPage() {
        HomeActivity home = (HomeActivity) host.current();
        assertEquals(5, home.bottomNavigationBar.getChildCount());
        assertEquals("load file:///android_asset/html/home/main.html\n", started);
    }

    @Test
    public void pageAdjustmentOpensNewWebActivityAndPushesDataWhenLoaded() throws Exception {
        assertEquals("start activity.NewWebActivity {data={\"id\":\"7\"}, title=, url=file:///android_asset/user/userlisttest.html}\n"
                + "load file:///android_asset/user/userlisttest.html\n"
                + "js javascript:pushData('{\"id\":\"7\"}')\n", openUserPage());
        assertTrue(host.current() instanceof NewWebActivity);
    }

    @Test
    public void pageAdjustmentTitledWebOpensWebActivity() throws Exception {
        openUserPage();
        assertFileScriptsReadNoFiles(((NewWebActivity) host.current()).mWebView);
        // A full URL with the title web opens a WebActivity instead, and that URL is loaded as
        // given.
        String out = host.call("PageAdjustment {\"url\":\"file:///android_asset/html/mine/My.html\",\"title\":\"web\",\"data\":{}}");
        assertTrue(out, out.startsWith("start activity.WebActivity {data={}, title=web, url=file:///android_asset/html/mine/My.html}\n"
                + "load file:///android_asset/html/mine/My.html\n"));
        assertTrue(host.current() instanceof WebActivity);
        assertFileScriptsReadNoFiles(((WebActivity) host.current()).mWebView);
    }

    private static void assertFileScriptsReadNoFiles(X5WebView page) {
        WebSettings settings = ((WebView) page.getView()).getSettings();
        // Fails if either cross-file access setting is on.
        assertFalse(settings.getAllowFileAccessFromFileURLs() || settings.getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void pageAdjustmentLastHandsDataToThePreviousPage() throws Exception {
        // Two pages are open, so the top one finishes with result 10020 and its data, and the page
        // below receives that data through pushData.
        openUserPage();
        openUserPage();
        assertEquals("finish NewWebActivity result 10020 {data={\"ok\":\"1\"}}\n"
                        + "js javascript:pushData('{\"ok\":\"1\"}')\n",
                host.call("PageAdjustmentLast {\"data\":{\"ok\":\"1\"}}"));
    }

    @Test
    public void backLastPageClosesThePage() throws Exception {
        openUserPage();
        // With one page open, closing it with result 0 and no extras leaves the home screen on
        // top.
        assertEquals("finish NewWebActivity result 0 {}\n", host.call("BackLastPage"));
        assertTrue(host.current() instanceof HomeActivity);
    }

    @Test
    public void backToTopAndGoHomeReturnToHomeActivity() throws Exception {
        openUserPage();
        openUserPage();
        // From two pages deep, one call starts HomeActivity with fromWhere naming the page it came
        // from.
        String out = host.call("backToTop");
        assertTrue(out, out.startsWith("start activity.HomeActivity {fromWhere=NewWebActivity}\n"));
        assertTrue(host.current() instanceof HomeActivity);
        openUserPage();
        out = host.call("GoHome");
        assertTrue(out, out.startsWith("start activity.HomeActivity {fromWhere=NewWebActivity}\n"));
        assertTrue(host.current() instanceof HomeActivity);
    }

    @Test
    public void selectTabShowsTheConsultTab() throws Exception {
        // Tab index 2 loads the consult list, and the third child of the bar becomes selected.
        assertEquals("load file:///android_asset/new/html/consult/consultList.html\n", host.call("selectTab 2"));
        assertTrue(((HomeActivity) host.current()).bottomNavigationBar.getChildAt(2).isSelected());
    }

    @Test
    public void chatReceiversEndWithTheirScreens() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent chat = new Intent("com.jinhuaze.hearthealth.newmessage");
        openUserPage();
        host.call("BackLastPage");
        // A separate HomeActivity whose lifecycle the test drives to destroy; idling the main
        // looper lets work posted by the tab switch run before receivers are counted.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().onTabSelected(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, app.getReceiversForIntent(chat).size());
        home.pause().stop().destroy();
        assertEquals(0, app.getReceiversForIntent(chat).size());
    }

    @Test
    public void showUpdateDataOffersOnlyANewerVersion() throws Exception {
        // Version 1.0 brings no output, while 1.2 brings a dialog with the comment text.
        assertEquals("", host.call("showUpdateData {\"appeditionsn\":\"1.0\",\"comment\":\"same\",\"ismandatory\":\"0\"}"));
        assertEquals("dialog 版本更新: faster pages\n",
                host.call("showUpdateData {\"appeditionsn\":\"1.2\",\"comment\":\"faster pages\",\"ismandatory\":\"0\"}"));
    }

    @Test
    public void keepScreenOnSetsTheWindowFlag() throws Exception {
        openUserPage();
        host.call("keepScreenOn");
        assertTrue((host.current().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
