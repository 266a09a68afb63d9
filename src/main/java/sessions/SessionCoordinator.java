/*
 * Holds, as final fields set once by the constructor, the app instance, remote settings,
 * dispatcher context and session settings that running sessions for an app takes; it has no
 * behavior of its own.
 */
package sessions;

import appcore.AppInstance;
import coroutines.DispatcherContext;
import settings.RemoteSettings;

/** Holds what running sessions for an app takes. */
public final class SessionCoordinator {
  public final AppInstance app;
  public final RemoteSettings remoteSettings;
  public final DispatcherContext dispatcher;
  public final SessionSettings settings;

  public SessionCoordinator(AppInstance app, RemoteSettings remoteSettings,
      DispatcherContext dispatcher, SessionSettings settings) {
    this.app = app;
    this.remoteSettings = remoteSettings;
    this.dispatcher = dispatcher;
    this.settings = settings;
  }
}
