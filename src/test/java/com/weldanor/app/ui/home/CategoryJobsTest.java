/*
 * Robolectric tests that walk the resource-hub screens against TestServer: each test builds a real
 * activity, clicks or taps views, and then checks either the Intent the click started (its target
 * class or hosted fragment, and its extras) or the texts that show once data has loaded.
 * resourceHub, openFrom and combinedQuery chain screens by reading the next started Intent with
 * next and opening it from the current activity, so each step depends on the preceding click
 * having started a screen. shows polls the window's texts for up to 8000 ms because list rows
 * arrive asynchronously. setUp runs before every test, so the server is ensured and the start_page
 * flag is stored before MainActivity is built.
 */
package com.weldanor.app.ui.home;

import static com.weldanor.app.ui.UiTaps.fragmentOf;
import static com.weldanor.app.ui.UiTaps.next;
import static com.weldanor.app.ui.UiTaps.open;
import static com.weldanor.app.ui.UiTaps.tap;
import static com.weldanor.app.ui.UiTaps.tapTab;
import static com.weldanor.app.ui.UiTaps.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldanor.app.LaunchTest;
import com.weldanor.app.R;
import com.weldanor.app.TestServer;
import com.weldanor.app.base.FragmentActivity;
import com.weldanor.app.ui.MainActivity;
import com.weldanor.app.ui.company.CompanyDetailActivity;
import com.weldanor.app.ui.professional.ProfessionalDetailActivity;
import com.weldanor.app.ui.team.TeamDetailActivity;
import com.weldanor.app.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The resource hub, companies of a category, the combined query, teams, experts, search history. */
@RunWith(RobolectricTestRunner.class)
public class CategoryJobsTest {

    @Before
    public void setUp() {
        TestServer.ensure();
        // Stored before any activity is built, so MainActivity reads false for this flag in every
        // test.
        SharedPreferencesUtil.setBoolean("start_page", false);
    }

    /** The resource hub as the home card opens it. */
    private static FragmentActivity resourceHub() {
        // setup() drives the activity through create, start and resume, so its views exist before
        // the card is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_ad_l_t).performClick();
        // The hub is a generic FragmentActivity whose fragment is named inside the Intent.
        // fragmentOf reads that name, and the assert guards that the card still leads to
        // ResourceFragment before the hub is opened.
        Intent hub = next(main);
        assertEquals(ResourceFragment.class.getName(), fragmentOf(hub));
        return open(main, hub);
    }

    /**
     * Clicks one of the hub's icons and opens whatever screen that click started, in the same way
     * resourceHub does for the home card.
     */
    private static FragmentActivity openFrom(FragmentActivity from, int icon) {
        from.findViewById(icon).performClick();
        return open(from, next(from));
    }

    /**
     * Searches every text under the window's decor view. It returns false instead of throwing
     * after 8000 ms, so each caller wraps it in assertTrue.
     */
    private static boolean shows(android.app.Activity a, String text) {
        View root = a.getWindow().getDecorView();
        return TestServer.waitFor(() -> LaunchTest.texts(root).contains(text), 8000);
    }

    /** The hub's budget icon lists that category's industries; a row opens its companies. */
    @Test
    public void resourceHubListsIndustriesOfACategory() {
        FragmentActivity hub = resourceHub();
        hub.findViewById(R.id.ivCate2).performClick();
        Intent items = next(hub);
        assertEquals(HomeItemActivity.class.getName(), items.getComponent().getClassName());
        HomeItemActivity industries = open(hub, items);
        tapText(industries.findViewById(R.id.list), "招标代理");
        Intent companies = next(industries);
        assertEquals(CategoryCompanyFragment.class.getName(), fragmentOf(companies));
        // Both extras are read with a default of 0, so a missing extra fails these asserts instead
        // of passing by accident.
        assertEquals(22, companies.getIntExtra("middle_industry", 0));
        assertEquals(2, companies.getIntExtra("id", 0));
    }

