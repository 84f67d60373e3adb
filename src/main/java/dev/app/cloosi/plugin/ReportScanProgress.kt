/*
 * Emits a SCANNING progress event to the event sink, if one is attached.
 */
package dev.app.cloosi.plugin

internal fun reportScanProgress(
    plugin: AppClonerPlugin,
    filesFound: Int,
    filesProcessed: Int
) {
    plugin.eventSink?.success(
        mapOf(
            "stage" to "SCANNING",
            "progress" to if (filesFound > 0) (filesProcessed * 100) / filesFound else 0,
            "message" to "Scanning... $filesProcessed/$filesFound"
        )
    )
}
