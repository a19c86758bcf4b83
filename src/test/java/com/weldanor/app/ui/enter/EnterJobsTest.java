/*
 * Drives the app's entering screens under Robolectric against the running TestServer: each test
 * logs in when it needs to, builds or follows activities, fills forms, answers pickers and check
 * popups, submits through confirmation dialogs, and then checks either the server's stored entry
 * fields or the lists the app shows. Forms with area pickers need main() to run first, because
 * main() waits until the area tree is cached. Most helpers poll with TestServer.waitFor and step
 * the main looper, because screens load over the network and post their dialogs and popups later.
 * The static RANDOM gives each run its own names and phone numbers, and the process-wide loading
 * dialog is closed after every test.
 */
package com.weldanor.app.ui.enter;

import static com.weldanor.app.ui.company.CompanyJobsTest.click;
import static com.weldanor.app.ui.company.CompanyJobsTest.find;
import static com.weldanor.app.ui.company.CompanyJobsTest.follow;
import static com.weldanor.app.ui.company.CompanyJobsTest.next;
import static com.weldanor.app.ui.company.CompanyJobsTest.open;
import static com.weldanor.app.ui.company.CompanyJobsTest.pick;
import static com.weldanor.app.ui.company.CompanyJobsTest.settle;
import static com.weldanor.app.ui.company.CompanyJobsTest.shows;
import static com.weldanor.app.ui.company.CompanyJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.weldanor.app.R;
import com.weldanor.app.TestServer;
import com.weldanor.app.UserSteps;
import com.weldanor.app.adapter.FileAdapter;
import com.weldanor.app.bean.UploadFileBean;
import com.weldanor.app.base.FragmentActivity;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.ui.MainActivity;
import com.weldanor.app.ui.UriFragment;
import com.weldanor.app.utils.CacheFileUtils;
import com.weldanor.app.utils.GlobalDialogManager;
import com.weldanor.app.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Entering and applying. */
@RunWith(RobolectricTestRunner.class)
public class EnterJobsTest {

    /**
     * Suffixes from this generator give entry titles, contact phones and photo file names
     * run-specific values, so entryField lookups by name find the record this test just created.
     */
    private static final Random RANDOM = new Random();

    @Before
    public void server() {
        // Runs before every test. The value returned by ensure() is the same handle later used for
        // entryField and lastSmsCode.
        TestServer.ensure();
        // Cleared before any activity is built, so every screen in the test reads the flag as
        // false.
        SharedPreferencesUtil.setBoolean("start_page", false);
    }

