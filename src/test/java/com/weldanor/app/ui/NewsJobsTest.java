/*
 * Robolectric tests that drive the news list, the article and generic web viewers, the tender list
 * and detail, the engineering-finance list and the registration-protocol page against the local
 * test server. Each test first calls TestServer.ensure and starts a screen from a hostIntent that
 * names the fragment to host. It then waits for text from the server to appear, taps a view and
 * checks the next started intent through next and fragmentOf, or checks what the screen's web view
 * loaded through its Robolectric shadow.
 */
package com.weldanor.app.ui;

import static com.weldanor.app.ui.JobScreens.fragmentOf;
import static com.weldanor.app.ui.JobScreens.hostIntent;
import static com.weldanor.app.ui.JobScreens.next;
import static com.weldanor.app.ui.JobScreens.root;
import static com.weldanor.app.ui.JobScreens.shows;
import static com.weldanor.app.ui.JobScreens.start;
import static com.weldanor.app.ui.JobScreens.tap;
import static com.weldanor.app.ui.JobScreens.waitShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.weldanor.app.R;
import com.weldanor.app.TestServer;
import com.weldanor.app.UserSteps;
import com.weldanor.app.ui.source.SourceDetailFragment;
import com.weldanor.app.view.X5WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** News, article and web pages, tender sources, engineering finance, the protocol page; the favourite throttle. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    /**
     * Runs ahead of every test method, so each test starts only after JobScreens.freshProcess has
     * run.
     */
    @Before
    public void freshProcess() {
        JobScreens.freshProcess();
    }

    /**
     * Titles the test server returns: NEWS1 is in the list the news tab opens on and has id 1,
     * while NEWS2 only appears after switching to 政策法规 and opens with mId=2.
     */
    private static final String NEWS1 = "住建部发布建筑业高质量发展指导意见", NEWS2 = "建设工程质量管理条例修订解读";
    /**
     * The tender item with id 1, listed under the 施工招标 category.
     */
    private static final String SOURCE1 = "朝阳区学校新建工程施工招标公告";

    /**
     * The base of every page URL; expected URLs are built on this resource so they match whatever
     * host the build points at.
     */
    private static String wap(Activity a) {
        return a.getString(R.string.HTTP_WAP);
    }

    /**
     * X5WebView wraps a platform view, so the cast to WebView lets the Robolectric shadow report
     * the last loadUrl argument, which is null if nothing was loaded.
     */
    private static String loadedUrl(Activity page) {
        X5WebView web = page.findViewById(R.id.text_webview);
        return shadowOf((WebView) web.getView()).getLastLoadedUrl();
    }

    /** The intent the news list builds for an article that is not an H5 link. */
    private static Intent article(Activity from, int id, String title) {
        // For id 2 this gives wap + "/infomationDetail.html?mId=2", used for both url and
        // shareUrl; the toolbar title is the fixed news title and the article's own title goes
        // only into shareTitle, while showFavorites true is what makes the favourite action
        // appear.
        String url = wap(from) + "/infomationDetail.html?mId=" + id;
        return hostIntent(UriFragment.class).putExtra("url", url).putExtra("title", from.getString(R.string.text_news_title))
                .putExtra("shareTitle", title).putExtra("showFavorites", true).putExtra("shareUrl", url)
                .putExtra("id", id).putExtra("shareType", "news").putExtra("isFavorites", false);
    }

    /** The news tab lists a category's articles, searches them, switches category and opens one. */
    @Test
    public void newsListSearchesAndOpensArticle() {
        TestServer.ensure();
        Activity news = start(hostIntent(NewsPageFragment.class));
        assertTrue(waitShows(root(news), NEWS1, 8000));
        ((EditText) news.findViewById(R.id.edit)).setText("条例");
        news.findViewById(R.id.search_button).performClick();
        // Both conditions must hold, so a list that kept its old rows without showing the empty
        // view still fails.
        assertTrue("a keyword the category lacks empties the list",
                TestServer.waitFor(() -> !shows(root(news), NEWS1) && news.findViewById(R.id.list_empty).isShown(), 8000));
        ((EditText) news.findViewById(R.id.edit)).setText("");
        tap(root(news), "政策法规");
        assertTrue(waitShows(root(news), NEWS2, 8000));
        tap(root(news), NEWS2);
        // next waits up to 8000 ms for the intent the row tap started, which is then inspected
        // rather than launched.
        Intent open = next(news, 8000);
        assertEquals(UriFragment.class.getName(), fragmentOf(open));
        // NEWS2 has id 2, so the URL matches what article(from, 2, NEWS2) would build.
        assertEquals(wap(news) + "/infomationDetail.html?mId=2", open.getStringExtra("url"));
        assertEquals("news", open.getStringExtra("shareType"));
    }

    /** An article loads its page and a member favourites it from the toolbar. */
    @Test
    public void articleLoadsAndIsFavourited() {
        TestServer.ensure();
        // Needed here because a guest's favourite tap is refused with 请先登录, as the next test
        // shows.
        UserSteps.loginFresh();
        // The news activity only serves as a context for article(); the article screen is started
        // from the built intent rather than by tapping a row.
        Activity page = start(article(start(hostIntent(NewsPageFragment.class)), 2, NEWS2));
        // Checked right after start without waiting, so the URL must be loaded while the screen is
        // being created.
        assertEquals(wap(page) + "/infomationDetail.html?mId=2", loadedUrl(page));
        View fav = page.findViewById(R.id.itemFavorites);
        assertNotNull("the favourite action shows", fav);
        fav.performClick();
        // Polled because the favourite goes through the server before the 收藏成功 toast shows.
        assertTrue(TestServer.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
    }

    /** Favourite rules: a guest is asked to log in; a second tap within 3 s is refused. */
    @Test
    public void favouriteNeedsLoginAndThrottlesClicks() {
        TestServer.ensure();
        Activity guest = start(article(start(hostIntent(NewsPageFragment.class)), 1, NEWS1));
        guest.findViewById(R.id.itemFavorites).performClick();
        // Asserted with no wait, so the login check happens on the click itself, before any
        // request.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        UserSteps.loginFresh();
        // A new article screen is built after logging in; the guest page is reused only as the
        // intent's context.
        Activity page = start(article(guest, 1, NEWS1));
        page.findViewById(R.id.itemFavorites).performClick();
        assertTrue(TestServer.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
        page.findViewById(R.id.itemFavorites).performClick();
        // The second tap comes straight after the first, inside the 3 s window, and is checked at
        // once because the refusal needs no server reply.
        assertEquals("点击过快", ShadowToast.getTextOfLatestToast());
    }

    /** The generic viewer loads the page it is given under its title, with no favourite menu. */
    @Test
    public void webViewerLoadsProtocolPage() {
        TestServer.ensure();
        Activity any = start(hostIntent(NewsPageFragment.class));
        String url = wap(any) + "/treaty.html?type=P0005";
        // No showFavorites extra is given, which is why the favourite action must be absent below.
        Activity page = start(hostIntent(UriFragment.class).putExtra("url", url).putExtra("title", "隐私政策"));
        assertEquals(url, loadedUrl(page));
        assertTrue(shows(root(page), "隐私政策"));
        assertEquals(null, page.findViewById(R.id.itemFavorites));
    }

    /** A tender item shows its fields, content and documents. */
    @Test
    public void tenderItemShowsDetails() {
        TestServer.ensure();
        Activity item = start(hostIntent(SourceDetailFragment.class).putExtra("id", 1));
        assertTrue(waitShows(root(item), SOURCE1, 8000));
        assertTrue(shows(root(item), "类别：施工招标"));
        assertTrue(shows(root(item), "招标范围：施工总承包"));
        assertTrue(shows(root(item), "招标文件.pdf"));
        // Without the X5 reader the downloaded document shows in the web view.
        shadowOf(item.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(root(item), "招标文件.pdf");
        Intent open = next(item, 4000);
        Activity reader = start(open);
        // A one-element array lets the polling lambda hand the found view back out.
        X5WebView[] web = new X5WebView[1];
        // The reader built from the intent is searched for its web view by type rather than by id,
        // waiting up to 8000 ms for it to appear.
        assertTrue(TestServer.waitFor(() -> (web[0] = webViewIn(root(reader))) != null, 8000));
        // The reader must load exactly the URL the detail screen put in the intent's url extra.
        assertEquals(open.getStringExtra("url"), shadowOf((WebView) web[0].getView()).getLastLoadedUrl());
    }

    /**
     * Depth-first search that returns the first X5WebView in child order, or null when the subtree
     * has none.
     */
    private static X5WebView webViewIn(View view) {
        if (view instanceof X5WebView) return (X5WebView) view;
        if (!(view instanceof android.view.ViewGroup)) return null;
        for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            X5WebView found = webViewIn(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The tender list shows items; a plain item opens its detail, an H5 one the web viewer. */
    @Test
    public void tenderListOpensItems() {
        TestServer.ensure();
        Activity list = start(hostIntent(com.weldanor.app.ui.source.SourcePageFragment.class));
        assertTrue(waitShows(root(list), "杭州地铁配套工程设计招标", 8000));
        tap(root(list), "杭州地铁配套工程设计招标");
        // The first item listed is an H5 one, so it opens the web viewer on notice.html?mId=1
        // instead of the detail screen.
        Intent h5 = next(list, 8000);
        assertEquals(UriFragment.class.getName(), fragmentOf(h5));
        assertEquals(wap(list) + "/notice.html?mId=1", h5.getStringExtra("url"));
        // SOURCE1 only appears after switching to the 施工招标 category.
        tap(root(list), "施工招标");
        assertTrue(waitShows(root(list), SOURCE1, 8000));
        tap(root(list), SOURCE1);
        Intent detail = next(list, 8000);
        assertEquals(SourceDetailFragment.class.getName(), fragmentOf(detail));
        // The default of 0 makes a missing id extra fail, since SOURCE1 has id 1.
        assertEquals(1, detail.getIntExtra("id", 0));
    }

    /** Engineering finance lists class-5 news with their descriptions; an H5 item opens its own link. */
    @Test
    public void engineeringFinanceOpensH5News() {
        TestServer.ensure();
        Activity list = start(hostIntent(EngineeringFragment.class));
        assertTrue(waitShows(root(list), "一季度建筑业总产值同比增长", 8000));
        assertTrue(shows(root(list), "建筑业财经数据。"));
        // NEWS1 being absent shows the list is limited to its own class of news.
        assertFalse(shows(root(list), NEWS1));
        tap(root(list), "一季度建筑业总产值同比增长");
        Intent open = next(list, 4000);
        assertEquals(UriFragment.class.getName(), fragmentOf(open));
        // The H5 item's own link is the article page with mId=3.
        assertEquals(wap(list) + "/infomationDetail.html?mId=3", open.getStringExtra("url"));
    }

    /** The registration-protocol page titles itself by type and shows the protocol text. */
    @Test
    public void registrationProtocolPageShowsText() {
        TestServer.ensure();
        // Type "4" is expected to give the screen the text_privacy title.
        Activity page = start(hostIntent(RegistrationFragment.class).putExtra("type", "4"));
        assertTrue(shows(root(page), page.getString(R.string.text_privacy)));
        // Unlike UriFragment's X5WebView, this page's text_webview is a plain WebView, so the
        // shadow is taken directly.
        WebView web = page.findViewById(R.id.text_webview);
        // The protocol text is loaded as HTML through loadDataWithBaseURL rather than loadUrl, and
        // is polled because it arrives from the server.
        assertTrue(TestServer.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 4000));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("协议内容"));
    }
}
