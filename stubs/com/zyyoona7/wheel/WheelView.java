// Small replacement for com.zyyoona7.wheel.WheelView (not served here): shows `data` in the
// framework's NumberPicker, lets a person pick one and reports the pick (selectedItemPosition).
// Only the members the app calls.
package com.zyyoona7.wheel;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class WheelView<T> extends FrameLayout {

    public static final int TEXT_ALIGN_CENTER = 2;

    private final NumberPicker picker;
    private List<T> data = new ArrayList<>();
    private int visibleItems = 5;
    private int textAlign = TEXT_ALIGN_CENTER;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        picker = new NumberPicker(context);
        // picking only: no keyboard editing of the shown value
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setData(data);
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
        String[] labels = new String[data.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(data.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(labels.length - 1, 0));
        picker.setDisplayedValues(labels.length == 0 ? null : labels);
        picker.setValue(0);
    }

    public int getSelectedItemPosition() {
        return picker.getValue();
    }

    /** A position outside `data` (e.g. indexOf's -1) leaves the selection as it is. */
    public void setSelectedItemPosition(int position, boolean isSmoothScroll) {
        if (position >= 0 && position < data.size()) {
            picker.setValue(position);
        }
    }

    /** Kept for the callers; the framework picker always shows three rows. */
    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int visibleItems) {
        this.visibleItems = visibleItems;
    }

    public boolean isCyclic() {
        return picker.getWrapSelectorWheel();
    }

    public void setCyclic(boolean cyclic) {
        picker.setWrapSelectorWheel(cyclic);
    }

    public void setTextSize(float textSize, boolean isSp) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextSize(isSp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                    getResources().getDisplayMetrics()) : textSize);
        }
    }

    /** The framework picker always centres its text. */
    public int getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
    }

    /** The framework picker paints all rows in one colour: the colour set last (the selected one) is used. */
    public void setNormalItemTextColorRes(int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(getResources().getColor(colorRes, getContext().getTheme()));
        }
    }

    public void setSelectedItemTextColorRes(int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(getResources().getColor(colorRes, getContext().getTheme()));
        }
    }

    /** Space between the text and the view's left and right edges. */
    public void setTextBoundaryMargin(float margin, boolean isDp) {
        int px = (int) (isDp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin,
                getResources().getDisplayMetrics()) : margin);
        setPadding(px, getPaddingTop(), px, getPaddingBottom());
    }

    /** Nothing to set: the framework picker spaces its rows itself. */
    public void setLineSpacing(float lineSpacing, boolean isDp) {
    }
}
