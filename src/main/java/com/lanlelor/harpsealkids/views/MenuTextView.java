/*
 * Text view for menu entries that marks itself selected and can enlarge its text while pressed.
 * setup records the starting text size and the touchGlowSize attribute, then registers the view as
 * its own touch listener, and onTouch swaps between the two sizes on press and release.
 */
package com.lanlelor.harpsealkids.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanlelor.harpsealkids.R;

public class MenuTextView extends TextView implements View.OnTouchListener {

    private float touchGlowSize;
    private float originalSize;

    public MenuTextView(Context context) {
        super(context);
        // With no attributes, setup leaves this at 0, so pressing never changes the text size.
        touchGlowSize = 0f;
        setup(null);
    }


    public MenuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchGlowSize = 0f;
        setup(attrs);
    }

    public MenuTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchGlowSize = 0f;
        setup(attrs);
    }

    private void setup(AttributeSet attrs) {
        originalSize = getTextSize();
        if (attrs != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.MenuTextView);
            // When the attribute is absent, getDimension returns the literal default, which is
            // nonzero, so a press still resizes the text to that value.
            touchGlowSize = attributes.getDimension(R.styleable.MenuTextView_touchGlowSize, 2.1312965E09F);
            attributes.recycle();
        }
        this.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only entries that have a click listener react; other views ignore touches here.
        if (hasOnClickListeners()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setSelected(true);
                    if (touchGlowSize != 0f)
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, touchGlowSize);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    setSelected(false);
                    // getTextSize() and getDimension() are in pixels
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, originalSize);
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so normal click handling still runs after
        // the size change.
        return false;

    }
}
