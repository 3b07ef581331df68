/*
 * Wraps a single-line EditText, created in code and stretched to full width. Its own methods
 * expose the field's text, input type, allowed characters, enabled state and soft keyboard. The
 * hint is read once from android:hint at construction. setOnTextChangedListener forwards the new
 * text on every edit.
 */
package com.midanor.hzmetro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * One input field of a form: an EditText whose text is read and written as a String, and whose
 * changes are reported through onTextChangedListener. The hint comes from android:hint.
 */
public class EditView extends LinearLayout {

    private final EditText editText;
    /**
     * Last value passed to setDigits; null until then.
     */
    private String digits;

    public EditView(Context context) {
        this(context, null);
    }

    public EditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setSingleLine(true);
        // With null attrs, as when built in code, a.getText(0) gives a null hint.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        editText.setHint(a.getText(0));
        a.recycle();
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * Each call adds another watcher, so after two calls both listeners fire on every change.
     */
    public void setOnTextChangedListener(final onTextChangedListener listener) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s holds the whole text after the change; setText triggers this too.
                listener.onTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public String getDigits() {
        return digits;
    }

    /** Only these characters can be typed. */
    public void setDigits(String digits) {
        this.digits = digits;
        // The key listener limits what can be typed. setInputType installs its own key listener,
        // so whichever of the two runs last decides.
        editText.setKeyListener(DigitsKeyListener.getInstance(digits));
    }

    public int getInputType() {
        return editText.getInputType();
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    public void setEnable(boolean enable) {
        editText.setEnabled(enable);
    }

    /** Focuses the field and opens the soft keyboard on it. */
    public void showInput() {
        // The field must hold focus for showSoftInput to attach the keyboard to it.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token ties the hide request to this field's window.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public interface onTextChangedListener {
        void onTextChanged(CharSequence charSequence);
    }
}
