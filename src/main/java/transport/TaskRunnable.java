/*
 * Packages one of thirteen unrelated deferred jobs as a Runnable. The constructor stores four
 * untyped arguments and a kind, and run() casts them to the types the chosen branch expects. Kind
 * 0 schedules a transport event through a registered backend inside a critical section. Kind 1
 * writes session user metadata, and kind 2 posts an error event to a dispatcher. Kinds 3 and 4 do
 * analytics and app-initialization work and settle a CompletionSource. Kinds 5 to 11 and the
 * default forward WebView client callbacks to the client's api, two of them by sending directly on
 * a message channel. A mismatch between kind and argument types surfaces only when run() executes.
 */
package transport;

import appcore.AppInstance;
import appcore.AppOptions;

import transportapi.TransportScheduleCallback;

import messaging.BinaryMessenger;
import messaging.ListUtils;
import messaging.MessageCodec;

import transportcore.EventInternal;
import transportcore.TransportContext;

import backends.TransportBackend;

import backendimpl.DefaultBackend;

import dispatch.Dispatcher;
import dispatch.ErrorEvent;
import dispatch.QueueDispatcher;

import persistence.SqliteEventStore;

import guard.SynchronizationGuard;

import sections.CriticalTask;

import userdata.UserMetadata;

import metadata.MetaDataStore;

import common.IoUtils;

import checks.NullChecks;

import coreplugin.AppResult;
import coreplugin.CorePlugin;
import coreplugin.PluginOptions;

import preconditions.ArgumentChecks;

import plugintasks.PluginTask;

import taskutil.TaskWaiter;

import pigeon.BaseRegistrar;

import webcompat.ResourceErrorCompat;

import android.net.http.SslError;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.google.android.gms.internal.measurement.MeasurementClient;
import com.google.android.gms.internal.measurement.SetUserPropertyAction;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin;

import analyticsplugin.AnalyticsPlugin;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.logging.Logger;

import support.MessageChannel;

import app.channel.ApiRegistrar;
import channel.ChannelReply;
import app.channel.ReplyCallback;
import app.channel.ResultCallback;
import app.channel.WebViewClientApi;
import app.channel.WebViewClientCompatImpl;
import app.channel.WebViewClientImpl;

import completion.CompletionSource;

public final class TaskRunnable implements Runnable {

  /**
   * Selects the branch in run(). Any value outside 0 to 11 runs the default branch, so that branch
   * takes WebViewClientImpl SSL-error arguments.
   */
  public final int kind;
  /**
   * The meaning of first through fourth depends on kind. The caller must pass them in the order
   * that branch casts them, or run() throws ClassCastException.
   */
  public final Object first;
  public final Object second;
  public final Object third;
  public final Object fourth;

  public TaskRunnable(Object first, Object second, Object third, Object fourth, int kind) {
    this.kind = kind;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
  }

