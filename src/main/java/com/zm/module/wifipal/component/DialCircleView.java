/*
 * Draws a gauge as a ring of small rectangular ticks spaced evenly over an arc whose gap is
 * centered at the bottom, and lights the ticks from the arc's start up to an angle mapped from the
 * current value. Attributes give the sweep, colors, tick count, value range and tick size, and
 * initState derives the start angle and tick step from them. onMeasure sets the padding that
 * onSizeChanged then uses to build the tick path. applyValue clamps a value, maps it to an angle,
 * and then either sets progressSweep or animates it; onDraw reads progressSweep.
 */
package com.zm.module.wifipal.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.zm.module.wifipal.R;

/**
 * 仪表盘进度条 view
 */
public class DialCircleView extends View {

    //旋转角度
    public float startAngle;
    //弧形宽度
    public float arcWidth;
    //弧形高度
    public float arcHeight;
    //间距
    public float padding;
    //view的中点x
    public float centerX;
    //view的中点y
    public float centerY;
    //底层弧形路径
    public Path arcPath;
    //最小值
    public int minValue;
    //最大值
    public int maxValue;
    //当前值
    public int value;
    //每段角度
    public float segmentAngle;
    //每一小段的角度
    public float dialStep;
    //阈值
    public int[] thresholds;
    //阈值数量
    public int colorCount;
    //旋转中心坐标
    public int radius;
    //动画时长
    public long progressAnimTime = 800;
    //扫描动画角度
    public float progressSweep;
    //仪表盘弧形扫描角度
    public float sweepAngle;
    //弧形刻度数量
    public int dialNumber = 21;
    //默认尺寸
    public static final int defaultSize = 250;
    //底层弧形颜色
    public int arcColor;
    //扫描进度颜色
    public int progressColor;
    //弧形画笔
    public Paint arcPaint;

    //进度画笔
    public Paint progressPaint;
    //进度动画
    private ValueAnimator progressAnimator;

    public DialCircleView(Context context) {
        this(context, null);
    }

