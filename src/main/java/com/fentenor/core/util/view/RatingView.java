/*
 * Horizontal row of star images that works as a rating control, configured from XML attributes.
 * The constructor builds starCount ImageViews, gives each one a click listener, and then calls
 * setStar with the initial value. setStar is the one place that stores the rating, notifies the
 * listener and repaints every star as filled or empty. Clicks are gated by mClickable, and a tap
 * on the last filled star is also gated by stepSize.
 */
package com.fentenor.core.util.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentenor.core.R;

import java.math.BigDecimal;

public class RatingView extends LinearLayout {

    private float starImageSize;
    private float starPadding;
    private Drawable starFillDrawable;
    private Drawable starEmptyDrawable;
    private int starCount;
    /**
     * Current rating as a whole number of filled stars; setStar writes it and the click handler
     * reads it.
     */
    private int starStep;
    private boolean mClickable;

    private StepSize stepSize;

    /**
     * The drawable setters only store the value, so stars already shown keep their image until the
     * next setStar repaints them.
     */
    public void setStarFillDrawable(Drawable starFillDrawable) {
        this.starFillDrawable = starFillDrawable;
    }

    public void setStarEmptyDrawable(Drawable starEmptyDrawable) {
        this.starEmptyDrawable = starEmptyDrawable;
    }

    /**
     * This does not call super, so View's own clickable flag stays unchanged; this flag only
     * decides whether star taps change the rating.
     */
    @Override
    public void setClickable(boolean clickable) {
        this.mClickable = clickable;
    }

    public interface OnRatingChangeListener {
        /**
         * The listener receives the new count before setStar stores it or repaints.
         */
        void onRatingChange(int RatingCount);
    }

    private OnRatingChangeListener onRatingChangeListener;

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    /**
     * The size is read only by getStarImageView while the constructor builds the stars, so star
     * views that already exist keep their size.
     */
    public void setStarImageSize(float starImageSize) {
        this.starImageSize = starImageSize;
    }

    public void setStepSize(StepSize stepSize) {
        this.stepSize = stepSize;
    }

    public enum StepSize {
        /**
         * Each step is a half star
         */
        Half(0),
        /**
         * Each step is a full star
         */
        Full(1);

        StepSize(int step) {
            this.step = step;
        }

        /**
         * The stepSize attribute maps 0 to Half and 1 to Full; any other value, for example 2,
         * throws IllegalArgumentException out of the constructor.
         */
        public static StepSize fromStep(int step) {
            for (StepSize f : StepSize.values()) {
                if (f.step == step) return f;
            }
            throw new IllegalArgumentException();
        }

        int step;
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatingView);
        starImageSize = array.getDimension(R.styleable.RatingView_starImageSize, 20);
        starPadding = array.getDimension(R.styleable.RatingView_starPadding, 10);
        // The attribute is truncated to an int, so 2.5 gives 2 filled stars.
        starStep = (int) array.getFloat(R.styleable.RatingView_starStep, 1);
        stepSize = StepSize.fromStep(array.getInt(R.styleable.RatingView_stepSize, 1));
        starCount = array.getInteger(R.styleable.RatingView_starCount, 5);
        starEmptyDrawable = array.getDrawable(R.styleable.RatingView_starEmpty);
        starFillDrawable = array.getDrawable(R.styleable.RatingView_starFill);
        mClickable = array.getBoolean(R.styleable.RatingView_clickable, true);
        array.recycle();
        for (int i = 0; i < starCount; i++) {
            ImageView imageView = getStarImageView();
            imageView.setImageDrawable(starEmptyDrawable);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickable) {
                        // starStep is an int, so the fractional part below is always 0 and
                        // clickCount ends as starStep - 1, the index of the last filled star. For
                        // starStep 3, that is index 2.
                        int clickCount = (int) starStep;
                        float countFloat = new BigDecimal(Float.toString(starStep)).subtract(new BigDecimal(Integer.toString(clickCount))).floatValue();
                        if (countFloat == 0) {
                            clickCount--;
                        }
                        // Except in the Full case below, a tap sets the rating to the tapped
                        // position; tapping index 0 gives 1 and index 4 gives 5.
                        if (indexOfChild(v) > clickCount) {
                            setStar(indexOfChild(v) + 1);
                        } else if (indexOfChild(v) == clickCount) {
                            // In Full mode a tap on the last filled star is ignored. In Half mode
                            // it calls setStar with the same value, which repaints the stars and
                            // notifies the listener again.
                            if (stepSize == StepSize.Full)
                                return;
                            else
                                setStar(indexOfChild(v) + 1);
                        } else {
                            setStar(indexOfChild(v) + 1);
                        }
                    }
                }
            });
            addView(imageView);
        }

        // This paints the initial stars; the listener is still null at this point, so no callback
        // fires.
        setStar(starStep);
    }

    private ImageView getStarImageView() {
        ImageView imageView = new ImageView(getContext());
        // The star is a square of the rounded size, so 20.4 px becomes 20 x 20, and the
        // starPadding right margin follows every star, including the last.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Math.round(starImageSize), Math.round(starImageSize));
        params.setMargins(0, 0, Math.round(starPadding), 0);
        imageView.setLayoutParams(params);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageDrawable(starEmptyDrawable);
        imageView.setMinimumWidth(10);
        imageView.setMaxHeight(10);
        return imageView;
    }

    /**
     * star must lie between 0 and starCount. getChildAt returns null outside the children, so any
     * other value fails when the missing view is painted.
     */
    public void setStar(int star) {
        if (onRatingChangeListener != null) {
            onRatingChangeListener.onRatingChange(star);
        }
        starStep = star;
        float count = star;
        int starRounded = (int) count;
        float countFloat = new BigDecimal(Float.toString(star)).subtract(new BigDecimal(Integer.toString(starRounded))).floatValue();
        // With starCount 5 and star 2, children 0 and 1 get the fill drawable and children 2 to 4
        // get the empty one.
        for (int i = 0; i < star; i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            imageView.setImageDrawable(starFillDrawable);
        }
        for (int i = star; i < starCount; i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            imageView.setImageDrawable(starEmptyDrawable);
        }
    }

}
