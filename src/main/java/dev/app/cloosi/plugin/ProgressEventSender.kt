/*
 * Forwards one modification progress update to the event sink as a stage-name, progress and
 * message map; it is dropped while no sink is attached.
 */
package dev.app.cloosi.plugin

import dev.app.cloosi.plugin.services.ApkModifier

internal fun sendModifyProgress(plugin: AppClonerPlugin, update: ApkModifier.ProgressUpdate) {
    plugin.eventSink?.success(
        mapOf(
            "stage" to update.stage.name,
            "progress" to update.progress,
            "message" to update.message
        )
    )
}
