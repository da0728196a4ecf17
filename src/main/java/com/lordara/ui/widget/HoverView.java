/*
 * Focusable frame layout that paints a rounded-rectangle background behind its children and keeps
 * a strip of shadowSize pixels at the bottom for the shadow drawn by hoverHelper. Focus changes
 * set focusState. drawHover uses it to pick the opaque hover color or the idle color with an
 * optional border, and focus changes also set the children's selected state. Children are drawn
 * into an offscreen layer whose four corners are then cleared, and draw finishes with a
 * foreground-colored rounded rect on top. Select keys call press on key-down and release on
 * key-up; while pressed, the hover color is swapped in and a dark press border is drawn.
 */
package com.lordara.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import com.lordara.tvlayout.TvFrameLayout;
import com.lordara.ui.R;

public class HoverView extends TvFrameLayout {

    HoverHelper hoverHelper;
    private int cornerRadius = 0;
    private Rect bounds;
    private static final int DEFAULT_HOVER_COLOR = Color.parseColor("#F1F1F1");
    private static final int DEFAULT_IDLE_COLOR = Color.parseColor("#5F1B1F2B");
    private static final int DEFAULT_BORDER_COLOR = Color.parseColor("#5FF1F1F1");
    private int hoverBackgroundColor = DEFAULT_HOVER_COLOR;
    private RectF rect;
    private Paint hoverPaint;
    private Paint cornerPaint;
    private Xfermode clearXfermode;
    private Path path;
    private int idleBackgroundColor = DEFAULT_IDLE_COLOR;
    // 0: idle, 1: focused
    private int focusState = 0;

    /**
     * Pixels kept below the rounded background: added to bottom padding and to an exact measured
     * height, and subtracted from every rectangle drawn here.
     */
    private int shadowSize = 23;

    /**
     * Drawn only while pressed is true, with a 1-pixel stroke set in the constructor.
     */
    private GradientDrawable pressBorderDrawable = new GradientDrawable();
    private boolean borderEditEnable = false;
    private GradientDrawable borderDrawable;
    private int borderWidth = 1;
    private int borderColor = DEFAULT_BORDER_COLOR;
    private Paint borderPaint;
    private int foregroundColor;
    /**
     * Idle color stored by press and put back by release.
     */
    private int savedIdleColor = DEFAULT_IDLE_COLOR;
    /**
     * Cleared by press and set again by release, so key-repeat down events while held don't
     * overwrite savedIdleColor with the hover color already swapped in.
     */
    private boolean canPress = true;

    private boolean pressEffect = true;



    public HoverView(Context context) {
        this(context, null);
    }

    public HoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // A ViewGroup otherwise skips onDraw, so neither the shadow nor drawHover would paint, and
        // rect used by draw would stay empty.
        setWillNotDraw(false);
        setFocusable(true);
        setFocusableInTouchMode(true);


        bounds = new Rect();
        hoverHelper = new HoverHelper(bounds);


        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        path = new Path();

        rect = new RectF();

        hoverPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);



        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HoverView, defStyle, 0);

        int indexCount = array.getIndexCount();
        // getIndex visits only attributes present in the XML or style, so unset ones keep the
        // field initializers above.
        for (int i = 0; i < indexCount; i++) {
            int attr = array.getIndex(i);
            if (attr == R.styleable.HoverView_hvHoverBackgroundColor) {
                hoverBackgroundColor = array.getColor(attr, DEFAULT_HOVER_COLOR);
            } else if (attr == R.styleable.HoverView_hvIdleBackgroundColor) {
                idleBackgroundColor = array.getColor(attr, DEFAULT_IDLE_COLOR);
            } else if (attr == R.styleable.HoverView_hvCornerRadius) {
                cornerRadius = array.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
            } else if (attr == R.styleable.HoverView_hvForegroundColor) {
                foregroundColor = array.getColor(attr, 0);
            } else if (attr == R.styleable.HoverView_hvBorderEditEnable) {
                borderEditEnable = array.getBoolean(attr, false);
            } else if (attr == R.styleable.HoverView_hvBorderWidth) {
                borderWidth = array.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F, getResources().getDisplayMetrics()));
            } else if (attr == R.styleable.HoverView_hvBorderColor) {
                borderColor = array.getColor(attr, DEFAULT_BORDER_COLOR);
            }
        }
        array.recycle();
        borderDrawable = new GradientDrawable();
        // The border stroke is built once, after the attributes are read, from the final
        // borderWidth and borderColor.
        borderDrawable.setStroke(borderWidth, borderColor);
        pressBorderDrawable.setStroke(1, Color.parseColor("#CA000000"));
        // Extra bottom padding keeps children laid out above the shadow strip.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + shadowSize);
    }

    public void setBorderEditEnable(boolean editEnable) {
        this.borderEditEnable = editEnable;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Insets the hover bounds by about 1.5% of the width on each side: a 200-pixel view gives
        // (int)(200 * 0.029999971 / 2) = 2 pixels per side.
        int padding = (int) (getWidth() * 0.029999971f / 2);
        bounds.set(padding, 0, getWidth() - padding, getHeight());
        // Clears the view's own background on each layout, so only the shapes from drawHover show
        // behind the children.
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setForegroundColor(int color) {
        foregroundColor = color;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Only when both dimensions are exact does the height grow by shadowSize; a 100x60 exact
        // spec measures as 100x83. Other modes pass through unchanged and rely on the extra bottom
        // padding.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(
                    MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(
                            MeasureSpec.getSize(heightMeasureSpec) + shadowSize, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shadow is drawn first so the rounded background painted next lies over it.
        if (focusState == 1) {
            hoverHelper.draw(canvas);
        }
        drawHover(canvas);
        super.onDraw(canvas);
    }

    private void drawHover(Canvas canvas) {
        if (focusState == 1) {
            // While focused, the hover color is forced opaque; press, by contrast, shows the hover
            // color through the idle path with its alpha kept.
            hoverPaint.setColor(stripAlpha(hoverBackgroundColor));
        } else {
            hoverPaint.setColor(idleBackgroundColor);
        }
        // rect covers everything above the shadow strip and is reused by draw after this pass.
        rect.set(0, 0, getWidth(), getHeight() - shadowSize);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, hoverPaint);
        // The configurable border shows only in the idle state.
        if (focusState == 0) {
            if (borderEditEnable) {
                borderDrawable.setCornerRadius(cornerRadius);
                borderDrawable.setBounds(0, 0, getWidth(), getHeight() - shadowSize);
                borderDrawable.draw(canvas);
            }
        }
        if (pressed) {
            pressBorderDrawable.setBounds(0, 0, getWidth(), getHeight() - shadowSize);
            pressBorderDrawable.setCornerRadius(cornerRadius);
            pressBorderDrawable.draw(canvas);
        }
    }

    /**
     * Removes alpha by dropping the first two hex digits. For example, 80ff0000 becomes #ff0000.
     * The digits are padded to 8, so a top byte below 0x10 (08ff0000) is dropped the same way.
     */
    private int stripAlpha(int color) {
        String oldColor = String.format("%08x", color);
        return Color.parseColor("#" + oldColor.substring(2));
    }


    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        invalidate();
    }

    public void setBackgroundHoverColor(int hoverColor) {
        hoverBackgroundColor = hoverColor;
        invalidate();
    }

    public void setBackgroundIdleColor(int idleColor) {
        idleBackgroundColor = idleColor;
        invalidate();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            focusState = 1;

        } else {
            focusState = 0;

        }
        // Redraws for the new focusState and mirrors focus onto the children's selected state.
        invalidate();
        updateChildrenSelected(gainFocus);
    }

    /**
     * Each direct child's selected state follows focus, and refreshDrawableState lets selector
     * drawables and colors update to match.
     */
    private void updateChildrenSelected(boolean isSelected) {
        if (getChildCount() == 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (isSelected) {
                v.setSelected(true);
            } else {
                v.setSelected(false);
            }
            v.refreshDrawableState();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int flag = Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG;
        //使用离屏缓冲，通过设置clearXfermode来设置圆角
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, flag);
        // The CLEAR mode makes the corner paths transparent inside the layer, trimming the
        // children's corners to cornerRadius; the mode is then reset so later uses of cornerPaint
        // don't erase.
        super.dispatchDraw(canvas);
        cornerPaint.setXfermode(clearXfermode);
        drawCorners(canvas);
        cornerPaint.setXfermode(null);
        canvas.restoreToCount(saved);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        borderPaint.setColor(foregroundColor);
        // rect was set by drawHover during super.draw, so the foreground color covers the same
        // area above the shadow strip, over the children.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
    }

    private int getShadowRadius() {
        return shadowSize;
    }

    /**
     * Each corner region runs from the view corner to a point cornerRadius along one edge, then
     * curves, with the corner as control point, to the point cornerRadius along the other edge.
     * The bottom corners sit at height minus shadowSize; with a radius of 0 every path collapses
     * and nothing is cleared.
     */
    private void drawCorners(Canvas canvas) {
        //left top corner
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(0, cornerRadius);
        path.quadTo(0, 0, cornerRadius, 0);
        path.close();
        canvas.drawPath(path, cornerPaint);

        //right top corner
        path.reset();
        path.moveTo(getWidth(), 0);
        path.lineTo(getWidth(), cornerRadius);
        path.quadTo(getWidth(), 0, getWidth() - cornerRadius, 0);
        path.close();
        canvas.drawPath(path, cornerPaint);

        //left bottom corner
        path.reset();
        path.moveTo(0, getHeight() - shadowSize);
        path.lineTo(0, getHeight() - shadowSize - cornerRadius);
        path.quadTo(0, getHeight() - shadowSize, cornerRadius, getHeight() - shadowSize);
        path.close();
        canvas.drawPath(path, cornerPaint);

        //right bottom corner
        path.reset();
        path.moveTo(getWidth(), getHeight() - shadowSize);
        path.lineTo(getWidth() - cornerRadius, getHeight() - shadowSize);
        path.quadTo(getWidth(), getHeight() - shadowSize, getWidth(), getHeight() - shadowSize - cornerRadius);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Release happens only when focus rests on this view itself rather than on one of its
        // children.
        if (isSelectKey(keyCode) && getFocusedChild() == null && pressEffect) {
            if (getFocusedChild() == null) {
                release();
            }
            // Children stay selected after release because the view still holds focus.
            updateChildrenSelected(true);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isSelectKey(keyCode) && pressEffect) {
            // canPress stays false until release, so only the first key-down of a hold runs press.
            if (canPress) {
                press();
            }
            updateChildrenSelected(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setPressEffect(boolean pressEffect) {
        this.pressEffect = pressEffect;
    }

    /**
     * Drops focusState to 0 so drawHover paints with idleBackgroundColor, which is temporarily
     * replaced by the hover color; the previous idle color is stored for release.
     */
    public void press() {
        canPress = false;
        if (focusState != 0) {
            focusState = 0;
            invalidate();
        }
        savedIdleColor = idleBackgroundColor;
        setBackgroundIdleColor(hoverBackgroundColor);
        pressed = true;
    }

    /**
     * Returns to the focused look and restores the idle color stored by press, so the next
     * unfocused draw uses the original color.
     */
    public void release() {
        canPress = true;
        if (focusState != 1) {
            focusState = 1;
            invalidate();
        }
        idleBackgroundColor = savedIdleColor;
        pressed = false;
    }

    private boolean pressed;

    /**
     * D-pad center and Enter both count as select.
     */
    private boolean isSelectKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER;
    }
}
