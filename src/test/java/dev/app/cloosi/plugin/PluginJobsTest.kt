/*
 * Calls the plug-in's jobs by name through FlutterHost, with map arguments, against real APKs that
 * buildApk packs with aapt from a manifest and a one-method classes.dex. Tests install those APKs
 * and check either the reply's result map or its errorCode. Output APKs are checked with apksig
 * for a valid signature, with aapt dump for the package name and with dexlib2 for the string
 * constants left in classes.dex. Progress events reach host.events only after host.listen().
 */
package dev.app.cloosi.plugin

import com.android.apksig.ApkVerifier
import com.android.tools.smali.dexlib2.AccessFlags
import com.android.tools.smali.dexlib2.DexFileFactory
import com.android.tools.smali.dexlib2.Opcode
import com.android.tools.smali.dexlib2.Opcodes
import com.android.tools.smali.dexlib2.iface.instruction.ReferenceInstruction
import com.android.tools.smali.dexlib2.iface.reference.StringReference
import com.android.tools.smali.dexlib2.immutable.ImmutableClassDef
import com.android.tools.smali.dexlib2.immutable.ImmutableMethod
import com.android.tools.smali.dexlib2.immutable.ImmutableMethodImplementation
import com.android.tools.smali.dexlib2.immutable.instruction.ImmutableInstruction11x
import com.android.tools.smali.dexlib2.immutable.instruction.ImmutableInstruction21c
import com.android.tools.smali.dexlib2.immutable.reference.ImmutableStringReference
import com.android.tools.smali.dexlib2.writer.io.FileDataStore
import com.android.tools.smali.dexlib2.writer.pool.DexPool
import example.FlutterHost
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The plug-in's jobs, called as Flutter calls them, on APKs that aapt builds in the test run. */
@RunWith(RobolectricTestRunner::class)
class PluginJobsTest {
    @get:Rule val tmp = TemporaryFolder()

    private val host = FlutterHost(RuntimeEnvironment.getApplication())

    /** An APK whose manifest names [pkg] and whose classes.dex holds the string constant [pkg]. */
    private fun buildApk(pkg: String): File {
        val dir = tmp.newFolder()
        File(dir, "AndroidManifest.xml").writeText(
            "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"$pkg\" " +
                "android:versionCode=\"3\"><application android:label=\"Sample\"/></manifest>")
        // For org.sample.x the class type is Lorg/sample/x/Main;, so each package gets its own
        // class path.
        val type = "L" + pkg.replace('.', '/') + "/Main;"
        // One register, v0: const-string loads pkg into v0 and return-object hands it back, so the
        // dex holds exactly one string constant for dexStrings to find.
        val code = ImmutableMethodImplementation(1, listOf(
            ImmutableInstruction21c(Opcode.CONST_STRING, 0, ImmutableStringReference(pkg)),
            ImmutableInstruction11x(Opcode.RETURN_OBJECT, 0)), null, null)
        val method = ImmutableMethod(type, "name", null, "Ljava/lang/String;",
            AccessFlags.PUBLIC.value or AccessFlags.STATIC.value, null, null, code)
        DexPool(Opcodes.forApi(20)).apply {
            internClass(ImmutableClassDef(type, AccessFlags.PUBLIC.value, "Ljava/lang/Object;",
                null, null, null, null, listOf(method)))
            writeTo(FileDataStore(File(dir, "classes.dex")))
        }
        // aapt package compiles the manifest against the system framework-res.apk and -f
        // overwrites app.apk; the result is unsigned, so a verified output shows the plug-in
        // signed it.
        run(dir, "aapt", "package", "-f", "-M", "AndroidManifest.xml",
            "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", "app.apk")
        // Run inside dir with a bare name, so classes.dex lands at the archive root where
        // loadDexEntry looks for it.
        run(dir, "aapt", "add", "app.apk", "classes.dex")
        return File(dir, "app.apk")
    }

