/*
 * A FrameLayout built in code with two TextViews. The back text is pinned to the start edge and
 * centred vertically. The title is centred in the whole bar, whatever the width of the back text.
 * The back text does nothing until setLeftClickListener gives it a listener.
 */
package com.example.ui.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.ui.R;

/**
 * The title bar: a back button on the left and a title in the centre.
 */
public class SToolBar extends FrameLayout {
    private final TextView left;
    private final TextView center;

    public SToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        left = new TextView(context);
        left.setText(R.string.ssound_txt_toolbar_back);
        // Padding is in raw pixels and enlarges the area that takes the tap.
        left.setPadding(24, 24, 24, 24);
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
        center = new TextView(context);
        // Size is in sp, the default unit of setTextSize.
        center.setTextSize(18);
        addView(center, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setCenterTxt(int resId) {
        center.setText(resId);
    }

    public void setLeftClickListener(OnClickListener listener) {
        left.setOnClickListener(listener);
    }
}
