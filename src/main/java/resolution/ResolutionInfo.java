package resolution;

import android.util.Size;

/**
 * The resolution a camera runs at.
 */
public final class ResolutionInfo {
    public final Size previewSize;

    /**
     * previewSize is kept as given; its width and height are not checked.
     */
    public ResolutionInfo(Size previewSize) {
        this.previewSize = previewSize;
    }
}
