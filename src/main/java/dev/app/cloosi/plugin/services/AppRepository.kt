/*
 * Lists the installed apps as InstalledApp values that carry the label, icon, APK paths and two
 * flags. The clone flag is set when the package name ends with what ApkModifier.clonePackageName
 * returns for an empty base. The modified flag is set when any of the app's signers equals the
 * certificate that ApkSigner keeps.
 */
package dev.app.cloosi.plugin.services

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import com.example.app_modifier_plugin.services.ApkSigner
import dev.app.cloosi.plugin.models.InstalledApp

/** Reads the installed apps from the PackageManager. */
class AppRepository(private val context: Context) {

    /** The certificate that ApkSigner signs every modified or cloned APK with. */
    private val ownSigner by lazy { Signature(ApkSigner(context).getOrCreateSigningKey().second.encoded) }

    /**
     * Apps without an APK path (none on a device) are left out, since nothing can be extracted.
     * A clone has a name that [ApkModifier.clonePackageName] gives; a modified app is signed by
     * [ownSigner].
     */
    @Suppress("DEPRECATION")
    fun getInstalledApps(): List<InstalledApp> {
        val pm = context.packageManager
        // Filtering comes before mapping, so only apps that have a sourceDir reach the per-app
        // signature lookup below.
        return pm.getInstalledApplications(0).filter { it.sourceDir != null }.map { info ->
            val signers = pm.getPackageInfo(info.packageName, PackageManager.GET_SIGNATURES).signatures
            InstalledApp(
                packageName = info.packageName,
                appName = pm.getApplicationLabel(info).toString(),
                icon = pm.getApplicationIcon(info),
                sourceDir = info.sourceDir,
                splitSourceDirs = info.splitSourceDirs,
                isDuplicated = info.packageName.endsWith(ApkModifier.clonePackageName("")),
                isModified = signers.orEmpty().any { it == ownSigner }
            )
        }
    }
}
