/*
 * Parses a theme payload with Gson into ThemeInfo, hands it to the SkinManager singleton's
 * changeFromNet, and then reads back the skin version that the singleton reports.
 */
package com.selrelor.dayango.skin;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.selrelor.dayango.pojo.ThemeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The skin the server names at start: a theme that has no Android part leaves the app on its
 * default skin.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

    @Test
    public void aThemeWithoutAnAndroidPartKeepsTheDefaultSkin() {
        // The payload's top-level version is 3, yet the skin version is expected to stay 0. The
        // top-level version alone must therefore never be applied as the skin.
        ThemeInfo theme = new Gson().fromJson("{\"version\":3,\"newUI\":{}}", ThemeInfo.class);
        SkinManager.getInstance().changeFromNet(theme);
        assertEquals(0, SkinManager.getInstance().getSkinVersion());
    }
}
