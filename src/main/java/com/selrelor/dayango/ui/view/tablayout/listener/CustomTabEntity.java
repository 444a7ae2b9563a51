/*
 * Supplies a tab's title and its selected and unselected drawable resource IDs.
 */
package com.selrelor.dayango.ui.view.tablayout.listener;

import android.support.annotation.DrawableRes;

public interface CustomTabEntity {
    @DrawableRes
    int getTabSelectedIcon();
    @DrawableRes
    int getTabUnselectedIcon();
    String getTabTitle();
}
