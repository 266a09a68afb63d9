package app.dispatch

import analytics.AnalyticsBridge
import appcore.AppInstance
import android.app.job.JobParameters
import android.content.Context
import android.graphics.Typeface
import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.StrictMode
import android.util.Log
import androidx.profileinstaller.ProfileInstallerInitializer
import camera.PigeonCodec as CameraCodec
import camera.CameraEventBinding as CameraEvents
import camera.CameraInitCallback
import camera.CameraReply
import camera.OrientationValue
import app.channel.ReplyHandler
import app.platform.CameraTask
import channel.ChannelReply
import checks.Checks
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.internal.measurement.CompressLog
import com.google.android.gms.internal.measurement.MeasurementClient
import com.google.android.gms.internal.measurement.SetCollectionEnabledAction
import completer.FutureHolder
import completion.CompletionSource
import components.ProviderHolder
import components.SetHolder
import compress.CompressTask
import concurrency.CallbackFuture
import concurrency.PriorityThreadFactory
import config.LogSettings
import counters.ExceptionCounter
import crash.CrashController
import crash.CrashHandler
import effects.Operation
import effects.OperationHost
import encoders.FormatHandler
import events.EventMessage
import exif.ExifReader
import exposure.ExposureLockFeature
import files.FileTree
import files.FileTreeIterator
import firebase.DataCollectionChange
import focus.AutoFocusFeature
import formats.FormatRegistry
import helpers.CacheManager
import inject.ValueProvider
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry
import keys.KeySanitizer
import layout.LayoutState
import offset.OffsetFeature
import replies.VoidReply as EmptyReply
import plugin.Lists
import plugin.MethodResult
import plugin.ResultCallback
import transportapi.Priority as SendPriority
import profile.AsyncHandlers
import profile.ProfileTask
import reports.ReportSender
import resolution.ResolutionInfo
import results.NullResult
import shared.CallbackLambda
import shared.DeviceOrientation
import strictmode.PolicyViolation
import support.MessageChannel
import support.TextStyler
import tasks.DeferredTask
import transport.Logging
import transport.TransportClient
import transport.TransportFactory
import webview.JsChannel
import app.channel.ReplyCallback as PostMessageReply
import app.channel.ApiRegistrar as ProxyRegistrar
import windowinfo.LayoutListenerWrapper
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Collections
import java.util.Random
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicMarkableReference

/**
 * Runnable that performs one of several deferred tasks, selected by [taskId],
 * using the two captured values [target] and [payload].
 */
class TaskDispatcher(val target: Any?, val taskId: Int, val payload: Any?) : Runnable {

    /**
     * Hands the provider to the holder at most once. The first call clears the holder's stored
     * handler, installs the provider as its delegate, then passes the provider to the handler that
     * was stored before.
     */
    private fun provideValue() {
        val holder = target as ProviderHolder
        val provider = payload as ValueProvider
        // This check runs before the lock is taken, so two calls that race can both pass it. Once
        // a delegate is set, any later call throws here.
        if (holder.delegate !== ProviderHolder.EMPTY) {
            throw IllegalStateException("provide() can be called only once.")
        }
        // The handler is read and cleared, and the delegate is set, inside one critical section,
        // so a reader holding the same lock never sees a half-done swap.
        val handler = synchronized(holder) {
            val pending = holder.handler
            holder.handler = null
            holder.delegate = provider
            pending
        }
        // The handler is called after the lock is released, so its code can lock the holder again
        // without blocking on this thread.
        handler.handle(provider)
    }

    /**
     * Adds the provider to the holder under its lock. While the holder's values are still null,
     * the provider itself is queued in the pending set. Once values exist, the provider is
     * resolved immediately with get() and its result is added instead.
     */
    private fun addValue() {
        val holder = target as SetHolder
        val provider = payload as ValueProvider
        var item: Any? = provider
        synchronized(holder) {
            // The branch decides both which set receives the item and whether the item is resolved
            // now or left as a provider for later.
            val set = if (holder.values == null) {
                holder.pending
            } else {
                val current = holder.values
                item = provider.get()
                current
            }
            // Duplicate handling depends on what type of set this is; it is not checked here.
            set.add(item)
        }
    }

