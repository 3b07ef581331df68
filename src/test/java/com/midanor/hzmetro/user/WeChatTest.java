/*
 * Tests WeChat log-in, binding and unbinding with no WeChat client present. Each path first shows
 * the app's own WeChat button stopping at the not-installed toast. Then weChatAnswers sends the
 * reply WeChat would send to WXEntryActivity. Its state string picks log-in (hzmetro_wx_login) or
 * binding (hzmetro_wx_bind), and reusing a code later reaches the same WeChat account. sendCode
 * fills in a phone and its verification code. All tests share the preference store, where "userid"
 * holds a 64-character session token and "uid" the account id.
 */
package com.midanor.hzmetro.user;

import static com.midanor.hzmetro.user.LoginTest.app;
import static com.midanor.hzmetro.user.RegisterTest.openLogin;
import static com.midanor.hzmetro.user.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.midanor.hzmetro.AppTestCase;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.feature.home.MainActivity;
import com.midanor.hzmetro.feature.user.BindMobileActivity;
import com.midanor.hzmetro.feature.user.SetPwdActivity;
import com.midanor.hzmetro.feature.user.ThirdPartActivity;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * WeChat is not installed under Robolectric, so the app's own WeChat buttons stop at "not
 * installed"; the tests then play WeChat's part: after the user agrees, WeChat starts the app's
 * WXEntryActivity with a SendAuth.Resp sent through the SDK's message channel.
 */
public class WeChatTest extends AppTestCase {

