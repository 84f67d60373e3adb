// The example: plays Flutter for AppClonerPlugin under Robolectric. It attaches the plug-in, installs
// an APK in Robolectric's package manager where a job needs one, listens for progress events, sends
// one method call and prints the events and the reply.
//   mvn -q test-compile exec:java -Dexec.args="METHOD [key=value ...] [install=APK]"
// A value with commas is sent as a list (directories=/a,/b); directories is always a list, as Dart
// sends it.
package example

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Looper
import apk.ApkPackage
import com.android.apksig.ApkVerifier
import dev.app.cloosi.plugin.AppClonerPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.util.Collections
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import zip.NoOpProgressCallback

/** One reply to a method call: a result, or an error code and message. */
data class Reply(val result: Any?, val errorCode: String? = null, val errorMessage: String? = null)

/** What Flutter does for the plug-in: attach it, listen to its events, call its methods. */
class FlutterHost(private val context: Context) {
    /**
     * Created once per host and attached in init, so listen and call always reach an already
     * attached plug-in.
     */
    val plugin = AppClonerPlugin()
    /**
     * Holds every event in arrival order: a success keeps its raw value and an error becomes a
     * Reply. The synchronized wrapper puts adds from the sink and the later printing in run under
     * one lock if they happen on different threads.
     */
    val events: MutableList<Any?> = Collections.synchronizedList(mutableListOf())

    init {
        // The binding gets the context and a callback that ignores all three of its arguments.
        plugin.onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(context) { _, _, _ -> })
    }

    /**
     * Registers the sink with null arguments; run calls this before call, so events sent while the
     * call runs are recorded.
     */
    fun listen() = plugin.onListen(null, object : EventChannel.EventSink {
        override fun success(event: Any?) {
            events.add(event)
        }

        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
            events.add(Reply(null, errorCode, errorMessage))
        }

        // An end of stream adds nothing, so the list cannot show that the stream closed.
        override fun endOfStream() {}
    })

    /** Sends one call and runs the main looper until the reply arrives. */
    fun call(method: String, arguments: Any?): Reply {
        // Captured by the callbacks below; it stays null until one of them answers.
        var reply: Reply? = null
        plugin.onMethodCall(MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) {
                reply = Reply(result)
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                reply = Reply(null, errorCode, errorMessage)
            }

            override fun notImplemented() {
                reply = Reply(null, "NOT_IMPLEMENTED")
            }
        })
        // The wait is capped at 300000 ms, five minutes; after that the loop stops and the missing
        // reply raises an error.
        val deadline = System.currentTimeMillis() + 300_000
        while (reply == null && System.currentTimeMillis() < deadline) {
            // Under Robolectric's paused main looper, tasks posted to the main thread only run
            // when the looper is idled, so a reply posted there only arrives through this call.
            // The 5 ms sleep gives work on other threads time to progress.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // One more idle after the reply runs anything still queued, such as events posted with it,
        // before run prints them.
        shadowOf(Looper.getMainLooper()).idle()
        // Kotlin's error throws IllegalStateException, which fails the JUnit run.
        return reply ?: error("no reply to $method")
    }

    /**
     * Installs the APK under the package name its manifest gives, with the signer certificates that
     * apksig finds in it (none for an unsigned APK), as Android's installer records them, and
     * returns that name.
     */
    fun install(apk: File): String {
        // The package name comes from the APK's manifest.
        val name = ApkPackage(apk.path, NoOpProgressCallback(apk)).getPackageName()
        val app = ApplicationInfo().apply {
            packageName = name
            sourceDir = apk.path
            publicSourceDir = apk.path
            nonLocalizedLabel = name
        }
        // The verifier's certificate list, possibly empty, is turned into Signature objects from
        // the certificates' encoded bytes.
        val certificates = ApkVerifier.Builder(apk).build().verify().signerCertificates
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = name
            applicationInfo = app
            @Suppress("DEPRECATION")
            signatures = certificates.map { Signature(it.encoded) }.toTypedArray()
        })
        return name
    }
}

@RunWith(RobolectricTestRunner::class)
class ExampleRun {
    @Test
    fun run() {
        val host = FlutterHost(RuntimeEnvironment.getApplication())
        val args = linkedMapOf<String, Any?>()
        // Arguments arrive as one space-separated property, so a value cannot contain a space.
        // Blank pieces from repeated spaces are dropped.
        for (pair in System.getProperty("example.args", "").split(' ').filter { it.isNotBlank() }) {
            // A limit of 2 keeps any further '=' in the value. A piece with no '=' yields a
            // one-element list and the destructuring throws.
            val (key, value) = pair.split('=', limit = 2)
            // install pieces go to the package manager, not into the call arguments, and there may
            // be several. For the others, "dirs=/a,/b" is sent as ["/a","/b"], "directories=/a" as
            // ["/a"], and "name=x" as "x"; a repeated key keeps its last value.
            if (key == "install") host.install(File(value))
            else args[key] = if (',' in value || key == "directories") value.split(',') else value
        }
        host.listen()
        val reply = host.call(System.getProperty("example.method"), args)
        // Events are printed only after the reply, so they show everything gathered while the call
        // ran.
        host.events.forEach { println("event: $it") }
        println("reply: $reply")
    }
}

object Main {
    @JvmStatic
    fun main(args: Array<String>) {
        // Makes Robolectric instrument its Android jars at run time instead of using
        // preinstrumented ones. It is set before the run starts so that startup reads it.
        System.setProperty("robolectric.usePreinstrumentedJars", "false")
        // first throws NoSuchElementException when no method name is given.
        System.setProperty("example.method", args.first())
        // The remaining arguments are passed through system properties because JUnit builds
        // ExampleRun itself and cannot hand it parameters; run splits them again on spaces.
        System.setProperty("example.args", args.drop(1).joinToString(" "))
        val outcome = JUnitCore.runClasses(ExampleRun::class.java)
        outcome.failures.forEach { println(it.trace) }
        // Any failure, including a missing reply, gives exit status 1.
        exitProcess(if (outcome.wasSuccessful()) 0 else 1)
    }
}