    /**
     * stderr is merged and the whole stream read before waitFor, so the tool cannot block on a
     * full pipe; a nonzero exit fails the test with that output as the message.
     */
    private fun run(dir: File, vararg command: String): String {
        val process = ProcessBuilder(*command).directory(dir).redirectErrorStream(true).start()
        val out = process.inputStream.bufferedReader().readText()
        assertEquals(out, 0, process.waitFor())
        return out
    }

    /**
     * Reply paths arrive as Any?, and the cast throws if a path is missing or not a String.
     */
    private fun verified(path: Any?) = ApkVerifier.Builder(File(path as String)).build().verify().isVerified

    /**
     * Collects every string referenced by any instruction of any method, in order; a buildApk dex
     * yields exactly [pkg], and the !! throws on a method without code.
     */
    private fun dexStrings(apk: File) =
        DexFileFactory.loadDexEntry(apk, "classes.dex", true, Opcodes.forApi(20)).dexFile.classes
            .flatMap { it.methods }.flatMap { it.implementation!!.instructions }
            .mapNotNull { ((it as? ReferenceInstruction)?.reference as? StringReference)?.string }

    @Test
    fun getInstalledAppsFlagsClonesAndModifiedApps() {
        val apk = buildApk("org.sample.listed")
        host.install(apk)
        host.install(buildApk("org.sample.changed"))
        // The clone is made in MANIFEST_ONLY mode and installed as well, so getInstalledApps sees
        // three packages.
        val clone = host.call("cloneApp", mapOf("packageName" to "org.sample.listed", "cloneMode" to "MANIFEST_ONLY"))
        host.install(File((clone.result as Map<*, *>)["filePath"] as String))
        val modified = host.call("modifyApp", mapOf("packageName" to "org.sample.changed"))
        host.install(File((modified.result as Map<*, *>)["filePath"] as String))
        // Rows are keyed by packageName and reduced to (isDuplicated, isModified) pairs; a clone
        // counts as both, while a modifyApp output counts only as modified.
        val apps = (host.call("getInstalledApps", null).result as List<*>).associateBy { (it as Map<*, *>)["packageName"] }
        val flags = apps.mapValues { (_, app) -> (app as Map<*, *>).let { it["isDuplicated"] to it["isModified"] } }
        assertEquals(mapOf("org.sample.listed" to (false to false), "org.sample.listed.clone" to (true to true),
            "org.sample.changed" to (false to true)), flags)
        assertEquals(apk.path, (apps["org.sample.listed"] as Map<*, *>)["sourceDir"])
    }

    @Test
    fun scanFindsApksWithPackageAndProgress() {
        val root = tmp.newFolder("storage")
        // Placed one folder down, so finding it shows the scan descends into subfolders.
        buildApk("org.sample.found").copyTo(File(root, "sub/found.apk"))
        // notes.txt is not reported but broken.apk is, so files are picked by the .apk name, not
        // by their content.
        File(root, "notes.txt").writeText("not an apk")
        File(root, "broken.apk").writeText("not a zip")
        host.listen()
        val found = host.call("scanApks", mapOf("directories" to listOf(root.path))).result as List<*>
        val byName = found.associateBy { (it as Map<*, *>)["name"] }
        assertEquals(setOf("found.apk", "broken.apk"), byName.keys)
        val apk = byName["found.apk"] as Map<*, *>
        assertEquals("org.sample.found", apk["packageName"])
        assertEquals(3, apk["versionCode"])
        // An .apk that cannot be opened is still listed, with an empty package name.
        assertEquals("", (byName["broken.apk"] as Map<*, *>)["packageName"])
        // Two .apk files give the 2/2 count, and only two events arrive, the last at progress 100.
        assertEquals(mapOf("stage" to "SCANNING", "progress" to 100, "message" to "Scanning... 2/2"), host.events.last())
        assertEquals(2, host.events.size)

        // A missing directory turns the whole call into a SCAN_ERROR reply instead of an empty
        // list.
        val failed = host.call("scanApks", mapOf("directories" to listOf(File(root, "missing").path)))
        assertEquals("SCAN_ERROR", failed.errorCode)
        // A folder sent as a String instead of a list still gets a reply.
        assertEquals("SCAN_ERROR", host.call("scanApks", mapOf("directories" to root.path)).errorCode)
    }

