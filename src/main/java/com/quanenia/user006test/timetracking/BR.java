package com.quanenia.user006test.timetracking;

/**
 * Data-binding variable ids, as the binding classes in databinding/ hard-code them.
 */
public class BR {
    /**
     * Id 0 is the data-binding id for a change to every property at once.
     */
    public static final int _all = 0;
    public static final int fragment = 1;
    public static final int person = 2;
    public static final int view = 3;
}
