package jiguang.chat.view;

import android.content.Context;
import android.util.AttributeSet;

import com.velnorel.lemon.widget.AdvanceRoundImageView;

/**
 * An ImageView drawn inside a circle (an avatar): the app's round image view under the chat name.
 */
public class RoundImageView extends AdvanceRoundImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
