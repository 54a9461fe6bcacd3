// Stand-in for AndroidWM-light's WatermarkBuilder (com.watermark.androidwm_light), written from the
// app's callers: draws the text watermark onto a copy of the image, once at its position or, in tile
// mode, repeated over the whole image, with Android's Canvas.
package com.watermark.androidwm_light;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.watermark.androidwm_light.bean.WatermarkText;

import java.util.ArrayList;
import java.util.List;

public class WatermarkBuilder {

    private final Context mContext;
    private final Bitmap mBackground;
    private final List<WatermarkText> mTexts = new ArrayList<>();
    private boolean mTileMode;

    private WatermarkBuilder(Context context, Bitmap background) {
        mContext = context;
        mBackground = background;
    }

    public static WatermarkBuilder create(Context context, Bitmap background) {
        return new WatermarkBuilder(context, background);
    }

    public WatermarkBuilder loadWatermarkText(WatermarkText text) {
        mTexts.add(text);
        return this;
    }

    public WatermarkBuilder setTileMode(boolean tileMode) {
        mTileMode = tileMode;
        return this;
    }

    public Watermark getWatermark() {
        return new Watermark(draw());
    }

    private Bitmap draw() {
        if (mBackground == null) {
            return null;
        }
        Bitmap output = mBackground.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(output);
        float scaled = mContext.getResources().getDisplayMetrics().scaledDensity;
        for (WatermarkText text : mTexts) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(text.getTextColor());
            paint.setAlpha(text.getTextAlpha());
            paint.setTextSize((float) (text.getTextSize() * scaled));
            Rect bounds = new Rect();
            paint.getTextBounds(text.getText(), 0, text.getText().length(), bounds);
            float cx = (float) (output.getWidth() * text.getPositionX());
            float cy = (float) (output.getHeight() * text.getPositionY());
            canvas.save();
            canvas.rotate((float) text.getRotation(), cx, cy);
            if (mTileMode) {
                int stepX = Math.max(1, bounds.width() * 2);
                int stepY = Math.max(1, bounds.height() * 4);
                int reach = Math.max(output.getWidth(), output.getHeight()) * 2;
                for (int y = -reach; y < reach; y += stepY) {
                    for (int x = -reach; x < reach; x += stepX) {
                        canvas.drawText(text.getText(), x, y, paint);
                    }
                }
            } else {
                canvas.drawText(text.getText(), cx - bounds.width() / 2f, cy + bounds.height() / 2f, paint);
            }
            canvas.restore();
        }
        return output;
    }

    /** The finished picture. */
    public static class Watermark {
        private final Bitmap mOutput;

        Watermark(Bitmap output) {
            mOutput = output;
        }

        public Bitmap getOutputImage() {
            return mOutput;
        }
    }
}
