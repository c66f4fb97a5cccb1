/*
 * Caches Typefaces by asset path in a static map, so each font file is read from assets at most
 * once per process when loading succeeds.
 */
package ae.galvotro.app.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;

public class FontCache {

    private FontCache() {
    }

    private static HashMap<String, Typeface> fontCacheHashMap = new HashMap<>();

    public static Typeface getTypeface(final String fontName, final Context context) {

        Typeface typeface = fontCacheHashMap.get(fontName);

        // A failed load returns null and is not cached, so the next request for the same name
        // tries the asset again.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontName);
            } catch (final Exception e) {
                Log.e("", e.getMessage());
                return null;
            }

            fontCacheHashMap.put(fontName, typeface);
        }

        return typeface;
    }
}
