/*
 * A check box that applies the typeface named by its fontName attribute. Each of its three
 * constructors calls CustomFontUtils after the superclass has set the view up.
 */
package ae.galvotro.app.font;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

public class CustomFontCheckBox extends AppCompatCheckBox {

    /**
     * Code-created instances pass null attributes, so no fontName is read and selectTypeface
     * yields null.
     */
    public CustomFontCheckBox(final Context context) {
        super(context);
        CustomFontUtils.applyCustomFont(this, context, null);
    }

    public CustomFontCheckBox(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        CustomFontUtils.applyCustomFont(this, context, attrs);
    }

    public CustomFontCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CustomFontUtils.applyCustomFont(this, context, attrs);
    }

}
