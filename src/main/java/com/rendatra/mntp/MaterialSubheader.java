/*
 * Builds a subheader view in code: a one-pixel grey divider above a title TextView, stacked in a
 * vertical LinearLayout that getView returns. The title colour comes from the theme's sectionStyle
 * when constructed and can be replaced later. Title text and colour are also kept in fields so the
 * getters return what was last set.
 */
package com.rendatra.mntp;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialSubheader {

    private View view;
    private int titleColor;
    private TextView text;
    private CharSequence title;

    /**
     * Constructor
     * @param context Context
     */
    public MaterialSubheader(Context context) {
        // dp values become pixels through this factor: at density 2.0, the 8dp divider margins
        // become 16 pixels and the 16dp text margins 32.
        float scale = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        View spaceBottom = new View(context);
        spaceBottom.setBackgroundColor(Color.parseColor("#e0e0e0"));
        // The height of 1 is in raw pixels, so the divider stays one pixel thick on every screen
        // density.
        LinearLayout.LayoutParams paramsSpaceBottom = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        paramsSpaceBottom.setMargins(0, (int) (8 * scale), 0, (int) (8 * scale));
        root.addView(spaceBottom, paramsSpaceBottom);

        text = new TextView(context);
        // Fades the whole title TextView to 54% opacity through Utils.
        Utils.setAlpha(text, 0.54f);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setGravity(Gravity.START);
        LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsText.setMargins((int) (16 * scale), 0, (int) (16 * scale), (int) (4 * scale));
        root.addView(text, paramsText);

        this.view = root;

        Resources.Theme theme = context.getTheme();
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's sectionStyle to a style resource and reads
        // MaterialSection_sectionColor from it, falling back to black; the finally block recycles
        // the TypedArray even if the read throws.
        theme.resolveAttribute(R.attr.sectionStyle, typedValue, true);
        TypedArray values = theme.obtainStyledAttributes(typedValue.resourceId, R.styleable.MaterialSection);

        try {
            titleColor = values.getColor(R.styleable.MaterialSection_sectionColor, Color.BLACK);
        } finally {
            values.recycle();
        }
        	text.setTextColor(titleColor);
    }

    /**
     * Set the title font
     * @param font Typeface
     */
    public void setTitleFont(Typeface font) {
        text.setTypeface(font);
    }

    /**
     * Return the title color
     * @return int
     */
    public int getTitleColor() {
        return titleColor;
    }

    /**
     * Set the title color
     * @param titleColor int
     */
    public void setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            text.setTextColor(titleColor);
    }

    /**
     * Get the title
     * @return CharSequence
     */
    public CharSequence getTitle() {
        return title;
    }

    /**
     * Set the title
     * @param title CharSequence
     */
    public void setTitle(CharSequence title) {
        // Kept separately so getTitle returns exactly the CharSequence passed in rather than what
        // the TextView holds.
        this.title = title;
        this.text.setText(title);
    }

    /**
     * Return the subheader view
     * @return View
     */
    public View getView() {
        return view;
    }
    
}
