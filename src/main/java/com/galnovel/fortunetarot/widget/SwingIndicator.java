/*
 * Draws a loading indicator: five fixed dots in a row, flanked by two balls that swing on
 * quarter-circle arcs, redrawn continuously. onDraw builds one SwingState per ball on the first
 * frame, draws the dots, then moves each ball by step pixels along y and derives its x from the
 * arc. The balls take turns: a ball that comes back down to its lowest point stops and sets the
 * other running, so the motion alternates between left and right. The dots and both balls share
 * one Paint and one RectF, which each drawing step overwrites.
 */
package com.galnovel.fortunetarot.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galnovel.fortunetarot.R;

public class SwingIndicator extends View {
   public ParamsCreator params = new ParamsCreator(getContext());  //参数创建工具
    public int circleRadius; //小球半径
    public int swingRadius; //摆的长度
    public Paint paint;
    public int circleColor;
    public RectF bounds;
    public SwingState activeState;
    public SwingState secondState;
    /**
     * Vertical pixels a running ball moves per frame; the code-only constructor keeps 4, the XML
     * constructor derives it from swingRadius and cycle.
     */
    public int step = 4;
    public SwingIndicator(Context context) {
        super(context);
        paint = new Paint();
        bounds = new RectF();
        this.circleRadius = params.getDefaultCircleRadius();
        this.swingRadius = params.getDefaultSwingRadius();
        this.circleColor = 0xff7a97ea;
    }

