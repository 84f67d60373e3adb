/*
 * Holds one installed package's name, label, icon, base and split APK paths, and two status flags.
 */
package dev.app.cloosi.plugin.models

import android.graphics.drawable.Drawable

data class InstalledApp(
    val packageName: String,
    val appName: String,
    val icon: Drawable,
    val sourceDir: String,
    val splitSourceDirs: Array<String>? = null,
    val isDuplicated: Boolean = false,
    val isModified: Boolean = false
)
