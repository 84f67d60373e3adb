package dev.app.cloosi.plugin

import io.flutter.plugin.common.MethodChannel

/** Reports that the APK file is invalid. */
internal fun reportInvalidApk(result: MethodChannel.Result) {
    // Fixed code and message; the caller decides what counts as invalid.
    result.error("INVALID_APK", "Modification failed: APK file is invalid", null)
}
