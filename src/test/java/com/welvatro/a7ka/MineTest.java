/*
 * Checks the Mine tab of MainActivity and ChangePswdActivity. ENTRIES and SCREENS are parallel
 * arrays: entry i opens screen i while signed in, and every entry opens LoginActivity after
 * sign-out. The sign-out button is the sixth entry and has no matching screen. openMine moves the
 * pager to page 3 and waits for the member's name and a new head image, so later steps read a
 * loaded tab. Sign-out clears the token, resets base_url, returns to page 0 and blanks the name,
 * and a login result reloads the tab only when it is RESULT_OK.
 */
package com.welvatro.a7ka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.a7ka.app.constrants.Cons;
import com.welvatro.a7ka.ui.activity.MainActivity;
import com.welvatro.a7ka.ui.activity.login.LoginActivity;
import com.welvatro.a7ka.ui.activity.mine.ChangePswdActivity;
import com.welvatro.a7ka.ui.activity.mine.MarkActivity;
import com.welvatro.a7ka.ui.activity.mine.MyOrdersActivity;
import com.welvatro.a7ka.ui.activity.mine.MyPackActivity;
import com.welvatro.a7ka.ui.activity.mine.StoreActivity;
import com.welvatro.a7ka.utils.SPUtils;

import java.util.Arrays;

import org.junit.Test;

/** The Mine tab, and changing the password. */
public class MineTest extends AppTest {
    /**
     * Indexed together with SCREENS. The extra last entry is used only when every entry must lead
     * to login.
     */
    private static final int[] ENTRIES = {R.id.mine_view_order, R.id.mine_view_mark, R.id.mine_view_pack,
            R.id.mine_view_gift, R.id.mine_view_changepswd, R.id.mine_bt_logout};
    private static final Class<?>[] SCREENS = {MyOrdersActivity.class, MarkActivity.class, MyPackActivity.class,
            StoreActivity.class, ChangePswdActivity.class};

    private MainActivity mMain;
    private TextView mName;

    private void openMine(String name) {
        mMain = open(MainActivity.class);
        // The default head image is kept so the wait can tell when the loaded image has replaced
        // it.
        Drawable def = ((ImageView) mMain.findViewById(R.id.mine_img_headimg)).getDrawable();
        mMain.setVpItem(3);
        mName = mMain.findViewById(R.id.mine_text_name);
        waitFor(() -> name.equals(mName.getText().toString())
                && ((ImageView) mMain.findViewById(R.id.mine_img_headimg)).getDrawable() != def);
    }

    /**
     * Clicks the first screens.length entries and checks that each started the screen at the same
     * index; passing SCREENS leaves the sign-out button out.
     */
    private void assertEntriesOpen(Class<?>... screens) {
        for (int i = 0; i < screens.length; i++) {
            mMain.findViewById(ENTRIES[i]).performClick();
            started(mMain, screens[i]);
        }
    }

    @Test
    public void mineLoadsSignsOutAndLogsBackIn() {
        String name = signUp();
        openMine(name);
        // The share link ends with the signed-in user's id, so Cons.SHARE_URL must reflect the id
        // stored by sign-up.
        assertEquals("https://shop.example/share.php?u=" + SPUtils.getInstance().getString("user_id"), Cons.SHARE_URL);
        assertEntriesOpen(SCREENS);
        mMain.findViewById(R.id.mine_view_share).performClick();
        waitForToast("分享成功");

        mMain.findViewById(R.id.mine_bt_logout).performClick();
        assertEquals("", SPUtils.getInstance().getString("user_token"));
        assertEquals("https://shop.example", SPUtils.getInstance().getString("base_url"));
        assertEquals(0, ((ViewPager) mMain.findViewById(R.id.main_view_vp)).getCurrentItem());
        assertEquals("", mName.getText().toString());
        Intent loginIntent = shadowOf(mMain).getNextStartedActivity();
        // The intent started by sign-out is opened as a real activity, and its result is fed back
        // to the main activity by hand, since Robolectric does not route results between
        // activities.
        LoginActivity login = open(LoginActivity.class, loginIntent);
        ((EditText) login.findViewById(R.id.login_edit_pswd)).setText("secret1");
        login.findViewById(R.id.login_bt_login).performClick();
        waitFor(login::isFinishing);
        shadowOf(mMain).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
        waitFor(() -> name.equals(mName.getText().toString()));
    }

    @Test
    public void onlyResultOkReloadsAndSignedOutEntriesOpenLogin() {
        openMine(signUp());
        mMain.findViewById(R.id.mine_bt_logout).performClick();
        Intent loginIntent = shadowOf(mMain).getNextStartedActivity();
        // A new sign-up stores a session, so the unchanged blank name after a cancelled result
        // shows that the reload depends on the result code, not on stored data.
        signUp();
        shadowOf(mMain).receiveResult(loginIntent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("", mName.getText().toString());
        mMain.findViewById(R.id.mine_bt_logout).performClick();
        loginIntent = shadowOf(mMain).getNextStartedActivity();
        String other = signUp();
        shadowOf(mMain).receiveResult(loginIntent, Activity.RESULT_OK, null);
        waitFor(() -> other.equals(mName.getText().toString()));

        mMain.findViewById(R.id.mine_bt_logout).performClick();
        shadowOf(mMain).getNextStartedActivity();
        // After sign-out every entry, the sign-out button included, must open LoginActivity.
        Class<?>[] login = new Class<?>[ENTRIES.length];
        Arrays.fill(login, LoginActivity.class);
        assertEntriesOpen(login);
    }

    private static void change(ChangePswdActivity a, String pswd, String newPswd, String newPswd2) {
        ((EditText) a.findViewById(R.id.change_edit_pswd)).setText(pswd);
        ((EditText) a.findViewById(R.id.change_edit_newpswd)).setText(newPswd);
        ((EditText) a.findViewById(R.id.change_edit_newpswd2)).setText(newPswd2);
        a.findViewById(R.id.change_bt_commit).performClick();
    }

    @Test
    public void changePasswordThenNewOneLogsIn() {
        signUp();
        ChangePswdActivity change = open(ChangePswdActivity.class);
        // A single space is reported as an empty password, so the old password is trimmed before
        // it is checked.
        change(change, " ", "", "");
        waitForToast("请输入密码!!");
        change(change, "secret1", "", "");
        waitForToast("请输入新密码!!");
        change(change, "secret1", "secret2", "secret3");
        waitForToast("两次密码不一致!!");
        // The wrong old password passes the three local checks and is refused only afterwards,
        // leaving the screen open.
        change(change, "wrong1", "secret2", "secret2");
        waitForToast("原密码错误");
        assertFalse(change.isFinishing());
        change(change, "secret1", "secret2", "secret2");
        waitForToast("密码修改成功!");
        waitFor(change::isFinishing);

        // Only the token is cleared, and only the password field is filled, so signing in with the
        // new password proves the change took.
        SPUtils.getInstance().put("user_token", "");
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_edit_pswd)).setText("secret2");
        login.findViewById(R.id.login_bt_login).performClick();
        waitFor(login::isFinishing);
    }
}
