/*
 * Callbacks for tab selection, reselection and selection change, each receiving the tab position.
 */
package com.selrelor.dayango.ui.view.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);
    void onTabReselect(int position);
    void onTabChangeSelect(int position);
}
