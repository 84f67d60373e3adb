/*
 * Runs three pipelines over APK files: copy and sign; extract and sign; and extract, rename,
 * optionally rewrite and sign. Each is wrapped in runCatching, so failures come back as
 * Result.failure instead of being thrown. Every stage reports through one onProgress lambda as a
 * ProgressUpdate with a Stage, a number and a message. Signing always comes last, and COMPLETED is
 * sent only after the base APK is signed.
 */
package dev.app.cloosi.plugin.services

import android.content.Context
import com.example.app_modifier_plugin.services.ApkSigner
import com.example.app_modifier_plugin.services.DexModifier
import apk.ApkPackage
import dev.app.cloosi.plugin.models.InstalledApp
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import zip.NoOpProgressCallback

/** Modifies, signs and clones APKs, reporting each stage through a progress callback. */
class ApkModifier(private val context: Context) {

    enum class Stage { EXTRACTING, MODIFYING, SIGNING, COMPLETED }

    data class ProgressUpdate(val stage: Stage, val progress: Int, val message: String)

    /**
     * One shared instance is enough, because the final update never changes.
     */
    private val completed = ProgressUpdate(Stage.COMPLETED, 100, "Done")
    private val extractor = ApkExtractor(context)
    private val signer = ApkSigner(context)

    /** Copies the APK at [apkPath] into the cache and signs the copy. */
    suspend fun modifyApkFile(apkPath: String, onProgress: (ProgressUpdate) -> Unit): Result<File> =
        runCatching {
            val source = File(apkPath)
            onProgress(ProgressUpdate(Stage.EXTRACTING, 0, "Copying ${source.name}"))
            val copy = withContext(Dispatchers.IO) {
                // The copy's name is fixed per source, so app.apk always goes to the cache as
                // modified_app.apk, and overwrite = true replaces a copy left by an earlier run.
                // The source file is only read.
                source.copyTo(File(context.cacheDir, "modified_${source.name}"), overwrite = true)
            }
            onProgress(ProgressUpdate(Stage.EXTRACTING, 100, "Copied ${source.name}"))
            /**
             * COMPLETED is sent only after signing returns; a failure before that point means it
             * is never sent.
             */
            sign(copy, onProgress).also { onProgress(completed) }
        }

    /** Extracts the app's base and split APKs and signs each; the result is the signed base. */
    suspend fun modifyApp(app: InstalledApp, onProgress: (ProgressUpdate) -> Unit): Result<File> =
        runCatching {
            val apks = extract(app, onProgress)
            // Nothing inside the extracted files is rewritten here; they are only re-signed.
            signAll(apks, onProgress)
        }

    /**
     * Extracts the app's APKs, gives each the clone's package name ([clonePackageName]) in its
     * manifest and, in [CloneMode.FULL], in its DEX string constants, then signs them; the result
     * is the signed base.
     */
    suspend fun cloneApp(
        app: InstalledApp,
        cloneMode: CloneMode,
        onProgress: (ProgressUpdate) -> Unit
    ): Result<File> = runCatching {
        val apks = extract(app, onProgress)
        val newPackageName = clonePackageName(app.packageName)
        // Splits carry the package name in their own manifests, so every file is renamed, base
        // first.
        val files = listOf(apks.baseApk) + apks.splitApks
        // Parsing and writing run on Dispatchers.IO, and onProgress is called from that thread as
        // well.
        withContext(Dispatchers.IO) {
            for (file in files) {
                onProgress(ProgressUpdate(Stage.MODIFYING, 0, "Renaming ${file.name} to $newPackageName"))
                val apk = ApkPackage(file.path, NoOpProgressCallback(file))
                apk.getManifest().setPackageName(newPackageName)
                // The archive is written back over the file it came from before the DEX step, so
                // that step works on the renamed file.
                apk.archive.writeTo(file)
                if (cloneMode == CloneMode.FULL) {
                    DexModifier().modifyStringConstantsInApk(file, app.packageName, newPackageName) {
                        onProgress(ProgressUpdate(Stage.MODIFYING, it, "Rewriting DEX strings in ${file.name}"))
                    }
                }
            }
        }
        // Signing follows every rewrite, because any change to an APK after signing would break
        // its signature.
        signAll(apks, onProgress)
    }

    /**
     * clonePackageName appends to any name: a.b becomes a.b.clone, and a.b.clone becomes
     * a.b.clone.clone.
     */
    companion object {
        /** The clone's package name: the old one with ".clone" appended. */
        fun clonePackageName(packageName: String) = "$packageName.clone"
    }

    /**
     * Relabels the extractor's progress as EXTRACTING, with the app's package name in the message.
     */
    private suspend fun extract(app: InstalledApp, onProgress: (ProgressUpdate) -> Unit) =
        extractor.extractApk(app) {
            onProgress(ProgressUpdate(Stage.EXTRACTING, it, "Extracting ${app.packageName}"))
        }

    /** Signs the splits, then the base, which is returned. */
    private suspend fun signAll(apks: ApkExtractor.ExtractedApks, onProgress: (ProgressUpdate) -> Unit): File {
        // Splits are signed first, so the completed update, sent after the base, marks the end of
        // all signing.
        apks.splitApks.forEach { sign(it, onProgress) }
        return sign(apks.baseApk, onProgress).also { onProgress(completed) }
    }

    private suspend fun sign(apk: File, onProgress: (ProgressUpdate) -> Unit): File =
        signer.signApk(apk) { onProgress(ProgressUpdate(Stage.SIGNING, it, "Signing ${apk.name}")) }
}
