/*
 * Draws an animated live indicator: a filled circle with a row of white rounded bars whose tops
 * jump to random heights on every redraw. onMeasure fixes each bar's width from the measured
 * width, and onDraw picks new heights and posts a delayed handler message whose invalidate() calls
 * onDraw again, so the view keeps redrawing about every 200 ms. Detaching from the window drops
 * the pending message, which stops the loop.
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

import com.facebook.fresco.helper.utils.DensityUtil;

import java.util.Random;

public class LivePlayView extends View {
    private int columnCount = 3;
    private RectF rectF1;
    private final int space = 6;
    private int viewWidth;
    private int viewHeight;
    private int rectWidth;
    private Paint paint;
    private Random random;
    private int randomHeight;

    public LivePlayView(Context context) {
        super(context);
        init();
    }

    public LivePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取传递过来的参数，可以用来获取控件对应宽度和高度，为后续的绘制做铺垫
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Width left after the gaps between columns and 8dp of padding on each side, split evenly
        // among the bars. At density 2, a 120px view gives (120 - 6*2 - 32) / 3 = 25px per bar.
        rectWidth = (viewWidth - space * (columnCount-1) - DensityUtil.dip2px(getContext(),16))/columnCount;
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.RED);

        paint.setAntiAlias(true); //抗锯齿

        // 设置填充风格
        // STROKE：描边
        // FILL：填充
        // FILL_AND_STROKE： 描边加填充
        paint.setStyle(Paint.Style.FILL);

        random = new Random();
        initRect();
    }

    private void initRect() {
        rectF1 = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int startX = 0;
        // This local shadows the field: it is the step from one bar's left edge to the next, gap
        // plus bar width.
        int space = this.space + rectWidth;
        paint.setColor(Color.parseColor("#FA2C6C"));
        canvas.drawCircle(viewWidth/2f,viewHeight/2f,viewWidth/2f,paint);
        paint.setColor(Color.WHITE);
        for (int i = 0; i < columnCount; i++) {
            // nextInt needs a positive bound, so the view must be taller than 15dp or this throws
            // IllegalArgumentException. The top lands between 5dp and viewHeight - 10dp and the
            // bottom sits at viewHeight - 5dp, so every bar is at least 5dp tall.
            randomHeight = random.nextInt(viewHeight - DensityUtil.dip2px(getContext(),15));
            rectF1.set(startX + i*space + DensityUtil.dip2px(getContext(),8),randomHeight + DensityUtil.dip2px(getContext(),5)
                    ,startX + i*space + DensityUtil.dip2px(getContext(),8) + rectWidth
                    ,viewHeight - DensityUtil.dip2px(getContext(),5));
            // A corner radius of half the bar width rounds both ends fully into a pill.
            canvas.drawRoundRect(rectF1,rectWidth/2F,rectWidth/2F,paint);//第二个参数是x半径，第三个参数是y半径
        }

        //开始行动起来
        if (!handler.hasMessages(0)) {
            //每隔200ms通知重绘
            handler.sendEmptyMessageDelayed(0, 200);
        }
        super.onDraw(canvas);
    }

    /**
     * Message 0 only triggers invalidate(). onDraw posts it only when none is pending, so extra
     * redraws from layout or other invalidations never stack up several 200 ms timers.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            invalidate();
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Removing every pending message means no invalidate() arrives after detach, which ends
        // the redraw loop.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
