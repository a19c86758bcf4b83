/*
 * Robolectric tests of MainActivity against the test server: tab switching, the back key, the
 * first-run agreement, city detection from a GPS fix, the update check and the cached area tree.
 * startMain writes start_page as false to skip the agreement, or leaves it unchanged for a first
 * run. shown returns the fragment currently visible in main_container, and HomeJobsTest also uses
 * it to reach the user-centre page. Waits poll through TestServer.waitFor, because tab switches
 * and server replies land after the click.
 */
package com.weldanor.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.weldanor.app.LaunchTest;
import com.weldanor.app.R;
import com.weldanor.app.TestServer;
import com.weldanor.app.base.FragmentActivity;
import com.weldanor.app.dialog.UserAgreementDialog;
import com.weldanor.app.ui.supplier.SupplierFragment;
import com.weldanor.app.utils.CacheFileUtils;
import com.weldanor.app.utils.SharedPreferencesUtil;
import com.weldanor.app.widget.AreaPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's tabs and back key, the first-run agreement, city detection, update check, area cache. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsJobsTest {

    /**
     * The one application shared by permission grants, the package manager and the location
     * service in these tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.ensure();
    }

    private MainActivity startMain(boolean firstRun) {
        // Only the non-first-run case writes the flag. The agreement tests rely on the flag being
        // left unset so that the dialog appears.
        if (!firstRun) SharedPreferencesUtil.setBoolean("start_page", false);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The tab fragment MainActivity shows now. */
    static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The tabs stay added and are hidden when not selected, so the one fragment in
            // main_container that is not hidden is the current page. If none matches, null makes
            // the instanceof checks below fail.
            if (f.isAdded() && !f.isHidden() && f.getId() == R.id.main_container) return f;
        }
        return null;
    }

    private static void back(MainActivity main) {
        // Only a key-down event is sent; the exit logic is expected to react to it alone.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Tapping the bar's tabs shows each tab's page; the centre button picks the user centre. */
    @Test
    public void tabsSwitchPagesAndDoubleBackExits() {
        MainActivity main = startMain(false);
        ViewGroup bar = main.findViewById(R.id.mainTabBar);
        assertTrue(shown(main) instanceof HomePageFragment);
        // Bar children 1, 3 and 4 are tapped directly; the centre button is reached by its own id
        // further down.
        bar.getChildAt(1).performClick();
        // The wait's result is ignored, and the assert on the next line gives the failure.
        TestServer.waitFor(() -> shown(main) instanceof NewsPageFragment, 8000);
        assertTrue(shown(main) instanceof NewsPageFragment);
        bar.getChildAt(3).performClick();
        TestServer.waitFor(() -> shown(main) instanceof SupplierFragment, 8000);
        assertTrue(shown(main) instanceof SupplierFragment);
        bar.getChildAt(4).performClick();
        TestServer.waitFor(() -> shown(main) instanceof MyPageFragment, 8000);
        assertTrue(shown(main) instanceof MyPageFragment);

        main.findViewById(R.id.tab_ucenter).performClick();
        TestServer.waitFor(() -> shown(main) instanceof UcenterPageFragment, 8000);
        assertTrue("the centre button picks the user centre", shown(main) instanceof UcenterPageFragment);

        back(main);
        // The first back only toasts and keeps the activity alive. The second follows at once,
        // inside the two-second window, and finishes it.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue("a second back within 2 s closes the app", main.isFinishing());
    }

    /** The first start shows the agreement; accepting asks for the permissions and is remembered. */
    @Test
    public void acceptingTheAgreementAsksForPermissionsOnce() {
        MainActivity main = startMain(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UserAgreementDialog && dialog.isShowing());
        dialog.findViewById(R.id.positiveButton).performClick();
        assertFalse(dialog.isShowing());
        // getBoolean defaults to true, so this passes only if accepting stored false.
        assertFalse(SharedPreferencesUtil.getBoolean("start_page", true));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertNotNull("accepting asks for the permissions", request);
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));

        Robolectric.buildActivity(MainActivity.class).setup();
        // A second start leaving the same dialog as the latest one proves no new agreement dialog
        // was shown.
        assertTrue("a later start shows no agreement", ShadowDialog.getLatestDialog() == dialog);
    }

    /** Branches: declining closes the app; the agreement's links open the treaty pages. */
    @Test
    public void decliningClosesAndLinksOpenTreaties() {
        MainActivity main = startMain(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.message);
        ClickableSpan[] spans = ((Spanned) message.getText()).getSpans(0, message.getText().length(), ClickableSpan.class);
        // The message carries exactly two links. The first opens the P0001 treaty page and the
        // second the P0005 page, both hosted in FragmentActivity.
        assertEquals(2, spans.length);
        spans[0].onClick(message);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(FragmentActivity.class.getName(), page.getComponent().getClassName());
        // The extras' text doubles as the failure message, so a wrong URL shows up in the report.
        assertTrue(page.getExtras().toString(), page.getExtras().toString().contains("/treaty.html?type=P0001"));
        spans[1].onClick(message);
        assertTrue(shadowOf(main).getNextStartedActivity().getExtras().toString().contains("/treaty.html?type=P0005"));

        dialog.findViewById(R.id.negativeButton).performClick();
        assertTrue("declining closes the app", main.isFinishing());
        // Declining leaves start_page unset or true, so the next start asks again.
        assertTrue(SharedPreferencesUtil.getBoolean("start_page", true));
    }

    /** With a fix and no stored city, the start stores the city the server finds for it. */
    @Test
    public void startDetectsTheCity() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        // A GPS fix at latitude 31.2, longitude 121.5 is served as the last known location, which
        // the server is expected to resolve to 310000 / 上海.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        startMain(false);
        assertTrue(TestServer.waitFor(() -> !SharedPreferencesUtil.getString("location_id").isEmpty(), 8000));
        assertEquals("310000", SharedPreferencesUtil.getString("location_id"));
        assertEquals("上海", SharedPreferencesUtil.getString("location_name"));
    }

    /** An installed version older than the server's shows the update dialog with its notes. */
    @Test
    public void olderVersionShowsTheUpdateDialog() {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // A versionCode of 0 is older than the server's version, so the start must show the v1.0.0
        // update dialog with its "立即更新" button.
        info.versionCode = 0;
        MainActivity main = startMain(false);
        assertTrue(TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && LaunchTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本 v1.0.0"), 8000));
        assertTrue(LaunchTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("立即更新"));
        assertNotNull(main);
    }

    /** The start caches the area tree, from which pickers read the provinces. */
    @Test
    public void startCachesTheAreaTree() {
        startMain(false);
        // The area cache is written after the server reply, hence the wait. A new AreaPicker then
        // reads provinces from that cache, compared by their short names.
        assertTrue(TestServer.waitFor(() -> CacheFileUtils.readCache("area").contains("北京"), 8000));
        java.util.List<String> names = new java.util.ArrayList<>();
        for (com.weldanor.app.bean.AreaBean p : new AreaPicker().getProvinceListBean()) names.add(p.getShortName());
        assertTrue(names.toString(), names.contains("北京") && names.contains("广东"));
    }
}
