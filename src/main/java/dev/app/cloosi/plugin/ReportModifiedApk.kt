package dev.app.cloosi.plugin

import io.flutter.plugin.common.MethodChannel
import java.io.File

/** Reports the path and size of the modified APK. */
internal fun reportModifiedApk(result: MethodChannel.Result, modifiedApk: File) {
    // fileSize is the length in bytes, and 0 if the file is missing.
    result.success(
        mapOf("filePath" to modifiedApk.absolutePath, "fileSize" to modifiedApk.length())
    )
}
