package support;

import android.graphics.Typeface;

/**
 * Handed in: a text view that takes a typeface.
 */
public interface TextStyler {
    /**
     * Called with the typeface the text should be drawn in.
     */
    void applyTypeface(Typeface typeface);
}
