/*
 * Builds small APKs with the aapt tool during the test run, opens them as ApkPackage over a
 * NoOpProgressCallback archive, and checks the package name, version and table lookup. It also
 * checks a package rename that is written back to disk and read again by aapt. The tests need aapt
 * and the framework resource APK at the path given.
 */
package apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zip.NoOpProgressCallback;

/** B1 and B2 over APKs that aapt builds in the test run. */
public class ApkPackageTest {
    private static final String NS = "xmlns:android=\"http://schemas.android.com/apk/res/android\"";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File aapt(String manifestAttributes, String values) throws Exception {
        File dir = tmp.newFolder();
        Files.writeString(new File(dir, "AndroidManifest.xml").toPath(),
                "<manifest " + NS + " " + manifestAttributes + "/>", StandardCharsets.UTF_8);
        File apk = new File(dir, "app.apk");
        // The framework APK passed with -I lets the manifest use android: attributes.
        ProcessBuilder pb = new ProcessBuilder("aapt", "package", "-f", "-M", dir + "/AndroidManifest.xml",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath());
        // Without values no -S is passed, so the APK has no resources.arsc; missingTableThrows
        // depends on that.
        if (values != null) {
            File res = new File(dir, "res/values");
            res.mkdirs();
            Files.writeString(new File(res, "v.xml").toPath(), "<resources>" + values + "</resources>");
            pb.command().add("-S");
            pb.command().add(dir + "/res");
        }
        // A nonzero aapt exit code fails the test here rather than later.
        assertEquals(0, pb.inheritIO().start().waitFor());
        return apk;
    }

    private static ApkPackage open(File apk) throws IOException {
        return new ApkPackage(apk.getPath(), new NoOpProgressCallback(apk));
    }

    private static String run(String... command) throws Exception {
        // stderr is merged into the output, so a failing assertion message also shows aapt's
        // errors.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return out;
    }

    @Test
    public void readsNameAndVersionFromManifest() throws Exception {
        ApkPackage apk = open(aapt("package=\"org.sample.one\" android:versionCode=\"7\" android:versionName=\"1.5\"",
                "<string name=\"app\">Sample</string>"));
        assertEquals("org.sample.one", apk.getPackageName());
        // getName joins the package name and the versionCode with a dash.
        assertEquals("org.sample.one-7", apk.getName());
        assertEquals("1.5", apk.versionName);
    }

    @Test
    public void versionFromTableWhenManifestHasNoValue() throws Exception {
        // versionCode is a resource reference here, so the value 42 has to come from the resource
        // table.
        ApkPackage apk = open(aapt("package=\"org.sample.two\" android:versionCode=\"@integer/vc\"",
                "<integer name=\"vc\">42</integer>"));
        assertEquals("org.sample.two-42", apk.getName());
        assertEquals("42", apk.versionName);
        assertEquals("org.sample.two", apk.getTable().getMainPackage().getName());
    }

    @Test
    public void missingTableThrows() throws Exception {
        ApkPackage apk = open(aapt("package=\"org.sample.bare\" android:versionCode=\"3\"", null));
        // The name still works without a table; only loading the resources fails.
        assertEquals("org.sample.bare-3", apk.getName());
        IOException e = assertThrows(IOException.class, apk::loadResources);
        assertEquals("Entry not found: resources.arsc", e.getMessage());
    }

    @Test
    public void renamesManifestPackageAndWritesApk() throws Exception {
        File file = aapt("package=\"org.sample.one\" android:versionCode=\"7\"", "<integer name=\"vc\">42</integer>");
        ApkPackage apk = open(file);
        // Loads the table before the rename and the write.
        apk.getTable();
        apk.getManifest().setPackageName("com.renamed.app");
        // Writes over the same file the archive was opened from.
        apk.archive.writeTo(file);

        String badging = run("aapt", "dump", "badging", file.getPath());
        assertTrue(badging, badging.startsWith("package: name='com.renamed.app' versionCode='7'"));
        assertEquals("com.renamed.app-7", open(file).getName());
        // d=0x0000002a is 42, so the table entry came through the rewrite unchanged.
        assertTrue(run("aapt", "dump", "resources", file.getPath()).contains("integer/vc: t=0x10 d=0x0000002a"));
    }
}
