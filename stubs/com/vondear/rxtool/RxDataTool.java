// Stand-in for RxTool (com.vondear.rxtool), which no registry serves: the text check that the
// app calls.
package com.vondear.rxtool;

public class RxDataTool {

    /** True for null, empty or blank text and for the text "null". */
    public static boolean isNullString(String str) {
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }
}
