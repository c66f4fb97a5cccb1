package ae.galvotro.app.font;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text view that takes its typeface from the CustomFontTextView attribute.
 */
public class CustomFontTextView extends AppCompatTextView {

    public CustomFontTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        CustomFontUtils.applyCustomFont(this, context, attrs);
    }

}
