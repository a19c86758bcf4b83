/*
 * Robolectric tests of the company, employee, qualification, performance, honour, product, team,
 * professional and supplier screens, run against the test server, which is started before each
 * test. Most tests open an activity with one int id extra, or a FragmentActivity that hosts a
 * fragment. They wait with shows until server text appears among the visible texts, and click
 * views found by their exact text. Then they either check the next started activity with next or
 * build it with follow. Filter panels are driven through the picker dialogs with pick, and their
 * checks are read from the latest toast. After each test the process-wide loading dialog is
 * dismissed and the main looper is idled.
 */
package com.weldanor.app.ui.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.weldanor.app.R;
import com.weldanor.app.TestServer;
import com.weldanor.app.base.FragmentActivity;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.ui.MainActivity;
import com.weldanor.app.ui.enter.ApplySupplierActivity;
import com.weldanor.app.ui.enter.CompanyProductActivity;
import com.weldanor.app.ui.enter.ProductDetailFragment;
import com.weldanor.app.ui.enter.PerformanceDetailFragment;
import com.weldanor.app.ui.professional.CertificateActivity;
import com.weldanor.app.ui.professional.ProfessionalDetailActivity;
import com.weldanor.app.ui.team.TeamDetailActivity;
import com.weldanor.app.utils.GlobalDialogManager;
import com.weldanor.app.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Company, team, professional and supplier browsing and details. */
@RunWith(RobolectricTestRunner.class)
public class CompanyJobsTest {

    @Before
    public void server() {
        TestServer.ensure();
    }

