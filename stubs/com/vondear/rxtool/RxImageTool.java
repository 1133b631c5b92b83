// Stand-in for RxTool's RxImageTool (com.vondear.rxtool), which no registry serves: unit
// conversion with the display density of the context given to RxTool.init.
package com.vondear.rxtool;

public class RxImageTool {

    /** dpValue in pixels, rounded. */
    public static int dp2px(float dpValue) {
        float density = RxTool.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
