package com.example.app_modifier_plugin.models

import android.graphics.drawable.Drawable

/**
 * Represents an installed app on the device
 */
data class InstalledApp(
    val packageName: String,
    val appName: String,
    val icon: Drawable,
    val sourceDir: String,
    val splitSourceDirs: Array<String>? = null,
    val isDuplicated: Boolean = false,
    val isModified: Boolean = false
)
