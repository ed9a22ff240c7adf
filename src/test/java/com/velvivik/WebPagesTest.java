package com.velvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.velvivik.activity.AllWebViewActivity;
import com.velvivik.activity.MainActivity;
import com.velvivik.bean.DoctorModel;
import com.velvivik.fragment.DailyReportFragment;
import com.velvivik.util.SpUtil;

import org.junit.Test;

/** AllWebViewActivity's pages and bridge:// links, InfoFragment and DailyReportFragment. */
public class WebPagesTest extends AppTest {

    private static final String DAILY = "http://203.0.113.18:8732/warmmed/daily/articlelist";
    private static final String ARTICLE = "http://203.0.113.18:8732/warmmed/article/7";
    /**
     * An open action whose param holds the title and url of the article.
     */
    private static final String LINK = "bridge://{\"name\":\"open\",\"param\":{\"title\":\"文章\",\"url\":\"" + ARTICLE + "\"}}";

    private static AllWebViewActivity page(int code, String url) {
        return open(AllWebViewActivity.class, new Intent()
                .putExtra("title", "页面").putExtra("code", code).putExtra("url", url));
    }

    private static WebView web(android.app.Activity a) {
        return (WebView) a.findViewById(R.id.webview);
    }

    /**
     * In the list pages an open link starts a new page with code 3, carrying the link's title and
     * url.
     */
    private static void assertOpensArticle(android.app.Activity from) {
        Intent article = started(from, AllWebViewActivity.class);
        assertEquals(3, article.getIntExtra("code", 0));
        assertEquals("文章", article.getStringExtra("title"));
        assertEquals(ARTICLE, article.getStringExtra("url"));
    }

    /** Hands a link to the page's WebViewClient, as the WebView does when the page follows it. */
    private static boolean follow(WebView webView, String url) {
        // A true result means the client handled the link itself and the WebView should not load
        // it.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void codesLoadTheirPages() {
        DoctorModel doctor = loggedInDoctor();
        // The organization id is saved in the doctor info so that code 8's address ends with
        // orgId=org9.
        doctor.organizationId = "org9";
        SpUtil.getInstance().setDoctorInfo(doctor);
        String app = "http://203.0.113.10:1001/App/";
        Object[][] pages = {{1, app + "aboutus"}, {2, "http://203.0.113.11:8732/portal/news/articlelist"},
                {4, app + "doctorHome?id=" + doctor.id}, {6, app + "commonproblem"},
                {7, app + "doctor/outpatient?id=" + doctor.id},
                {8, "http://m.clinic-portal.example/app/toReportForm.do?orgId=org9"}};
        for (Object[] p : pages) {
            // With a null url extra, each of these codes builds its own address, some of them from
            // the doctor's id.
            assertEquals(p[1], loadedUrl(web(page((Integer) p[0], null))));
        }
        // Code 3 loads the url extra exactly as given and titles the page 日报.
        AllWebViewActivity daily = page(3, ARTICLE);
        assertEquals(ARTICLE, loadedUrl(web(daily)));
        assertEquals("日报", textOf(daily, R.id.common_activity_title_middle_tv));
        AllWebViewActivity hours = page(7, null);
        // On code 7 the title bar's right button runs JavaScript in the page instead of loading an
        // address.
        clickTitleBarRight(hours);
        assertTrue(loadedUrl(web(hours)).startsWith("javascript:window.Bridge.callByNative("));
    }

    @Test
    public void bridgeLinks() {
        DoctorModel doctor = loggedInDoctor();
        AllWebViewActivity other = page(2, null);
        // An ordinary link returns false and is left to the WebView, while a bridge link is
        // consumed.
        assertFalse(follow(web(other), ARTICLE));
        assertTrue(follow(web(other), LINK));
        // On code 2 the open link loads its url in this same WebView rather than starting a new
        // page.
        assertEquals(ARTICLE, loadedUrl(web(other)));

        AllWebViewActivity hours = page(7, null);
        // A ret value on code 7 saves the hours both on the server and in the cached doctor info,
        // then finishes the page.
        assertTrue(follow(web(hours), "bridge://{\"ret\":\"周一上午,周二晚上\"}"));
        waitFor("hours saved", hours::isFinishing);
        assertEquals("周一上午,周二晚上", server.doctor(doctor.id).get("consultingTime").getAsString());
        assertEquals("周一上午,周二晚上", SpUtil.getInstance().getDoctorInfo().consultingTime);
    }

    @Test
    public void infoTabsLoadListsAndOpenArticles() {
        loggedInDoctor();
        MainActivity main = open(MainActivity.class);
        // Tab index 2 shows the info page, which starts on the daily list. The left and right
        // buttons switch between the news list and the daily list.
        clickTab(main, 2);
        WebView list = web(main);
        assertEquals(DAILY, loadedUrl(list));
        click(main, R.id.left_tv);
        assertEquals("http://203.0.113.18:8732/warmmed/news/articlelist", loadedUrl(list));
        click(main, R.id.right_tv);
        assertEquals(DAILY, loadedUrl(list));
        assertFalse(follow(list, ARTICLE));
        assertTrue(follow(list, LINK));
        assertOpensArticle(main);
    }

    @Test
    public void dailyReportLoadsListAndOpensArticles() {
        FragmentActivity host = hostFragment(new DailyReportFragment());
        assertEquals("日报", textOf(host, R.id.common_activity_title_middle_tv));
        assertEquals(DAILY, loadedUrl(web(host)));
        assertTrue(follow(web(host), LINK));
        assertOpensArticle(host);
    }
}
