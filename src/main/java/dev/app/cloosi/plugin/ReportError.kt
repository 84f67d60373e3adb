/*
 * Answers with code ERROR and the exception message, or a fallback when null.
 */
package dev.app.cloosi.plugin

import io.flutter.plugin.common.MethodChannel

internal fun reportError(result: MethodChannel.Result, error: Exception) {
    result.error("ERROR", error.message ?: "Unknown error", null)
}
