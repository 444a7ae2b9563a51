/*
 * Stores a user with a phone number in DataUtil. It then checks that
 * StringUtils.getReplaceTargetUrl fills the empty p parameter of a link with that phone in Base64,
 * leaving shop and from where they were.
 */
package com.selrelor.dayango.util;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.selrelor.dayango.pojo.NewUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web page's link, given the signed-in user's phone again after a login. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void aLoginPutsThePhoneIntoTheLinkAndKeepsItsOtherParameters() {
        NewUserInfo user = new NewUserInfo();
        user.setPhone("13900000061");
        DataUtil.setCurrentUser(user);
        // NO_WRAP yields a single line with no trailing newline, which is how the phone must
        // appear inside the query string.
        String p = Base64.encodeToString("13900000061".getBytes(), Base64.NO_WRAP);

        // the link as opened before the login, with an empty phone
        assertEquals("https://h5.example.com/mall.html?shop=7&p=" + p + "&from=app",
                StringUtils.getReplaceTargetUrl("https://h5.example.com/mall.html?shop=7&p=&from=app"));
    }
}