    /** The construction category lists its companies; a keyword narrows them; a row opens the company. */
    @Test
    public void categoryCompaniesFilterByKeyword() {
        FragmentActivity companies = openFrom(resourceHub(), R.id.ivCate1);
        // Waits for the unfiltered list first, so the later disappearance check compares against
        // rows that had actually loaded.
        assertTrue(shows(companies, "北京华建建设集团有限公司"));
        ((EditText) companies.findViewById(R.id.edit)).setText("申城");
        tap(companies.findViewById(R.id.search_button));
        View root = companies.getWindow().getDecorView();
        // Waiting for the Beijing row to vanish comes before looking for the Shanghai match;
        // otherwise the match check could pass on the old, unfiltered list if the new reply hadn't
        // replaced it yet.
        assertTrue(TestServer.waitFor(() -> !LaunchTest.texts(root).contains("北京华建建设集团有限公司"), 8000));
        assertTrue(shows(companies, "上海申城市政工程有限公司"));
        tapText(companies.findViewById(R.id.data_list), "上海申城市政工程有限公司");
        Intent detail = next(companies);
        assertEquals(CompanyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("companyId", 0));
    }

    /** The combined-query screen as the category list opens it. */
    private static FragmentActivity combinedQuery() {
        // The category list must have loaded before its combined-query entry is clicked.
        FragmentActivity companies = openFrom(resourceHub(), R.id.ivCate1);
        assertTrue(shows(companies, "北京华建建设集团有限公司"));
        companies.findViewById(R.id.combin_check_ll).performClick();
        Intent combin = next(companies);
        assertEquals(CombinFragment.class.getName(), fragmentOf(combin));
        // The category list finishes itself when it opens the combined query, so submitting the
        // query (see combinedQueryNarrowsByQualification) starts a fresh companies screen instead
        // of returning to this one.
        assertTrue(companies.isFinishing());
        return open(companies, combin);
    }