    public DialCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        initState();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Both range bounds are read as floats and truncated to int. The defaults give a 280°
        // sweep, 21 ticks, a range of 0 to 10000, arcWidth 2dp and arcHeight 8dp.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DialCircle);
        sweepAngle = typedArray.getFloat(R.styleable.DialCircle_sweepAngle, 280);
        arcColor = typedArray.getColor(R.styleable.DialCircle_arcColor, Color.WHITE);
        progressColor = typedArray.getColor(R.styleable.DialCircle_progressColor, Color.YELLOW);
        dialNumber = typedArray.getInt(R.styleable.DialCircle_dialNumber, 21);
        maxValue = (int) typedArray.getFloat(R.styleable.DialCircle_maxValue, 10_000);
        minValue = (int) typedArray.getFloat(R.styleable.DialCircle_minValue, 0);
        arcWidth = typedArray.getDimensionPixelOffset(R.styleable.DialCircle_arcWidth, dpToPx(2));
        arcHeight = typedArray.getDimensionPixelOffset(R.styleable.DialCircle_arcHeight, dpToPx(8));
        typedArray.recycle();
    }


    /**
     * 初始化基础数据
     */
    private void initState() {
        // Centers the gap on the bottom: with a 280° sweep the gap is 80°, so the arc starts at 80
        // / 2 + 90 = 130°, in canvas angles that run clockwise from the positive x axis.
        startAngle = (360F - sweepAngle) / 2 + 90f;
        thresholds = new int[]{minValue, maxValue};
        colorCount = thresholds.length;
        updateSteps();
        initPaints();
    }

    private void updateSteps() {
        // There is one segment per gap between thresholds, and dialNumber ticks leave dialNumber -
        // 1 gaps between them, so 280 / 20 gives 14° between ticks.
        segmentAngle = sweepAngle / (colorCount - 1);
        dialStep = sweepAngle / (dialNumber - 1);
    }

    /**
     * 找到阈值的position
     */
    private int findSegment(int value) {
        if (thresholds == null || thresholds.length <= 0)
            return -1;

        // Returns the index of the first threshold strictly above value, or -1 once value reaches
        // the last one; valueToAngle subtracts 1 to get the segment the value lies in.
        for (int i = 0; i < thresholds.length; i++) {
            if (thresholds[i] > value) {
                return i;
            }
        }
        return -1;
    }

    public int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds positive input to the nearest pixel, e.g. 2dp at
        // density 2.75 is 5.5 + 0.5 = 6px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }


    public int spToPx(float sp) {
        return (int) (sp * getResources().getDisplayMetrics().scaledDensity + 0.5f);

    }

    /**
     * 设置当前值
     *
     * @param animated 是否使用动画
     * @param fromZero true时动画从0开始
     */
    public void applyValue(int v, boolean animated, boolean fromZero) {
        // Clamps into [minValue, maxValue]: with a range of 0..10000, -5 becomes 0 and 12000
        // becomes 10000.
        int newValue = v >= minValue ? Math.min(v, maxValue) : minValue;
        float newAngle = valueToAngle(newValue);
        value = newValue;
        if (animated) {
            animateProgress(newAngle, fromZero);
        } else {
            progressSweep = newAngle;
            postInvalidate();
        }
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // radius is half the shorter side and is also used for both pivot coordinates in drawing,
        // so the ticks turn around (radius, radius).
        radius = (int) (Math.min(w, h) * 0.5f);
        centerX = w >> 1;
        centerY = h >> 1;

        updateBounds(padding, padding, w - padding, h - padding);
    }

    /**
     * 一些尺寸的更改
     */
    public void updateBounds(float left, float top, float right, float bottom) {
        //底层弧形
        buildArcPath();
    }

    /**
     * Builds one tick as a rectangle at the top of the circle, centered on x = radius and
     * 2·arcWidth wide. It runs from padding + arcHeight - arcWidth down to padding + 2·arcHeight,
     * so the defaults give a 4dp by 10dp tick. The path is left open; the FILL paints close it
     * when filling.
     */
    private void buildArcPath() {
        ArcPoints leftPoints = new ArcPoints(radius - arcWidth, padding + arcHeight);
        ArcPoints rightPoints = new ArcPoints(radius + arcWidth, padding + arcHeight);
        arcPath = new Path();
        arcPath.moveTo(leftPoints.top.x, leftPoints.top.y);
        arcPath.lineTo(rightPoints.top.x, rightPoints.top.y);
        arcPath.lineTo(rightPoints.bottom.x, rightPoints.bottom.y);
        arcPath.lineTo(leftPoints.bottom.x, leftPoints.bottom.y);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Base ticks are drawn first, so the lit ticks, which use the same path and angles, paint
        // over them.
        super.onDraw(canvas);
        //绘制弧形刻度
        drawDial(canvas, startAngle, sweepAngle);
        //绘制进度条
        drawProgress(canvas, startAngle, progressSweep);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultSizeValue = dpToPx(defaultSize);
        int maxPadding = Math.max(getPaddingLeft(), getPaddingTop());
        int maxPadding2 = Math.max(getPaddingRight(), getPaddingBottom());
        padding = Math.max(maxPadding, maxPadding2);
        setMeasuredDimension(measureSize(widthMeasureSpec, defaultSizeValue), measureSize(heightMeasureSpec, defaultSizeValue));
    }

    private int measureSize(int measureSpec, int defaultSize) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                return size;
            // AT_MOST caps the 250dp default at the given size; UNSPECIFIED gives the default.
            case MeasureSpec.AT_MOST:
                return Math.min(defaultSize, size);
            case MeasureSpec.UNSPECIFIED:
                return defaultSize;
            default:
                return defaultSize;
        }
    }

    public void drawDial(Canvas canvas, float startAngle, float sweepAngle) {
        if (dialNumber == 0)
            return;
        // The rotations below add up on the canvas matrix, so the canvas is saved and restored and
        // drawProgress starts from the same base.
        canvas.save();
        //原点是从270开始,所以需要减掉270度
        canvas.rotate(startAngle - 270, radius, radius);
        // Each pass draws the tick and then turns the canvas one dialStep clockwise; with the
        // defaults the ticks fall at -140°, -126°, … +140° from the top.
        for (int i = 0; i < dialNumber; i++) {
            canvas.drawPath(arcPath, arcPaint);
            canvas.rotate(dialStep, radius, radius);
        }
        canvas.restore();
    }

    public void drawProgress(Canvas canvas, float startAngle, float sweepAngle) {
        // Without this return, count would be 1 and a value at minValue would still light the
        // first tick.
        if (sweepAngle <= 0)
            return;
        canvas.save();
        //原点是从270开始,所以需要减掉270度
        canvas.rotate(startAngle - 270, radius, radius);
        // The +1 lights the tick at the start angle: a 70° sweep with 14° steps lights ticks 0 to
        // 5, six in all, and the full 280° lights all 21.
        int count = (int) (sweepAngle / dialStep) + 1;
        for (int i = 0; i < count; i++) {
            canvas.drawPath(arcPath, progressPaint);
            canvas.rotate(dialStep, radius, radius);
        }
        canvas.restore();
    }


    public void initPaints() {
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setColor(arcColor);
        arcPaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL);
    }

    public int getMax() {
        return maxValue;
    }

    public int getMin() {
        return minValue;
    }

    public int getValue() {
        return value;
    }

    private float valueToAngle(int value) {
        if (value <= minValue) {
            return 0f;
        } else if (value >= maxValue) {
            return sweepAngle;
        }
        // For min < value < max, findSegment returns 1, so index is 0 and the segment runs from
        // thresholds[0] to thresholds[1].
        int index = findSegment(value) - 1;
        int firstValue = thresholds[index];
        int secondValue = thresholds[index + 1];
        float baseAngle = index * segmentAngle;
        float percent = value - firstValue;
        float total = secondValue - firstValue;

        // The angle is linear within the segment: value 2500 in 0..10000 gives 0 + 2500 / 10000 ×
        // 280 = 70°.
        return baseAngle + (percent / total * segmentAngle);
    }

    private void animateProgress(float newAngle, boolean fromZero) {
        // When fromZero is true the sweep restarts from 0; otherwise it continues from the current
        // progressSweep.
        // A running sweep is cancelled so only the newest one sets progressSweep.
        if (progressAnimator != null) progressAnimator.cancel();
        ValueAnimator animator = progressAnimator = ValueAnimator.ofFloat(fromZero ? 0f : progressSweep, newAngle);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(progressAnimTime);
        // Each frame stores the interpolated angle in progressSweep and requests a redraw, so
        // onDraw follows the animation.
        animator.addUpdateListener(animation -> {
            progressSweep = (float) animation.getAnimatedValue();
            postInvalidate();
        });
        animator.start();
    }

    public void setArcAngle(float sweepAngle) {
        // Uses the same derivation as initState, then re-maps progressSweep from the stored value
        // so the lit share of the arc stays the same under the new sweep.
        startAngle = (360F - sweepAngle) / 2 + 90f;
        this.sweepAngle = sweepAngle;
        updateSteps();
        progressSweep = valueToAngle(value);
        postInvalidate();
    }

    public void setArcColor(@ColorInt int arcColor) {
        arcPaint.setColor(arcColor);
        postInvalidate();
    }

    public void setArcSize(int arcWidth, int arcHeight) {
        // arcWidth is converted from dp while arcHeight is stored as passed. The tick path is
        // rebuilt at once because drawing reuses it.
        this.arcWidth = dpToPx(arcWidth);
        this.arcHeight = arcHeight;
        buildArcPath();
        postInvalidate();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        // valueToAngle interpolates toward thresholds[1], so it is kept equal to maxValue. The
        // current value and sweep are not re-mapped here.
        thresholds[1] = maxValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        thresholds[0] = minValue;
    }

    public void setProgressAnimTime(long progressAnimTime) {
        this.progressAnimTime = progressAnimTime;
    }

    public void setProgressColor(@ColorInt int progressColor) {
        progressPaint.setColor(progressColor);
        postInvalidate();
    }

    public void setValue(int value) {
        // Always animates, and starts from 0 rather than from the current sweep.
        applyValue(value, true, true);
    }

    /**
     * Inner class, so the constructor can read the view's arcWidth and arcHeight.
     */
    class ArcPoints {
        public PointF top = new PointF();
        public PointF center = new PointF();
        public PointF bottom = new PointF();

        /**
         * Puts three points on a vertical line at x: top sits arcWidth above y and bottom sits
         * arcHeight below it.
         */
        public ArcPoints(float x, float y) {
            this.center.x = x;
            this.center.y = y;
            top.x = x;
            top.y = y - arcWidth;
            bottom.x = x;
            bottom.y = y + arcHeight;
        }

        public void setX(float x) {
            top.x = x;
            center.x = x;
            bottom.x = x;
        }
    }
}
