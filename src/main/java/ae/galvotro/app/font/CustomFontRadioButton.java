/*
 * A radio button that applies the typeface named by its fontName attribute through
 * CustomFontUtils, from each of its three constructors.
 */
package ae.galvotro.app.font;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

public class CustomFontRadioButton extends AppCompatRadioButton {

    public CustomFontRadioButton(final Context context) {
        super(context);
        CustomFontUtils.applyCustomFont(this, context, null);
    }

    public CustomFontRadioButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        CustomFontUtils.applyCustomFont(this, context, attrs);
    }

    /**
     * defStyleAttr goes only to the superclass; the font lookup reads attrs without it, so a theme
     * default style cannot supply fontName.
     */
    public CustomFontRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CustomFontUtils.applyCustomFont(this, context, attrs);
    }

}
