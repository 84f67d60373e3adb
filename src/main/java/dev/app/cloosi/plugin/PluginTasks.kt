/*
 * Serves two plugin method-channel calls from a coroutine: listing installed apps and scanning
 * storage for APK files. Both build plain lists of maps off the main thread, then switch to
 * Dispatchers.Main to deliver the reply, since channel results are answered on the platform's main
 * thread. Any exception in either becomes a call to the matching error reporter instead of
 * escaping.
 */
package dev.app.cloosi.plugin

import android.os.Environment
import apk.ApkPackage
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.io.IOException
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import zip.NoOpProgressCallback

/** Lists the installed apps as maps that the channel codec can encode (the icon stays behind). */
internal suspend fun getInstalledApps(plugin: AppClonerPlugin, result: MethodChannel.Result) {
    try {
        // Every value has to be something the standard channel codec can carry: strings, booleans,
        // and a list or null for splitSourceDirs.
        val appsList = plugin.appRepository.getInstalledApps().map { app ->
            mapOf(
                "packageName" to app.packageName,
                "appName" to app.appName,
                "sourceDir" to app.sourceDir,
                "splitSourceDirs" to app.splitSourceDirs?.toList(),
                "isDuplicated" to app.isDuplicated,
                "isModified" to app.isModified
            )
        }
        withContext(Dispatchers.Main) { reportInstalledApps(result, appsList) }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { reportError(result, e) }
    }
}

/**
 * Walks the given directories, or the external storage, for .apk files; each one found is
 * reported as a SCANNING event, and the list is the reply.
 */
internal suspend fun scanApks(
    plugin: AppClonerPlugin,
    call: MethodCall,
    result: MethodChannel.Result
) {
    try {
        // If the directories argument is missing, the whole external storage directory is scanned
        // instead.
        val directories = call.argument<List<String>>("directories")
        val roots = directories?.map { File(it) } ?: listOf(Environment.getExternalStorageDirectory())
        val apkFiles = roots.flatMap { root ->
            if (!root.isDirectory || root.listFiles() == null) throw IOException("Cannot read $root")
            // Walks each root recursively. The extension check ignores case, so .APK also matches.
            root.walkTopDown().filter { it.isFile && it.extension.equals("apk", true) }.toList()
        }
        // mapIndexed is inline, so the suspending progress call is allowed here and files are
        // handled one at a time. With 3 files, progress goes (3, 1), (3, 2), (3, 3), each sent
        // before that file is parsed.
        val apksList = apkFiles.mapIndexed { index, file ->
            withContext(Dispatchers.Main) { reportScanProgress(plugin, apkFiles.size, index + 1) }
            // A file that is no readable APK is still listed, without package and version.
            val apk = runCatching {
                // Calling getPackageName() here makes a read failure happen inside runCatching,
                // where it becomes null.
                ApkPackage(file.path, NoOpProgressCallback(file)).apply { getPackageName() }
            }.getOrNull()
            // Values are typed Serializable. An unreadable file falls back to "" and 0, and size
            // is the file's length in bytes as a Long.
            mapOf<String, Serializable>(
                "path" to file.absolutePath,
                "name" to file.name,
                "size" to file.length(),
                "packageName" to (apk?.packageName ?: ""),
                "versionCode" to (apk?.versionCode ?: 0),
                "versionName" to (apk?.versionName ?: "")
            )
        }
        withContext(Dispatchers.Main) { reportScannedApks(apksList, result) }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { reportScanError(e, result) }
    }
}
