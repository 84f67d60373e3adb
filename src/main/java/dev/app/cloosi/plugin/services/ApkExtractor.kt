/*
 * Copies an installed app's base APK and any split APKs into a cache subfolder and reports the
 * combined copy progress as a percentage. extractApk runs on the IO dispatcher. It empties the
 * folder, adds up all the source sizes, then copies the base before the splits, in order. One
 * running byte count passes through copyFileWithProgress, so the percentage keeps rising across
 * files instead of restarting for each one.
 */
package dev.app.cloosi.plugin.services

import android.content.Context
import dev.app.cloosi.plugin.models.InstalledApp
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ApkExtractor(private val context: Context) {

    companion object {
        private const val TAG = "ApkExtractor"
    }

    data class ExtractedApks(
        val baseApk: File,
        val splitApks: List<File> = emptyList()
    )

    /**
     * Streams src to dst in 8 KB chunks. After each chunk it calls onProgress with bytesCopied
     * plus this file's bytes so far, so the count is cumulative across files.
     */
    private fun copyFileWithProgress(
        src: File,
        dst: File,
        totalSize: Long,
        bytesCopied: Long,
        onProgress: (Long) -> Unit
    ) {
        FileInputStream(src).use { input ->
            FileOutputStream(dst).use { output ->
                val buffer = ByteArray(8192)
                var totalRead = bytesCopied
                var read: Int
                while (input.read(buffer).also { read = it } != -1) {
                    output.write(buffer, 0, read)
                    totalRead += read
                    onProgress(totalRead)
                }
            }
        }
    }

    suspend fun extractApk(app: InstalledApp, onProgress: (progress: Int) -> Unit = {}): ExtractedApks =
        withContext(Dispatchers.IO) {
            onProgress(0) // Initial progress

            // Create extraction directory in app's cache
            val extractDir = File(context.cacheDir, "extracted_apks").apply {
                // Deletes only the files directly inside the folder, so each call leaves just the
                // current app's APKs. listFiles can return null, which skips the loop.
                if (!exists()) mkdirs()
                // Clean previous extractions
                listFiles()?.forEach { it.delete() }
            }

            // Prepare all source files with their sizes
            val baseApk = File(app.sourceDir)
            val splitApks = app.splitSourceDirs?.map { File(it) } ?: emptyList()
            val totalSize = baseApk.length() + splitApks.sumOf { it.length() }
            var bytesCopied = 0L

            // Copy base APK
            val extractedBaseApk = File(extractDir, "${app.packageName}.apk")
            copyFileWithProgress(baseApk, extractedBaseApk, totalSize, bytesCopied) {
                bytesCopied = it
                // With a 300-byte base and a 100-byte split, the base ends at 75 and the split
                // continues from 300 to reach 100. The cap holds if the files grew after their
                // sizes were read.
                val progress = (bytesCopied * 100 / totalSize).toInt()
                onProgress(if (progress <= 100) progress else 100)
            }

            // Copy split APKs if any
            val extractedSplitApks = if (splitApks.isNotEmpty()) {
                splitApks.map { splitFile ->
                    val extractedSplit = File(extractDir, splitFile.name)
                    copyFileWithProgress(splitFile, extractedSplit, totalSize, bytesCopied) {
                        bytesCopied = it
                        val progress = (bytesCopied * 100 / totalSize).toInt()
                        onProgress(if (progress <= 100) progress else 100)
                    }
                    extractedSplit
                }
            } else {
                emptyList()
            }

            onProgress(100)
            ExtractedApks(
                baseApk = extractedBaseApk,
                splitApks = extractedSplitApks
            )
        }
}
