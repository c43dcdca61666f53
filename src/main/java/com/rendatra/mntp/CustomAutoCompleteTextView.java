package com.rendatra.mntp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import java.util.Map;

/**
 * An AutoCompleteTextView over rows of a SimpleAdapter: a picked row shows its code, not the
 * row map's text.
 */
public class CustomAutoCompleteTextView extends AutoCompleteTextView {

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        if (selectedItem instanceof Map) {
            return String.valueOf(((Map<?, ?>) selectedItem).get("code"));
        }
        return super.convertSelectionToString(selectedItem);
    }
}
