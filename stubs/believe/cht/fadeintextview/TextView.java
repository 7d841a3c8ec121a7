/* Replacement of the FadeInTextView library's view, which cannot be had here: a TextView whose text
 * appears letter by letter, setLetterDuration(ms) apart. */
package believe.cht.fadeintextview;

import android.content.Context;
import android.util.AttributeSet;

public class TextView extends android.widget.TextView {
    private long letterDuration = 50;
    private CharSequence fullText = "";
    private int shown;
    private final Runnable nextLetter = new Runnable() {
        @Override
        public void run() {
            shown++;
            TextView.super.setText(fullText.subSequence(0, shown), BufferType.NORMAL);
            if (shown < fullText.length()) {
                postDelayed(this, letterDuration);
            }
        }
    };

    public TextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView(Context context) {
        super(context);
    }

    public void setLetterDuration(long letterDuration) {
        this.letterDuration = letterDuration;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The constructor sets the first text before this class's fields exist.
        if (nextLetter == null) {
            super.setText(text, type);
            return;
        }
        removeCallbacks(nextLetter);
        fullText = text == null ? "" : text;
        shown = 0;
        super.setText("", type);
        if (fullText.length() > 0) {
            postDelayed(nextLetter, letterDuration);
        }
    }
}