    /** The process-wide loading dialog outlives the test's screens: close it while this test's looper still runs. */
    @After
    public void closeLoadingDialog() {
        GlobalDialogManager.getInstance().dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The company page shows the server's company and its rows open the sub-lists. */
    @Test
    public void companyDetailShowsTheCompanyAndOpensItsLists() {
        // The companyId of 1 selects the server's first company, which the following assertions
        // name.
        Activity detail = open(CompanyDetailActivity.class, "companyId", 1);
        assertTrue(shows(detail, "北京华建建设集团有限公司"));
        // Read without waiting because shows has already waited for the page and let it settle.
        assertTrue(texts(detail).contains("10000万元"));
        assertTrue(texts(detail).contains("房屋建筑工程施工总承包；装饰装修。"));
        // The employee row passes on the same companyId, checked on the started intent without
        // launching it.
        detail.findViewById(R.id.employee).performClick();
        Intent next = next(detail, EmployeeActivity.class);
        assertEquals(1, next.getIntExtra("companyId", 0));
    }

    /** Branch: without a company id the page shows only the offline view and asks nothing. */
    @Test
    public void companyDetailWithoutIdShowsTheOfflineView() {
        // Built with no extras, so the page has no companyId.
        Activity detail = Robolectric.buildActivity(CompanyDetailActivity.class).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.net_off_fl).getVisibility());
        // The condition is never true, so this just lets 1000 ms pass, giving any stray request
        // time to fill the page before the negative check.
        TestServer.waitFor(() -> false, 1000);
        assertFalse(texts(detail).contains("北京华建建设集团有限公司"));
    }

    /** The employee list of a company, and one employee's certificate. */
    @Test
    public void employeeListOpensTheEmployeeWithCertificate() {
        Activity list = open(EmployeeActivity.class, "companyId", 1);
        assertTrue(shows(list, "王建国"));
        click(list, "王建国");
        Activity detail = follow(list, EmployeeDetailActivity.class);
        assertTrue(shows(detail, "一级注册建造师"));
        assertTrue(texts(detail).contains("京111060800123"));
    }

    /** The qualification list, narrowed by the filter panel. */
    @Test
    public void qualificationListFilters() {
        Activity list = open(QualificationActivity.class, "companyId", 1);
        assertTrue(shows(list, "建筑工程施工总承包一级"));
        assertTrue(texts(list).contains("市政公用工程施工总承包一级"));
        list.findViewById(R.id.filter).performClick();
        // Waits for the filter panel's option label before clicking it.
        assertTrue(shows(list, "市政总包一级"));
        click(list, "市政总包一级");
        list.findViewById(R.id.filterSubmit).performClick();
        assertTrue(shows(list, "市政公用工程施工总承包一级"));
        // Only the municipal row remains after filtering on 市政总包一级.
        assertFalse(texts(list).contains("建筑工程施工总承包一级"));
        list.findViewById(R.id.filter).performClick();
        // The earlier pick stays selected when the panel reopens, which is why both rows are
        // expected afterwards.
        click(list, "建筑总包一级"); // two picks: the rows of either
        list.findViewById(R.id.filterSubmit).performClick();
        assertTrue(shows(list, "建筑工程施工总承包一级") && texts(list).contains("市政公用工程施工总承包一级"));
    }

    /** The performance list opens one entry. */
    @Test
    public void performanceListOpensTheEntry() {
        Activity list = open(PerformanceActivity.class, "companyId", 1);
        assertTrue(shows(list, "朝阳区某住宅小区总承包工程"));
        click(list, "朝阳区某住宅小区总承包工程");
        Activity detail = follow(list, PerformanceDetailActivity.class);
        assertTrue(shows(detail, "85000万元"));
        assertTrue(texts(detail).contains("北京市公共资源交易平台"));
    }

    /** Checks: a custom amount range needs both ends in order; a range that holds the entry keeps it. */
    @Test
    public void performanceFilterChecksTheAmountRange() {
        Activity list = open(PerformanceActivity.class, "companyId", 1);
        assertTrue(shows(list, "朝阳区某住宅小区总承包工程"));
        list.findViewById(R.id.filter).performClick();
        list.findViewById(R.id.money_val).performClick();
        // Sets the first wheel of the amount picker to 6, the custom range that uses the start and
        // end fields below.
        pick(6); // 自定义
        EditText start = list.findViewById(R.id.start_money_tv), end = list.findViewById(R.id.end_money_tv);
        // Each submit shows exactly one message, in the order empty start, empty end, start above
        // end, unparsable amount.
        list.findViewById(R.id.filterSubmit).performClick();
        assertEquals("请填写中标开始金额", ShadowToast.getTextOfLatestToast());
        start.setText("90000");
        list.findViewById(R.id.filterSubmit).performClick();
        assertEquals("请填写中标结束金额", ShadowToast.getTextOfLatestToast());
        // 90000 above 100 breaks the order rule.
        end.setText("100");
        list.findViewById(R.id.filterSubmit).performClick();
        assertEquals("中标开始金额不能大于结束金额", ShadowToast.getTextOfLatestToast());
        // "." alone is not a valid amount.
        start.setText(".");
        list.findViewById(R.id.filterSubmit).performClick();
        assertEquals("请填写正确的中标金额", ShadowToast.getTextOfLatestToast());
        start.setText("1000");
        end.setText("90000");
        list.findViewById(R.id.filterSubmit).performClick();
        // The range 1000 to 90000 holds the 85000万 entry, so the panel closes and the entry stays
        // listed.
        assertEquals(View.GONE, list.findViewById(R.id.filterBox).getVisibility());
        assertTrue(shows(list, "朝阳区某住宅小区总承包工程"));
        list.findViewById(R.id.filter).performClick();
        list.findViewById(R.id.money_val).performClick();
        pick(1); // 1000万以下: not the 85000万 entry
        list.findViewById(R.id.filterSubmit).performClick();
        // Waits for the empty view, since the narrower range removes the only entry.
        assertTrue(TestServer.waitFor(() -> list.findViewById(R.id.list_empty).isShown(), 8000));
    }

    /** The honour list opens one honour. */
    @Test
    public void honorListOpensTheHonor() {
        Activity list = open(HonorActivity.class, "companyId", 1);
        assertTrue(shows(list, "北京市结构长城杯"));
        click(list, "鲁班奖（国家优质工程）");
        Activity detail = follow(list, HonorDetailActivity.class);
        assertTrue(shows(detail, "中国建筑业协会公告"));
        assertTrue(texts(detail).contains("2022-12-20"));
    }

    /** Checks: a date range needs both ends. */
    @Test
    public void honorFilterChecksTheDateRange() {
        Activity list = open(HonorActivity.class, "companyId", 1);
        assertTrue(shows(list, "北京市结构长城杯"));
        list.findViewById(R.id.filter).performClick();
        list.findViewById(R.id.end_date_tv).performClick();
        // With no values the date picker is confirmed as it stands, so only an end date is set.
        pick();
        list.findViewById(R.id.filterSubmit).performClick();
        assertEquals("请填写起始时间", ShadowToast.getTextOfLatestToast());
        // Reset clears the end date, so the next submit has only a start date.
        list.findViewById(R.id.filterReset).performClick();
        list.findViewById(R.id.filter).performClick();
        list.findViewById(R.id.start_date_tv).performClick();
        pick();
        list.findViewById(R.id.filterSubmit).performClick();
        assertEquals("请填写结束时间", ShadowToast.getTextOfLatestToast());
    }

    /** A supplier's products open the product page. */
    @Test
    public void productListOpensTheProduct() {
        Activity list = open(ProductActivity.class, "companyId", 4);
        assertTrue(shows(list, "H型钢"));
        click(list, "HRB400螺纹钢");
        // Products open in a FragmentActivity hosting ProductDetailFragment, with HRB400螺纹钢
        // carrying id 1.
        Intent next = next(list, FragmentActivity.class);
        assertEquals(ProductDetailFragment.class, next.getSerializableExtra(FragmentActivity.KEY_FRAGMENT));
        assertEquals(1, next.getIntExtra("id", 0));
    }

    /** The product and the performance pages; no id sends the user to the main screen. */
    @Test
    public void productAndPerformancePagesShowTheirItem() {
        Activity product = hosted(ProductDetailFragment.class, 1);
        assertTrue(shows(product, "HRB400螺纹钢"));
        assertTrue(texts(product).contains("质保书.pdf"));
        Activity performance = hosted(PerformanceDetailFragment.class, 1);
        assertTrue(shows(performance, "朝阳区某住宅小区总承包工程"));
        // An id of 0 makes the product page start MainActivity, which next asserts by class name.
        Activity none = hosted(ProductDetailFragment.class, 0);
        next(none, MainActivity.class);
    }

    /** A team's page opens the team's performance list. */
    @Test
    public void teamDetailOpensTheTeamPerformance() {
        Activity team = open(TeamDetailActivity.class, "teamId", 1);
        assertTrue(shows(team, "华建钢筋施工班组"));
        assertTrue(texts(team).contains("赵师傅"));
        team.findViewById(R.id.performance).performClick();
        // The team's PerformanceActivity is a different class from this package's company
        // PerformanceActivity.
        Activity list = follow(team, com.weldanor.app.ui.team.PerformanceActivity.class);
        assertTrue(shows(list, "望京SOHO钢筋分项工程"));
    }

    /** A professional's page opens the certificates. */
    @Test
    public void professionalDetailOpensTheCertificates() {
        Activity professional = open(ProfessionalDetailActivity.class, "professionalId", 1);
        assertTrue(shows(professional, "陈志远"));
        assertTrue(texts(professional).contains("大型公建设计"));
        professional.findViewById(R.id.qualification).performClick();
        Activity certificates = follow(professional, CertificateActivity.class);
        assertTrue(shows(certificates, "一级注册建筑师"));
        assertTrue(texts(certificates).contains("京A20030012"));
    }

    /** The tabbed supplier profile shows the company and its products. */
    @Test
    public void tabbedProfileShowsCompanyAndProducts() {
        Activity profile = open(CompanyProductActivity.class, "companyId", 4);
        assertTrue(shows(profile, "广州穗钢建材有限公司"));
        assertTrue(shows(profile, "H型钢"));
        assertTrue(texts(profile).contains("钢材与型材供应商。"));
    }

    /** The building-materials tab lists suppliers, then products; a supplier opens its company page. */
    @Test
    public void buildingMaterialsTabListsSuppliersAndProducts() {
        SharedPreferencesUtil.setBoolean("start_page", false);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bottom tab is found by its label string rather than by id.
        click(main, RuntimeEnvironment.getApplication().getString(R.string.nav_building_materials));
        assertTrue(shows(main, "广州穗钢建材有限公司"));
        // categoryTab2 switches the list to products; categoryTab1 switches it back to suppliers.
        main.findViewById(R.id.categoryTab2).performClick();
        assertTrue(shows(main, "HRB400螺纹钢"));
        main.findViewById(R.id.categoryTab1).performClick();
        assertTrue(shows(main, "广州穗钢建材有限公司"));
        click(main, "广州穗钢建材有限公司");
        assertEquals(4, next(main, CompanyDetailActivity.class).getIntExtra("companyId", 0));
    }

    /** Gate: joining as a supplier asks a guest to log in, and opens the form for a user. */
    @Test
    public void supplierJoinNeedsLogin() {
        SharedPreferencesUtil.setBoolean("start_page", false);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, RuntimeEnvironment.getApplication().getString(R.string.nav_building_materials));
        main.findViewById(R.id.supplierJoin).performClick();
        // A guest's tap only starts LoginActivity, which is not launched.
        next(main, LoginActivity.class);
        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        // After the login through the server, the same button opens the supplier form with
        // enterType 4.
        main.findViewById(R.id.supplierJoin).performClick();
        assertEquals(4, next(main, ApplySupplierActivity.class).getIntExtra("enterType", 0));
    }

    // ------------------------------------------------------------------ helpers

    public static Activity open(Class<? extends Activity> cls, String key, int value) {
        // setup() takes the activity through create, start and resume, so its first requests are
        // already sent when this returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, value);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The fragment page as IntentBuilder.startParentActivity opens it. */
    public static Activity hosted(Class<?> fragment, int id) {
        // KEY_TOOLBAR true and an id extra are the extras this test passes to the host when
        // opening a fragment page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)
                .putExtra(FragmentActivity.KEY_FRAGMENT, fragment).putExtra(FragmentActivity.KEY_TOOLBAR, true).putExtra("id", id);
        return Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
    }

    /** The next started activity, which must be of the class. */
    public static Intent next(Activity from, Class<?> cls) {
        Intent[] next = new Intent[1];
        // The wait's result is not used; the assertions below report a missing or wrong screen.
        // getNextStartedActivity removes the intent it returns, so repeated calls see later
        // starts.
        TestServer.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 8000);
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next[0]);
        // Only the component class name is compared, so a start of any other class fails.
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Builds the activity the screen just started. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Builds and sets up the activity from the very intent next has checked.
        return Robolectric.buildActivity(cls, next(from, cls)).setup().get();
    }

    public static boolean shows(Activity activity, String text) {
        // List.contains needs a visible text equal to the whole trimmed string, not a substring;
        // the wait lasts up to 8000 ms.
        if (TestServer.waitFor(() -> texts(activity).contains(text), 8000)) {
            settle();
            return true;
        }
        // On failure the visible texts and the latest toast are printed, and false is returned so
        // the caller's assertTrue fails.
        System.out.println("not shown: " + text + " in " + texts(activity) + " toast " + ShadowToast.getTextOfLatestToast());
        return false;
    }

    /** Lets the screen's timed work run, as time passes while a user reads (a pull view's refresh ends after its animation). */
    public static void settle() {
        // Advances the main looper's clock by 2 s, running every task posted for that span.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    /** Clicks the view showing the text (or its nearest clickable parent). */
    public static void click(Activity activity, String text) {
        // The first visible view in depth-first order whose trimmed text equals the given text
        // exactly.
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        // performClick returns true only when a click listener ran.
        assertTrue(view.performClick());
        // Runs the work the click posted to the main thread before the caller checks the result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Confirms the latest picker dialog with its wheels set to the values. */
    public static void pick(int... values) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is used, and it must still be showing.
        assertTrue(dialog != null && dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(root, wheels);
        // Values go to the wheels in tree order; extra values or extra wheels are left alone, and
        // pick() with no values changes none.
        for (int i = 0; i < values.length && i < wheels.size(); i++) wheels.get(i).setValue(values[i]);
        // Confirms through the button whose text is exactly 确定, then idles so the dialog's result
        // is applied.
        find(root, "确定").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Collects NumberPickers depth-first and does not search inside a NumberPicker.
     */
    private static void wheels(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) out.add((NumberPicker) view);
        else if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) wheels(((ViewGroup) view).getChildAt(i), out);
    }

    public static View find(View view, String text) {
        // Any view not VISIBLE, whether INVISIBLE or GONE, hides its whole subtree from the
        // search.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Visible, non-empty texts in tree order, each trimmed.
     */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Skipping hidden views means texts on inactive tabs or closed panels do not count as
        // shown.
        if (view.getVisibility() != View.VISIBLE) return;
        // Emptiness is checked before trimming, so whitespace-only text adds an empty string.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString().trim());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }
}
