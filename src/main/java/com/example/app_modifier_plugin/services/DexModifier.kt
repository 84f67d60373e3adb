/*
 * Rewrites package-name strings inside the DEX files of an APK, in place.
 * modifyStringConstantsInApk lists the top-level classesN.dex entries and loads each one with
 * dexlib2. It marks the classes whose string constants mention the old package in dotted or slash
 * form and sends only those through the rewriter built by createStringOnlyRewriter. Every class is
 * then written into a fresh DEX under a temporary directory. Once all DEX files are written,
 * updateApkWithDexFiles rebuilds the archive with them in place of the originals; a failure on any
 * DEX stops the run before the APK is touched.
 */
package com.example.app_modifier_plugin.services

import android.util.Log
import com.android.tools.smali.dexlib2.iface.reference.StringReference
import com.android.tools.smali.dexlib2.DexFileFactory
import com.android.tools.smali.dexlib2.rewriter.Rewriter
import com.android.tools.smali.dexlib2.rewriter.RewriterModule
import com.android.tools.smali.dexlib2.rewriter.MethodRewriter
import com.android.tools.smali.dexlib2.rewriter.Rewriters
import com.android.tools.smali.dexlib2.iface.Method
import com.android.tools.smali.dexlib2.Opcode
import com.android.tools.smali.dexlib2.Opcodes
import com.android.tools.smali.dexlib2.iface.ClassDef
import com.android.tools.smali.dexlib2.iface.instruction.Instruction
import com.android.tools.smali.dexlib2.iface.instruction.OneRegisterInstruction
import com.android.tools.smali.dexlib2.iface.instruction.ReferenceInstruction
import com.android.tools.smali.dexlib2.immutable.ImmutableMethod
import com.android.tools.smali.dexlib2.immutable.ImmutableMethodImplementation
import com.android.tools.smali.dexlib2.immutable.instruction.ImmutableInstruction21c
import com.android.tools.smali.dexlib2.immutable.instruction.ImmutableInstruction31c
import com.android.tools.smali.dexlib2.immutable.reference.ImmutableStringReference
import com.android.tools.smali.dexlib2.rewriter.DexRewriter
import com.android.tools.smali.dexlib2.writer.io.FileDataStore
import com.android.tools.smali.dexlib2.writer.pool.DexPool
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.regex.Pattern
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

class DexModifier {

    companion object {
        private const val TAG = "DexModifier"

        /**
         * Matches the whole entry name, so classes.dex and classes2.dex qualify, but a DEX inside
         * a folder such as assets/classes.dex does not, because the name then includes the folder
         * path.
         */
        private fun isDexEntry(entry: ZipEntry): Boolean {
            val name = entry.name
            val regex = Pattern.compile("classes\\d*\\.dex")
            return regex.matcher(name).matches()
        }
    }

    /**
     * Holds the counts returned by modifyStringConstantsInApk. modifiedClasses adds the full class
     * count of every DEX that was written, not only the classes whose strings changed, so after a
     * successful run it equals totalClasses.
     */
    data class DexModificationResult(
        val totalClasses: Int,
        val modifiedClasses: Int,
        val modifiedFiles: Int
    )

