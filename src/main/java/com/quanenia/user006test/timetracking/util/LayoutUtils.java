/*
 * Replaces a layout resource id with a variant whose name adds Constants.LAYOUT_SUFFIX, or keeps
 * the original id when no variant exists.
 */
package com.quanenia.user006test.timetracking.util;

import com.quanenia.user006test.timetracking.TimeTrackingApplication;

public class LayoutUtils {
    public static int getLayout(int layout){
        String name = TimeTrackingApplication.getAppContext().getResources().getResourceEntryName(layout);

        int sLayout = TimeTrackingApplication.getAppContext().getResources().getIdentifier(name+Constants.LAYOUT_SUFFIX,
                "layout", TimeTrackingApplication.getAppContext().getPackageName());
        // getIdentifier gives 0 when, for example, no layout named dialog_forgot_password_mts
        // exists.
        if (sLayout != 0)return sLayout;
        return layout;
    }
}
