/*
 * Exercises the phone binding screen against the test server's SMS store. The member signs up, the
 * screen loads its bonus text, a code is requested for a number and read back from Sms.lastCode,
 * and binding with it earns a bonus dialog the first time. The helpers fill the number and code
 * fields by id and tap the matching buttons, so each test reads as the user's steps. Countdown
 * behaviour is driven by advancing the main looper's clock.
 */
package com.welvatro.a7ka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.welvatro.a7ka.ui.activity.MainActivity;
import com.welvatro.a7ka.ui.activity.login.CodeActivity;
import com.welvatro.a7ka.utils.util.UI;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import shopserver.Sms;

/** Binding a phone number through user/mobilebind. */
public class PhoneBindTest extends AppTest {

    /**
     * The extras ask for a bonus of 3 to be shown; openCode returns only after the money label has
     * been filled.
     */
    private CodeActivity openCode() {
        CodeActivity code = open(CodeActivity.class, new Intent().putExtra("is_send_bonus", "1")
                .putExtra("email", "e@mail.example").putExtra("bonus_money", "3"));
        TextView money = code.findViewById(R.id.tv_money);
        waitFor(() -> !TextUtils.isEmpty(money.getText()));
        return code;
    }

    /** Asks for a code for that number and returns the one the server texted. */
    private static String sendCode(CodeActivity code, String mobile) {
        ((EditText) code.findViewById(R.id.et_user_phone)).setText(mobile);
        code.findViewById(R.id.tv_get_sms_send).performClick();
        // The code is read from the server's record for the current login token, so the test can
        // bind without a real text.
        waitFor(() -> Sms.lastCode(UI.getToken()) != null);
        waitForToast("验证码发送成功，注意查收");
        return Sms.lastCode(UI.getToken());
    }

    private static void bind(CodeActivity code, String smsCode) {
        ((EditText) code.findViewById(R.id.et_phone_vcode)).setText(smsCode);
        code.findViewById(R.id.tv_bind).performClick();
    }

    @Test
    public void bindPhoneWithTextedCode() {
        signUp();
        // a tap before the country list has come asks for no code
        CodeActivity early = Robolectric.buildActivity(CodeActivity.class, new Intent()).create().get();
        ((EditText) early.findViewById(R.id.et_user_phone)).setText("5551234");
        // The screen is only created, not started, when this tap comes; the send button staying
        // enabled shows no countdown began.
        early.findViewById(R.id.tv_get_sms_send).performClick();
        assertTrue(early.findViewById(R.id.tv_get_sms_send).isEnabled());

        CodeActivity code = openCode();
        assertEquals("绑定手机，获得3.00美元注册红包", ((TextView) code.findViewById(R.id.tv_money)).getText().toString());
        MaterialSpinner spinner = code.findViewById(R.id.spinner_data);
        assertEquals("中国  86", spinner.getText().toString());
        // Picking row 1 switches to the US code, shown in a toast.
        spinner.getListView().performItemClick(null, 1, 1);
        waitForToast("美国  1");
        code.findViewById(R.id.tv_get_sms_send).performClick();
        // With no number entered, no code is requested.
        waitForToast("手机号不能为空");

        String sms = sendCode(code, "5551234");
        TextView send = code.findViewById(R.id.tv_get_sms_send);
        // One simulated second after sending, the button shows the countdown text and is disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("60秒后可获取", send.getText().toString());
        assertFalse(send.isEnabled());
        // A wrong code, the real one with a 0 appended, leaves the screen open.
        bind(code, sms + "0");
        waitForToast("验证码错误");
        assertFalse(code.isFinishing());

        bind(code, sms);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("恭喜您成功绑定电话号码，赠送你3.00美元的优惠券，快去“我的优惠券”看看吧。",
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_close).performClick();
        // Closing the bonus dialog also ends the screen.
        assertTrue(code.isFinishing());
    }

    @Test
    public void countdownEndsAndSecondBindClosesWithoutBonus() {
        signUp();
        CodeActivity first = openCode();
        bind(first, sendCode(first, "5550001"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView send = first.findViewById(R.id.tv_get_sms_send);
        // An hour of looper time is far past the countdown, which must restore the button's label
        // and enable it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());
        ShadowDialog.getLatestDialog().dismiss();

        CodeActivity second = openCode();
        // A second binding for the same member finishes the screen without a dialog: the latest
        // dialog is still the one dismissed after the first bind.
        bind(second, sendCode(second, "5550002"));
        waitFor(second::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void skipBackAndServiceLinkClose() {
        MainActivity main = open(MainActivity.class);
        CodeActivity code = openCode();
        // The customer service link closes the screen and leaves the main screen on page 2.
        code.findViewById(R.id.tv_kefu).performClick();
        idle();
        assertTrue(code.isFinishing());
        assertEquals(2, ((ViewPager) main.findViewById(R.id.main_view_vp)).getCurrentItem());

        code = openCode();
        code.findViewById(R.id.tv_jump).performClick();
        assertTrue(code.isFinishing());
        code = openCode();
        code.findViewById(R.id.register_view_back).performClick();
        assertTrue(code.isFinishing());
    }
}
