/*
 * Answers a failed clone with code CLONE_FAILED and the error message, or a fallback.
 */
package dev.app.cloosi.plugin

import io.flutter.plugin.common.MethodChannel

internal fun reportCloneFailed(result: MethodChannel.Result, error: Throwable) {
    result.error("CLONE_FAILED", error.message ?: "Unknown error", null)
}
