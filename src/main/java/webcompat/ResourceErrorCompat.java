package webcompat;

import android.webkit.WebResourceError;

/**
 * The request error that the compat web view client forwards, wrapping the WebView's own.
 */
public final class ResourceErrorCompat {
    public final WebResourceError error;

    /**
     * Holds the platform error object it is given.
     */
    public ResourceErrorCompat(WebResourceError error) {
        this.error = error;
    }
}
