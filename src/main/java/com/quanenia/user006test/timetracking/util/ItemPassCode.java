package com.quanenia.user006test.timetracking.util;

import com.nirigo.mobile.view.passcode.models.PasscodeItem;

/**
 * A passcode key that also carries a secondary caption, shown under the digit.
 */
public class ItemPassCode extends PasscodeItem {
    /**
     * Caption shown under the digit. It is stored as passed, and nothing here checks it for null
     * or empty.
     */
    private final String characters;

    public ItemPassCode(String value, int type, String characters) {
        super(value, type);
        this.characters = characters;
    }

    public String getCharacters() {
        return characters;
    }
}
