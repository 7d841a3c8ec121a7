/*
 * TextView whose text is drawn in bold with a font file loaded from the app's assets. Each of the
 * three constructors calls init after the superclass has been set up, so the font is applied
 * however the view is created.
 */
package com.zallaria.geniusline;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyTextView(Context context) {
        super(context);
        init();
    }

    /**
     * Creates a new Typeface from the asset each time it is called, then applies it with the bold
     * style.
     */
    public void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/almoni-dl-aaa-400.ttf");
        setTypeface(tf, Typeface.BOLD);
    }
}
