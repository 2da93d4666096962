package com.obnetix.app.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * EditText with a clear icon on the right, shown while it has focus and holds text; a tap on the
 * icon empties it. A tap on the left compound drawable (set by the caller) is reported through
 * OnDrawableLeftListener. The caller's left drawable is kept when the clear icon comes and goes.
 */
public class ClearableEditText extends AppCompatEditText {

    private final Drawable mClearDrawable;
    private OnDrawableLeftListener mOnDrawableLeftListener;
    private OnTextChangeListener mOnTextChangeListener;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        // Sized to the text, since the framework icon is much larger than a line.
        int size = (int) (getTextSize() * 1.2f);
        mClearDrawable.setBounds(0, 0, size, size);
        super.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mOnTextChangeListener != null) {
                    mOnTextChangeListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mOnTextChangeListener != null) {
                    mOnTextChangeListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
                if (mOnTextChangeListener != null) {
                    mOnTextChangeListener.afterTextChanged(s);
                }
            }
        });
        updateClearIcon();
    }

    public void setOnDrawableLeftListener(OnDrawableLeftListener listener) {
        mOnDrawableLeftListener = listener;
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        mOnTextChangeListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable[] drawables = getCompoundDrawables();
            Drawable left = drawables[0];
            Drawable right = drawables[2];
            float x = event.getX();
            if (right != null && x >= getWidth() - getPaddingRight() - right.getBounds().width()) {
                setText("");
            } else if (left != null && mOnDrawableLeftListener != null
                    && x <= getPaddingLeft() + left.getBounds().width()) {
                mOnDrawableLeftListener.onDrawableLeftClick(this);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Puts the clear icon on the right when focused and not empty, keeping the other drawables.
     */
    private void updateClearIcon() {
        boolean show = hasFocus() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        Drawable right = show ? mClearDrawable : null;
        if (drawables[2] != right) {
            setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
        }
    }

    public interface OnDrawableLeftListener {
        void onDrawableLeftClick(View view);
    }

    /**
     * Same calls as TextWatcher, for callers that take them through the widget.
     */
    public interface OnTextChangeListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }
}
