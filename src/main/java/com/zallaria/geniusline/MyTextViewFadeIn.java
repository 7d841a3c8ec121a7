/*
 * A fade-in library text view that always draws in a bundled asset font in bold. Each of the three
 * constructors calls init, so views inflated from XML and views created in code get the same
 * typeface.
 */
package com.zallaria.geniusline;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import believe.cht.fadeintextview.TextView;

public class MyTextViewFadeIn extends TextView {

    public MyTextViewFadeIn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MyTextViewFadeIn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyTextViewFadeIn(Context context) {
        super(context);
        init();
    }

    public void init() {


        Typeface   tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/almoni-dl-aaa-400.ttf");
        setTypeface(tf, Typeface.BOLD);
    }
}
