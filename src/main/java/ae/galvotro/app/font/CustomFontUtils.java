/*
 * Resolves a view's fontName attribute to a Typeface and sets it on the view. applyCustomFont
 * reads the attribute from the CustomFontTextView styleable. selectTypeface accepts only the four
 * names held in the font string resources and fetches them through FontCache. A missing or unknown
 * name gives null.
 */
package ae.galvotro.app.font;

import ae.galvotro.app.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomFontUtils {

    private CustomFontUtils() {
    }

    public static void applyCustomFont(final TextView customFontTextView,
                                       final Context context,
                                       final AttributeSet attrs) {
        // Read with no default style, so only attributes set on the view itself or through its
        // style attribute count.
        final TypedArray attributeArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.CustomFontTextView);

        final Typeface customFont
                = selectTypeface(context, attributeArray.getString(R.styleable.CustomFontTextView_fontName));
        // For a missing or unknown name, or a font that failed to load, this passes null to
        // setTypeface.
        customFontTextView.setTypeface(customFont);

        attributeArray.recycle();
    }

    private static Typeface selectTypeface(final Context context,
                                           final String fontFamily) {
        if (fontFamily == null) {
            return null;
        }
        // The attribute must equal a resource string exactly, since contentEquals is
        // case-sensitive. That same string is then used as the asset path to load.
        if (fontFamily.contentEquals(context.getString(R.string.font_bold))) {
            return FontCache.getTypeface(context.getString(R.string.font_bold), context);
        } else if (fontFamily.contentEquals(context.getString(R.string.font_medium))) {
            return FontCache.getTypeface(context.getString(R.string.font_medium), context);
        } else if (fontFamily.contentEquals(context.getString(R.string.font_light))) {
            return FontCache.getTypeface(context.getString(R.string.font_light), context);
        } else if (fontFamily.contentEquals(context.getString(R.string.font_regular))) {
            return FontCache.getTypeface(context.getString(R.string.font_regular), context);
        } else {
            return null;
        }
    }

}
