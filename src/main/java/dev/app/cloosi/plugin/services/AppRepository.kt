package dev.app.cloosi.plugin.services

import android.content.Context
import dev.app.cloosi.plugin.models.InstalledApp

/** Reads the installed apps from the PackageManager. */
class AppRepository(private val context: Context) {

    /** Apps without an APK path (none on a device) are left out, since nothing can be extracted. */
    fun getInstalledApps(): List<InstalledApp> {
        val pm = context.packageManager
        return pm.getInstalledApplications(0).filter { it.sourceDir != null }.map { info ->
            InstalledApp(
                packageName = info.packageName,
                appName = pm.getApplicationLabel(info).toString(),
                icon = pm.getApplicationIcon(info),
                sourceDir = info.sourceDir,
                splitSourceDirs = info.splitSourceDirs
            )
        }
    }
}
