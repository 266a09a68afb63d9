package settings;

import android.content.Context;

/** Settings kept on the device. */
public final class LocalSettings {
  public final Context context;

  /**
   * RuntimeFactory kind 3 builds this from the provided Context.
   */
  public LocalSettings(Context context) {
    this.context = context;
  }
}
