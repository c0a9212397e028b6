// Small replacement for com.dalimao.corelibrary.VerificationCodeInput (not served here): a row of
// single-digit boxes; the box count comes from the layout attribute app:box (default 4), and the
// listener gets the code once every box is filled.
package com.dalimao.corelibrary;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

public class VerificationCodeInput extends LinearLayout {

    public interface Listener {
        void onComplete(String content);
    }

    private Listener listener;

    public VerificationCodeInput(Context context) {
        this(context, null);
    }

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int box = 4;
        if (attrs != null) {
            // app:box, read by name so no R class of the app is needed
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("box".equals(attrs.getAttributeName(i))) {
                    box = attrs.getAttributeIntValue(i, box);
                }
            }
        }
        for (int i = 0; i < box; i++) {
            addView(createBox(), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    private EditText createBox() {
        final EditText editText = new EditText(getContext());
        editText.setGravity(Gravity.CENTER);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    return;
                }
                // a digit typed: on to the next box, or report the code when all are filled
                int index = indexOfChild(editText);
                if (index < getChildCount() - 1) {
                    getChildAt(index + 1).requestFocus();
                }
                checkComplete();
            }
        });
        return editText;
    }

    private void checkComplete() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            Editable text = ((EditText) getChildAt(i)).getText();
            if (text.length() == 0) {
                return;
            }
            code.append(text);
        }
        if (listener != null) {
            listener.onComplete(code.toString());
        }
    }

    public void setOnCompleteListener(Listener listener) {
        this.listener = listener;
    }
}
