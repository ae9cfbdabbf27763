/*
 * Callback that receives the position of a tab to select.
 */
package com.quanenia.user006test.timetracking.util;

public interface selectTabInterface {
    void onSelectTab(int position);
}
