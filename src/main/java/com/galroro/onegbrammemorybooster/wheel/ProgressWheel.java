/*
 * Draws a grey ring, a blue arc over it and a centred text. The setters only store a value and
 * call invalidate, and onDraw reads the fields. spin makes onDraw draw a moving quarter arc and
 * request its own next frame until stopSpinning clears the flag.
 */
package com.galroro.onegbrammemorybooster.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with an arc of the given progress in degrees (0-360) and a text in its middle; while
 * spinning, a quarter arc turns round the ring instead.
 */
public class ProgressWheel extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress = 0;
    private String text = "";
    private boolean spinning = false;
    /**
     * Start angle of the spinning arc, moved 8 degrees each frame, so one turn takes 360 / 8 = 45
     * frames.
     */
    private int spinAngle = 0;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are in dp: at density 2 the stroke is 24 px and the text 64 px.
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(12 * density);
        ringPaint.setColor(Color.parseColor("#dddddd"));
        // Copies the ring's stroke style and width, so only the colour differs.
        arcPaint.set(ringPaint);
        arcPaint.setColor(Color.parseColor("#33B5E5"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(32 * density);
        textPaint.setColor(Color.parseColor("#333333"));
    }

    public void setProgress(int degrees) {
        progress = degrees;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the oval's edge, so insetting by a full stroke width keeps it
        // inside the view.
        float inset = ringPaint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        if (spinning) {
            canvas.drawArc(oval, spinAngle, 90, false, arcPaint);
            spinAngle = (spinAngle + 8) % 360;
            // Draws again on the next frame for as long as it spins.
            invalidate();
        } else {
            // Angle 0 points to 3 o'clock, so starting at -90 draws the progress clockwise from
            // the top; a progress of 180 fills the right half.
            canvas.drawArc(oval, -90, progress, false, arcPaint);
        }
        // The baseline is placed so the glyphs' middle sits at the view's middle. For height 200,
        // ascent -30 and descent 8 it is (200 + 30 - 8) / 2 = 111, and the glyphs then span 81 to
        // 119.
        canvas.drawText(text, getWidth() / 2f, (getHeight() - textPaint.ascent() - textPaint.descent()) / 2f, textPaint);
    }
}