    /** The process-wide loading dialog outlives the test's screens: close it while this test's looper still runs. */
    @After
    public void closeLoadingDialog() {
        GlobalDialogManager.getInstance().dismiss();
        // Idling runs what the dismissal queued on the main looper while that looper still belongs
        // to this test.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The home card opens the entering guide, which opens the three forms and the introduction. */
    @Test
    public void enteringGuideOpensTheFormsAndTheIntroduction() {
        // guide() waits for the area cache first, so the forms opened from here have their area
        // pickers ready.
        Activity guide = guide();
        guide.findViewById(R.id.company).performClick();
        // The default of 0 makes a missing enterType fail the check: the company form gets 1, the
        // team form 2 and the expert form 3.
        assertEquals(1, next(guide, ApplyActivity.class).getIntExtra("enterType", 0));
        guide.findViewById(R.id.team).performClick();
        assertEquals(2, next(guide, ApplyTeamActivity.class).getIntExtra("enterType", 0));
        guide.findViewById(R.id.professional).performClick();
        assertEquals(3, next(guide, ApplyProfessionalActivity.class).getIntExtra("enterType", 0));
        guide.findViewById(R.id.tvOperationGuide).performClick();
        // next yields the started Intent without launching it, so its fragment class and url
        // extras can be read directly.
        Intent treaty = next(guide, FragmentActivity.class);
        assertEquals(UriFragment.class, treaty.getSerializableExtra(FragmentActivity.KEY_FRAGMENT));
        assertTrue(treaty.getStringExtra("url").endsWith("/treaty.html?type=P0011"));
        guide.findViewById(R.id.rl_contact).performClick();
        // follow yields the started activity itself, which is needed because its shown text is
        // checked.
        Activity understand = follow(guide, FragmentActivity.class);
        assertTrue(shows(understand, "了解入驻：华建集团"));
    }

    /** A company application goes through, and the user's entries then list it. */
    @Test
    public void applyAsCompany() {
        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        Activity guide = guide();
        guide.findViewById(R.id.company).performClick();
        Activity apply = follow(guide, ApplyActivity.class);
        // The category must be picked before the middle industry, and that before the industry.
        // applyFormChecks shows each of these being required in turn.
        pickOn(apply, R.id.category, 0);          // 施工企业
        pickOn(apply, R.id.middle_industry_tv, 0); // 房建施工
        // The industry field opens a check popup rather than a dialog picker, so choose is used
        // instead of pickOn.
        apply.findViewById(R.id.industry_tv).performClick();
        choose("房屋建筑总承包");
        // A suffix below one million keeps the company name distinct across runs.
        String name = "测试建设工程有限公司" + RANDOM.nextInt(1000000);
        fillAndSubmit(apply, name);
        Activity mine = open(MyEnterActivity.class, "enterType", 0);
        assertTrue(shows(mine, name));
        // The first argument of entryField follows the form's enter type: 1 for the company and
        // supplier forms, 2 for teams and 3 for experts.
        assertEquals("the picked 北京 is stored", "110000", TestServer.ensure().entryField(1, name, "province_id"));
        // The stored row's id opens both the public detail page and the full entering form for
        // this same entry.
        int id = Integer.parseInt(TestServer.ensure().entryField(1, name, "id"));
        Activity page = open(com.weldanor.app.ui.company.CompanyDetailActivity.class, "companyId", id);
        assertTrue(shows(page, name) && texts(page).contains("万元"));
        // "测试路1号" is the address fill typed, so seeing it proves the full form loaded this entry.
        assertTrue("the full form opens on it", shows(open(EnterCompanyActivity.class, "id", id), "测试路1号"));
    }

    /** Checks: the form names the first missing field; the code needs the slider and a phone number. */
    @Test
    public void applyFormChecks() {
        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        // The area picker used later reads the tree that main() waits to see cached.
        main();
        Activity apply = open(ApplyActivity.class, "enterType", 1);
        // Each submitShows presses apply and compares the latest toast. Fixing one field per step
        // walks the validation order: type, middle industry, industry, name, location.
        submitShows(apply, "请选择企业类型");
        pickOn(apply, R.id.category, 0);
        submitShows(apply, "请选择类型行业");
        apply.findViewById(R.id.industry_tv).performClick();
        // Before a middle industry is chosen, tapping the industry field only toasts and opens no
        // popup.
        assertEquals("请选择类型行业", ShadowToast.getTextOfLatestToast());
        pickOn(apply, R.id.middle_industry_tv, 0);
        submitShows(apply, "请选择行业");
        apply.findViewById(R.id.industry_tv).performClick();
        choose("房屋建筑总承包");
        submitShows(apply, "请输入企业名称");
        ((EditText) apply.findViewById(R.id.name)).setText("某公司");
        submitShows(apply, "请选择企业所在地");

        // The reset makes a toast count of zero prove that the code button did nothing while the
        // slider was short of its maximum.
        ShadowToast.reset();
        apply.findViewById(R.id.bt_uth_code_tv).performClick();
        assertEquals("the code button waits for the slider", 0, ShadowToast.shownToastCount());
        ((SeekBar) apply.findViewById(R.id.sb_progress)).setProgress(((SeekBar) apply.findViewById(R.id.sb_progress)).getMax());
        ((EditText) apply.findViewById(R.id.contact_phone)).setText("1380000");
        apply.findViewById(R.id.bt_uth_code_tv).performClick();
        assertEquals(apply.getString(R.string.prompt_right_email), ShadowToast.getTextOfLatestToast());
    }

    /** A team application goes through. */
    @Test
    public void applyAsTeam() {
        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        main();
        Activity apply = open(ApplyTeamActivity.class, "enterType", 2);
        // The team form has no middle-industry step, so the industry popup opens straight after
        // the category.
        pickOn(apply, R.id.category, 0); // 施工班组
        apply.findViewById(R.id.industry_tv).performClick();
        choose("土建");
        String name = "测试钢筋班组" + RANDOM.nextInt(1000000);
        fill(apply, name);
        // Picking with one index selects only the province, so the reopened picker offers that
        // province's cities for the three-index pick below.
        pickOn(apply, R.id.area_info, 2);       // 广东, whose cities the picker then offers:
        pickOn(apply, R.id.area_info, 2, 1, 0); // 广东 深圳 南山
        submit(apply);
        // The city from the three-level pick is what gets stored as city_id.
        assertEquals("440300", TestServer.ensure().entryField(2, name, "city_id"));
        assertTrue("the full form opens on it", shows(open(EnterTeamActivity.class, "id",
                Integer.parseInt(TestServer.ensure().entryField(2, name, "id"))), "测试路1号"));
    }

    /** An expert application goes through. */
    @Test
    public void applyAsExpert() {
        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        main();
        Activity apply = open(ApplyProfessionalActivity.class, "enterType", 3);
        pickOn(apply, R.id.category, 0);
        ((TextView) apply.findViewById(R.id.major_tv)).setText("土木工程");
        ((EditText) apply.findViewById(R.id.work_unit)).setText("测试设计院");
        ((EditText) apply.findViewById(R.id.education_et)).setText("本科");
        String name = "测试专家" + RANDOM.nextInt(1000000);
        fill(apply, name);
        // With every other field filled, apply stops at the missing technical title.
        apply.findViewById(R.id.apply_btn).performClick();
        assertEquals("请输入技术职称", ShadowToast.getTextOfLatestToast());
        pickOn(apply, R.id.job_name, 0);
        submit(apply);
        assertEquals("the typed contact is stored", "测试联系人", TestServer.ensure().entryField(3, name, "contact_name"));
    }

    /** The building-materials tab opens the supplier form for a user, whose application goes through. */
    @Test
    public void applyAsSupplier() {
        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        Activity main = main();
        // The bottom tab is clicked by its label, read from the app's resources, so the test
        // follows the resource text.
        click(main, RuntimeEnvironment.getApplication().getString(R.string.nav_building_materials));
        main.findViewById(R.id.supplierJoin).performClick();
        Activity apply = follow(main, ApplySupplierActivity.class);
        pickOn(apply, R.id.category, 0);          // 建材供应商
        pickOn(apply, R.id.middle_industry_tv, 0); // 建材供应
        apply.findViewById(R.id.industry_tv).performClick();
        choose("钢材供应");
        String name = "测试建材有限公司" + RANDOM.nextInt(1000000);
        fillAndSubmit(apply, name);
        // The supplier form stores its entry under type 1, the same as companies. Category and
        // industry names are joined with a space for a single comparison.
        assertEquals("建材供应商 钢材供应", TestServer.ensure().entryField(1, name, "category_name") + " "
                + TestServer.ensure().entryField(1, name, "industry_name"));
    }

    /** My entries list the user's company and team; a row opens its performance management. */
    @Test
    public void myEntriesListAndOpenPerformance() {
        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        Activity mine = open(MyEnterActivity.class, "enterType", 0);
        assertTrue(shows(mine, "北京华建建设集团有限公司"));
        // row climbs from the name's text view up to the list item, so the performance button is
        // found within that entry's own row.
        row(mine, "北京华建建设集团有限公司").findViewById(R.id.enter_performance).performClick();
        Intent performance = next(mine, MyPerformanceActivity.class);
        assertEquals(1, performance.getIntExtra("id", 0));
        // The performance screen is opened for entry id 1 with enter_type 1, the company entry
        // shown in the row.
        assertEquals(1, performance.getIntExtra("enter_type", 0));
        // The team tab's label only starts with "团队(" and has more after it, so it is found by
        // prefix. get() fails the test if no such tab is shown.
        click(mine, texts(mine).stream().filter(t -> t.startsWith("团队(")).findFirst().get());
        assertTrue(shows(mine, "华建钢筋施工班组"));
    }

    /** A tab without entries shows its empty message, not the rows of the tab before. */
    @Test
    public void myEntriesEmptyTabShowsNoOtherRows() {
        // This account has a company entry but no team entry, which is what the empty-tab check
        // needs.
        TestServer.login(TestServer.VIP_USER, TestServer.PASSWORD);
        Activity mine = open(MyEnterActivity.class, "enterType", 0);
        assertTrue(shows(mine, "上海申城市政工程有限公司"));
        // The tab label may appear only after loading, so it is polled for up to eight seconds
        // before it is clicked.
        assertTrue(TestServer.waitFor(() -> texts(mine).stream().anyMatch(t -> t.startsWith("团队(")), 8000));
        click(mine, texts(mine).stream().filter(t -> t.startsWith("团队(")).findFirst().get());
        assertTrue(shows(mine, "您还没有入驻团队哦！"));
        // The company name from the previous tab must not remain among the visible texts.
        assertTrue(texts(mine).stream().noneMatch(t -> t.contains("上海申城市政工程有限公司")));
    }

    /** Gate: without a login the screen sends the user to log in. */
    @Test
    public void myEntriesNeedLogin() {
        Activity mine = open(MyEnterActivity.class, "enterType", 0);
        // No login happens in this test. next asserts that the next started activity is the login
        // screen.
        next(mine, LoginActivity.class);
    }

    /** A published performance entry is listed as the user's (pending review). */
    @Test
    public void publishPerformance() {
        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        main();
        // The helper opens the performance list for entry 1 and returns only after a known row
        // shows.
        Activity mine = myPerformance();
        mine.findViewById(R.id.publish).performClick();
        Activity enter = follow(mine, EnterPerformanceActivity.class);
        String title = "测试业绩" + RANDOM.nextInt(1000000);
        ((EditText) enter.findViewById(R.id.name)).setText(title);
        // Indices 0,0,0 pick the first province, city and district in the cached area tree.
        pickOn(enter, R.id.area_info, 0, 0, 0);
        ((EditText) enter.findViewById(R.id.start_time)).setText("2020-01");
        ((EditText) enter.findViewById(R.id.end_time)).setText("至今");
        pickOn(enter, R.id.industry_tv, 0);
        // The first next validates page one. The content page comes next, and the last press leads
        // to the confirmation dialog.
        enter.findViewById(R.id.next).performClick();
        ((EditText) enter.findViewById(R.id.content)).setText("测试业绩的详细介绍。");
        enter.findViewById(R.id.next).performClick();
        enter.findViewById(R.id.next).performClick();
        // Submission waits on the "确认" dialog. The success dialog must then appear before it is
        // closed with "我知道了".
        dialogButton("确认");
        assertTrue(dialogShows("提交成功"));
        dialogButton("我知道了");

        // A fresh list screen is built, so the new entry must come from the server and not from
        // the old screen.
        Activity list = myPerformance();
        assertTrue(shows(list, title));

        // 修改 on a rejected entry opens it filled in, its picture kept; the save goes through.
        lastRow(list, "丰台区某学校改扩建工程").findViewById(R.id.modify).performClick();
        // Editing reuses the same form activity, opened from that row's modify button.
        Activity edit = follow(list, EnterPerformanceActivity.class);
        GridView grid = edit.findViewById(R.id.gridView);
        // A count of 2 means the entry's one stored picture plus the trailing add cell.
        assertTrue("editing shows the entry's picture", TestServer.waitFor(() -> grid.getAdapter().getCount() == 2, 8000));
        assertEquals("丰台区某学校改扩建工程", ((EditText) edit.findViewById(R.id.name)).getText().toString());
        // The three presses need no typing, because the loaded entry already fills every page.
        edit.findViewById(R.id.next).performClick();
        edit.findViewById(R.id.next).performClick();
        edit.findViewById(R.id.next).performClick();
        dialogButton("确认");
        assertTrue(dialogShows("提交成功"));
    }

    /** Checks: the first page names its first wrong field. */
    @Test
    public void performanceFormChecks() {
        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        main();
        // enter_id 1 opens a blank form for entering under entry 1.
        Activity enter = open(EnterPerformanceActivity.class, "enter_id", 1);
        nextShows(enter, "请输入业绩标题");
        ((EditText) enter.findViewById(R.id.name)).setText("某业绩");
        nextShows(enter, "请填写业绩所在地");
        pickOn(enter, R.id.area_info, 0, 0, 0);
        ((EditText) enter.findViewById(R.id.start_time)).setText("2020-13");
        // Month 13 is rejected as a start date.
        nextShows(enter, "请输入正确的业绩开始日期");
        ((EditText) enter.findViewById(R.id.start_time)).setText("2021-05");
        ((EditText) enter.findViewById(R.id.end_time)).setText("2020-01");
        // A start of 2021-05 after an end of 2020-01 fails the ordering check.
        nextShows(enter, "开始日期不能大于结束日期");
        ((EditText) enter.findViewById(R.id.end_time)).setText("至今");
        // "至今" is accepted as an end date, so validation moves on to the industry.
        nextShows(enter, "请选择行业");
    }

    /** Gates: the management screens send a guest to log in. */
    @Test
    public void myPerformanceProductsAndQualificationsNeedLogin() {
        // Each screen is built without a login and must start the login screen straight away.
        next(open(MyPerformanceActivity.class, "id", 1), LoginActivity.class);
        next(open(MyProductActivity.class, "id", 1), LoginActivity.class);
        next(open(MyQualificationActivity.class, "id", 1), LoginActivity.class);
    }

    /** Checks: the product form names its first missing field. */
    @Test
    public void productFormChecks() {
        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        Activity enter = open(EnterProductActivity.class, "enter_id", 1);
        nextShows(enter, "请填写产品名称");
        ((EditText) enter.findViewById(R.id.name)).setText("某产品");
        nextShows(enter, "请选择产品类型");
        pickOn(enter, R.id.industry_ll, 0);
        // The detail text is still empty here, so the content check fires.
        nextShows(enter, "请填写产品详细介绍并且不超过2000字");
    }

    /** A product with a picture is published and listed as the user's. */
    @Test
    public void publishProduct() throws Exception {
        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        Activity mine = myProducts();
        mine.findViewById(R.id.publish).performClick();
        Activity enter = follow(mine, EnterProductActivity.class);
        String name = "测试产品" + RANDOM.nextInt(1000000);
        ((EditText) enter.findViewById(R.id.name)).setText(name);
        pickOn(enter, R.id.industry_ll, 0);
        ((EditText) enter.findViewById(R.id.content)).setText("测试产品的详细介绍。");
        // The first next leaves the details page. The second, with no picture yet, is refused with
        // a toast.
        enter.findViewById(R.id.next).performClick();
        enter.findViewById(R.id.next).performClick();
        assertEquals("请上传产品图片", ShadowToast.getTextOfLatestToast());
        // addPhoto answers the picker with one PNG, after which the picture check passes.
        addPhoto(enter);
        enter.findViewById(R.id.next).performClick();
        dialogButton("确认");
        assertTrue(dialogShows("提交成功"));
        Activity list = myProducts();
        assertTrue(shows(list, name));

        // 修改 on a rejected product: its picture is kept and the save goes through.
        lastRow(list, "预制楼梯").findViewById(R.id.modify).performClick();
        Activity edit = follow(list, EnterProductActivity.class);
        GridView grid = edit.findViewById(R.id.gridView);
        // Two grid cells means the kept picture plus the add cell.
        assertTrue("editing keeps the picture", TestServer.waitFor(() -> grid.getAdapter().getCount() == 2, 8000));
        edit.findViewById(R.id.next).performClick();
        edit.findViewById(R.id.next).performClick();
        dialogButton("确认");
        assertTrue(dialogShows("提交成功"));
    }

    /** A picked qualification image is uploaded and shows in the user's qualification grid. */
    @Test
    public void uploadQualificationImage() throws Exception {
        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        Activity mine = myQualifications();
        GridView grid = mine.findViewById(R.id.gridView);
        // The count includes the trailing add cell, so before - 1 is that cell's position.
        int before = grid.getAdapter().getCount();
        tapCell(grid, before - 1); // the trailing "add" cell
        Activity enter = follow(mine, EnterQualificationActivity.class);
        // A press with no image picked is refused before any upload.
        enter.findViewById(R.id.next).performClick();
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        addPhoto(enter);
        enter.findViewById(R.id.next).performClick();
        dialogButton("确认");
        assertTrue(dialogShows("提交成功"));
        Activity again = myQualifications();
        GridView after = again.findViewById(R.id.gridView);
        // Exactly one more cell than before means the uploaded image was added once.
        assertTrue(TestServer.waitFor(() -> after.getAdapter().getCount() == before + 1, 8000));
        // moving the second picture down and saving: the grid then shows the order arranged
        again.findViewById(R.id.tvOrder).performClick();
        Activity order = follow(again, QualificationOrderActivity.class);
        androidx.recyclerview.widget.RecyclerView rows = order.findViewById(R.id.data_list);
        // More than two rows are needed so that the second row has a row below it to swap with.
        assertTrue(TestServer.waitFor(() -> rows.getChildCount() > 2, 8000));
        rows.getChildAt(1).findViewById(R.id.tvDown).performClick();
        List<String> arranged = new ArrayList<>();
        // The order is read back from the adapter after the move, so the expectation is whatever
        // the screen arranged.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) arranged.add(((FileAdapter) rows.getAdapter()).getItem(i).getFilePath());
        order.findViewById(R.id.tvSaveBtn).performClick();
        // Saving is asynchronous, and its success toast is polled for.
        assertTrue(TestServer.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
        GridView saved = myQualifications().findViewById(R.id.gridView);
        List<String> shown = new ArrayList<>();
        // The loop stops one short of the count to skip the add cell. Each remaining cell's item
        // is a FileBean whose path is compared.
        for (int i = 0; i < saved.getAdapter().getCount() - 1; i++) shown.add(((UploadFileBean.DataBean.FileBean) saved.getAdapter().getItem(i)).getFilePath());
        assertEquals(arranged, shown);
        // deleting asks for a selection first
        again.findViewById(R.id.publish).performClick();
        // Both presses go to the screen from before the reorder. Only the toast after the second
        // press is checked, with nothing selected.
        again.findViewById(R.id.publish).performClick();
        assertEquals("请选择要删除的数据", ShadowToast.getTextOfLatestToast());
    }

    /** Not reached from the start: each full entering form names its first missing field. */
    @Test
    public void fullEnteringFormsCheckTheirFirstField() {
        // id 0 opens an empty form with no login. The expert form checks its industry first, while
        // the other two check their type first.
        nextShows(open(EnterCompanyActivity.class, "id", 0), "请选择类型");
        nextShows(open(EnterTeamActivity.class, "id", 0), "请选择类型");
        nextShows(open(EnterProfessionalActivity.class, "id", 0), "请选择行业");
    }

    /** Editing an expert entry: a record shows its own awards; a reopened draft checks name, ID card and sex again. */
    @Test
    public void editExpertEntryAndDraft() {
        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        Activity record = open(EnterProfessionalActivity.class, "id", 1);
        EditText awards = record.findViewById(R.id.design_awards_et);
        // The awards text comes from record 1 after loading, so it is polled for.
        assertTrue(TestServer.waitFor(() -> awards.getText().toString().equals("全国优秀工程勘察设计奖"), 8000));

        UserSteps.loginFresh();
        java.util.Map<String, String> draft = new java.util.HashMap<>();
        // Flat key/value pairs. The sex of "0" and the empty id_card are what the reopened draft
        // must reject.
        String[] fields = {"is_draft", "1", "name", "草稿专家" + RANDOM.nextInt(1000000), "category_id", "511", "industry_id", "511",
                "province_id", "110000", "city_id", "110100", "area_id", "110108", "area_info", "北京 北京市 海淀区",
                "address", "测试路1号", "service_area", "110000", "sex", "0", "id_card", ""};
        // The stride of two turns each key and the value after it into one map entry. The array
        // length must stay even.
        for (int i = 0; i < fields.length; i += 2) draft.put(fields[i], fields[i + 1]);
        // A one-slot array lets the callback lambda hand the JSON result back to the polling test.
        com.google.gson.JsonObject[] saved = new com.google.gson.JsonObject[1];
        new com.weldanor.app.http.HttpUtil(record).saveEnterProfessional(draft, result -> saved[0] = result);
        assertTrue(TestServer.waitFor(() -> saved[0] != null, 8000));
        // The new draft's id is read from the response's data object and used to reopen it in the
        // form.
        Activity edit = open(EnterProfessionalActivity.class, "id", saved[0].getAsJsonObject("data").get("id").getAsInt());
        EditText address = edit.findViewById(R.id.address);
        // The typed address showing proves the draft has loaded before validation is tried.
        assertTrue(TestServer.waitFor(() -> address.getText().toString().equals("测试路1号"), 8000));
        edit.findViewById(R.id.next).performClick();
        ((EditText) edit.findViewById(R.id.id_card_et)).setText("123");
        // An ID card of only three characters fails the format check.
        nextShows(edit, "请填写正确的身份证号");
        ((EditText) edit.findViewById(R.id.id_card_et)).setText("11010519491231002X");
        // A well-formed 18-character ID passes, and validation then stops at the stored sex of
        // "0".
        nextShows(edit, "请选择性别");
    }

    // ------------------------------------------------------------------ helpers

    /** The main screen, once it has cached the area tree that the forms' area pickers read. */
    private static Activity main() {
        // setup() drives the activity through create, start and resume.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits up to eight seconds for the "area" cache to become non-empty, which the area
        // pickers need.
        assertTrue(TestServer.waitFor(() -> !CacheFileUtils.readCache("area").isEmpty(), 8000));
        return main;
    }

    /** MainActivity's home card "入驻" → the entering guide. */
    private static Activity guide() {
        Activity main = main();
        // The home card can appear after loading, so the view is polled for before it is clicked.
        assertTrue(TestServer.waitFor(() -> main.findViewById(R.id.home_ad_r_b) != null, 5000));
        main.findViewById(R.id.home_ad_r_b).performClick();
        return follow(main, IndexActivity.class);
    }

    private static Activity myPerformance() {
        // Extras describe company entry 1 as the performance screen expects: enter type 1, its
        // category, and its industry id and name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPerformanceActivity.class)
                .putExtra("id", 1).putExtra("enter_type", 1).putExtra("category_id", 1)
                .putExtra("category_name", "施工企业").putExtra("industry_id", "111").putExtra("industry_name", "房屋建筑总承包");
        Activity activity = Robolectric.buildActivity(MyPerformanceActivity.class, intent).setup().get();
        // A seeded row must show before the screen is handed back, so callers act on a loaded
        // list.
        assertTrue(shows(activity, "朝阳区某住宅小区总承包工程"));
        return activity;
    }

    private static Activity myProducts() {
        // Entry 1 with enter_type 1, the same entry the performance helper uses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyProductActivity.class).putExtra("id", 1).putExtra("enter_type", 1);
        Activity activity = Robolectric.buildActivity(MyProductActivity.class, intent).setup().get();
        assertTrue(shows(activity, "装配式叠合板"));
        return activity;
    }

    private static Activity myQualifications() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyQualificationActivity.class).putExtra("id", 1).putExtra("enter_type", 1);
        Activity activity = Robolectric.buildActivity(MyQualificationActivity.class, intent).setup().get();
        // The qualification grid has no fixed text to wait on, so the looper is settled instead.
        settle();
        // The condition never holds, so this call only pauses for its 1500 ms timeout and lets the
        // grid load.
        TestServer.waitFor(() -> false, 1500);
        return activity;
    }

