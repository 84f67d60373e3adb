/*
 * Bridges Flutter's Dart side to native APK work: onAttachedToEngine builds AppRepository and
 * ApkModifier from the application context, then registers a method channel for commands and an
 * event channel for progress. onMethodCall routes each command by name, and most of the work is
 * launched on an IO coroutine scope so the platform thread is not blocked. Replies and progress
 * events are switched back to Dispatchers.Main. The event sink is set only while Dart listens, and
 * detaching unregisters both handlers.
 */
package dev.app.cloosi.plugin

import android.util.Log
import dev.app.cloosi.plugin.services.ApkModifier
import dev.app.cloosi.plugin.services.AppRepository
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** AppClonerPlugin */
class AppClonerPlugin :
    FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
  private var methodChannel: MethodChannel? = null
  private var eventChannel: EventChannel? = null

  /**
   * Assigned in onAttachedToEngine; reading it before attachment throws
   * UninitializedPropertyAccessException.
   */
  internal lateinit var appRepository: AppRepository

  internal lateinit var apkModifier: ApkModifier

  /**
   * Null whenever Dart has no active listener; the progress send uses a safe call, so updates made
   * without a listener are dropped.
   */
  internal var eventSink: EventChannel.EventSink? = null

  /// CoroutineScope for background work
  internal val scope = CoroutineScope(Dispatchers.IO)

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    val context = binding.applicationContext
    appRepository = AppRepository(context)
    apkModifier = ApkModifier(context)
    methodChannel =
        MethodChannel(binding.binaryMessenger, "app_cloner_plugin").also {
          it.setMethodCallHandler(this)
        }
    eventChannel =
        EventChannel(binding.binaryMessenger, "app_cloner_plugin/progress").also {
          it.setStreamHandler(this)
        }
  }

  /**
   * Clearing both handlers stops the channels from delivering further calls or listen events to
   * this instance.
   */
  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    methodChannel?.setMethodCallHandler(null)
    eventChannel?.setStreamHandler(null)
    methodChannel = null
    eventChannel = null
  }

  override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
    eventSink = events
  }

  override fun onCancel(arguments: Any?) {
    eventSink = null
  }

  /**
   * Unknown method names get notImplemented. modifyApkFile launches its own coroutine, so it is
   * called directly, and a missing apkPath is passed on as an empty string.
   */
  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "getInstalledApps" -> scope.launch { getInstalledApps(this@AppClonerPlugin, result) }
      "scanApks" -> scope.launch { scanApks(this@AppClonerPlugin, call, result) }
      "modifyApkFile" -> modifyApkFile(call.argument<String>("apkPath") ?: "", result)
      "modifyApp" -> scope.launch { modifyApp(this@AppClonerPlugin, call, result) }
      "cloneApp" -> scope.launch { cloneAppTask(call, result) }
      else -> result.notImplemented()
    }
  }

  /**
   * Modifies the APK at the given path and reports the outcome through [result]
   */
  private fun modifyApkFile(apkPath: String, result: Result) {
    scope.launch {
      try {
        // Start the modification with progress tracking
        val modifyResult =
            apkModifier.modifyApkFile(apkPath) { progress ->
              // Send progress update to Dart via EventChannel
              // Post progress update to main thread for UI updates
              scope.launch(Dispatchers.Main) {
                eventSink?.success(
                    mapOf(
                        "stage" to progress.stage.name,
                        "progress" to progress.progress,
                        "message" to progress.message,
                    ))
              }
            }

        // fold is inline, so the suspending withContext calls inside its lambdas are allowed here.
        modifyResult.fold(
            onSuccess = { modifiedApk ->
              if (modifiedApk.exists() && modifiedApk.length() > 0) {
                withContext(Dispatchers.Main) {
                  result.success(
                      mapOf(
                          "filePath" to modifiedApk.absolutePath,
                          "fileSize" to modifiedApk.length(),
                      ))
                }
              } else {
                withContext(Dispatchers.Main) {
                  result.error("INVALID_APK", "Modification failed: APK file is invalid", null)
                }
                // Remove the unusable output file
                modifiedApk.delete()
              }
            },
            onFailure = { error ->
              Log.e("AppClonerPlugin", "APK file modification failed", error)
              withContext(Dispatchers.Main) {
                result.error("MODIFY_FAILED", error.message ?: "Unknown error", null)
              }
            },
        )
      } catch (e: Exception) {
        // Catches exceptions thrown rather than returned in the Result; these reply with code
        // ERROR, while returned failures use MODIFY_FAILED.
        Log.e("AppClonerPlugin", "Error modifying APK file", e)
        withContext(Dispatchers.Main) {
          result.error("ERROR", e.message ?: "Unknown error", null)
        }
      }
    }
  }
}