    /** Picks a qualification in the combined query's qualification tree. */
    private static void addQualification(FragmentActivity combin, String level1, String level2) {
        // The popup that was already latest is recorded first, so a popup from an earlier call
        // isn't mistaken for the newly opened tree.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A one-element array, because the lambda may only capture effectively final locals, yet
        // it has to keep the popup across polls.
        PopupWindow[] pop = new PopupWindow[1];
        // Until the tree has loaded the button only says so; a user taps again.
        assertTrue(TestServer.waitFor(() -> {
            // Taps only while no new popup has been found, so once the tree is showing the loop
            // stops tapping.
            if (pop[0] == null || pop[0] == before) tap(combin.findViewById(R.id.qualification_add));
            return (pop[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                    && pop[0] != before && pop[0].isShowing();
        }, 8000));
        // The first tap opens the top-level group and the second picks the qualification inside
        // it, so level2 must belong to level1.
        tapText(pop[0].getContentView(), level1);
        tapText(pop[0].getContentView(), level2);
    }

    /** A qualification added to the combined query narrows the category's companies to its holders. */
    @Test
    public void combinedQueryNarrowsByQualification() {
        FragmentActivity combin = combinedQuery();
        addQualification(combin, "建筑工程施工总承包", "建筑工程施工总承包一级");
        tap(combin.findViewById(R.id.combin_submit));
        // Submitting starts a new CategoryCompanyFragment host that carries the chosen
        // qualification.
        Intent back = next(combin);
        assertEquals(CategoryCompanyFragment.class.getName(), fragmentOf(back));
        FragmentActivity companies = open(combin, back);
        assertTrue(shows(companies, "北京华建建设集团有限公司"));
        // A total of "1" shows the filter left only the single holder of that qualification.
        assertEquals("1", ((TextView) companies.findViewById(R.id.total_tv)).getText().toString());
    }

    /** Check: the same qualification can't be added twice. */
    @Test
    public void combinedQueryRefusesTheSameQualificationTwice() {
        FragmentActivity combin = combinedQuery();
        addQualification(combin, "建筑工程施工总承包", "建筑工程施工总承包一级");
        // The same pair is added a second time through a new popup, and the combined query answers
        // with a toast instead of a second entry.
        addQualification(combin, "建筑工程施工总承包", "建筑工程施工总承包一级");
        assertEquals("已经添加相同的资质，请重新选择", ShadowToast.getTextOfLatestToast());
    }

    /** The teams icon lists the teams; a keyword narrows them; a row opens the team. */
    @Test
    public void teamsListAndOpen() {
        FragmentActivity teams = openFrom(resourceHub(), R.id.ivCate5);
        assertTrue(shows(teams, "华建钢筋施工班组"));
        ((EditText) teams.findViewById(R.id.edit)).setText("申城");
        tap(teams.findViewById(R.id.search_button));
        // The matching row is tapped directly after the search; tapText finds it in data_list by
        // its text.
        tapText(teams.findViewById(R.id.data_list), "申城机电安装队");
        Intent detail = next(teams);
        assertEquals(TeamDetailActivity.class.getName(), detail.getComponent().getClassName());
        // teamId 2 is the id of the tapped team, read with a default of 0.
        assertEquals(2, detail.getIntExtra("teamId", 0));
    }

    /** The experts icon lists the experts; a keyword narrows them; a row opens the expert. */
    @Test
    public void expertsListFilterAndOpen() {
        FragmentActivity experts = openFrom(resourceHub(), R.id.ivCate8);
        assertTrue(shows(experts, "陈志远"));
        ((EditText) experts.findViewById(R.id.edit)).setText("林晓");
        tap(experts.findViewById(R.id.search_button));
        View root = experts.getWindow().getDecorView();
        // As in the company test, the old row has to disappear before the match is tapped, so the
        // tap lands on the filtered list.
        assertTrue(TestServer.waitFor(() -> !LaunchTest.texts(root).contains("陈志远"), 8000));
        tapText(experts.findViewById(R.id.data_list), "林晓");
        Intent detail = next(experts);
        assertEquals(ProfessionalDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("professionalId", 0));
    }

    /** Not reached from the start: a search lists matches and keeps its keyword, whose chip searches again. */
    @Test
    public void searchListKeepsItsHistory() {
        // The same explicit Intent is reused below to open a second search screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchListActivity.class);
        SearchListActivity first = Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
        ((EditText) first.findViewById(R.id.edit)).setText("华建");
        tap(first.findViewById(R.id.search_button));
        assertTrue(shows(first, "北京华建建设集团有限公司"));
        // A new instance: the keyword chip it shows can only come from what the first search kept.
        SearchListActivity again = open(first, intent);
        tapText(again.findViewById(R.id.keywords_recyclerview), "华建");
        assertTrue(shows(again, "北京华建建设集团有限公司"));
    }

    /** A search tab without matches shows none of another tab's rows. */
    @Test
    public void searchTabWithoutMatchesListsNothing() {
        SearchListActivity search = Robolectric.buildActivity(SearchListActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edit)).setText("西湖");
        tap(search.findViewById(R.id.search_button));
        // The tab label's count of 0 and a match in another tab are both present before the empty
        // tab is chosen.
        assertTrue(shows(search, "专家(0)"));
        assertTrue(shows(search, "杭州西湖建筑设计研究院"));
        tapTab(search.findViewById(R.id.tablayout), 2);
        // Reads the adapter's item count directly, so rows left over from the previously shown tab
        // would make this fail.
        assertEquals(0, ((androidx.recyclerview.widget.RecyclerView) search.findViewById(R.id.data_list)).getAdapter().getItemCount());
    }

    /** Not reached from the start: the category list names its industry and lists that industry's companies. */
    @Test
    public void categoryListShowsItsIndustry() {
        // The category list is hosted by giving FragmentActivity its fragment class together with
        // the id and parent_id extras the list reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)
                .putExtra(FragmentActivity.KEY_FRAGMENT, CategoryListFragment.class)
                .putExtra("id", 11).putExtra("parent_id", 1);
        FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        assertTrue(shows(list, "房建施工"));
        assertTrue(shows(list, "北京华建建设集团有限公司"));
    }
}
