/*
 * Checks LoginActivity. Empty fields and a wrong password keep it open, while the right password
 * stores the session, returns RESULT_OK and posts one event. The eye box toggles password masking,
 * the links open customer service and registration, and the third-party icons sign in. Each test
 * reads the session back from SPUtils under user_token, user_id and user_account.
 */
package com.welvatro.a7ka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;

import com.welvatro.a7ka.ui.activity.home.ServiceActivity;
import com.welvatro.a7ka.ui.activity.login.LoginActivity;
import com.welvatro.a7ka.ui.activity.login.RegisterActivity;
import com.welvatro.a7ka.utils.SPUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/** Login, and login through a third-party platform. */
public class LoginTest extends AppTest {

    @Test
    public void loginSavesSessionAndCloses() {
        String name = signUp();
        SPUtils sp = SPUtils.getInstance();
        String id = sp.getString("user_id");
        // Clearing the stored session after sign-up makes the later values come from this login
        // alone.
        sp.put("user_token", "");
        sp.put("user_id", "");
        sp.put("user_account", "");
        LoginActivity login = open(LoginActivity.class);
        EditText account = login.findViewById(R.id.login_edit_account);
        EditText pswd = login.findViewById(R.id.login_edit_pswd);

        // Empty fields are reported before any request and in order: account first, then password.
        login.findViewById(R.id.login_bt_login).performClick();
        waitForToast("请输入账号");
        account.setText(name);
        login.findViewById(R.id.login_bt_login).performClick();
        waitForToast("请输入密码");
        pswd.setText("wrong1");
        login.findViewById(R.id.login_bt_login).performClick();
        waitForToast("用户名或密码错误");
        assertFalse(login.isFinishing());

        List<String> events = recordEvents();
        pswd.setText("secret1");
        login.findViewById(R.id.login_bt_login).performClick();
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertFalse(sp.getString("user_token").isEmpty());
        assertEquals(name, sp.getString("user_account"));
        assertEquals(id, sp.getString("user_id"));
        // Exactly one event, event:change, must be posted; it is the pair the home and Mine tabs
        // reload on.
        assertEquals(Arrays.asList("event:change"), events);
    }

    @Test
    public void eyeFindPasswordAndRegisterLinks() {
        LoginActivity login = open(LoginActivity.class);
        EditText pswd = login.findViewById(R.id.login_edit_pswd);
        CheckBox eye = login.findViewById(R.id.login_cb_eye);
        eye.setChecked(true);
        assertEquals(InputType.TYPE_CLASS_TEXT, pswd.getInputType());
        eye.setChecked(false);
        // Unchecking restores the password variation, so the text is masked again.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pswd.getInputType());

        login.findViewById(R.id.login_text_find).performClick();
        confirm("请联系客服找回密码");
        // idle lets the confirm action start its screen before follow checks it.
        idle();
        follow(login, ServiceActivity.class);
        login.findViewById(R.id.login_bt_register).performClick();
        follow(login, RegisterActivity.class);
    }

    @Test
    public void thirdPartyLoginCreatesAccountOnce() {
        List<String> users = new ArrayList<>();
        // QQ is tried twice: the first three icons must give three different users, and the fourth
        // must reuse the first QQ user.
        for (int icon : new int[] {R.id.login_img_third_qq, R.id.login_img_third_wx, R.id.login_img_third_sina,
                R.id.login_img_third_qq}) {
            // Emptying the token before each round makes the non-empty check prove that this round
            // signed in.
            SPUtils.getInstance().put("user_token", "");
            LoginActivity login = open(LoginActivity.class);
            login.findViewById(icon).performClick();
            waitFor(login::isFinishing);
            assertFalse(SPUtils.getInstance().getString("user_token").isEmpty());
            users.add(SPUtils.getInstance().getString("user_id"));
        }
        assertEquals(3, new HashSet<>(users.subList(0, 3)).size());
        assertEquals(users.get(0), users.get(3));
    }
}
