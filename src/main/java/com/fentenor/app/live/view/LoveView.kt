/*
 * A RelativeLayout that turns touches into tap feedback. Every MotionEvent it receives, whatever
 * its action, is timed against the one before it. When two arrive within 1 to 250 ms, it spawns a
 * fading, rotating heart at the touch point and one to four small images that fly along quadratic
 * Bézier curves, alternating left and right, then calls twoClickBack. Any other touch schedules a
 * check 300 ms later that calls clickBack only if no double tap set type to 2 in the meantime.
 * Each spawned view removes itself when its AnimatorSet ends.
 */
package com.fentenor.app.live.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Point
import android.graphics.PointF
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.fentenor.app.live.R

import java.util.ArrayList
import java.util.Random

class LoveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Invoked from the delayed check 300 ms after a touch that was not a double tap, and only if
     * type is still 1 then.
     */
    var clickBack: (() -> Unit)? = null
    /**
     * Invoked at once, on the same touch that starts the double-tap animations.
     */
    var twoClickBack: (() -> Unit)? = null

    /**
     * Final heart rotation in degrees, read by a random index from 0 to 12.
     */
    private val num = floatArrayOf(
        -35f, -30f, -25f, -20f, -15f, -10f,
        -5f, 0f, 5f, 10f, 15f, 20f, 25f, 35f
    )
    private val usePoints: MutableList<Point> = ArrayList()

    /**
     * Offsets in pixels for getBezierCurveAnimator: x is subtracted from the start x to give the
     * control point, y is how far up the path ends. For Point(-320, 330) from (100, 500), the
     * control is (420, 375) and the end is (100, 170).
     */
    private val leftPoints = listOf(Point(-320, 330), Point(-280, 310))
    private val rightPoints = listOf(Point(320, 330), Point(280, 310))

    /**
     * Drawn from when flag is true, which pairs each image with a leftPoints offset.
     */
    private val leftImage = listOf(
        R.mipmap.live_ic_praise_1,
        R.mipmap.live_ic_praise_3,
        R.mipmap.live_ic_praise_5,
        R.mipmap.live_ic_praise_7,
        R.mipmap.live_ic_praise_9,
        R.mipmap.live_ic_praise_11

    )
    private val rightImage = listOf(
        R.mipmap.live_ic_praise_2,
        R.mipmap.live_ic_praise_4,
        R.mipmap.live_ic_praise_6,
        R.mipmap.live_ic_praise_8,
        R.mipmap.live_ic_praise_10,
        R.mipmap.live_ic_praise_12
    )

    /**
     * 这里是为了模拟触发两次点击效果
     */
    private var lastClickTime: Long = 0
    /**
     * Set to 2 by a double tap so that a pending 300 ms check skips clickBack; that check then
     * resets it to 1.
     */
    private var type = 1   //1单击，2双击

    /**
     * Reading this has a side effect: it stores the current time, so each touch event must read it
     * exactly once. An interval of 0 ms is excluded, and the first touch compares against 0, so it
     * never counts as double.
     */
    private val isDoubleClick: Boolean
        get() {
            val currentTime = System.currentTimeMillis()
            val timeInterval: Long = currentTime - lastClickTime
            lastClickTime = currentTime
            return timeInterval in 1..250
        }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (isDoubleClick) {
            true -> {
                type = 2

                // Spawns 1 to 4 images and flips sides after each one.
                val count = Random().nextInt(4) + 1
                var left = if (Math.random() < 0.5) true else false
                for (i in 1..count) {
                    val wordView = wordView(ev, left)
                    addView(wordView)
                    val wordViewPoint = getWordViewPoint(left)
                    // Staggers the launches by 70 ms each, so i = 1..4 start at 70, 140, 210 and
                    // 280 ms. Until then the view is added but has alpha 0.
                    postDelayed({ playWordView(wordView, wordViewPoint) }, 70 * i.toLong())
                    left = !left

                }
                usePoints.clear()
                val heardView = heardView(ev)
                addView(heardView)
                val set = AnimatorSet()
                // Because its duration is 0, the rotation jumps straight to the angle, while alpha
                // runs 1 to 0 and scale runs 0.2 to 0.8 over 1500 ms.
                set.play(rotation(heardView, 0, 0, num[Random().nextInt(13)]))
                    .with(alphaAni(heardView, 1f, 0f, 1500, 0))
                    .with(
                        scaleAni(
                            heardView, "scaleX", 0.2f, 0.8f, 1500, 0, DecelerateInterpolator()
                        )
                    ).with(
                        scaleAni(
                            heardView, "scaleY", 0.2f, 0.8f, 1500, 0, DecelerateInterpolator()
                        )
                    )
                set.start()
                set.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        removeViewInLayout(heardView)
                    }
                })
                twoClickBack?.invoke()
            }

            false -> {
                // Example: a touch at 0 ms posts this check, and a touch at 200 ms is a double tap
                // that sets type to 2. At 300 ms the check sees 2, resets it and suppresses
                // clickBack.
                Handler().postDelayed(Runnable {
                    if (type == 1) {
                        clickBack?.invoke()
                    } else {
                        type = 1
                    }
                }, 300)
            }
        }
        // The default View handling supplies the result, which decides whether the rest of the
        // gesture reaches this view.
        return super.onTouchEvent(ev)

    }


    /**
     * Picks one of the two offsets on the chosen side at random.
     */
    private fun getWordViewPoint(flag: Boolean): Point {
        val i = Random().nextInt(2)
        return if (flag) leftPoints[i] else rightPoints[i]
    }

    /**
     * Runs a 1500 ms timeline. The image grows from 0 to 1 in the first 750 ms, then the delayed
     * animators shrink it to 0.1 over the next 750 ms, while the Bézier path runs the full 1500
     * ms. Alpha is set to 1 here because wordView left it invisible.
     */
    private fun playWordView(wordView: ImageView, p: Point) {
        wordView.alpha = 1f
        val animatorSet = AnimatorSet()
        animatorSet.play(
            getBezierCurveAnimator(
                wordView,
                p
            )
        ).with(
            scaleAni(
                wordView,
                "scaleX",
                0.0f,
                1.0f,
                750,
                0,
                LinearInterpolator()
            )
        ).with(
            scaleAni(
                wordView,
                "scaleY",
                0.0f,
                1.0f,
                750,
                0,
                LinearInterpolator()
            )
        ).with(
            scaleAni(
                wordView,
                "scaleX",
                1.0f,
                0.1f,
                750,
                750,
                LinearInterpolator()
            )
        ).with(
            scaleAni(
                wordView,
                "scaleY",
                1.0f,
                0.1f,
                750,
                750,
                LinearInterpolator()
            )
        )
        animatorSet.start()

        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                removeViewInLayout(wordView)
            }
        })

    }

    /**
     * 300 by 300 pixels, centred on the touch by subtracting half its size.
     */
    private fun heardView(ev: MotionEvent): ImageView {
        val imageView = ImageView(context)
        val params = LayoutParams(300, 300)
        imageView.setX(ev.x - 150)
        imageView.setY(ev.y - 150)
        imageView.setImageDrawable(resources.getDrawable(R.mipmap.live_ic_praise))
        imageView.setLayoutParams(params)
        imageView.bringToFront()
        return imageView
    }


    /**
     * 150 by 150 pixels. x is centred on the touch, but y is shifted up 100 pixels rather than 75,
     * so the image starts 25 pixels above centre.
     */
    private fun wordView(ev: MotionEvent, flag: Boolean): ImageView {
        val imageView = ImageView(context)
        val params = LayoutParams(150, 150)
        imageView.setLayoutParams(params)
        imageView.setX(ev.x - 75)
        imageView.setY(ev.y - 100)
        if (flag) {
            imageView.setImageDrawable(
                ContextCompat.getDrawable(
                    imageView.context,
                    leftImage[nextInt(
                        leftImage.size
                    )]
                )
            )
        } else {
            imageView.setImageDrawable(
                ContextCompat.getDrawable(
                    imageView.context, rightImage[nextInt(
                        rightImage.size
                    )]
                )
            )
        }
        imageView.bringToFront()
        imageView.setAlpha(0f)
        return imageView
    }

    // 两个随机点的贝塞尔曲线动画
    private fun getBezierCurveAnimator(target: View, p: Point): ValueAnimator {
        val control = PointF()
        control.x = target.x - p.x
        control.y = target.y - 125
        val start = PointF()
        start.x = target.x
        start.y = target.y
        val end = PointF()
        end.x = target.x
        end.y = target.y - p.y
        val valueAnimator =
            ValueAnimator.ofObject(
                TypeEvaluator<PointF> { t, startValue, endValue ->
                    val temp = 1 - t
                    val point = PointF()
                    point.x =
                        temp * temp * start.x + 2 * t * temp * control.x + t * t * end.x
                    point.y =
                        temp * temp * start.y + 2 * t * temp * control.y + t * t * end.y
                    point
                },
                start,
                end
            )
        valueAnimator.addUpdateListener { animation: ValueAnimator ->
            val point = animation.animatedValue as PointF
            target.setX(point.x)
            target.setY(point.y)
        }
        valueAnimator.setDuration(1500L)
        return valueAnimator
    }

    //点赞动画-缩放
    private fun scaleAni(
        view: View,
        propertyName: String,
        from: Float, to: Float, time: Long, delay: Long, tInterpolator: TimeInterpolator
    ): ObjectAnimator {
        // Returns an unstarted animator. Two animators on one property stay apart in time only
        // through their delays.
        val scaleY = ObjectAnimator.ofFloat(view, propertyName, from, to)
        scaleY.setInterpolator(tInterpolator)
        scaleY.setStartDelay(delay)
        scaleY.setDuration(time)
        return scaleY
    }

    //点赞动画-透明度
    private fun alphaAni(view: View, from: Float, to: Float, time: Long, i: Long): ObjectAnimator {
        // Accelerates, so the view stays mostly opaque early and fades fastest near the end.
        val alpha = ObjectAnimator.ofFloat(view, "alpha", from, to)
        alpha.setInterpolator(AccelerateInterpolator())
        alpha.setStartDelay(i)
        alpha.setDuration(time)
        return alpha
    }

    //点赞动画-角度
    private fun rotation(view: View, time: Long, i: Long, values: Float): ObjectAnimator {
        // Always starts from 0 degrees, whatever rotation the view had before.
        val rotation = ObjectAnimator.ofFloat(view, "rotation", 0f, values)
        rotation.setStartDelay(i)
        rotation.setDuration(time)
        return rotation
    }


    /**
     * Returns 1 when n is 0; otherwise returns a random index in 0 until |n|. Both image lists
     * hold 6 entries, so the index is 0 to 5.
     */
    private fun nextInt(n: Int): Int {
        return if (n == 0) {
            1
        } else Random().nextInt(Math.abs(n))
    }
}
