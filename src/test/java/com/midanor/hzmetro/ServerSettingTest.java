/*
 * Drives register, login and user-info calls through the real UserRepo against the stub server. It
 * checks that login issues a token different from the registration token, that this token resolves
 * back to the phone as user name, and that an unknown token fails.
 */
package com.midanor.hzmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.midanor.hzmetro.data.BadTokenException;
import com.midanor.hzmetro.data.repos.UserRepo;
import com.midanor.hzmetro.data.source.local.LocalUserDataSource;
import com.midanor.hzmetro.data.source.remote.RemoteUserDataSource;
import com.midanor.hzmetro.util.Tools;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's own account calls (UserRepo -> RemoteUserDataSource -> UserCenter through
 * ServiceGenerator) reach the stub server through the setting.
 */
public class ServerSettingTest extends AppTestCase {

    /**
     * Called for each step. AppTestCase.newProcess destroys the repo and data-source instances
     * before every test, so no repo outlives its test.
     */
    private static UserRepo repo() {
        return UserRepo.getInstance(LocalUserDataSource.getInstance(RuntimeEnvironment.getApplication()),
                RemoteUserDataSource.getInstance());
    }

    @Test
    public void loginTokenIsAcceptedByGetUserInfo() throws Exception {
        String phone = "13800000401";
        String password = Tools.SHA512Raw("secret1");
        repo().sendRegVerifyCode(phone).blockingAwait();
        String regToken = repo().register(phone, password, verificationCode(phone)).blockingFirst();

        // Login must issue a new token. Asking for user info with it must return the registered
        // phone, which shows the token is tied to that account.
        String token = repo().login(phone, password).blockingFirst();
        assertNotEquals(regToken, token);
        assertEquals(phone, repo().getUserInfo(token).blockingFirst().getUserName());
    }

    @Test
    public void unknownTokenReachesTheAppAsBadTokenException() {
        try {
            // blockingFirst throws the stream's error on this thread, so the catch below sees
            // BadTokenException directly; receiving a value instead reaches fail().
            repo().getUserInfo("no-such-token").blockingFirst();
            fail();
        } catch (BadTokenException expected) {
            // ResponseTransformer maps the server's -20
        }
    }
}