    @Test
    fun modifyApkFileSignsACopyAndReportsEachStage() {
        val apk = buildApk("org.sample.file")
        // No listener yet: progress is dropped and the call still succeeds.
        assertTrue(verified((host.call("modifyApkFile", mapOf("apkPath" to apk.path)).result as Map<*, *>)["filePath"]))
        host.listen()
        val reply = host.call("modifyApkFile", mapOf("apkPath" to apk.path)).result as Map<*, *>
        assertTrue(verified(reply["filePath"]))
        // fileSize is the output file's length in bytes, and the input APK is left in place.
        assertEquals(File(reply["filePath"] as String).length(), reply["fileSize"])
        assertTrue(apk.exists())
        // distinct keeps first appearances in order, so repeated events for a stage collapse to
        // the sequence EXTRACTING, SIGNING, COMPLETED.
        val stages = host.events.map { (it as Map<*, *>)["stage"] }.distinct()
        assertEquals(listOf("EXTRACTING", "SIGNING", "COMPLETED"), stages)

        val missing = host.call("modifyApkFile", mapOf("apkPath" to File(tmp.root, "none.apk").path))
        assertEquals("MODIFY_FAILED", missing.errorCode)
    }

    @Test
    fun modifyAppExtractsAndSignsTheInstalledApk() {
        host.install(buildApk("org.sample.installed"))
        val reply = host.call("modifyApp", mapOf("packageName" to "org.sample.installed")).result as Map<*, *>
        assertTrue(verified(reply["filePath"]))
        assertEquals("APP_NOT_FOUND", host.call("modifyApp", mapOf("packageName" to "org.none")).errorCode)
    }

    @Test
    fun cloneAppRenamesManifestAndDexStrings() {
        host.install(buildApk("org.sample.cloned"))
        val reply = host.call("cloneApp", mapOf("packageName" to "org.sample.cloned", "cloneMode" to "FULL"))
        val clone = File((reply.result as Map<*, *>)["filePath"] as String)
        assertTrue(verified(clone.path))
        // aapt dump badging reads the clone's manifest; FULL mode renames org.sample.cloned to
        // org.sample.cloned.clone there and in the dex string constant.
        assertTrue(run(tmp.root, "aapt", "dump", "badging", clone.path).contains("package: name='org.sample.cloned.clone'"))
        assertEquals(listOf("org.sample.cloned.clone"), dexStrings(clone))

        val manifestOnly = host.call("cloneApp", mapOf("packageName" to "org.sample.cloned", "cloneMode" to "MANIFEST_ONLY"))
        assertEquals(listOf("org.sample.cloned"), dexStrings(File((manifestOnly.result as Map<*, *>)["filePath"] as String)))
        assertEquals("APP_NOT_FOUND", host.call("cloneApp", mapOf("packageName" to "org.none")).errorCode)
        // An unrecognised cloneMode yields the generic ERROR code, while a package whose APK can
        // no longer be read yields CLONE_FAILED.
        assertEquals("ERROR", host.call("cloneApp", mapOf("packageName" to "org.sample.cloned", "cloneMode" to "ALL")).errorCode)
        val broken = buildApk("org.sample.broken")
        host.install(broken)
        // The file is overwritten after install, so the package still resolves but its APK is no
        // longer a zip.
        broken.writeText("no longer a zip")
        assertEquals("CLONE_FAILED", host.call("cloneApp", mapOf("packageName" to "org.sample.broken")).errorCode)
        // A DEX that can't be read fails a full clone instead of leaving its strings unchanged.
        val badDex = buildApk("org.sample.baddex")
        File(badDex.parentFile, "classes.dex").writeText("not a dex")
        // The real classes.dex entry is removed before the text file is added, leaving one
        // unreadable entry.
        run(badDex.parentFile, "aapt", "remove", "app.apk", "classes.dex")
        run(badDex.parentFile, "aapt", "add", "app.apk", "classes.dex")
        host.install(badDex)
        assertEquals("CLONE_FAILED", host.call("cloneApp", mapOf("packageName" to "org.sample.baddex", "cloneMode" to "FULL")).errorCode)
    }
}
