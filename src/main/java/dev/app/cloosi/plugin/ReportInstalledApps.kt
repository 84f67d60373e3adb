package dev.app.cloosi.plugin

import io.flutter.plugin.common.MethodChannel

/** Reports the list of installed apps back to the Flutter side. */
internal fun reportInstalledApps(result: MethodChannel.Result, appsList: List<Map<String, Any?>>) {
    // Sent as-is; every map value must be encodable by the channel codec.
    result.success(appsList)
}
