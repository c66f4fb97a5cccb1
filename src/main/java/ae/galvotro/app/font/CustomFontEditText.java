/*
 * An edit text that applies the fontName typeface like the other custom-font widgets and also
 * wraps the keyboard's input connection. The wrapper turns a one-character backward delete into
 * DEL key-down and key-up events. Code that watches key events then also sees deletions from soft
 * keyboards that would otherwise remove the text directly.
 */
package ae.galvotro.app.font;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public class CustomFontEditText extends AppCompatEditText {

    public CustomFontEditText(final Context context) {
        super(context);
        CustomFontUtils.applyCustomFont(this, context, null);
    }

    public CustomFontEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        CustomFontUtils.applyCustomFont(this, context, attrs);
    }

    public CustomFontEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CustomFontUtils.applyCustomFont(this, context, attrs);
    }


    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        final InputConnection ic = super.onCreateInputConnection(outAttrs);

        // The superclass can return null, for example when the view is not editable. Null is
        // passed through so that no wrapper is built around a missing connection.
        if (ic == null) {
            return null;
        }

        // Passing true as the mutable flag lets the wrapped target be replaced later through
        // setTarget.
        return new ZanyInputConnection(ic, true);
    }

    private class ZanyInputConnection extends InputConnectionWrapper {

        public ZanyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // The ENTER case does nothing, so every key event reaches the wrapped connection
            // unchanged.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_ENTER:
                        break;
                }
            }
            return super.sendKeyEvent(event);
        }

        // A single-character backward delete is sent as a DEL key press instead
        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {

            if (beforeLength == 1 && afterLength == 0) {

                // Returns true only if both events were accepted. The && skips the key-up when the
                // key-down is refused.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_DEL));

            }
            // Any other deletion, for example beforeLength 2 or a forward delete with afterLength
            // 1, goes to the target as is.
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }


}
