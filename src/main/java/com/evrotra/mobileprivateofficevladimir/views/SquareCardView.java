/*
 * Lays out a square container that can draw an icon at its top left and hairline borders on chosen
 * edges. Borders, colour, stroke width, icon and icon scale come from XML attributes, and only the
 * constructors that take an AttributeSet read them. onMeasure sizes the icon from the measured
 * width and pushes the content down by the icon height. onDraw then paints the borders and the
 * icon in the padding area reserved for it.
 */
package com.evrotra.mobileprivateofficevladimir.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evrotra.mobileprivateofficevladimir.R;

public class SquareCardView extends RelativeLayout {

    private boolean borderTop = false;
    private boolean borderBottom = false;
    private boolean borderLeft = false;
    private boolean borderRight = false;

    /**
     * iconSize is recomputed on each measure as width times iconScale; with a scale of 0 the icon
     * is never drawn.
     */
    private int iconSize = 0;
    private float iconScale = 0;
    /**
     * -1 means the original top padding has not been captured yet.
     */
    private int baseTopPadding = -1;

    private Drawable icon;

    private Paint borderPaint;

    public SquareCardView(Context context) {
        super(context);
        init();
    }

    public SquareCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        setAttributes(context, attrs);
    }

    public SquareCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        setAttributes(context, attrs, defStyleAttr);
    }

    private void init() {
        borderPaint = new Paint();
        // ViewGroups skip onDraw by default; without this call, no borders or icon would appear.
        setWillNotDraw(false);
    }

    /**
     * The width spec is passed for both dimensions, then the height is forced to the width, so the
     * view is square. The original top padding is captured on the first pass only, so repeated
     * measures don't stack the icon height. Example: width 200, scale 0.3 and padding 16 give a
     * top padding of 76. The second super.onMeasure lays the children out under the new padding.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());

        iconSize = (int)(getMeasuredWidth() * iconScale);

        if(baseTopPadding < 0) {
            baseTopPadding = getPaddingTop();
        }

        setPadding(getPaddingStart(), baseTopPadding + iconSize, getPaddingEnd(), getPaddingBottom());
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    /**
     * Each border is a line along one edge, drawn with borderPaint's colour and width. The icon
     * fills the square between the original top padding and the icon height, at the start padding.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if(borderTop) {
            canvas.drawLine(0, 0, getWidth(), 0, borderPaint);
        }
        if(borderBottom) {
            canvas.drawLine(0, getHeight(), getWidth(), getHeight(), borderPaint);
        }
        if(borderLeft) {
            canvas.drawLine(0, 0, 0, getHeight(), borderPaint);
        }
        if(borderRight) {
            canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), borderPaint);
        }

        if(icon != null && iconSize > 0) {
            icon.setBounds(getPaddingStart(), baseTopPadding, getPaddingStart() + iconSize, baseTopPadding + iconSize);
            icon.draw(canvas);
        }

        super.onDraw(canvas);
    }

    private void setAttributes(Context context, AttributeSet attributeSet) {
        setAttributes(context.obtainStyledAttributes(attributeSet, R.styleable.SquareCardView));
    }

    private void setAttributes(Context context, AttributeSet attributeSet, int defStyle) {
        setAttributes(context.obtainStyledAttributes(attributeSet, R.styleable.SquareCardView, defStyle, 0));
    }

    /**
     * Colour and width default to 0, and a resource id of 0 loads no icon. The TypedArray is
     * recycled in finally, even if a read throws.
     */
    private void setAttributes(TypedArray attributes) {
        try {
            borderTop = attributes.getBoolean(R.styleable.SquareCardView_cardBorderTop, false);
            borderBottom = attributes.getBoolean(R.styleable.SquareCardView_cardBorderBottom, false);
            borderLeft = attributes.getBoolean(R.styleable.SquareCardView_cardBorderLeft, false);
            borderRight = attributes.getBoolean(R.styleable.SquareCardView_cardBorderRight, false);
            borderPaint.setColor(attributes.getColor(R.styleable.SquareCardView_cardBorderColor, 0));
            borderPaint.setStrokeWidth(attributes.getDimension(R.styleable.SquareCardView_cardBorderWidth, 0f));
            int iconId = attributes.getResourceId(R.styleable.SquareCardView_cardIcon, 0);
            if(iconId > 0) {
                icon = this.getResources().getDrawable(iconId);
            }
            iconScale = attributes.getFloat(R.styleable.SquareCardView_cardIconScale, 0f);
        } finally {
            attributes.recycle();
        }
    }
}
