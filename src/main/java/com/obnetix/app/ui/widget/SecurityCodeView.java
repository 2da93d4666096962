/*
 * Shows a verification code as a row of CODE_LENGTH boxes, each filled by hand from a single
 * hidden input field. A transparent EditText as large as the view sits on top of the boxes and
 * takes all taps and keystrokes. Its TextWatcher copies each character into the box at the same
 * index and then tells the listener whether the code is full or has shrunk.
 */
package com.obnetix.app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnetix.app.R;

/**
 * Verification code entry: CODE_LENGTH boxes, one digit each. A transparent EditText over the
 * boxes takes the input; the boxes show it. The listener hears when the last box is filled and
 * when a digit is deleted.
 */
public class SecurityCodeView extends FrameLayout {

    /**
     * Sets the number of boxes, the input length cap and the length that counts as complete.
     */
    public static final int CODE_LENGTH = 4;

    private final TextView[] mBoxes = new TextView[CODE_LENGTH];
    private final EditText mEditText;
    private InputCompleteListener mInputCompleteListener;

    public SecurityCodeView(Context context) {
        this(context, null);
    }

    public SecurityCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < CODE_LENGTH; i++) {
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(Color.WHITE);
            frame.setStroke((int) density, ContextCompat.getColor(context, R.color.gray_line));
            TextView box = new TextView(context);
            box.setBackground(frame);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(ContextCompat.getColor(context, R.color.black_text));
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            // Width 0 with weight 1 makes all boxes equally wide; each is 48dp tall.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (48 * density), 1);
            // 6dp on both sides, so neighbouring boxes are 12dp apart.
            params.leftMargin = params.rightMargin = (int) (6 * density);
            row.addView(box, params);
            mBoxes[i] = box;
        }
        // The row is added before the EditText, so the EditText is drawn on top of it.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mEditText = new EditText(context);
        mEditText.setBackgroundColor(Color.TRANSPARENT);
        // The typed text stays invisible, so the digits show only in the boxes.
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setCursorVisible(false);
        // Turning off long click keeps the selection and paste menu from opening.
        mEditText.setLongClickable(false);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Input beyond CODE_LENGTH characters is cut off, so afterTextChanged never sees more than
        // CODE_LENGTH.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        mEditText.addTextChangedListener(new TextWatcher() {
            private int mOldLength;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The length before each change, compared in afterTextChanged to detect a
                // deletion.
                mOldLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < CODE_LENGTH; i++) {
                    // Example: text "12" fills the boxes with "1", "2", "" and "".
                    mBoxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                // The boxes are updated even when no listener is set.
                if (mInputCompleteListener == null) {
                    return;
                }
                // A full code reports completion; otherwise a shorter text than before reports a
                // deletion, and adding a digit short of full reports nothing.
                if (s.length() == CODE_LENGTH) {
                    mInputCompleteListener.inputComplete();
                } else if (s.length() < mOldLength) {
                    mInputCompleteListener.deleteContent(true);
                }
            }
        });
        // MATCH_PARENT makes the EditText cover every box, so a tap on any box focuses it.
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        mInputCompleteListener = listener;
    }

    /**
     * The digits entered so far, at most CODE_LENGTH.
     */
    public String getEditContent() {
        return mEditText.getText().toString();
    }

    public interface InputCompleteListener {
        /** All CODE_LENGTH digits are entered. */
        void inputComplete();

        /** A digit was deleted; isDelete is always true. */
        void deleteContent(boolean isDelete);
    }
}
