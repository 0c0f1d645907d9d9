/*
 * Drives the register screen and the social-bind register screen through Robolectric by filling
 * the shared form and pressing register. It then checks the toast each invalid form raises, and
 * what a valid submission stores, posts and starts. fill writes all four fields before every
 * click, so each call replaces the whole form rather than adding to it. The random name, openid
 * and email keep each run from reusing an account made by an earlier run.
 */
package com.welvatro.a7ka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import cn.sharesdk.wechat.friends.Wechat;

import com.welvatro.a7ka.net.HttpManager;
import com.welvatro.a7ka.ui.activity.login.BindRegisterActivity;
import com.welvatro.a7ka.ui.activity.login.CodeActivity;
import com.welvatro.a7ka.ui.activity.login.LoginActivity;
import com.welvatro.a7ka.ui.activity.login.RegisterActivity;
import com.welvatro.a7ka.utils.SPUtils;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Register and bind register. */
public class RegisterTest extends AppTest {

    /**
     * Both screens use the same field ids. The bind tests always pass the account and the
     * confirmation empty, so on that screen only the password and the email decide the outcome.
     */
    private static void fill(Activity a, String account, String pswd, String pswd2, String email) {
        ((EditText) a.findViewById(R.id.register_edit_mobile)).setText(account);
        ((EditText) a.findViewById(R.id.register_edit_pswd)).setText(pswd);
        ((EditText) a.findViewById(R.id.register_edit_pswd2)).setText(pswd2);
        ((EditText) a.findViewById(R.id.register_edit_email)).setText(email);
        a.findViewById(R.id.register_bt_register).performClick();
    }

    @Test
    public void registerSavesSessionAndClosesLogin() {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.login_bt_register).performClick();
        RegisterActivity register = follow(login, RegisterActivity.class);
        // A UUID prefix makes the name unique per run, for example "r1a2b3c4d": one letter and
        // eight hex characters.
        String name = "r" + UUID.randomUUID().toString().substring(0, 8);

        // Each fill adds one more valid field than the last, so the toasts show the order of the
        // checks: account, then password, then a matching confirmation, then email.
        fill(register, "", "", "", "");
        waitForToast("请填写账号");
        fill(register, name, "", "", "");
        waitForToast("请填写密码");
        fill(register, name, "secret1", "secret2", "");
        waitForToast("两次密码不一致");
        fill(register, name, "secret1", "secret1", "");
        waitForToast("请填写邮箱");
        // Everything here is valid except the fixed account "demo", which is refused, so the
        // screen must stay open.
        fill(register, "demo", "secret1", "secret1", name + "@mail.example");
        waitForToast("用户名已存在");
        assertFalse(register.isFinishing());

        // Recording starts after the failed attempts, so the list holds only what the successful
        // registration posts.
        List<String> events = recordEvents();
        fill(register, name, "secret1", "secret1", name + "@mail.example");
        waitFor(register::isFinishing);
        // Success closes both the register screen and the login screen that opened it. It also
        // leaves the account and a non-empty token in preferences.
        assertTrue(login.isFinishing());
        assertEquals(name, SPUtils.getInstance().getString("user_account"));
        assertFalse(SPUtils.getInstance().getString("user_token").isEmpty());
        assertEquals(Arrays.asList("event:change"), events);
    }

    @Test
    public void registerLinksAndThirdPartyIcons() {
        RegisterActivity register = open(RegisterActivity.class);
        register.findViewById(R.id.register_img_third_qq).performClick();
        // idle runs whatever the QQ tap posted to the main looper, so a failure in that callback
        // surfaces before the login link is tapped.
        idle();
        register.findViewById(R.id.register_text_tologin).performClick();
        follow(register, LoginActivity.class);
        // The login link opens LoginActivity and closes the register screen rather than stacking
        // on top of it.
        assertTrue(register.isFinishing());
    }

    @Test
    public void bindRegisterBindsAndOpensPhoneBinding() {
        String openid = UUID.randomUUID().toString();
        String email = "b" + openid.substring(0, 8) + "@mail.example";
        Intent intent = new Intent().putExtra("bindtype", Wechat.NAME).putExtra("openid", openid)
                .putExtra("nicename", "nick").putExtra("heaimg", "https://shop.example/images/avatar.png");
        BindRegisterActivity bind = open(BindRegisterActivity.class, intent);
        ImageView icon = bind.findViewById(R.id.iv_band);
        // Waiting for the avatar drawable ensures the icon URL from the extras has finished
        // loading before the form is used.
        waitFor(() -> icon.getDrawable() != null);

        // The bind form checks email presence, then password presence, then email format, then
        // length. " 12345 " has seven characters yet fails the six-character minimum, so the
        // length is measured after trimming.
        fill(bind, "", "", "", "");
        waitForToast("请输入注册邮箱");
        fill(bind, "", "", "", email);
        waitForToast("请填写密码");
        fill(bind, "", "12345", "", "bad@mail");
        waitForToast("邮箱格式不正确");
        fill(bind, "", " 12345 ", "", email);
        waitForToast("密码长度不能小于六位数");

        fill(bind, "", "secret1", "", email);
        // CodeActivity is started only after the bind answers, so the test waits for a queued
        // intent before reading it.
        waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
        Intent next = started(bind, CodeActivity.class);
        assertEquals("1", next.getStringExtra("is_send_bonus"));
        assertEquals(email, next.getStringExtra("email"));
        // The bonus amount arrives formatted with two decimals.
        assertEquals("3.00", next.getStringExtra("bonus_money"));
        String id = SPUtils.getInstance().getString("user_id");
        // Logging in with the bound email and password must return the user id the bind stored,
        // which shows the bind created a usable account.
        assertEquals(id, HttpManager.getInstance().getApiService().onLogin(email, "secret1")
                .blockingFirst().getData().getUser().getId());

        // opened without a bind type, a valid form binds nothing and leaves no progress showing
        BindRegisterActivity bare = open(BindRegisterActivity.class);
        // The "c" prefix makes this email differ from the one bound above.
        fill(bare, "", "secret1", "", "c" + email);
        assertNull(shadowOf(bare).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
