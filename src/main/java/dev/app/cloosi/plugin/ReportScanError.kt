/*
 * Fails the call as SCAN_ERROR, using a fixed message when the exception has none.
 */
package dev.app.cloosi.plugin

import io.flutter.plugin.common.MethodChannel

internal fun reportScanError(e: Exception, result: MethodChannel.Result) {
    result.error("SCAN_ERROR", e.message ?: "Unknown error", null)
}
