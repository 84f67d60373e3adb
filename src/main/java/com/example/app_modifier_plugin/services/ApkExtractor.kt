package com.example.app_modifier_plugin.services

import android.content.Context
import com.example.app_modifier_plugin.models.InstalledApp
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Utility service to extract APK files from installed apps
 */
class ApkExtractor(private val context: Context) {
    companion object {
        private const val TAG = "ApkExtractor"
    }

    /**
     * Data class to hold information about extracted APK files
     */
    data class ExtractedApks(
        val baseApk: File,
        val splitApks: List<File> = emptyList()
    )

    /**
     * Helper function to copy a file while tracking progress
     */
    private fun copyFileWithProgress(
        source: File,
        destination: File,
        totalBytes: Long,
        progressOffset: Long,
        onProgress: (Long) -> Unit
    ) {
        /**
         * Progress is cumulative across files: counting starts at progressOffset, so each callback
         * reports bytes copied by all files so far, not by this file alone.
         */
        source.inputStream().use { input ->
            FileOutputStream(destination).use { output ->
                var bytesCopied = progressOffset
                val buffer = ByteArray(8192) // 8KB buffer
                var bytes = input.read(buffer)
                
                // read returns -1 only at end of stream, so a zero-byte read keeps looping and
                // writes nothing.
                while (bytes >= 0) {
                    output.write(buffer, 0, bytes)
                    bytesCopied += bytes
                    onProgress(bytesCopied)
                    bytes = input.read(buffer)
                }
            }
        }
    }

    /**
     * Extract APK from an installed app
     * @param app The installed app to extract APK from
     * @param onProgress Callback to report progress (0-100)
     * @return ExtractedApks containing base APK and any split APKs
     */
    suspend fun extractApk(
        app: InstalledApp,
        onProgress: (progress: Int) -> Unit = {}
    ): ExtractedApks = withContext(Dispatchers.IO) {
        onProgress(0)
        
        // Create temp directory for extracted APKs if it doesn't exist
        val tempDir = File(context.cacheDir, "extracted_apks")
        if (!tempDir.exists()) {
            tempDir.mkdirs()
        }
        
        // Clean up previous extractions
        tempDir.listFiles()?.forEach { it.delete() }
        
        // Calculate total bytes to copy for accurate progress
        val sourceApk = File(app.sourceDir)
        // A null splitSourceDirs is treated the same as having no split APKs.
        val splitApks = app.splitSourceDirs?.map { File(it) } ?: emptyList()
        
        // This sum is the fixed denominator for every percentage. For example, a 40 MB base plus
        // two 5 MB splits gives 50 MB, so finishing the base reports 80.
        val totalBytes = sourceApk.length() + splitApks.sumOf { it.length() }
        var bytesProcessed = 0L
        
        // Output files
        val outputDestApk = File(tempDir, "${app.packageName}.apk")
        
        // Copy the base APK
        copyFileWithProgress(sourceApk, outputDestApk, totalBytes, bytesProcessed) { bytesCopied ->
            bytesProcessed = bytesCopied
            // Multiplying before dividing keeps integer precision. Sizes are read once before
            // copying, so the result is capped at 100.
            val progressPercentage = (bytesCopied * 100 / totalBytes).toInt()
            onProgress(if (progressPercentage > 100) 100 else progressPercentage)
        }
        
        // Handle split APKs
        val destSplitApks = mutableListOf<File>()
        
        // If we have split APKs, copy them
        if (splitApks.isNotEmpty()) {
            splitApks.forEach { splitSource ->
                val splitDest = File(tempDir, splitSource.name)
                
                // Copy the split APK
                // Passing the running total as the offset makes this split's progress continue
                // from where the previous file stopped.
                copyFileWithProgress(splitSource, splitDest, totalBytes, bytesProcessed) { bytes ->
                    bytesProcessed = bytes
                    val progressPercentage = (bytes * 100 / totalBytes).toInt()
                    onProgress(if (progressPercentage > 100) 100 else progressPercentage)
                }
                
                // Add to output list
                destSplitApks.add(splitDest)
            }
        }
        
        // 100 is reported here even if no chunk callback pushed progress that high.
        onProgress(100)
        
        ExtractedApks(
            baseApk = outputDestApk,
            splitApks = destSplitApks
        )
    }
}
