package plugintasks;

import appcore.AppInstance;
import completion.CompletionSource;
import coreplugin.AppResult;
import coreplugin.CorePlugin;

/**
 * A deferred task of the core plug-in. Kind 6, the only one used, completes with the app's
 * AppResult.
 */
public final class PluginTask implements Runnable {
    public final CorePlugin plugin;
    public final AppInstance app;
    public final CompletionSource completion;
    public final int kind;

    public PluginTask(CorePlugin plugin, AppInstance app, CompletionSource completion, int kind) {
        this.plugin = plugin;
        this.app = app;
        this.completion = completion;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Name and options are read when the task runs, not when it is made; kind plays no part
        // here.
        completion.setResult(new AppResult(app.name, app.options));
    }
}