    public SwingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        bounds = new RectF();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.swingindicator);
        this.circleRadius = (int) ta.getDimension(R.styleable.swingindicator_circleRadius, params.getDefaultCircleRadius());
        this.swingRadius = (int) ta.getDimension(R.styleable.swingindicator_swingRadius, params.getDefaultSwingRadius());
        this.circleColor = ta.getColor(R.styleable.swingindicator_circleColor, 0);
        // Color lookup falls back in order: a direct color value, then a resource id read from the
        // same attribute, then the built-in default.
        if (circleColor == 0) {
            circleColor = ta.getResourceId(R.styleable.swingindicator_circleColor, 0);
        }
        if (circleColor == 0) {
            circleColor = 0xff7a97ea;
        }
        int cycle = ta.getInt(R.styleable.swingindicator_cycle, 400);
        ta.recycle();
        // cycle/2 is integer division, then scaled: for cycle 400, 200/1000*83 = 16.6, cast to 16,
        // so swingRadius 80 gives step 5.
        step = swingRadius / (int) (cycle / 2 * 1.0 / 1000 * 83);
        // A swing shorter than the divisor gives 0, which would freeze the balls, so at least 1
        // pixel per frame is used.
        step = step > 0 ? step : 1;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            int defaultWidth = getDefaultWidth();
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(defaultWidth, size);
            } else {
                result = defaultWidth;
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int result;
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            int defaultHeight = getDefaultHeight();
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(defaultHeight, size);
            } else {
                result = defaultHeight;
            }
        }

        return result;
    }

    private int getDefaultWidth() {
        // Fourteen radii hold five dots plus one ball on each side, and each side adds one swing
        // radius for the arc.
        return 7 * circleRadius * 2 + 2 * swingRadius;
    }

    private int getDefaultHeight() {
        // A ball diameter plus the vertical drop of the swing.
        return 2 * circleRadius + swingRadius;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // States need getWidth and getHeight, known only after layout, so they are built on the
        // first draw and never rebuilt after a size change.
        if (activeState == null) {
            initStates();
        }
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(circleColor);
        //画小点
        drawDots(canvas);
        //画球
        updateActiveState(canvas);
        updateSecondState(canvas);
        // Asking for another draw at once keeps the animation running for as long as the view is
        // drawn.
        invalidate();
    }

    private void drawDots(Canvas canvas) {
        int diameter = circleRadius * 2;
        // The five dots span ten radii centered horizontally; top puts their centers at
        // getHeight()/2 + swingRadius/2, the same y as a ball at its lowest point.
        int left = getWidth() / 2 - circleRadius * 5;
        int top = getHeight() / 2 + swingRadius / 2 - circleRadius;
        for (int i = 0; i < 5; i++) {
            bounds.left = left;
            bounds.top = top;
            bounds.right = bounds.left + diameter;
            bounds.bottom = bounds.top + diameter;
            canvas.drawArc(bounds, 0, 360f, false, paint);
            left += diameter;
        }
    }

    private void initStates() {
        int diameter = circleRadius * 2;
        activeState = new SwingState();
        activeState.setDiameter(diameter);
        // max is the resting y level with the dots; min is one swing radius above it, the top of
        // the arc.
        activeState.setMax(getHeight() / 2 + swingRadius / 2);
        activeState.setMin(activeState.getMax() - swingRadius);
        activeState.setPosition(activeState.getMin());
        // The arc's outer end sits one swing radius left of where the resting ball touches the
        // first dot at getWidth()/2 - 6*circleRadius.
        activeState.setXStart(getWidth() / 2 - diameter * 3 - swingRadius);
        activeState.setXEnd(activeState.getXStart() + swingRadius);
        activeState.setSpeed(1);
        activeState.setRunning(true);

        secondState = new SwingState();
        secondState.setDiameter(diameter);
        secondState.setMax(getHeight() / 2 + swingRadius / 2);
        secondState.setMin(secondState.getMax() - swingRadius);
        // The right ball starts resting at the bottom, idle, with speed -1 so it rises once the
        // left ball sets it running.
        secondState.setPosition(secondState.getMax());
        secondState.setXStart(getWidth() / 2 + 6 * circleRadius);
        secondState.setXEnd(secondState.getXStart() + swingRadius);
        secondState.setSpeed(-1);
        secondState.setRunning(false);
    }

    private void updateActiveState(Canvas canvas) {
        SwingState state = this.activeState;
        //小球直径
        int diameter = circleRadius * 2;
        // The pivot is at (xStart + swingRadius, min): at position == min the square root is
        // swingRadius and x is 0, so the ball is at the outer end; at position == max it is 0, x
        // is swingRadius, and the ball hangs beside the dots.
        int x = Math.abs((int) Math.sqrt(Math.pow(swingRadius, 2) - Math.pow(state.getMax() - state.getPosition() - swingRadius, 2)) - swingRadius);
        bounds.left = state.getXStart() + x - circleRadius;
        bounds.top = state.getPosition() - circleRadius;
        bounds.right = bounds.left + diameter;
        bounds.bottom = bounds.top + diameter;
        canvas.drawArc(bounds, 0, 360f, false, paint);
        if (!state.isRunning()) {
            return;
        }
        // Moving down raises position; clamping afterwards makes sure the exact equality checks
        // below see the arc ends.
        int offSet = step * state.getSpeed();
        int newPosition = state.getPosition() + offSet;
        state.setPosition(newPosition);
        if (state.getPosition() > state.getMax()) {
            state.setPosition(state.getMax());
        }
        if (state.getPosition() < state.getMin()) {
            state.setPosition(state.getMin());
        }
        // Reaching the bottom hands the motion to the other ball, and speed -1 makes this ball
        // rise when it is set running again.
        if (state.getPosition() == state.getMax()) {
            state.setRunning(false);
            secondState.setRunning(true);
            state.setSpeed(-1);
        }
        // At the top the direction flips so the ball falls back down.
        if (state.getPosition() == state.getMin()) {
            state.setSpeed(state.getSpeed() * -1);
        }
    }

    private void updateSecondState(Canvas canvas) {
        SwingState state = this.secondState;
        //小球直径
        int diameter = circleRadius * 2;
        // x runs from 0 at the top to -swingRadius at the bottom, so swingRadius - |x| mirrors the
        // left ball: the ball hangs at xStart (next to the last dot) when resting and is
        // swingRadius to the right at the top.
        int x = (int) Math.sqrt(Math.pow(swingRadius, 2) - Math.pow(state.getMax() - state.getPosition() - swingRadius, 2)) - swingRadius;
        bounds.left = state.getXStart() - circleRadius + (swingRadius - Math.abs(x));
        bounds.top = state.getPosition() - circleRadius;
        bounds.right = bounds.left + diameter;
        bounds.bottom = bounds.top + diameter;
        canvas.drawArc(bounds, 0, 360f, false, paint);
        if (!state.isRunning()) {
            return;
        }
        int offSet = step * state.getSpeed();
        int newPosition = state.getPosition() + offSet;
        state.setPosition(newPosition);
        if (state.getPosition() > state.getMax()) {
            state.setPosition(state.getMax());
        }
        if (state.getPosition() < state.getMin()) {
            state.setPosition(state.getMin());
        }
        // Landing again stops this ball and sets the left ball running, closing the cycle.
        if (state.getPosition() == state.getMax()) {
            state.setRunning(false);
            activeState.setRunning(true);
            state.setSpeed(-1);
        }
        if (state.getPosition() == state.getMin()) {
            state.setSpeed(state.getSpeed() * -1);
        }
    }

    /**
     * Mutable per-ball state read and written on every frame; position stays within [min, max]
     * after each update, and speed is only ever +1 or -1.
     */
    public class SwingState {
        public int xStart; //x初始位置
        public int xEnd; //x结束位置
        public int speed; //速度
        public int max; //y最大
        public int min; //y最小
        public int position; //y当前位置
        public int diameter; //小球直径
        public boolean running; //运行状态

        public int getMax() {
            return max;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public int getMin() {
            return min;
        }

        public void setMin(int min) {
            this.min = min;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getXStart() {
            return xStart;
        }

        public void setXStart(int xStart) {
            this.xStart = xStart;
        }

        public void setXEnd(int xEnd) {
            this.xEnd = xEnd;
        }

        public int getSpeed() {
            return speed;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public void setDiameter(int diameter) {
            this.diameter = diameter;
        }

        public boolean isRunning() {
            return running;
        }

        public void setRunning(boolean running) {
            this.running = running;
        }
    }
}
