/*
 * Sends Flutter replies for a modify-app request: an unknown package, a produced APK with its path
 * and size, or a failure carrying the error's message.
 */
package dev.app.cloosi.plugin

import io.flutter.plugin.common.MethodChannel.Result
import java.io.File

/**
 * Call these on the main thread, where Flutter replies belong.
 */
internal fun reportAppNotFound(result: Result, packageName: String) {
  result.error("APP_NOT_FOUND", "App with package name $packageName not found", null)
}

internal fun reportModifiedApp(result: Result, modifiedApk: File) {
  // File.length() is the size in bytes and is 0 for a file that does not exist.
  val resultMap =
      mapOf("filePath" to modifiedApk.absolutePath, "fileSize" to modifiedApk.length())
  result.success(resultMap)
}

internal fun reportModifyFailure(result: Result, error: Throwable) {
  result.error("MODIFY_FAILED", error.message ?: "Unknown error", null)
}
