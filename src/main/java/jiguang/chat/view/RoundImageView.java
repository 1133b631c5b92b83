package jiguang.chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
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

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderThickness;

    /** The colour of the ring drawn around the circle. */
    public void setBorderOutsideColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /** The width in px of the ring drawn around the circle; 0 draws none. */
    public void setBorderThickness(int thickness) {
        borderThickness = thickness;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (borderThickness > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderThickness);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (Math.min(getWidth(), getHeight()) - borderThickness) / 2f, borderPaint);
        }
    }
}
