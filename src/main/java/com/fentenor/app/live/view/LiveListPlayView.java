/*
 * Draws a looping bar animation: columnCount white pill-shaped bars of equal width, spaced by a
 * fixed gap, each with its top at a new random height on every frame. onMeasure derives the bar
 * width, and onDraw paints the bars and posts a delayed message whose handler calls invalidate, so
 * each draw schedules the next one about 200 ms later. Detaching from the window drops the pending
 * message, which stops the loop.
 */
package com.fentenor.app.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class LiveListPlayView extends View {

    private int viewWidth, viewHeight,columnCount = 3;
    private int rectWidth;
    private int randomHeight;
    private Paint paint;
    private Random random;
    private RectF rectF1;
    private final int space = 6;

    /**
     * This handler binds to the looper of the thread that creates the view, normally the main
     * thread, and any message it receives triggers a redraw.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            invalidate();
        }
    };

    public LiveListPlayView(Context context) {
        super(context);
        init();
    }

    public LiveListPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Example: a width of 300 with 3 columns and two gaps of 6 gives (300 - 12) / 3 = 96 per
        // bar.
        rectWidth = (viewWidth - (columnCount - 1) * space) / columnCount;
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        random = new Random();
        initRect();
    }

    private void initRect() {
        rectF1 = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int span = rectWidth + space;
        for (int i = 0; i < columnCount; i++) {
            // The top falls in [0, two thirds of the height), so each bar is at least about a
            // third of the view tall. nextInt needs a positive bound, so the height must be at
            // least 3.
            randomHeight = random.nextInt(viewHeight / 3 * 2);
            rectF1.set(span * i, randomHeight, span * i + rectWidth, viewHeight);
            // A corner radius of half the bar width gives rounded, pill-shaped ends.
            canvas.drawRoundRect(rectF1, rectWidth / 2f, rectWidth / 2f, paint);
        }
        // Extra redraws from elsewhere do not queue more frames, because a new frame is only
        // posted when none is pending.
        if (!handler.hasMessages(0)) {
            handler.sendEmptyMessageDelayed(0, 200);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the queued redraw so the loop stops and the handler no longer posts to a
        // detached view.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