    /**
     * Builds a dexlib2 rewriter module whose only custom part is the method rewriter; the slash
     * forms are computed once here and shared by every method it sees. Example: com.a.b becomes
     * com/a/b, so a descriptor such as Lcom/a/b/Foo; can be matched.
     */
    private fun createStringOnlyRewriter(
        oldPackageName: String,
        newPackageName: String
    ): RewriterModule {
        val oldPackageSlash = oldPackageName.replace('.', '/')
        val newPackageSlash = newPackageName.replace('.', '/')

        return object : RewriterModule() {

            override fun getMethodRewriter(rewriters: Rewriters): Rewriter<Method> {
                // Every method with a body is rebuilt with a new instruction list, even when no
                // string changed; methods without a body (abstract or native) are passed on as
                // they are.
                return Rewriter<Method> { method: Method ->
                    val body = method.implementation
                    if (body != null) {
                        val instructions = body.instructions
                        val newInstructions = ArrayList<Instruction>()

                        for (instruction in instructions) {
                            var newInstruction: Instruction = instruction

                            // Only reference instructions with a string reference are inspected.
                            // Every other instruction is kept as the same object.
                            if (instruction is ReferenceInstruction) {
                                val reference = instruction.reference
                                if (reference is StringReference) {
                                    val stringValue = reference.string
                                    val updatedValue = updateStringConstant(
                                        stringValue,
                                        oldPackageName,
                                        newPackageName,
                                        oldPackageSlash,
                                        newPackageSlash
                                    )
                                    // A new instruction is built only when the string changed,
                                    // reusing the opcode and register from the original.
                                    if (updatedValue != stringValue) {
                                        // The cast relies on the only string-reference
                                        // instructions being const-string and const-string/jumbo,
                                        // and both carry one destination register.
                                        val registerA = (instruction as OneRegisterInstruction).registerA
                                        val newReference = ImmutableStringReference(updatedValue)
                                        // const-string/jumbo uses the 31c format with a 32-bit
                                        // string index, while const-string uses 21c. Keeping the
                                        // original opcode and format keeps the instruction size
                                        // the same, so the code-unit offsets used by branches and
                                        // try blocks still line up.
                                        newInstruction = if (instruction.opcode == Opcode.CONST_STRING_JUMBO)
                                            ImmutableInstruction31c(instruction.opcode, registerA, newReference)
                                        else
                                            ImmutableInstruction21c(instruction.opcode, registerA, newReference)
                                    }
                                }
                            }

                            newInstructions.add(newInstruction)
                        }

                        // The rebuilt method still goes through the default MethodRewriter, so the
                        // standard per-part rewriting from rewriters applies to it as well.
                        // Register count, try blocks and debug items are carried over unchanged.
                        MethodRewriter(rewriters).rewrite(
                            ImmutableMethod(
                                method.definingClass,
                                method.name,
                                method.parameters,
                                method.returnType,
                                method.accessFlags,
                                method.annotations,
                                method.hiddenApiRestrictions,
                                ImmutableMethodImplementation(body.registerCount, newInstructions, body.tryBlocks, body.debugItems)
                            )
                        )
                    } else {
                        MethodRewriter(rewriters).rewrite(method)
                    }
                }
            }
        }
    }

