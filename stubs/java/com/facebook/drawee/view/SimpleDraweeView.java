/*
 * Stand-in for Fresco's SimpleDraweeView (served only as an AAR): a plain ImageView.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Inherits ImageView's setImageURI, which does not download network images as Fresco's does.
 */
public class SimpleDraweeView extends ImageView {
    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
