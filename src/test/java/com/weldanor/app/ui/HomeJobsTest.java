package com.weldanor.app.ui;

import static com.weldanor.app.ui.UiTaps.dialogWith;
import static com.weldanor.app.ui.UiTaps.fragmentOf;
import static com.weldanor.app.ui.UiTaps.next;
import static com.weldanor.app.ui.UiTaps.open;
import static com.weldanor.app.ui.UiTaps.tapTab;
import static com.weldanor.app.ui.UiTaps.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.weldanor.app.LaunchTest;
import com.weldanor.app.R;
import com.weldanor.app.TestServer;
import com.weldanor.app.base.FragmentActivity;
import com.weldanor.app.ui.company.CompanyDetailActivity;
import com.weldanor.app.ui.enter.PerformanceDetailFragment;
import com.weldanor.app.ui.home.CaptureResultFragment;
import com.weldanor.app.ui.home.SearchActivity;
import com.weldanor.app.ui.internal.InternalDetailFragment;
import com.weldanor.app.ui.team.TeamDetailActivity;
import com.weldanor.app.ui.ucenter.UserGradeFragment;
import com.weldanor.app.utils.CacheFileUtils;
import com.weldanor.app.utils.SharedPreferencesUtil;
import com.weldanor.app.zxing.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The home dashboard and lists, search, city switch and QR web-login approval. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void setUp() {
        TestServer.ensure();
        SharedPreferencesUtil.setBoolean("start_page", false);
    }

    private static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The dashboard shows the notices and ads; tapping a notice and an ad open their pages. */
    @Test
    public void dashboardShowsNoticesAndAdsThatOpenTheirPages() {
        MainActivity main = home();
        View root = main.getWindow().getDecorView();
        tapText(root, "平台入驻审核规则更新");
        Intent notice = next(main);
        assertEquals(UriFragment.class.getName(), fragmentOf(notice));
        assertTrue(notice.getStringExtra("url").endsWith("/notice.html?mId=1"));

        tapText(main.findViewById(R.id.home_ad_recyclerview), "鲁班奖业绩");
        Intent ad = next(main);
        assertEquals(PerformanceDetailFragment.class.getName(), fragmentOf(ad));
        assertEquals(1, ad.getIntExtra("id", 0));

        main.findViewById(R.id.newAd).performClick();
        dialogWith("400-000-0000");
    }

    /** The team tab lists the recommended teams; a row opens the team's page. */
    @Test
    public void recommendationTabsListAndOpenEntries() {
        MainActivity main = home();
        View root = main.getWindow().getDecorView();
        TestServer.waitFor(() -> LaunchTest.texts(root).contains("北京华建建设集团有限公司"), 8000);
        tapTab(main.findViewById(R.id.tablayout), 1);
        tapText(main.findViewById(R.id.data_list), "华建钢筋施工班组");
        Intent team = next(main);
        assertEquals(TeamDetailActivity.class.getName(), team.getComponent().getClassName());
        assertEquals(1, team.getIntExtra("teamId", 0));
    }

    /** A search from home lists the matching companies, and another tab the matching teams. */
    @Test
    public void searchFromHomeListsMatchesPerTab() {
        MainActivity main = home();
        ((EditText) main.findViewById(R.id.etKeywords)).setText("申城");
        main.findViewById(R.id.ibSearchBtn).performClick();
        Intent intent = next(main);
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = open(main, intent);
        View root = search.getWindow().getDecorView();
        assertTrue(TestServer.waitFor(() -> LaunchTest.texts(root).contains("上海申城市政工程有限公司"), 8000));
        assertEquals("搜索结果：1条", ((TextView) search.findViewById(R.id.tvTotal)).getText().toString());
        tapTab(search.findViewById(R.id.searchTab), 1);
        assertTrue(TestServer.waitFor(() -> LaunchTest.texts(root).contains("申城机电安装队"), 8000));
        tapText(search.findViewById(R.id.data_list), "申城机电安装队");
        assertEquals(TeamDetailActivity.class.getName(), next(search).getComponent().getClassName());
    }

    /** Gates: a members-only project sends a guest to login, a plain member to the upgrade offer, a VIP to it. */
    @Test
    public void internalProjectsNeedLoginAndMembership() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("type", 3).putExtra("keywords", "综合管廊");
        SearchActivity guest = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        tapText(guest.findViewById(R.id.data_list), "浦东会员专属");
        assertEquals(LoginActivity.class.getName(), next(guest).getComponent().getClassName());

        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        SearchActivity member = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        tapText(member.findViewById(R.id.data_list), "浦东会员专属");
        tapText(dialogWith("升级会员").getWindow().getDecorView(), "升级会员");
        assertEquals(UserGradeFragment.class.getName(), fragmentOf(next(member)));

        TestServer.login(TestServer.VIP_USER, TestServer.PASSWORD);
        SearchActivity vip = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        tapText(vip.findViewById(R.id.data_list), "浦东会员专属");
        Intent detail = next(vip);
        assertEquals(InternalDetailFragment.class.getName(), fragmentOf(detail));
        assertEquals(2, detail.getIntExtra("id", 0));
    }

    /**
     * Picking another city in the city list stores it and the home shows it. The city list's
     * OK handler runs a nested Looper.loop() on the main thread; under the paused looper that
     * blocks the test thread for good, the legacy looper returns from it as the device goes on.
     */
    @Test
    @LooperMode(LooperMode.Mode.LEGACY)
    public void switchingTheCityUpdatesHome() {
        // Replies posted from the HTTP threads wait for the test thread instead of running on theirs.
        ShadowLooper.pauseMainLooper();
        pacedFrames();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SharedPreferencesUtil.setString("location_id", "110000");
        SharedPreferencesUtil.setString("location_name", "北京");
        MainActivity main = home();
        assertTrue(legacyWaitFor(() -> CacheFileUtils.readCache("area").contains("广东")));
        main.findViewById(R.id.gps).performClick();
        LocationActivity cities = open(main, next(main));
        android.widget.ListView list = cities.findViewById(R.id.total_city_lv);
        assertTrue(legacyWaitFor(() -> list.getChildCount() > 0));
        list.setSelection(list.getCount() - 1); // the user scrolls down to G
        tapText(list, "广东");
        tapText(dialogWith("是否切换城市【广东】？").getWindow().getDecorView(), "确定");
        assertEquals("440000", SharedPreferencesUtil.getString("location_id"));
        assertTrue("the city list closes", cities.isFinishing());
        assertTrue(legacyWaitFor(() -> "广东".contentEquals(((TextView) main.findViewById(R.id.location_text)).getText())));
    }

    /** Branches: no fix is reported, relocating finds the city, and picking the current city only closes the list. */
    @Test
    @LooperMode(LooperMode.Mode.LEGACY)
    public void cityListReportsFixesAndKeepsTheCurrentCity() {
        // Replies posted from the HTTP threads wait for the test thread instead of running on theirs.
        ShadowLooper.pauseMainLooper();
        pacedFrames();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SharedPreferencesUtil.setString("location_id", "110000");
        SharedPreferencesUtil.setString("location_name", "北京");
        MainActivity main = home();
        assertTrue(legacyWaitFor(() -> CacheFileUtils.readCache("area").contains("北京")));
        main.findViewById(R.id.gps).performClick();
        LocationActivity cities = open(main, next(main));
        assertTrue(legacyWaitFor(() -> ShadowToast.showedToast("定位失败")));

        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        View list = cities.findViewById(R.id.total_city_lv);
        assertTrue(legacyWaitFor(() -> ((android.widget.ListView) list).getChildCount() > 0));
        tapText(list, "重新定位");
        assertTrue(legacyWaitFor(() -> ShadowToast.showedToast("重新定位成功")));

        tapText(list, "北京");
        assertTrue(legacyWaitFor(() -> ShadowToast.showedToast("当前定位城市北京")));
        assertTrue(cities.isFinishing());
        assertEquals("110000", SharedPreferencesUtil.getString("location_id"));
    }

    /**
     * Waits under the paused legacy looper: runs the main looper and moves its clock on, so the
     * list's layout (posted by the choreographer) and the HTTP replies run on the test thread.
     */
    private static boolean legacyWaitFor(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /**
     * Legacy frames come a frame apart, so an animation (the banner's page scroll) moves the
     * clock on; at no delay it would run at one instant for good.
     */
    private static void pacedFrames() {
        org.robolectric.shadows.ShadowChoreographer.setPostCallbackDelay(16);
        org.robolectric.shadows.ShadowChoreographer.setPostFrameCallbackDelay(16);
    }

    /** A logged-in user scans a web-login code from home and approves it. */
    @Test
    public void scanningApprovesAWebLogin() {
        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        MainActivity main = home();
        main.findViewById(R.id.scan).performClick();
        answerCamera(main, PackageManager.PERMISSION_GRANTED);
        Intent scanner = next(main);
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("codedContent", "web-login-42"));
        Intent result = next(main);
        assertEquals(CaptureResultFragment.class.getName(), fragmentOf(result));
        assertEquals("web-login-42", result.getStringExtra("sign"));
        FragmentActivity screen = open(main, result);
        screen.findViewById(R.id.submit_bt).performClick();
        assertTrue(TestServer.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertTrue(screen.isFinishing());
    }

    /** Gates: a guest is sent to login; an empty scan is refused. */
    @Test
    public void scanNeedsLoginAndReadableCode() {
        MainActivity guest = home();
        guest.findViewById(R.id.scan).performClick();
        assertEquals(LoginActivity.class.getName(), next(guest).getComponent().getClassName());

        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = home();
        main.findViewById(R.id.scan).performClick();
        Intent scanner = next(main);
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("codedContent", ""));
        assertEquals("未识别二维码数据", ShadowToast.getTextOfLatestToast());

        // From the user centre, refusing the camera opens no scanner and says why.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.tab_ucenter).performClick();
        assertTrue(TestServer.waitFor(() -> MainTabsJobsTest.shown(main) instanceof UcenterPageFragment
                && MainTabsJobsTest.shown(main).getView() != null, 8000));
        MainTabsJobsTest.shown(main).getView().findViewById(R.id.scan).performClick();
        answerCamera(main, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("你拒绝了权限申请，可能无法打开相机扫码哟！", ShadowToast.getTextOfLatestToast());
    }

    /** Answers the app's camera request as the system does, through the activity. */
    private static void answerCamera(MainActivity main, int answer) {
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {answer});
        shadowOf(Looper.getMainLooper()).idle();
    }
}