    /**
     * Pre-scan that decides whether a class goes through the rewriter. It returns true as soon as
     * any string constant in any method contains the old name, dotted or with slashes, and false
     * if none do. If reading the class throws, the class is treated as needing modification rather
     * than skipped.
     */
    private fun classNeedsModification(
        classDef: ClassDef,
        oldPackageName: String
    ): Boolean {
        try {
            val methods = classDef.methods
            for (method in methods) {
                val body = method.implementation
                if (body != null) {
                    val instructions = body.instructions
                    for (instruction in instructions) {
                        if (instruction is ReferenceInstruction) {
                            val reference = instruction.reference
                            if (reference is StringReference) {
                                val stringValue = reference.string
                                // Checks the same two forms that updateStringConstant checks, so a
                                // class marked here has at least one string the rewriter will
                                // change.
                                if (stringValue.contains(oldPackageName) ||
                                    stringValue.contains(oldPackageName.replace('.', '/'))
                                ) {
                                    return true
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            return true
        }
        return false
    }

    /**
     * Returns the value with every occurrence of one chosen form replaced, or the value unchanged
     * when neither form appears. Example with com.a.b to com.x.y: "com.a.b.MainActivity" becomes
     * "com.x.y.MainActivity", and "Lcom/a/b/Foo;" becomes "Lcom/x/y/Foo;".
     */
    private fun updateStringConstant(
        value: String,
        oldPackageName: String,
        newPackageName: String,
        oldPackageSlash: String,
        newPackageSlash: String
    ): String {
        val pattern: String
        val replacement: String

        // Exact matches are tried before the contains checks, and the dotted form before the slash
        // form. Only one form is replaced per string, so a value holding both keeps its slash
        // form.
        when {
            value == oldPackageName -> {
                pattern = oldPackageName
                replacement = newPackageName
            }

            value == oldPackageSlash -> {
                pattern = oldPackageSlash
                replacement = newPackageSlash
            }

            value.contains(oldPackageName) -> {
                pattern = oldPackageName
                replacement = newPackageName
            }

            value.contains(oldPackageSlash) -> {
                pattern = oldPackageSlash
                replacement = newPackageSlash
            }

            else -> return value
        }

        return value.replace(pattern, replacement)
    }

    /**
     * Returns counts only when every DEX was rewritten and the APK rebuilt; any failure is logged
     * and rethrown. onProgress receives a percentage once per DEX, before that DEX is processed.
     */
    fun modifyStringConstantsInApk(
        apkFile: File,
        oldPackageName: String,
        newPackageName: String,
        onProgress: (Int) -> Unit
    ): DexModificationResult {
        val runtime = Runtime.getRuntime()
        // maxMemory is the heap ceiling for this process. Below 256 MB only a warning is logged,
        // and processing goes on.
        val maxMemoryMB = runtime.maxMemory() / 1024L / 1024L

        if (maxMemoryMB < 256L) {
            Log.w(TAG, "⚠️ Low heap limit (${maxMemoryMB} MB). Large apps may fail.")
        }

        var totalClasses = 0
        var modifiedClasses = 0
        var modifiedFiles = 0

        try {
            // The timestamp keeps the directory name distinct between runs; the directory sits
            // next to the APK.
            val tempDir = File(apkFile.parentFile, "dex_temp_" + System.currentTimeMillis())
            tempDir.mkdirs()

            try {
                // Names are collected first and the ZipFile is closed before each DEX is opened by
                // name through DexFileFactory.loadDexEntry.
                val dexEntryNames = ArrayList<String>()
                ZipFile(apkFile).use { zipFile ->
                    val entries = zipFile.entries()
                    while (entries.hasMoreElements()) {
                        val entry = entries.nextElement()
                        if (isDexEntry(entry)) {
                            dexEntryNames.add(entry.name)
                        }
                    }
                }

                if (dexEntryNames.isEmpty()) {
                    Log.w(TAG, "No DEX files found in APK")
                    // The finally block below still deletes the temporary directory on this early
                    // return.
                    return DexModificationResult(0, 0, 0)
                }

                val modifiedDexFiles = LinkedHashMap<String, File>()
                // The same API 20 opcode set is used both to read each DEX and to write it back.
                val opcodes = Opcodes.forApi(20)

                var processedFiles = 0
                val totalFiles = dexEntryNames.size
                for (dexEntryName in dexEntryNames) {
                    processedFiles++
                    val progress = (processedFiles * 100) / totalFiles
                    onProgress(progress)

                    var originalClassCount = 0
                    try {
                        // From the second DEX on, a collection is requested and the thread pauses
                        // briefly, so memory from the previous DexPool can be released before the
                        // next file loads.
                        if (processedFiles > 1) {
                            System.gc()
                            Thread.sleep(100L)
                        }

                        // Loads the named entry straight from the APK; the true flag asks for an
                        // exact name match.
                        val originalDexFile = DexFileFactory.loadDexEntry(apkFile, dexEntryName, true, opcodes).dexFile
                        originalClassCount = originalDexFile.classes.size
                        totalClasses += originalClassCount

                        val currentRuntime = Runtime.getRuntime()
                        // Available memory is the heap ceiling minus what is in use now. Under 20
                        // MB, a heavier collection with finalization is requested before the class
                        // passes start.
                        val availableMB =
                            (currentRuntime.maxMemory() - (currentRuntime.totalMemory() - currentRuntime.freeMemory())) / 1024L / 1024L
                        if (availableMB < 20L) {
                            Log.w(TAG, "  Low memory detected, forcing aggressive GC...")
                            System.gc()
                            System.runFinalization()
                            Thread.sleep(200L)
                        }

                        // The set is keyed by class type, so the second pass over the classes can look
                        // classes up by type.
                        val classesToModifySet = LinkedHashSet<String>()
                        for (classDef in originalDexFile.classes) {
                            if (classNeedsModification(classDef, oldPackageName)) {
                                classesToModifySet.add(classDef.type)
                            }
                        }

                        val rewriterFactory =
                            createStringOnlyRewriter(oldPackageName, newPackageName)
                        val classRewriter = DexRewriter(rewriterFactory).classDefRewriter

                        // The written file takes the entry name, and the map below ties each APK
                        // entry to its replacement file.
                        val modifiedDexFile = File(tempDir, dexEntryName)

                        // DexPool gathers every class interned into it and only produces DEX bytes
                        // at writeTo, so the whole new file is held in memory until then.
                        val dexWriter = DexPool(opcodes)
                        var classCount = 0

                        val allClasses = originalDexFile.classes.toList()
                        val batchSize = 100

                        // Classes are handled in slices of 100. classCount rises by 100 per full
                        // slice, so the check after each slice requests a collection every fifth
                        // slice, at 500, 1000 and so on.
                        for (i in 0 until allClasses.size step batchSize) {
                            val end = minOf(i + batchSize, allClasses.size)
                            val batch = allClasses.subList(i, end)

                            for (classDef in batch) {
                                try {
                                    if (classesToModifySet.contains(classDef.type)) {
                                        dexWriter.internClass(classRewriter.rewrite(classDef))
                                    } else {
                                        dexWriter.internClass(classDef)
                                    }
                                } catch (e: OutOfMemoryError) {
                                    // Free memory and retry the class once; a second failure is fatal
                                    Log.w(TAG, "    OOM at class $classCount, attempting emergency GC...")
                                    System.gc()
                                    System.runFinalization()
                                    Thread.sleep(300L)
                                    // A second OutOfMemoryError is not caught here; it reaches the
                                    // OutOfMemoryError handler for this DEX, which ends the run.
                                    if (classesToModifySet.contains(classDef.type)) {
                                        dexWriter.internClass(classRewriter.rewrite(classDef))
                                    } else {
                                        dexWriter.internClass(classDef)
                                    }
                                }
                                classCount++
                            }

                            if (classCount % 500 == 0) {
                                System.gc()
                            }
                        }

                        System.gc()
                        dexWriter.writeTo(FileDataStore(modifiedDexFile))

                        // Every class of the file is counted here, whether or not it was
                        // rewritten.
                        modifiedClasses += originalClassCount
                        modifiedDexFiles[dexEntryName] = modifiedDexFile
                        modifiedFiles++
                    } catch (e: OutOfMemoryError) {
                        val oomRuntime = Runtime.getRuntime()
                        val usedMB = (oomRuntime.totalMemory() - oomRuntime.freeMemory()) / 1024L / 1024L
                        val maxMB = oomRuntime.maxMemory() / 1024L / 1024L
                        val freeMB = maxMB - usedMB
                        Log.e(TAG, "✗ FATAL: OutOfMemoryError processing $dexEntryName")
                        Log.e(TAG, "   Memory: $usedMB MB used / $maxMB MB max ($freeMB MB free)")
                        Log.e(TAG, "   Classes in DEX: $originalClassCount")
                        Log.e(TAG, "   This app is too large for this device to clone")
                        Log.e(TAG, "   ABORTING: No installation will be offered")
                        throw Exception(
                            "App too large for device memory ($originalClassCount classes, " +
                                "${freeMB}MB free). Cannot create clone on this device."
                        )
                    } catch (e: Exception) {
                        // For an exception raised inside this DEX's work, a message containing
                        // either phrase passes through unchanged. Anything else is logged and
                        // wrapped in a new exception, which ends the whole run.
                        if (e.message?.contains("App too large") == true ||
                            e.message?.contains("Cannot create clone") == true
                        ) {
                            throw e
                        }
                        Log.e(TAG, "✗ FATAL: Error processing $dexEntryName: ${e.message}", e)
                        throw Exception("DEX processing failed: ${e.message}. Cannot create clone.", e)
                    }
                }

                // Reached only when every DEX was written, since any failure above throws. The APK
                // is rebuilt once, with all replacements together.
                if (modifiedDexFiles.isNotEmpty()) {
                    updateApkWithDexFiles(apkFile, modifiedDexFiles)
                }
            } finally {
                // Runs on success, on failure and on the early return, removing the rewritten DEX
                // copies once they have been copied into the APK.
                tempDir.deleteRecursively()
            }

        } catch (e: Exception) {
            // Logs and rethrows, so the caller still receives the same exception object.
            Log.e(TAG, "Error in DEX modification", e)
            e.printStackTrace()
            throw e
        }

        return DexModificationResult(totalClasses, modifiedClasses, modifiedFiles)
    }

    /**
     * Rebuilds the APK entry by entry, in the original order, into a sibling .tmp file. It
     * substitutes the files in modifiedDexFiles for entries of the same name and copies everything
     * else. The original is read while the new archive is written, and it is replaced only after
     * the new archive is complete.
     */
    private fun updateApkWithDexFiles(
        apkFile: File,
        modifiedDexFiles: Map<String, File>
    ) {
        val tempApkFile = File(apkFile.parentFile, apkFile.name + ".tmp")

        try {
            ZipOutputStream(FileOutputStream(tempApkFile)).use { zos ->
                ZipFile(apkFile).use { originalZip ->
                    val entries = originalZip.entries().asSequence()
                    for (entry in entries) {
                        val entryName = entry.name

                        if (modifiedDexFiles.containsKey(entryName)) {
                            val modifiedDex = modifiedDexFiles[entryName]!!
                            val newEntry = ZipEntry(entryName)
                            newEntry.method = entry.method

                            // ZipOutputStream needs the size, compressed size and CRC set before a
                            // STORED entry is written. They are therefore computed from the new
                            // file, with the CRC read in 8 KB chunks; for a deflated entry the
                            // stream works these out itself.
                            if (entry.method == ZipEntry.STORED) {
                                newEntry.size = modifiedDex.length()
                                newEntry.compressedSize = modifiedDex.length()

                                var crcValue = 0L
                                FileInputStream(modifiedDex).use { fis ->
                                    val crc = CRC32()
                                    val buffer = ByteArray(8192)
                                    var len: Int
                                    while (fis.read(buffer).also { len = it } != -1) {
                                        crc.update(buffer, 0, len)
                                    }
                                    crcValue = crc.getValue()
                                }
                                newEntry.crc = crcValue
                            }

                            zos.putNextEntry(newEntry)
                            FileInputStream(modifiedDex).use { fis ->
                                fis.copyTo(zos)
                            }
                            zos.closeEntry()

                        } else {
                            // Copied entries keep their method and time. The data is read
                            // decompressed from the original and written again, so deflated
                            // entries are recompressed by the stream. For STORED entries, the
                            // original size and CRC still fit because the bytes are unchanged.
                            val newEntry = ZipEntry(entryName)
                            newEntry.method = entry.method
                            newEntry.time = entry.time

                            if (entry.method == ZipEntry.STORED) {
                                newEntry.size = entry.size
                                newEntry.compressedSize = entry.compressedSize
                                newEntry.crc = entry.crc
                            }

                            zos.putNextEntry(newEntry)
                            originalZip.getInputStream(entry).use { inputStream ->
                                inputStream.copyTo(zos)
                            }
                            zos.closeEntry()
                        }
                    }
                }
            }

            // The original is deleted only after both use blocks above have closed their streams;
            // the temporary file is then renamed into its place.
            apkFile.delete()
            tempApkFile.renameTo(apkFile)

        } catch (e: Exception) {
            // On a failure while writing, the partial temporary archive is removed; the original
            // APK has not been deleted at that point.
            tempApkFile.delete()
            throw e
        }
    }
}
