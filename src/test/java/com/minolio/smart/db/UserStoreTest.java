/*
 * Checks the login rows kept by LoginResultDao and the user names kept by UserUtil. The first test
 * clears the table, then shows that saving a user again replaces that user's token and password in
 * place instead of adding a row. The second shows that the current user follows the last save and
 * is cleared by saving null, while the separately saved login user stays.
 */
package com.minolio.smart.db;

import com.minolio.smart.App;
import com.minolio.smart.TestApp;
import com.minolio.smart.bean.resp.LoginResult;
import com.minolio.smart.util.UserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The signed-in user: the login rows in smart.db and the current user in sp_file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class UserStoreTest {

    private static LoginResult login(String username, String token, String pwd) {
        LoginResult result = new LoginResult();
        result.username = username;
        result.token = token;
        result.userPwd = pwd;
        return result;
    }

    @Test
    public void reLoginStoresTheNewTokenInTheUsersRow() {
        // Clears rows left by earlier tests, because the row count below must be exactly two.
        LoginResultDao.deleteList();
        LoginResultDao.addOrUpdate(login("anna", "token-1", "pw1"));
        LoginResultDao.addOrUpdate(login("bert", "token-b", "pwb"));
        // As parsed from a login reply: the row id is not set.
        LoginResultDao.addOrUpdate(login("anna", "token-2", "pw2"));

        // Three saves for two users leave two rows: the second save for anna updated her row.
        assertEquals(2, LoginResultDao.getAllLoginResult().size());
        assertEquals("token-2", LoginResultDao.getTokenByUserName("anna"));
        assertEquals("pw2", LoginResultDao.getUserPwdByUserName("anna"));
        assertEquals("token-b", LoginResultDao.getTokenByUserName("bert"));
        // A name with no row gives null.
        assertNull(LoginResultDao.getTokenByUserName("carl"));
    }

    @Test
    public void currentUserIsTheLastSavedAndLogoutClearsIt() {
        // Robolectric gives each test fresh preferences, so nothing has been saved as current user
        // yet.
        assertNull(UserUtil.getCurrentUser(App.sInstance));

        UserUtil.saveCurrentUser(App.sInstance, "anna");
        UserUtil.saveLoginUser(App.sInstance, "anna");
        UserUtil.saveCurrentUser(App.sInstance, "bert");
        assertEquals("bert", UserUtil.getCurrentUser(App.sInstance));

        UserUtil.saveCurrentUser(App.sInstance, null);
        assertNull(UserUtil.getCurrentUser(App.sInstance));
        // Saving null as current user leaves the login user saved earlier untouched.
        assertEquals("anna", UserUtil.getLoginUser(App.sInstance));
    }
}
