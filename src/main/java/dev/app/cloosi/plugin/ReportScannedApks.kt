/*
 * Completes the Flutter call successfully with the scanned APK maps, passed through unchanged.
 */
package dev.app.cloosi.plugin

import io.flutter.plugin.common.MethodChannel

import java.io.Serializable

internal fun reportScannedApks(
    apksList: List<Map<String, Serializable>>,
    result: MethodChannel.Result
) {
    result.success(apksList)
}
