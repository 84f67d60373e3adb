/*
 * Handles a Flutter request to modify an installed app. It finds the app by package name in the
 * plugin's repository and runs the plugin's APK modifier. Modifier progress goes to the event
 * sink. The call is then answered on the main thread by one report function, chosen by which way
 * the attempt ended.
 */
package dev.app.cloosi.plugin

import android.util.Log

import dev.app.cloosi.plugin.services.ApkModifier

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun modifyApp(
    plugin: AppClonerPlugin,
    call: MethodCall,
    result: MethodChannel.Result
) {
    try {
        // A missing argument becomes an empty string and goes through the same lookup, so unless
        // some app has an empty package name it ends in the not-found report.
        val packageName = call.argument<String>("packageName") ?: ""

        val apps = plugin.appRepository.getInstalledApps()
        val app =
            apps.find { it.packageName == packageName } ?: run {
                withContext(Dispatchers.Main) {
                    reportAppNotFound(result, packageName)
                }
                // This returns from modifyApp itself, so no modification starts once the not-found
                // report has been sent.
                return
            }
        val outcome = plugin.apkModifier.modifyApp(app) { update ->
            onModifyProgress(plugin, update)
        }

        outcome.onFailure { e ->
            Log.e("AppClonerPlugin", "Modification failed", e)
            withContext(Dispatchers.Main) {
                reportModifyFailure(result, e)
            }
            return
        }

        // This line is reached only on success, because the failure branch returned, so getOrThrow
        // does not throw here.
        val file = outcome.getOrThrow()
        if (file.exists() && file.length() > 0) {
            withContext(Dispatchers.Main) {
                reportModifiedApp(result, file)
            }
        } else {
            withContext(Dispatchers.Main) {
                reportInvalidApk(result)
            }
            // An empty or missing output is deleted only after the invalid-APK report has been
            // sent.
            file.delete()
        }

    } catch (e: Exception) {
        Log.e("AppClonerPlugin", "Error modifying app", e)
        withContext(Dispatchers.Main) {
            reportError(result, e)
        }
    }
}

// Progress updates arrive on the worker thread; forward them to the event sink on the main thread.
private fun onModifyProgress(plugin: AppClonerPlugin, update: ApkModifier.ProgressUpdate) {
    plugin.scope.launch(Dispatchers.Main) {
        sendModifyProgress(plugin, update)
    }
}
