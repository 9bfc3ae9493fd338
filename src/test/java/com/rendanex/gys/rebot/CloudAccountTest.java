package com.rendanex.gys.rebot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.rendanex.gys.rebot.activity.login.UserLoginActivity;
import com.rendanex.gys.rebot.activity.main.FragmentDeviceList;
import com.rendanex.gys.rebot.activity.main.FragmentMy;
import com.rendanex.gys.rebot.activity.main.MainActivity;
import com.rendanex.gys.rebot.bean_cloud.CloudDeviceInfo;
import com.rendanex.gys.rebot.bean_cloud.CloudUserBean;
import com.rendanex.gys.rebot.data.CloudApkUtils;
import com.rendanex.hefei.R;
import com.selvovel.common.keep.base.BaseFragment;
import com.selvovel.view.SearchLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cn.jpush.android.api.JPushInterface;

/**
 * Sign-in, the main screen, the device list and the account page, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudAccountTest {
    private final AppFlow flow = new AppFlow();

    @After
    public void tearDown() {
        flow.finish();
    }

    @Test
    public void signInWithTheRightAccountOpensTheMainScreen() {
        MainActivity main = flow.signIn("demo", "demo123");
        CloudUserBean user = UserLoginActivity.getUserBean(main);
        assertEquals("u-demo", user.getUserId());
        assertTrue(user.hasDeviceControlRole());
    }

    @Test
    public void signInIsRefusedOrCaughtAsTheCodeSays() {
        UserLoginActivity login = flow.typeAndLogin("demo", "wrong");
        AppFlow.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Wrong account or password"));
        assertNull(shadowOf(login).getNextStartedActivity());

        ((TextView) login.findViewById(R.id.login_name)).setText("");
        AppFlow.click(login.findViewById(R.id.login_submit));
        assertEquals(login.getString(R.string.login_input_name), ShadowToast.getTextOfLatestToast());
        ((TextView) login.findViewById(R.id.login_name)).setText("demo");
        ((TextView) login.findViewById(R.id.login_pd)).setText("");
        AppFlow.click(login.findViewById(R.id.login_submit));
        assertEquals(login.getString(R.string.login_input_passwd), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStoredUserSignsInAgainWithANewToken() {
        MainActivity main = flow.signIn("demo", "demo123");
        String first = UserLoginActivity.getUserBean(main).getToken();
        // The next start finds the stored user and refreshes its token by itself.
        UserLoginActivity login = flow.toLogin();
        AppFlow.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertNotEquals(first, UserLoginActivity.getUserBean(login).getToken());
    }

    @Test
    public void theTabsTurnThePager() {
        MainActivity main = flow.signIn("demo", "demo123");
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(FragmentDeviceList.getInstance(), ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0));
        AppFlow.click(main.findViewById(R.id.main_my));
        assertEquals(1, pager.getCurrentItem());
        AppFlow.click(main.findViewById(R.id.main_device_list));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void theDeviceListListsSearchesAndCounts() {
        MainActivity main = flow.signIn("demo", "demo123");
        View page = FragmentDeviceList.getInstance().getView();
        BaseQuickAdapter adapter = (BaseQuickAdapter) ((RecyclerView) page.findViewById(R.id.lrv)).getAdapter();
        AppFlow.idleUntil(() -> adapter.getData().size() == 3 && "3".contentEquals(((TextView) page.findViewById(R.id.allnum)).getText()));
        assertEquals("2", ((TextView) page.findViewById(R.id.online)).getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.offline)).getText().toString());

        // The device picture comes through Glide from the address the cloud gives.
        ImageView picture = (ImageView) adapter.getViewByPosition(0, R.id.device_type_iv);
        AppFlow.idleUntil(() -> picture.getDrawable() instanceof BitmapDrawable);

        SearchLayout search = page.findViewById(R.id.search_layout);
        search.getEditText().setText("V2");
        search.getEditText().onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        AppFlow.idleUntil(() -> adapter.getData().size() == 1);
        assertEquals("SN-V2-0002", ((CloudDeviceInfo) adapter.getItem(0)).getDeviceSerialNumber());
    }

    @Test
    public void theDeviceListRefreshesAndLoadsMorePages() throws Exception {
        // An account with 25 devices: the first page holds 20, load-more brings 5.
        StringBuilder devices = new StringBuilder();
        for (int i = 1; i <= 25; i++) {
            devices.append(i > 1 ? "," : "").append("{\"deviceId\":\"p-").append(i).append("\",\"owner\":\"u-demo\",\"deviceCode\":\"Robot ").append(i)
                    .append("\",\"deviceSerialNumber\":\"SN-").append(i).append("\",\"online\":\"0\",\"frpHost\":\"robot-off\",\"webPort\":\"18083\"}");
        }
        File data = File.createTempFile("cloud", ".json");
        Files.write(data.toPath(), new String(Files.readAllBytes(new File("stubs/cloud.json").toPath()))
                .replaceFirst("\"devices\": \\[", "\"devices\": [" + devices + ",").getBytes());
        AppFlow.startCloud(data);

        MainActivity main = flow.signIn("demo", "demo123");
        BaseFragment fragment = (BaseFragment) FragmentDeviceList.getInstance();
        RecyclerView list = fragment.getView().findViewById(R.id.lrv);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        AppFlow.idleUntil(() -> adapter.getData().size() >= 20);
        String first = ((CloudDeviceInfo) adapter.getItem(0)).getDeviceSerialNumber();
        list.scrollToPosition(adapter.getItemCount() - 1);
        AppFlow.idleUntil(() -> adapter.getData().size() == 28);
        assertEquals(2, fragment.getListDataPage());

        // Pull to refresh, at the top of the list, starts again from the first page.
        list.scrollToPosition(0);
        new com.selvovel.view.utils.RefreshLoadMoreListener(fragment).onRefreshing();
        AppFlow.idleUntil(() -> adapter.getData().size() == 20);
        assertEquals(1, fragment.getListDataPage());

        // Signed in again after logging out, the list that a new view shows starts at its first row.
        list.scrollToPosition(adapter.getItemCount() - 1);
        AppFlow.idleUntil(() -> adapter.getData().size() == 28);
        AppFlow.click(main.findViewById(R.id.main_my));
        AppFlow.click(FragmentMy.getInstance().getView().findViewById(R.id.logout));
        UserLoginActivity login = (UserLoginActivity) flow.next(main);
        flow.close(main);
        flow.signIn(login, "demo", "demo123");
        BaseQuickAdapter again = (BaseQuickAdapter) ((RecyclerView) fragment.getView().findViewById(R.id.lrv)).getAdapter();
        AppFlow.idleUntil(() -> again.getData().size() == 20);
        assertEquals(first, ((CloudDeviceInfo) again.getItem(0)).getDeviceSerialNumber());
    }

    @Test
    public void theAccountPageOffersTheUpdateAndDownloadsIt() {
        MainActivity main = flow.signIn("demo", "demo123");
        AppFlow.idleUntil(() -> !CloudApkUtils.getInstance().getReleaseUrl()[1].isEmpty());
        AppFlow.click(main.findViewById(R.id.main_my));
        View page = FragmentMy.getInstance().getView();
        page.findViewById(R.id.check_update).performLongClick();
        Dialog dialog = AppFlow.dialogWith(R.id.title, main.getString(R.string.update_new_version));
        AppFlow.click(dialog.findViewById(R.id.dialog_submit));
        AppFlow.idleUntil(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void theMainScreenChecksForUpdatesOnResume() {
        MainActivity main = flow.signIn("demo", "demo123");
        AppFlow.idleUntil(() -> !CloudApkUtils.getInstance().getReleaseUrl()[1].isEmpty());
        flow.pauseAndResume(main);
        AppFlow.idleUntil(() -> AppFlow.dialogWith(R.id.title, main.getString(R.string.update_new_version)) != null);
    }

    @Test
    public void pushTurnsOffAndOn() {
        MainActivity main = flow.signIn("demo", "demo123");
        AppFlow.click(main.findViewById(R.id.main_my));
        View page = FragmentMy.getInstance().getView();
        android.widget.Checkable push = page.findViewById(R.id.jpush_is);
        assertTrue(push.isChecked());
        AppFlow.click(page.findViewById(R.id.jpush_is));
        assertTrue(JPushInterface.isPushStopped(main));
        assertFalse(push.isChecked());
        AppFlow.click(page.findViewById(R.id.jpush_is));
        assertFalse(JPushInterface.isPushStopped(main));
    }

    @Test
    public void theAuthorizationCodeIsShownToItsRoleOnly() {
        MainActivity main = flow.signIn("demo", "demo123");
        AppFlow.click(main.findViewById(R.id.main_my));
        View code = FragmentMy.getInstance().getView().findViewById(R.id.authorization_code);
        assertEquals(View.VISIBLE, code.getVisibility());
        AppFlow.click(code);
        AppFlow.idleUntil(() -> AppFlow.dialogWith(R.id.dialog_content, "\\d{6}") != null);
    }

    @Test
    public void clearCacheEmptiesTheCache() throws Exception {
        MainActivity main = flow.signIn("demo", "demo123");
        File cached = new File(main.getCacheDir(), "old.tmp");
        Files.write(cached.toPath(), new byte[]{1});
        AppFlow.click(main.findViewById(R.id.main_my));
        AppFlow.click(FragmentMy.getInstance().getView().findViewById(R.id.clear_data));
        assertFalse(cached.exists());
        assertEquals(main.getString(R.string.clean_cache_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutGoesBackToTheLogin() {
        MainActivity main = flow.signIn("demo", "demo123");
        AppFlow.click(main.findViewById(R.id.main_my));
        AppFlow.click(FragmentMy.getInstance().getView().findViewById(R.id.logout));
        assertNull(UserLoginActivity.getUserBean(main));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
