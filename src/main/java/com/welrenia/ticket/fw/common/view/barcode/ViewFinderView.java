/*
 * Draws a barcode scanner overlay around a framing rectangle that the caller supplies. The area
 * outside the rectangle is darkened, its four edges get a border, and a cross is drawn through its
 * middle. Nothing is drawn until setRect has been called, and setupViewFinder only requests a
 * redraw, so it should follow setRect.
 */
package com.welrenia.ticket.fw.common.view.barcode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.welrenia.ticket.fw.R;

import net.lanlalix.mobile.fw.util.LayoutUtil;

public class ViewFinderView extends View {

    /**
     * Null until setRect. It holds the caller's Rect itself, so later changes to that object show
     * up on the next draw.
     */
    private Rect mFramingRect;

    public ViewFinderView(Context context) {
        super(context);
    }

    public ViewFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupViewFinder() {
        invalidate();
    }

    public Rect getFramingRect() {
        return mFramingRect;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mFramingRect == null) {
            return;
        }

        drawViewFinderMask(canvas);
        drawViewFinderBorder(canvas);
        drawLaser(canvas);
    }

    public void drawViewFinderMask(Canvas canvas) {
        Paint paint = new Paint();
        Resources resources = getResources();
        paint.setColor(resources.getColor(R.color.viewfinder_mask));

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        canvas.drawRect(0, 0, width, mFramingRect.top, paint);
        // The mask leaves x from left to right inclusive and y from top to bottom inclusive
        // uncovered, treating right and bottom as inside the frame. For example, a frame of
        // 100..300 leaves 201 pixels clear.
        canvas.drawRect(0, mFramingRect.top, mFramingRect.left, mFramingRect.bottom + 1, paint);
        canvas.drawRect(mFramingRect.right + 1, mFramingRect.top, width, mFramingRect.bottom + 1, paint);
        canvas.drawRect(0, mFramingRect.bottom + 1, width, height, paint);
    }

    public void drawViewFinderBorder(Canvas canvas) {
        Paint paint = new Paint();
        Resources resources = getResources();
        paint.setColor(resources.getColor(R.color.viewfinder_border));
        paint.setStyle(Paint.Style.STROKE);
        // The stroke width comes from an integer resource and is applied directly as pixels.
        paint.setStrokeWidth(resources.getInteger(R.integer.viewfinder_border_width));

        // Left, top, right and bottom edges of the framing rect
        canvas.drawLine(mFramingRect.left, mFramingRect.top, mFramingRect.left, mFramingRect.bottom, paint);
        canvas.drawLine(mFramingRect.left, mFramingRect.top, mFramingRect.right, mFramingRect.top, paint);
        canvas.drawLine(mFramingRect.right, mFramingRect.top, mFramingRect.right, mFramingRect.bottom, paint);
        canvas.drawLine(mFramingRect.left, mFramingRect.bottom, mFramingRect.right, mFramingRect.bottom, paint);
    }

    public void drawLaser(Canvas canvas) {
        Paint paint = new Paint();
        Resources resources = getResources();
        paint.setColor(resources.getColor(R.color.viewfinder_laser));
        paint.setStyle(Paint.Style.FILL);

        // Draw a cross through the middle of the framing rect
        int x_dot = LayoutUtil.getDevicePx(getContext(), 20);
        int y_dot = LayoutUtil.getDevicePx(getContext(), 156);
        int thickness = LayoutUtil.getDevicePx(getContext(), 1);

        // Uses integer division, so a frame with top 10 and height 301 has its middle at 150 + 10
        // = 160.
        int heightMiddle = mFramingRect.height() / 2 + mFramingRect.top;
        int widthMiddle = mFramingRect.width() / 2 + mFramingRect.left;

        canvas.drawRect(mFramingRect.left + x_dot,
                heightMiddle - thickness,
                mFramingRect.right - x_dot,
                heightMiddle + thickness,
                paint);

        canvas.drawRect(widthMiddle - thickness,
                mFramingRect.top + y_dot,
                widthMiddle + thickness,
                mFramingRect.bottom - y_dot,
                paint);
    }

    public void setRect(Rect rect) {
        mFramingRect = rect;
    }

}
