/*
 * Reveals its text one character at a time: setText(String) stores the text and posts typeNext,
 * which shows one more character, beeps if a tone generator is set, and reposts itself until the
 * whole text is shown.
 */
package i30mb1.ctd;

import android.content.Context;
import android.media.ToneGenerator;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TypeWriter extends AppCompatTextView {
    private final Handler handler = new Handler();
    private String text = "";
    private int index;
    private long characterDelay = 50;
    private ToneGenerator toneGenerator;
    private final Runnable typeNext = new Runnable() {
        @Override
        public void run() {
            setText(text.subSequence(0, ++index));
            if (toneGenerator != null) {
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 10);
            }
            if (index < text.length()) {
                handler.postDelayed(this, characterDelay);
            }
        }
    };

    public TypeWriter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        // Drops any typing still pending, so a new text never interleaves with the old one.
        handler.removeCallbacks(typeNext);
        this.text = text;
        index = 0;
        // The cast reaches TextView's setText; without it this overload would call itself.
        setText((CharSequence) "");
        if (!text.isEmpty()) {
            handler.postDelayed(typeNext, characterDelay);
        }
    }

    public void setCharacterDelay(long millis) {
        characterDelay = millis;
    }

    public void setToneGenerator(ToneGenerator toneGenerator) {
        this.toneGenerator = toneGenerator;
    }
}
