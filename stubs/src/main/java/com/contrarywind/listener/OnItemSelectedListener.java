/*
 * Stand-in for Android-PickerView's wheel (com.contrarywind, jcenter only): called with the index
 * a WheelView settles on after the user moved it.
 */
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
