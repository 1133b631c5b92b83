package jiguang.chat.utils.keyboard.utils;

import android.graphics.Paint;
import android.widget.TextView;

public class TextSizeUtils {

    /** Height in pixels of one line of the view's font, the size emoji are drawn at. */
    public static int getFontHeight(TextView textView) {
        Paint.FontMetrics fm = textView.getPaint().getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }
}