    /**
     * Reads the enabled flag from the event's data-collection change and forwards it to the shared
     * bridge's measurement client as a set-collection-enabled action.
     */
    private fun notifyCollectionChange() {
        val event = payload as EventMessage
        val enabled = (event.payload as DataCollectionChange).enabled
        // Locking on the bridge class serialises this with other code that locks the same class.
        // The bridge instance must already exist, or checkNotNull fails.
        synchronized(AnalyticsBridge::class.java) {
            val bridge = AnalyticsBridge.instance
            Checks.checkNotNull(bridge)
            val client = bridge.sdk.client as MeasurementClient
            client.execute(SetCollectionEnabledAction(client, enabled))
        }
    }

    /**
     * Picks one branch by taskId, and each branch casts target and payload to the types it
     * expects. A taskId paired with values of the wrong type throws ClassCastException from this
     * method.
     */
    override fun run() {
        when (taskId) {
            0 -> {
                (target as TextStyler).applyTypeface(payload as Typeface)
            }
            1 -> {
                (target as OperationHost).applyOperation(payload as Operation)
            }
            // Logs the fragment name together with the violation, then rethrows the violation, so
            // it propagates out of run on whatever thread executes this runnable.
            4 -> {
                val fragmentName = target as String
                val violation = payload as PolicyViolation
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + fragmentName, violation)
                throw violation
            }
            // Schedules a ProfileTask on the main looper. On API 28 and above the handler comes
            // from AsyncHandlers.createAsync; on older versions a plain Handler is used.
            5 -> {
                val context = payload as Context
                val handler: Handler
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    handler = AsyncHandlers.createAsync(Looper.getMainLooper())
                } else {
                    handler = Handler(Looper.getMainLooper())
                }
                // Math.max(1000, 1) is always 1000, so delay is in 0..999. After adding 5000 the
                // task runs 5000 to 5999 ms later, for example 5420 ms when delay is 420.
                val delay = Random().nextInt(Math.max(1000, 1))
                handler.postDelayed(ProfileTask(context, 0), (delay + 5000).toLong())
            }
            6 -> {
                // Passes the layout state straight to the wrapped consumer on the calling thread.
                val listener = target as LayoutListenerWrapper
                val info = payload as LayoutState
                listener.consumer.accept(info)
            }
            // Compresses an image whose nine positional arguments come from the call's argument
            // list. Every outcome answers the task exactly once, with either bytes or null.
            7 -> {
                val task = target as CompressTask
                val context = payload as Context
                val args = task.call.arguments as List<*>
                val bytes = args[0] as ByteArray
                val minWidth = args[1] as Int
                val minHeight = args[2] as Int
                val quality = args[3] as Int
                val rotate = args[4] as Int
                val autoCorrectionAngle = args[5] as Boolean
                val format = args[6] as Int
                val keepExif = args[7] as Boolean
                val inSampleSize = args[8] as Int
                var exifRotation = 0
                // The EXIF rotation is read only when auto-correction is requested. Any read
                // failure leaves exifRotation at 0, so the image is treated as upright.
                if (autoCorrectionAngle) {
                    try {
                        exifRotation = ExifReader(ByteArrayInputStream(bytes)).rotationDegrees()
                    } catch (e: Exception) {
                    }
                }
                // A sideways image swaps the requested width and height.
                val targetWidth: Int
                val targetHeight: Int
                // For example, with minWidth 1920, minHeight 1080 and an EXIF rotation of 90, the
                // target becomes 1080 by 1920. Rotations of 0 or 180 keep 1920 by 1080.
                if (exifRotation != 90 && exifRotation != 270) {
                    targetWidth = minWidth
                    targetHeight = minHeight
                } else {
                    targetWidth = minHeight
                    targetHeight = minWidth
                }
                // The format code is looked up in the registry. An unknown code is logged and
                // answered with null without trying to compress.
                val formatHandler = FormatRegistry.handlers.get(format) as FormatHandler?
                if (formatHandler == null) {
                    CompressLog.log("No support format.")
                    task.reply(null)
                } else {
                    // The caller's extra rotation and the EXIF rotation are added together. For
                    // example, rotate 90 plus EXIF 270 gives 360, and that sum is passed through
                    // unchanged.
                    val totalRotation = rotate + exifRotation
                    val stream = ByteArrayOutputStream()
                    try {
                        formatHandler.compress(
                            context, bytes, stream, targetWidth, targetHeight,
                            quality, totalRotation, keepExif, inSampleSize
                        )
                        // The reply is sent only after compress returns normally, with everything
                        // written to the stream.
                        task.reply(stream.toByteArray())
                    } catch (e: Exception) {
                        if (LogSettings.showLog) {
                            e.printStackTrace()
                        }
                        // Any exception from the format handler becomes a null reply. The stack
                        // trace is printed only when logging is switched on.
                        task.reply(null)
                    } finally {
                        // The stream is closed on both the success path and the failure path.
                        stream.close()
                    }
                }
            }
            8 -> {
                // A null callback makes this a no-op. Otherwise the callback must be a
                // CallbackLambda, which receives the payload unchanged.
                val callback = target as ResultCallback?
                if (callback != null) {
                    (callback as CallbackLambda).deliver(payload)
                }
            }
            9 -> {
                // Ends the job. Passing false to jobFinished asks the scheduler not to reschedule
                // it.
                val service = target as JobInfoSchedulerService
                val params = payload as JobParameters
                service.jobFinished(params, false)
            }
            10 -> {
                provideValue()
            }
            11 -> {
                addValue()
            }
            12 -> {
                notifyCollectionChange()
            }
            // Runs the wrapped task on the current thread after setting that thread's priority
            // and, if one is present, its StrictMode thread policy. Both settings stay on the
            // thread after the task returns.
            13 -> {
                val factory = target as PriorityThreadFactory
                val task = payload as Runnable
                Process.setThreadPriority(factory.priority)
                val policy = factory.threadPolicy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                task.run()
            }
            14 -> {
                // Settles the holder's future with the callable's result, or with the Exception it
                // threw. Throwables that are not Exceptions are not caught and escape run.
                val callable = target as Callable<*>
                val holder = payload as FutureHolder
                try {
                    val result = callable.call()
                    (holder.future as CallbackFuture).set(result)
                } catch (e: Exception) {
                    (holder.future as CallbackFuture).setException(e)
                }
            }
            15 -> {
                // Writes FALSE under the given key through the crash controller.
                val controller = target as CrashController
                val key = payload as String
                controller.updateFlag(key, java.lang.Boolean.FALSE)
            }
            // Before handling the throwable, records the current recorded and dropped exception
            // counts as string values under two internal keys, for example "3" and "0".
            16 -> {
                val handler = target as CrashHandler
                val error = payload as Throwable
                val controller = handler.controller
                val counter: ExceptionCounter = handler.counter
                controller.setInternalKey(
                    "com.crashlytics.on-demand.recorded-exceptions",
                    (counter.recorded as AtomicInteger).get().toString()
                )
                handler.controller.setInternalKey(
                    "com.crashlytics.on-demand.dropped-exceptions",
                    (counter.dropped as AtomicInteger).get().toString()
                )
                val current = handler.controller
                val thread = Thread.currentThread()
                val settings = current.settingsProvider
                // Without a settings provider the throwable is only logged as a warning and is not
                // passed on for handling.
                if (settings == null) {
                    Log.w("FirebaseCrashlytics", "settingsProvider not set", null)
                } else {
                    current.handleUncaughtException(settings, thread, error, true)
                }
            }
            // Stores a sanitized user id in the crash metadata. A disk write is scheduled only
            // when the value actually changes.
            17 -> {
                val handler = target as CrashHandler
                val userId = payload as String
                val metadata = handler.controller.metadata
                val sanitized = KeySanitizer.sanitize(1024, userId)
                val reference = metadata.userId as AtomicMarkableReference<*>
                // The read, compare and set all happen under the reference's lock. An id equal to
                // the stored one returns from run early, so no write task is submitted.
                synchronized(reference) {
                    val current = (metadata.userId as AtomicMarkableReference<*>).reference as String?
                    if (sanitized == current) {
                        return
                    }
                    // The new id is set with its mark true before the write task is submitted to
                    // the disk-write worker.
                    @Suppress("UNCHECKED_CAST")
                    (metadata.userId as AtomicMarkableReference<Any?>).set(sanitized, true)
                }
                (metadata.workers as workers.WorkerSet).diskWrite.submit(DeferredTask(7, metadata))
            }
            // Asks the uploader to send through the sender's destination at HIGHEST priority. Any
            // other transport type only logs a warning.
            18 -> {
                val sender = target as ReportSender
                val latch = payload as CountDownLatch
                try {
                    val transport: Any? = sender.transport
                    val priority = SendPriority.HIGHEST
                    if (transport is TransportClient) {
                        val destination = transport.destination.withPriority(priority)
                        TransportFactory.getInstance().uploader.upload(destination, 1)
                    } else {
                        val tag = Logging.tag("ForcedSender")
                        if (Log.isLoggable(tag, Log.WARN)) {
                            Log.w(tag, "Expected instance of `TransportImpl`, got `" + transport + "`.")
                        }
                    }
                } catch (e: Exception) {
                }
                // The latch is counted down after the try, so a thread waiting on it is released
                // even when the upload attempt threw an Exception.
                latch.countDown()
            }
            19 -> {
                val callback = target as ResultCallback
                val cache = payload as CacheManager
                val dir = cache.cacheDir()
                val iterator = FileTreeIterator(FileTree(dir))
                // Delete every file in the tree, tracking whether all deletions succeeded.
                var allDeleted = true
                // Each file in the cache directory tree is deleted. A file that is already gone
                // also counts as deleted. The callback is always given NullResult, whatever the
                // deletions returned.
                while (iterator.hasNextFile()) {
                    val file = iterator.nextFile() as java.io.File
                    allDeleted = (file.delete() || !file.exists()) && allDeleted
                }
                (callback as CallbackLambda).deliver(NullResult)
            }
            // Replies to the camera call with the offset feature's current value.
            20 -> {
                val value = (payload as OffsetFeature).value
                (target as CameraReply).success(value)
            }
            21 -> {
                // Gathers the preview size, the exposure-lock and auto-focus modes, and whether
                // exposure and focus point regions are supported, then posts one CameraTask
                // carrying them to the event handler.
                val initCallback = target as CameraInitCallback
                val resolution = payload as ResolutionInfo
                val session = initCallback.camera
                val events = session.events
                val width: Int = resolution.previewSize.width
                val height: Int = resolution.previewSize.height
                val exposureMode = (session.features.map.get("EXPOSURE_LOCK") as ExposureLockFeature).mode
                val focusMode = (session.features.map.get("AUTO_FOCUS") as AutoFocusFeature).mode
                val maxExposureRegions = (session.features.exposurePoint().properties.characteristics as CameraCharacteristics)
                    .get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE)
                // Support is true only when the reported maximum number of regions is present and
                // above zero. A null or 0 value means unsupported.
                val exposurePointSupported = maxExposureRegions != null && maxExposureRegions > 0
                val maxFocusRegions = (session.features.focusPoint().properties.characteristics as CameraCharacteristics)
                    .get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF)
                val focusPointSupported = maxFocusRegions != null && maxFocusRegions > 0
                val task = CameraTask(
                    events, width, height, exposurePointSupported, focusPointSupported,
                    exposureMode, focusMode
                )
                // The task is posted, not run inline, so it runs on the thread that owns the
                // events handler.
                events.handler.post(task)
            }
            22 -> {
                val events = target as CameraEvents
                val orientation = payload as DeviceOrientation
                // Maps by ordinal. Ordinals 1 to 3 select down, landscape-left and
                // landscape-right; ordinal 0 and any other value fall back to PORTRAIT_UP.
                val value = when (orientation.ordinal) {
                    1 -> OrientationValue.PORTRAIT_DOWN
                    2 -> OrientationValue.LANDSCAPE_LEFT
                    3 -> OrientationValue.LANDSCAPE_RIGHT
                    else -> OrientationValue.PORTRAIT_UP
                }
                val reply = EmptyReply()
                val api = events.globalApi
                // The API's suffix is appended, so each API instance gets its own channel name.
                val channelName = "dev.flutter.pigeon.camera_android.CameraGlobalEventApi.deviceOrientationChanged" +
                    api.suffix
                val channel = MessageChannel(api.binaryMessenger, channelName, CameraCodec.INSTANCE, null)
                val message = Collections.singletonList(value)
                // Sends a one-element list holding the orientation value. The ReplyHandler is
                // given the channel name and an empty reply.
                channel.send(ArrayList(message), ReplyHandler(reply, channelName, 3))
            }
            // Passes the payload through to the camera reply without casting it.
            23 -> {
                (target as CameraReply).success(payload)
            }
            // Sends the error description as a one-element list on the event API's suffixed error
            // channel.
            24 -> {
                val events = target as CameraEvents
                val description = payload as String
                val reply = EmptyReply()
                val api = events.eventApi
                val channelName = "dev.flutter.pigeon.camera_android.CameraEventApi.error" + api.suffix
                val channel = MessageChannel(api.binaryMessenger, channelName, CameraCodec.INSTANCE, null)
                val message = Collections.singletonList(description)
                channel.send(ArrayList(message), ReplyHandler(reply, channelName, 1))
            }
            // The payload must be a Map, or the cast throws before success is called.
            25 -> {
                (target as MethodResult).success(payload as Map<*, *>)
            }
            // Reports the exception's message under the fixed error code "IllegalStateException".
            // A null message appears as "null" in the text.
            26 -> {
                (target as MethodResult).error(
                    "IllegalStateException",
                    "Caught IllegalStateException: " + (payload as IllegalStateException).message
                )
            }
            // Deletes the named app instance and completes with a null result. An
            // IllegalStateException from delete still completes normally, while a failure to look
            // up the instance completes with that exception.
            27 -> {
                val appName = target as String
                val completion = payload as CompletionSource
                try {
                    val app = AppInstance.getInstance(appName)
                    try {
                        app.delete()
                    } catch (e: IllegalStateException) {
                    }
                    completion.setResult(null)
                } catch (e: Exception) {
                    completion.setException(e)
                }
            }
            // Hands the app instance and the completion source to the plugin registry, which is
            // responsible for completing it.
            28 -> {
                FlutterFirebasePluginRegistry.getPluginConstantsForFirebaseApp(target as AppInstance, payload as CompletionSource)
            }
            else -> {
                // Every taskId not matched above, including 2, 3 and anything above 28, lands
                // here. It posts the message, along with the channel object itself, to the web
                // view postMessage channel using the registrar's messenger and codec.
                val channel = target as JsChannel
                val message = payload as String
                val reply = PostMessageReply(2)
                val registrar = channel.api.registrar as ProxyRegistrar
                val messenger = registrar.binaryMessenger as plugin.Messenger
                val codec = registrar.codec
                MessageChannel(
                    messenger,
                    "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage",
                    codec,
                    null
                ).send(
                    Lists.of(channel, message),
                    ChannelReply(reply, "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage", 12)
                )
            }
        }
    }
}