    /** Fills the fields every apply form shares, gets the SMS code, submits and confirms. */
    private static void fillAndSubmit(Activity apply, String name) {
        // fill collects the SMS code, and submit then confirms and waits for the success dialog.
        fill(apply, name);
        submit(apply);
    }

    private static void fill(Activity apply, String name) {
        ((EditText) apply.findViewById(R.id.name)).setText(name);
        // Three zero indices choose the first province, city and district.
        pickOn(apply, R.id.area_info, 0, 0, 0);
        ((EditText) apply.findViewById(R.id.address)).setText("测试路1号");
        apply.findViewById(R.id.service_area).performClick();
        choose("北京市");
        ((EditText) apply.findViewById(R.id.contact_name)).setText("测试联系人");
        // "139" plus eight zero-padded digits makes an 11-digit number. For example, a draw of 42
        // gives 13900000042.
        String phone = "139" + String.format("%08d", RANDOM.nextInt(100000000));
        ((EditText) apply.findViewById(R.id.contact_phone)).setText(phone);
        SeekBar slider = apply.findViewById(R.id.sb_progress);
        // The code button does nothing unless the slider is at its maximum.
        slider.setProgress(slider.getMax());
        apply.findViewById(R.id.bt_uth_code_tv).performClick();
        // Once the sent toast shows, the code for this phone is read from the test server's SMS
        // log.
        assertTrue(TestServer.waitFor(() -> "验证码已发送,请注意查收".equals(ShadowToast.getTextOfLatestToast()), 8000));
        ((EditText) apply.findViewById(R.id.auth_code_et)).setText(TestServer.ensure().lastSmsCode(phone, 8));
    }

