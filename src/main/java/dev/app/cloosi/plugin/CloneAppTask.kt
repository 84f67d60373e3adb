/*
 * Clones an installed app chosen by package name and answers the Flutter method call with the
 * outcome, while streaming progress events. The app is looked up in appRepository, cloned by
 * apkModifier in the requested mode, and the output file is checked before its path and size are
 * returned. All replies to result are made on Dispatchers.Main. Progress updates go to eventSink
 * and are dropped while no sink is set.
 */
package dev.app.cloosi.plugin

import android.util.Log
import dev.app.cloosi.plugin.services.ApkModifier
import dev.app.cloosi.plugin.services.CloneMode
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Performs the actual app cloning.
 * Reports the result on the main dispatcher.
 */
internal suspend fun AppClonerPlugin.cloneAppTask(
        call: MethodCall,
        result: MethodChannel.Result
) {
    try {
        // An unknown mode throws IllegalArgumentException, answered by the catch below.
        val cloneMode = CloneMode.valueOf(call.argument<String>("cloneMode") ?: CloneMode.FULL.name)
        // A missing packageName becomes an empty string, which normally matches no app and ends in
        // the not-found reply.
        val packageName = call.argument<String>("packageName") ?: ""
        // Find the target app info in the repository
        val apps = appRepository.getInstalledApps()
        val targetApp = apps.find { it.packageName == packageName }

        if (targetApp == null) {
            withContext(Dispatchers.Main) { reportAppNotFound(result, packageName) }
            return
        }

        // Perform cloning using the APK modifier
        val modificationResult =
                apkModifier.cloneApp(targetApp, cloneMode) { update ->
                    postProgressUpdate(update)
                }

        // A clone failure comes back as a failed Result rather than being thrown, so it is
        // reported as CLONE_FAILED instead of reaching the generic catch.
        if (modificationResult.isFailure) {
            Log.e("AppClonerPlugin", "Cloning failed", modificationResult.exceptionOrNull())
            withContext(Dispatchers.Main) {
                reportCloneFailed(result, modificationResult.exceptionOrNull()!!)
            }
            return
        }

        val modifiedApk = modificationResult.getOrThrow()

        // A missing or zero-length file counts as failure, and the file is deleted after the
        // INVALID_APK reply.
        if (!modifiedApk.exists() || modifiedApk.length() == 0L) {
            withContext(Dispatchers.Main) { reportInvalidApk(result) }
            modifiedApk.delete()
            return
        }

        withContext(Dispatchers.Main) { reportModifiedApk(result, modifiedApk) }
    } catch (e: Exception) {
        // Anything thrown above, including an unknown cloneMode, is answered with the generic
        // ERROR code.
        Log.e("AppClonerPlugin", "Error cloning app", e)
        withContext(Dispatchers.Main) { reportError(result, e) }
    }
}

private fun AppClonerPlugin.postProgressUpdate(
        update: ApkModifier.ProgressUpdate
) {
    // Each update becomes its own main-dispatcher coroutine, so the cloning callback never waits
    // for delivery.
    scope.launch(Dispatchers.Main) {
        eventSink?.success(
                mapOf(
                        "stage" to update.stage.name,
                        "progress" to update.progress,
                        "message" to update.message
                )
        )
    }
}
