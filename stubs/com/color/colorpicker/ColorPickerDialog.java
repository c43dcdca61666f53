/*
 * Builds the layout once in the constructor. Each slider move repaints the swatch from
 * currentColor. OK hands that same opaque RGB value to the listener, if there is one, then
 * dismisses, while Cancel only cancels.
 */
package com.color.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Stand-in for the third-party ColorPickerDialog: a small working picker built in code, with a
 * preview swatch, red/green/blue sliders (0..255), and OK / Cancel buttons. Its views carry the
 * tags "preview", "red", "green", "blue", "ok" and "cancel".
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private final View preview;
    private final SeekBar red;
    private final SeekBar green;
    private final SeekBar blue;

    /** An initial colour of -1 is white (0xFFFFFFFF); alpha is ignored. */
    public ColorPickerDialog(Context context, int initialColor, OnColorSelectedListener listener) {
        super(context);
        setTitle("Pick a colour");
        int pad = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        preview = new View(context);
        preview.setTag("preview");
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        red = addSlider(root, "Red", "red", Color.red(initialColor));
        green = addSlider(root, "Green", "green", Color.green(initialColor));
        blue = addSlider(root, "Blue", "blue", Color.blue(initialColor));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setTag("cancel");
        cancel.setOnClickListener(v -> cancel());
        Button ok = new Button(context);
        ok.setText("OK");
        ok.setTag("ok");
        ok.setOnClickListener(v -> {
            if (listener != null) {
                listener.onColorSelected(currentColor());
            }
            dismiss();
        });
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        buttons.addView(cancel, half);
        buttons.addView(ok, new LinearLayout.LayoutParams(half));
        root.addView(buttons);

        setContentView(root);
        updatePreview();
    }

    private SeekBar addSlider(LinearLayout root, String label, String tag, int value) {
        TextView text = new TextView(getContext());
        text.setText(label);
        root.addView(text);
        SeekBar bar = new SeekBar(getContext());
        bar.setTag(tag);
        bar.setMax(255);
        bar.setProgress(value);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updatePreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return bar;
    }

    private int currentColor() {
        return Color.rgb(red.getProgress(), green.getProgress(), blue.getProgress());
    }

    private void updatePreview() {
        preview.setBackgroundColor(currentColor());
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }
}
