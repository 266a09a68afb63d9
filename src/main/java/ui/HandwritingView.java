package ui;

import android.content.Context;
import android.view.View;

/**
 * A view that can take stylus handwriting.
 */
public class HandwritingView extends View {
    /**
     * There is only a Context constructor, so layout XML inflation, which needs an AttributeSet
     * constructor, cannot create this view.
     */
    public HandwritingView(Context context) {
        super(context);
    }
}
