// Stand-in for RxTool (com.vondear.rxtool), which no registry serves: the phone-number check that
// the app calls.
package com.vondear.rxtool;

public class RxRegTool {

    /** True for an 11-digit mainland mobile number starting with 1. */
    public static boolean isMobileSimple(String string) {
        return string != null && string.matches("^1\\d{10}$");
    }
}
