/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview): gets the indexes confirmed in an
 * OptionsPickerView's wheels (0 for a wheel not shown) and the view its show(View) was given.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
