package coreplugin;

import appcore.AppOptions;

/**
 * What an initialized app answers with: its name and options.
 */
public final class AppResult {
    public final String name;
    public final AppOptions options;

    /**
     * Keeps both as given; neither is checked for null here.
     */
    public AppResult(String name, AppOptions options) {
        this.name = name;
        this.options = options;
    }
}
