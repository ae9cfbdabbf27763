// Stand-in for the nirigo passcode view library (com.nirigo.mobile.view.passcode, not served):
// one key of the keypad, with its value and type; toString() gives the value.
package com.nirigo.mobile.view.passcode.models;

public class PasscodeItem {

    private final String value;
    private final int type;

    public PasscodeItem(String value, int type) {
        this.value = value;
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return value;
    }
}
