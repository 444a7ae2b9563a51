/*
 * Logs a user in through AppCoreBackend, adds 88.5 on the backend store, opens the wallet and
 * expects the balance view to show 88.50, the amount with two decimals.
 */
package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import backend.Backend;

import com.selrelor.dayango.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The wallet shows the balance the account holds on the server. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = AppCoreBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void walletShowsBalance() throws Exception {
        AppCoreBackend.login(backend, "13800001414");
        backend.store.topUp("13800001414", 88.5);
        AccountActivity wallet = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The wait polls until the text matches, because the balance arrives from the server
        // later. The assertion repeats the check so that a wait ending without a match still fails
        // and shows the text.
        AppCoreBackend.await(() -> "88.50".contentEquals(((TextView) wallet.findViewById(R.id.tv_balance)).getText()));
        assertEquals("88.50", ((TextView) wallet.findViewById(R.id.tv_balance)).getText().toString());
    }
}