    private static void submit(Activity apply) {
        // Apply leads to a confirmation dialog. The success dialog is checked but left open.
        apply.findViewById(R.id.apply_btn).performClick();
        dialogButton("确认");
        assertTrue(dialogShows("提交成功"));
    }

    /** Taps the view until its picker opens (its items may still be loading), then confirms the values. */
    private static void pickOn(Activity activity, int viewId, int... values) {
        // The latest dialog is remembered so that one already shown does not count as the new
        // picker.
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue("no picker from " + activity.getResources().getResourceEntryName(viewId), TestServer.waitFor(() -> {
            // Taps are repeated until a new, showing dialog appears, because the items may still
            // be loading on the first taps.
            activity.findViewById(viewId).performClick();
            Dialog now = ShadowDialog.getLatestDialog();
            return now != null && now != before && now.isShowing();
        }, 8000));
        // The indices are passed to pick, which answers the now-open picker.
        pick(values);
    }

    /** Ticks the entries in the check popup on top and confirms it. */
    private static void choose(String... entries) {
        // A one-element holder lets the polling lambda return the found popup root.
        View[] root = new View[1];
        assertTrue("no popup shows " + entries[0], TestServer.waitFor(() -> {
            // Each poll advances the main looper by 50 ms, so posted popup work can run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            // The assignment keeps the matching window's root while the poll still returns a
            // boolean.
            return (root[0] = topWindowShowing(entries[0])) != null;
        }, 5000));
        for (String entry : entries) {
            assertTrue("popup lacks " + entry, TestServer.waitFor(() -> {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                return find(root[0], entry) != null;
            }, 5000));
            View view = find(root[0], entry);
            while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
            view.performClick();
            // Idling lets the tick's handlers run before the next entry is found.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        View ok = root[0].findViewById(R.id.btn);
        // Only a confirm button that exists and is shown is pressed.
        if (ok != null && ok.isShown()) ok.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The topmost window (a popup's) that shows the text. */
    @SuppressWarnings("unchecked")
    private static View topWindowShowing(String text) {
        try {
            // WindowManagerGlobal and its mViews field are hidden platform API, reached only by
            // reflection.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            // The roots are copied before the scan, so windows added or removed meanwhile do not
            // disturb the loop.
            java.util.List<View> roots = new ArrayList<>((java.util.List<View>) views.get(instance));
            // Scanning from the end checks the most recently added window first, so a popup is
            // found above its activity.
            for (int i = roots.size() - 1; i >= 0; i--) {
                if (find(roots.get(i), text) != null) return roots.get(i);
            }
            return null;
        } catch (ReflectiveOperationException e) {
            // Any reflection failure is rethrown unchecked, which fails the calling test.
            throw new IllegalStateException(e);
        }
    }

    private static boolean dialogShows(String text) {
        return TestServer.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the latest dialog is searched, and it must be showing. This is polled for up to
            // ten seconds.
            return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
        }, 10000);
    }

    private static void dialogButton(String text) {
        // The message carries the latest toast, because a validation toast often explains why no
        // dialog came.
        assertTrue("no dialog with " + text + "; toast " + ShadowToast.getTextOfLatestToast(), dialogShows(text));
        // The view found for the text is clicked directly, and idling then runs its result.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void submitShows(Activity apply, String toast) {
        apply.findViewById(R.id.apply_btn).performClick();
        // The toast is read right after the click with no wait, so the check must run
        // synchronously.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void nextShows(Activity enter, String toast) {
        enter.findViewById(R.id.next).performClick();
        // Like submitShows, but for forms whose pages advance with the next button.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The row (child of its list) that shows the text. */
    /** The list's last row, scrolled into view; it shows the text. */
    private static View lastRow(Activity activity, String text) {
        androidx.recyclerview.widget.RecyclerView rows = activity.findViewById(R.id.data_list);
        // Scrolls to the last position and settles, so that the last row is laid out before row
        // searches by text.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        settle();
        return row(activity, text);
    }

    private static View row(Activity activity, String text) {
        // Searches the whole window for the text, and asserts it is shown.
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(view);
        // Climbs until the parent is a RecyclerView or AbsListView, which makes the returned view
        // one list item. If neither appears, the cast fails once the parent is no longer a View.
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView || view.getParent() instanceof android.widget.AbsListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the image of a grid cell as the user would. */
    private static void tapCell(GridView grid, int position) {
        // A fresh cell is built for the position, and clicking its image runs the listener the
        // adapter set on it.
        View cell = grid.getAdapter().getView(position, null, grid);
        cell.findViewById(R.id.image_item).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the grid's "add" cell and answers the picker with one small PNG. */
    private static void addPhoto(Activity activity) throws Exception {
        GridView grid = activity.findViewById(R.id.gridView);
        // The add cell is always last in the grid.
        tapCell(grid, grid.getAdapter().getCount() - 1);
        // The tap should have started a picker for a result. Its intent is what the result must
        // answer.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no picker opened", pick);
        File file = new File(activity.getCacheDir(), "photo" + RANDOM.nextInt(1000000) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8×8 bitmap is written as PNG into the cache directory. PNG ignores the quality
            // argument.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(new Photo(file.getPath(), file.length()));
        // Delivers RESULT_OK with the photo list under EasyPhotos.RESULT_PHOTOS, as the picker
        // would.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos));
        // Idling runs whatever the activity queued on receiving the result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