  @Override
  public final void run() {
    // The kind selects which deferred task runs on the stored arguments.
    switch (kind) {
      case 0:
        {
          TransportRuntime runtime = (TransportRuntime) first;
          TransportContext transportContext = (TransportContext) second;
          TransportScheduleCallback transportLogger = (TransportScheduleCallback) third;
          EventInternal event = (EventInternal) fourth;

          // Shares the static logger declared on TransportRuntime.
          Logger logger = TransportRuntime.logger;
          try {
            // The backend is looked up by the context's backend name, and a null result means no
            // backend is registered under that name.
            TransportBackend transport = runtime.registry.get(transportContext.backendName);
            if (transport == null) {
              String message =
                  "Transport backend '" + transportContext.backendName + "' is not registered";
              logger.warning(message);
              // An unknown backend is reported to the callback as an IllegalArgumentException, not
              // thrown, so the caller learns of it the same way as of other failures.
              transportLogger.onSchedule(new IllegalArgumentException(message));
            } else {
              // The backend decorates the event before it is persisted, and the cast requires the
              // registered backend to be a DefaultBackend.
              EventInternal transformed = ((DefaultBackend) transport).decorate(event);
              SynchronizationGuard synchronizer = runtime.synchronizer;
              // The decorated event, not the original, is stored through the runtime's
              // synchronizer, which must be a SqliteEventStore for the cast to hold.
              CriticalTask task =
                  new CriticalTask(
                      runtime, transportContext, transformed, 1);
              ((SqliteEventStore) synchronizer).runCriticalSection(task);
              // Null signals success and is reached only after the critical section returns
              // without throwing.
              transportLogger.onSchedule(null);
            }
          } catch (Exception e) {
            // Failures in the lookup, decoration or critical section are logged and handed to the
            // callback instead of propagating out of run().
            logger.warning("Error scheduling event " + e.getMessage());
            transportLogger.onSchedule(e);
          }
        }
        break;
      case 1:
        {
          UserMetadata metadata = (UserMetadata) first;
          String sessionId = (String) second;
          Map customAttributes = (Map) third;
          List rolloutsState = (List) fourth;
          // userId is an AtomicMarkableReference, and the user id is written only when its current
          // reference is non-null.
          if ((String) ((AtomicMarkableReference) metadata.userId).getReference() != null) {
            ((MetaDataStore) metadata.metaDataStore)
                .writeUserData(
                    sessionId, (String) ((AtomicMarkableReference) metadata.userId).getReference());
          }
          // Key data is written only when there are custom attributes, so an empty map leaves the
          // session's key data untouched.
          if (!customAttributes.isEmpty()) {
            ((MetaDataStore) metadata.metaDataStore).writeKeyData(sessionId, customAttributes, false);
          }
          // Rollout state is persisted only for a non-empty list, to a per-session file named
          // rollouts-state.
          if (!rolloutsState.isEmpty()) {
            File file =
                ((MetaDataStore) metadata.metaDataStore).fileStore.getSessionFile(sessionId, "rollouts-state");
            if (rolloutsState.isEmpty()) {
              MetaDataStore.deleteWithLog(file, "Rollout state is empty for session: " + sessionId);
              return;
            }
            // The writer starts as null so the finally block can run even when serialization fails
            // before the file is opened.
            BufferedWriter writer = null;
            try {
              try {
                // Serializing before the FileOutputStream is created means a serialization error
                // never opens the file. Either kind of failure then deletes it in the catch.
                String rolloutsStateJson = MetaDataStore.serializeRollouts(rolloutsState);
                writer =
                    new BufferedWriter(
                        new OutputStreamWriter(new FileOutputStream(file), MetaDataStore.CHARSET));
                writer.write(rolloutsStateJson);
                writer.flush();
              } catch (Exception e) {
                // A failure is logged and the session's rollouts file is deleted, not left in
                // whatever state the write reached.
                Log.w("FirebaseCrashlytics", "Error serializing rollouts state.", e);
                MetaDataStore.deleteFile(file);
              }
            } finally {
              // Runs whether or not the write succeeded, closing the writer through closeOrLog.
              IoUtils.closeOrLog(writer, "Failed to close rollouts state file.");
            }
          }
          return;
        }

      case 2:
        {
          Dispatcher target = (Dispatcher) first;
          String code = (String) second;
          String message = (String) third;
          // The fourth argument becomes the error event's details object unchanged, whatever its
          // type.
          ErrorEvent event = new ErrorEvent(code, message, fourth);
          ((QueueDispatcher) target).post(event);
          return;
        }

      case 3:
        {
          AnalyticsPlugin analyticsPlugin = (AnalyticsPlugin) first;
          String name = (String) second;
          String value = (String) third;
          CompletionSource completion = (CompletionSource) fourth;

          try {
            FirebaseAnalytics analytics = analyticsPlugin.analytics;
            // analytics is null until the plugin has set it up, and that case is turned into a
            // failure of the completion.
            if (analytics != null) {
              MeasurementClient measurement = analytics.client;
              // The user property is set by executing a SetUserPropertyAction on the analytics
              // measurement client. The completion is resolved with null once execute returns.
              measurement.execute(new SetUserPropertyAction(measurement, name, value));
              completion.complete(null);
            } else {
              NullChecks.throwUninitialized("analytics");
              // If throwUninitialized returns instead of throwing, throw null raises a
              // NullPointerException. Either exception reaches the catch below and fails the
              // completion.
              throw null;
            }
          } catch (Exception e) {
            completion.fail(e);
          }
          return;
        }

      case 4:
        {
          // Initializes an app named appName from the plugin options, then waits for the plugin's
          // follow-up task and completes with its AppResult.
          CorePlugin plugin = (CorePlugin) first;
          PluginOptions options = (PluginOptions) second;
          String appName = (String) third;
          CompletionSource completion = (CompletionSource) fourth;

          try {
            String apiKey = options.apiKey;
            // The API key and application id are both checked with checkNotEmpty before AppOptions
            // is built. The remaining options are passed through as they are.
            ArgumentChecks.checkNotEmpty("ApiKey must be set.", apiKey);
            String appId = options.appId;
            ArgumentChecks.checkNotEmpty("ApplicationId must be set.", appId);
            String databaseUrl = options.databaseUrl;
            String messagingSenderId = options.messagingSenderId;
            String projectId = options.projectId;
            String storageBucket = options.storageBucket;
            String trackingId = options.trackingId;
            // The constructor's argument order differs from the order the fields are read in.
            // Since all seven are Strings, reordering them compiles but silently swaps values.
            AppOptions appOptions = new AppOptions(
                appId, apiKey, databaseUrl, trackingId, messagingSenderId, storageBucket, projectId);
            try {
              // Looper.prepare throws if the thread already has a Looper, and ignoring that lets a
              // thread that already owns one continue.
              Looper.prepare();
            } catch (Exception ignored) {
            }
            String authDomain = options.authDomain;
            // A custom auth domain is recorded in the static map under appName only when one is
            // set, so a null domain leaves any earlier entry for that name in place.
            if (authDomain != null) {
              CorePlugin.customAuthDomains.put(appName, authDomain);
            }
            AppInstance app = AppInstance.initialize(plugin.context, appOptions, appName);
            CompletionSource appCompletion = new CompletionSource();
            // The follow-up PluginTask runs on the shared cached thread pool while this thread
            // blocks in TaskWaiter.await. Any exception from await is caught below and fails
            // completion.
            FlutterFirebasePlugin.cachedThreadPool.execute(new PluginTask(plugin, app, appCompletion, 6));
            completion.complete((AppResult) TaskWaiter.await(appCompletion.task));
          } catch (Exception e) {
            completion.fail(e);
          }
          return;
        }

      case 5:
        {
          WebViewClientCompatImpl client = (WebViewClientCompatImpl) first;
          WebView viewArg = (WebView) second;
          Message msgArg = (Message) third;
          Message resultMsgArg = (Message) fourth;

          // The client itself is passed as the first argument alongside the view and both
          // messages.
          ReplyCallback callback = new ReplyCallback(12);
          client.api.onFormResubmission(client, viewArg, msgArg, resultMsgArg, callback);
          return;
        }

      case 6:
        {
          WebViewClientCompatImpl client = (WebViewClientCompatImpl) first;
          WebView viewArg = (WebView) second;
          SslErrorHandler handlerArg = (SslErrorHandler) third;
          SslError errorArg = (SslError) fourth;

          ReplyCallback callback = new ReplyCallback(18);
          client.api.onReceivedSslError(client, viewArg, handlerArg, errorArg, callback);
          return;
        }

      case 7:
        {
          WebViewClientCompatImpl client = (WebViewClientCompatImpl) first;
          WebView viewArg = (WebView) second;
          WebResourceRequest requestArg = (WebResourceRequest) third;
          ResourceErrorCompat errorArg = (ResourceErrorCompat) fourth;

          ReplyCallback callback = new ReplyCallback(14);
          WebViewClientApi api = client.api;

          // The registrar supplies both the binary messenger and the codec, and a new channel is
          // created on every run.
          BaseRegistrar registrar = (ApiRegistrar) api.registrar;

          BinaryMessenger binaryMessenger = (BinaryMessenger) registrar.binaryMessenger;
          MessageCodec codec = registrar.getCodec();
          // This name must match the channel the receiving side listens on. The same string is
          // also given to ChannelReply, so both must change together.
          String channelName =
              "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestErrorCompat";
          MessageChannel channel = new MessageChannel(binaryMessenger, channelName, codec, null);
          // Arguments are sent as a positional list: client, view, request, error.
          channel.send(
              ListUtils.listOf(client, viewArg, requestArg, errorArg),
              new ChannelReply(
                  callback,
                  "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestErrorCompat", 10));
          return;
        }

      case 8:
        {
          WebViewClientCompatImpl client = (WebViewClientCompatImpl) first;
          WebView viewArg = (WebView) second;
          WebResourceRequest requestArg = (WebResourceRequest) third;
          WebResourceResponse errorArg = (WebResourceResponse) fourth;
          ReplyCallback callback = new ReplyCallback(19);
          client.api.onReceivedHttpError(client, viewArg, requestArg, errorArg, callback);
          return;
        }

      case 9:
        {
          WebViewClientImpl client = (WebViewClientImpl) first;
          WebView viewArg = (WebView) second;
          WebResourceRequest requestArg = (WebResourceRequest) third;
          WebResourceError errorArg = (WebResourceError) fourth;

          // Unlike the compat branch above, this one uses a ResultCallback with WebViewClientImpl
          // and the onReceivedRequestError channel.
          ResultCallback callback = new ResultCallback(6);
          WebViewClientApi api = client.api;

          BaseRegistrar registrar = (ApiRegistrar) api.registrar;

          BinaryMessenger binaryMessenger = (BinaryMessenger) registrar.binaryMessenger;
          MessageCodec codec = registrar.getCodec();
          String channelName =
              "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError";
          MessageChannel channel = new MessageChannel(binaryMessenger, channelName, codec, null);

          // The argument order client, view, request, error must match what the receiver decodes
          // by position.
          channel.send(
              ListUtils.listOf(client, viewArg, requestArg, errorArg),
              new ChannelReply(
                  callback,
                  "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError", 13));
          return;
        }

      case 10:
        {
          WebViewClientImpl client = (WebViewClientImpl) first;
          WebView viewArg = (WebView) second;
          WebResourceRequest requestArg = (WebResourceRequest) third;
          WebResourceResponse errorArg = (WebResourceResponse) fourth;
          // Unlike the other WebViewClientImpl branches, this one uses a ReplyCallback.
          ReplyCallback callback = new ReplyCallback(28);
          client.api.onReceivedHttpError(client, viewArg, requestArg, errorArg, callback);
          return;
        }

      case 11:
        {
          WebViewClientImpl client = (WebViewClientImpl) first;
          WebView viewArg = (WebView) second;
          Message msgArg = (Message) third;
          Message resultMsgArg = (Message) fourth;
          ResultCallback callback = new ResultCallback(3);
          client.api.onFormResubmission(client, viewArg, msgArg, resultMsgArg, callback);
          return;
        }

      // Handles every kind other than 0 to 11, forwarding an SSL error from a WebViewClientImpl.
      default:
        {
          WebViewClientImpl client = (WebViewClientImpl) first;
          WebView viewArg = (WebView) second;
          SslErrorHandler handlerArg = (SslErrorHandler) third;
          SslError errorArg = (SslError) fourth;
          ResultCallback callback = new ResultCallback(7);
          client.api.onReceivedSslError(client, viewArg, handlerArg, errorArg, callback);
          return;
        }
    }
  }
}