    /**
     * Builds a successful SendAuth.Resp, serialises it into a Bundle and lets the SDK's
     * MMessageActV2 turn it into an intent from a context posing as WeChat. It then starts that
     * intent and waits until the entry activity has started its next screen and is finishing. The
     * screen it returns is the one the entry led to.
     */
    static Activity weChatAnswers(String state, String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.state = state;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent[] sent = new Intent[1];
        // The wrapper reports WeChat's package name and captures the intent instead of starting
        // it, so the test can launch it through Robolectric itself.
        Context weChat = new ContextWrapper(app()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }

            @Override
            public void startActivity(Intent intent) {
                sent[0] = intent;
            }
        };
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        // The content names the app id, and targetPkgName aims the intent at this app.
        args.content = "weixin://sendresp?appid=" + WXEntryActivity.APP_ID;
        args.bundle = bundle;
        args.launchMode = 1; // started directly, not through a PendingIntent
        MMessageActV2.send(weChat, args);
        sent[0].putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Activity entry = start(sent[0]);
        // The entry only forwards: it is done once it has started the next screen.
        waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        assertTrue(entry.isFinishing());
        return next(entry);
    }

    /**
     * Types the phone and taps the button whose id is given. It waits until the button label ends
     * with "S 重新获取", the resend countdown showing a code was sent. Then it types the code
     * verificationCode gives for that phone.
     */
    private static void sendCode(Activity a, int button, String phone) throws Exception {
        type(a, R.id.et_phone, phone);
        Button code = a.findViewById(button);
        code.performClick();
        waitFor(() -> code.getText().toString().endsWith("S 重新获取"));
        type(a, R.id.et_code, verificationCode(phone));
    }

    @Test
    public void weChatLogInOfANewUserBindsAPhoneAndSetsAPassword() throws Exception {
        // The account signed in before logged out: its token is gone, its "uid" stays.
        String before = com.midanor.hzmetro.data.source.remote.RemoteUserDataSource.getInstance()
                .getUserInfo(signIn("13800005600")).blockingFirst().getId() + "";
        // The earlier account's id is kept as "uid" while the token is emptied, as a log-out
        // leaves them; at the end the new user's uid must have replaced it.
        MySharedPreference.save("uid", before, app());
        MySharedPreference.save("userid", "", app());
        Activity login = openLogin();
        login.findViewById(R.id.iv_login_wei_chat).performClick();
        assertEquals("您还未安装微信客户端", toast());

        Activity bind = weChatAnswers("hzmetro_wx_login", "code-5601");
        assertEquals(BindMobileActivity.class, bind.getClass());
        // The new WeChat user has no account, so the entry sends it to phone binding with the
        // openId from the code exchange.
        assertEquals(28, bind.getIntent().getStringExtra("openId").length());
        sendCode(bind, R.id.bt_code, "13800005601");
        bind.findViewById(R.id.bt_next).performClick();
        // The phone has no account yet, so binding finishes this screen and moves on to setting a
        // password.
        waitFor(bind::isFinishing);

        Activity setPwd = next(bind);
        assertEquals(SetPwdActivity.class, setPwd.getClass());
        type(setPwd, R.id.et_pwd, "secret1");
        type(setPwd, R.id.et_confirm_pwd, "secret1");
        setPwd.findViewById(R.id.tv_sure).performClick();
        waitFor(setPwd::isFinishing);
        assertEquals(MainActivity.class, next(setPwd).getClass());
        // The user ends up signed in as the bound phone, with a token whose account id matches the
        // saved uid.
        assertEquals("13800005601", MySharedPreference.get("userName", "", app()));
        String token = MySharedPreference.get("userid", "", app());
        assertEquals(64, token.length());
        String uid = MySharedPreference.get("uid", "", app());
        assertEquals(com.midanor.hzmetro.data.source.remote.RemoteUserDataSource.getInstance()
                .getUserInfo(token).blockingFirst().getId() + "", uid);
    }

    @Test
    public void aPhoneWithAnAccountIsSignedInAndBoundToTheWeChat() throws Exception {
        signIn("13800005602");
        // Emptying the token while the phone's account exists makes the WeChat log-in start from a
        // signed-out state.
        MySharedPreference.save("userid", "", app());
        Activity bind = weChatAnswers("hzmetro_wx_login", "code-5602");
        sendCode(bind, R.id.bt_code, "13800005602");
        bind.findViewById(R.id.bt_next).performClick();
        waitFor(bind::isFinishing);
        // A phone that already has an account is signed straight in, with no password step.
        assertEquals(MainActivity.class, next(bind).getClass());
        assertEquals(64, MySharedPreference.get("userid", "", app()).length());
        // the next WeChat log-in needs no phone
        assertEquals(MainActivity.class, weChatAnswers("hzmetro_wx_login", "code-5602").getClass());
    }

    @Test
    public void bindThenLogInWithWeChatThenUnbind() throws Exception {
        String token = signIn("13800005603");
        Activity main = launch();
        main.findViewById(R.id.tv_three).performClick();
        idle();
        // lay_third on the tv_three tab opens the third-party account screen.
        main.findViewById(R.id.lay_third).performClick();
        Activity third = next(main);
        assertEquals(ThirdPartActivity.class, third.getClass());
        // The label is set asynchronously; while no WeChat is bound it offers binding.
        waitFor(() -> "微信绑定".equals(text(third, R.id.tv_name)));
        third.findViewById(R.id.tv_name).performClick();
        assertEquals("您还未安装微信客户端", toast());

        // The bind state leads back to ThirdPartActivity, which finishes after binding and shows
        // the success toast.
        Activity binding = weChatAnswers("hzmetro_wx_bind", "code-5603");
        assertEquals(ThirdPartActivity.class, binding.getClass());
        waitFor(binding::isFinishing);
        assertEquals("微信绑定成功", toast());

        // With the token emptied, the now bound WeChat signs in to the same phone's account but
        // under a new token.
        MySharedPreference.save("userid", "", app());
        assertEquals(MainActivity.class, weChatAnswers("hzmetro_wx_login", "code-5603").getClass());
        String weChatToken = MySharedPreference.get("userid", "", app());
        assertNotEquals(token, weChatToken);
        assertEquals("13800005603", MySharedPreference.get("userName", "", app()));

        Activity again = start(new Intent(app(), ThirdPartActivity.class));
        waitFor(() -> "微信解绑".equals(text(again, R.id.tv_name)));
        again.findViewById(R.id.tv_name).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the unbind dialog finishes the screen; afterwards the same code leads to
        // phone binding again.
        waitFor(again::isFinishing);
        assertEquals("解绑成功", toast());
        // the WeChat no longer names an account
        assertEquals(BindMobileActivity.class, weChatAnswers("hzmetro_wx_login", "code-5603").getClass());
    }
}
