/*
 * Runs under Robolectric with a real application context and drives InstallationManager through
 * its many constructors. It covers a persisted installation record, a cross-process file lock,
 * Unity and Flutter detection, stack-trace trimming, Flutter key events, reading a zip entry,
 * continuations over crash reports and settings, and a Dart callback description. The report tests
 * share one delivered list, which the ReportingCoordinator's sender fills, and run background work
 * inline.
 */
package app.core;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.KeyEvent;

import crash.BackgroundWorker;
import crash.CrashController;
import crash.ReportSendTask;
import crash.ReportingCoordinator;
import installations.InstallationRecord;
import io.flutter.view.FlutterCallbackInformation;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import storage.ReportFiles;
import storage.ReportPersistence;
import tasks.AsyncOperation;
import tasks.AsyncResult;

@RunWith(RobolectricTestRunner.class)
public class InstallationManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void installationRecordRoundTrips() {
        // Each test uses its own key, so the record files cannot collide.
        InstallationManager store = new InstallationManager(new appcore.AppInstance(context, "key1"));
        store.writePersistedInstallation(new InstallationRecord("fid", 3, "auth", "refresh", 3600, 1700, null));
        // The key is part of the file name, PersistedInstallation.key1.json, in the app's files
        // directory.
        assertTrue(new File(context.getFilesDir(), "PersistedInstallation.key1.json").isFile());
        InstallationRecord back = store.readPersistedInstallation();
        assertEquals("fid", back.fid);
        assertEquals(3, back.status);
        assertEquals("auth", back.authToken);
        assertEquals("refresh", back.refreshToken);
        assertEquals(3600, back.expiresInSecs);
        assertEquals(1700, back.tokenCreationEpochSecs);
        assertNull(back.fisError);
    }

    @Test
    public void missingOrMalformedRecordIsEmptyAndUnknownStatusThrows() throws Exception {
        InstallationManager store = new InstallationManager(new appcore.AppInstance(context, "key2"));
        // With no file yet, reading still returns a record, with empty values.
        assertEmpty(store.readPersistedInstallation());
        File file = store.getPersistedInstallationFile();
        Files.writeString(file.toPath(), "{broken");
        // JSON that cannot be parsed is treated the same as a missing file.
        assertEmpty(store.readPersistedInstallation());
        Files.writeString(file.toPath(), "{\"Status\":5}");
        // Status 5 is used as an index past the known statuses and throws, instead of giving an
        // empty record.
        assertThrows(ArrayIndexOutOfBoundsException.class, store::readPersistedInstallation);
    }

    private static void assertEmpty(InstallationRecord record) {
        assertNull(record.fid);
        // An empty record still has status 1, not 0.
        assertEquals(1, record.status);
        assertEquals(0, record.expiresInSecs);
        assertEquals(0, record.tokenCreationEpochSecs);
    }

    @Test
    public void crossProcessLockIsHeldUntilReleased() {
        InstallationManager lock = InstallationManager.acquireCrossProcessLock(context);
        // primary holds the FileChannel and secondary the FileLock on generatefid.lock.
        FileLock fileLock = (FileLock) lock.secondary;
        assertTrue(fileLock.isValid());
        assertTrue(new File(context.getFilesDir(), "generatefid.lock").exists());
        // While the lock is held, a second acquire in the same process gets null.
        assertNull(InstallationManager.acquireCrossProcessLock(context));
        lock.releaseLock();
        assertFalse(fileLock.isValid());
        // Releasing both frees the lock and closes its channel.
        assertFalse(((FileChannel) lock.primary).isOpen());
    }

    @Test
    public void detectsUnityThenFlutterElseNothing() throws Exception {
        Resources base = context.getResources();
        // Only the unity_version string resolves to a nonzero id, and any id reads as the version
        // text.
        Resources unityRes = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String pkg) {
                return name.equals("com.google.firebase.crashlytics.unity_version") ? 0x7f0a0001 : 0;
            }

            @Override
            public String getString(int id) {
                return "2022.3.1";
            }
        };
        InstallationManager unity = platformOf(new ContextWrapper(context) {
            @Override
            public Resources getResources() {
                return unityRes;
            }
        });
        // primary names the platform and secondary holds its version.
        assertEquals("Unity", unity.primary);
        assertEquals("2022.3.1", unity.secondary);

        File apk = new File(context.getCacheDir(), "flutter.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/flutter_assets/NOTICES.Z"));
            zip.write(1);
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        InstallationManager flutter = platformOf(new ContextWrapper(context) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
        assertEquals("Flutter", flutter.primary);
        // Flutter is found without a version.
        assertNull(flutter.secondary);

        // A plain context has neither marker, so both fields stay null.
        InstallationManager none = platformOf(context);
        assertNull(none.primary);
        assertNull(none.secondary);
    }

    private static InstallationManager platformOf(Context context) {
        // The inner instance is built from the context, and the outer one is built from the inner
        // one.
        return new InstallationManager(new InstallationManager(context));
    }

    @Test
    public void deepTracesAreTrimmedByTheStrategyThenTheFallback() {
        StackTraceElement[] deep = new StackTraceElement[2000];
        for (int i = 0; i < deep.length; i++) {
            deep[i] = new StackTraceElement("C", "m" + i, "C.java", i);
        }
        StackTraceElement[] shortTrace = java.util.Arrays.copyOf(deep, 1024);
        // 1024 frames come back as the very same array, even though the strategy would return
        // null.
        assertSame(shortTrace, new InstallationManager(new trace.TrimmingStrategy[]{t -> null}).trimStackTrace(shortTrace));
        StackTraceElement[] cut = new InstallationManager(new trace.TrimmingStrategy[]{
                t -> java.util.Arrays.copyOf(t, 100)}).trimStackTrace(deep);
        assertEquals(100, cut.length);
        StackTraceElement[] fallback = new InstallationManager(new trace.TrimmingStrategy[]{
                t -> java.util.Arrays.copyOf(t, 1500)}).trimStackTrace(deep);
        assertEquals(22, fallback.length);
        assertEquals("m0", fallback[0].getMethodName());
        assertEquals("m1499", fallback[21].getMethodName());
    }

    @Test
    public void keyDownAndUpReachTheKeyEventChannel() throws Exception {
        List<String> sent = new ArrayList<>();
        List<Boolean> answers = new ArrayList<>();
        InstallationManager handler = new InstallationManager(new keyevents.KeyEventChannel((channel, message, reply) -> {
            // flip switches the buffer from writing to reading before its bytes are copied out.
            byte[] bytes = new byte[message.flip().remaining()];
            message.get(bytes);
            sent.add(channel + " " + new String(bytes, StandardCharsets.UTF_8));
            // Every message is answered as handled.
            reply.reply(java.nio.ByteBuffer.wrap("{\"handled\":true}".getBytes(StandardCharsets.UTF_8)));
        }));
        handler.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A), answers::add);
        handler.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A), answers::add);
        // ACTION_MULTIPLE is answered false and never sent, which is why only two messages are
        // recorded.
        handler.onKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 2), answers::add);
        assertEquals(List.of(true, true, false), answers);
        assertEquals(2, sent.size());
        assertTrue(sent.get(0).startsWith("flutter/keyevent {"));
        JSONObject down = new JSONObject(sent.get(0).substring(sent.get(0).indexOf('{')));
        assertEquals("keydown", down.getString("type"));
        assertEquals("android", down.getString("keymap"));
        assertEquals(KeyEvent.KEYCODE_A, down.getInt("keyCode"));
        assertEquals("a", down.getString("character"));
        assertEquals("keyup", new JSONObject(sent.get(1).substring(sent.get(1).indexOf('{'))).getString("type"));
    }

    @Test
    public void openEntryReadsOneZipEntry() throws Exception {
        File zipFile = new File(context.getCacheDir(), "entries.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            zip.putNextEntry(new ZipEntry("dir/a.txt"));
            zip.write("hello".getBytes(StandardCharsets.UTF_8));
        }
        // Kind 0 with a File and null opens entries from that zip.
        InstallationManager opener = new InstallationManager(0, zipFile, null);
        assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), ((data.DataHolder) opener.openEntry("dir/a.txt")).data);
        // An entry that is not there yields null, while a file that is not a zip throws
        // ArchiveException.
        assertNull(opener.openEntry("missing"));
        File notZip = new File(context.getCacheDir(), "not.zip");
        Files.writeString(notZip.toPath(), "plain text");
        assertThrows(ArchiveException.class, () -> new InstallationManager(0, notZip, null).openEntry("a"));
    }

    private final List<String> delivered = new ArrayList<>();

    /**
     * Lays out one session file in the root and one report in each of the regular, priority and
     * native folders; the native report is a folder that holds a minidump.
     */
    private CrashController controllerWithReports(String name) throws Exception {
        ReportFiles files = new ReportFiles(new File(context.getCacheDir(), name));
        Files.writeString(new File(files.rootDir, "session.ae").toPath(), "x");
        Files.writeString(new File(files.reportsDir, "r1").toPath(), "x");
        Files.writeString(new File(files.priorityReportsDir, "p1").toPath(), "x");
        new File(files.nativeReportsDir, "n1").mkdirs();
        Files.writeString(new File(files.nativeReportsDir, "n1/minidump").toPath(), "x");
        ReportingCoordinator coordinator = new ReportingCoordinator(new ReportPersistence(files),
                (report, id) -> delivered.add(report.getName() + "@" + id));
        // Runnable::run makes the worker run tasks on the calling thread, so results are settled
        // by the time process returns.
        return new CrashController(files, coordinator, new BackgroundWorker(Runnable::run));
    }

    @Test
    public void answerNoDeletesUnsentReports() throws Exception {
        CrashController controller = controllerWithReports("no");
        // false means do not send: the unsent-reports result completes and every report is
        // deleted.
        AsyncResult result = new InstallationManager(0, new AsyncOperation(), controller).process(false);
        assertTrue(result.isComplete());
        assertTrue(controller.unsentReportsResult.isComplete());
        ReportFiles files = controller.fileStore;
        // Only the three report folders remain in the root; the session file is gone.
        assertArrayEquals(new String[]{"native-reports", "priority-reports", "reports"},
                java.util.Arrays.stream(files.rootDir.list()).sorted().toArray());
        assertEquals(0, files.reportsDir.list().length + files.priorityReportsDir.list().length
                + files.nativeReportsDir.list().length);
        assertTrue(delivered.isEmpty());
    }

    @Test
    public void answerYesSendsReportsOnceSettingsArrive() throws Exception {
        CrashController controller = controllerWithReports("yes");
        boolean[] pendingRan = {false};
        controller.pendingWork.add(() -> pendingRan[0] = true);
        AsyncOperation settings = new AsyncOperation();
        AsyncResult result = new InstallationManager(0, settings, controller).process(true);
        // Answering true completes the data-collection pending result at once.
        assertTrue(controller.dataCollection.pendingResult.isComplete());
        // The outcome waits on settings, so nothing has been sent yet.
        assertFalse(result.isComplete());
        settings.complete(new settings.AppSettings());
        assertTrue(result.isComplete());
        assertTrue(pendingRan[0]);
        // Priority reports go first, then regular, then native, all with a null identifier.
        assertEquals(List.of("p1@null", "r1@null", "n1@null"), delivered);
        // Sending leaves the unsent-reports result incomplete.
        assertFalse(controller.unsentReportsResult.isComplete());
    }

    @Test
    public void settingsContinuationSendsWithIdentifierOrSkipsOnNull() throws Exception {
        CrashController controller = controllerWithReports("kind1");
        // Null settings complete the result without sending anything.
        AsyncResult skipped = new InstallationManager(1, "s1", new ReportSendTask(controller, true)).process(null);
        assertTrue(skipped.isComplete());
        assertTrue(delivered.isEmpty());
        new InstallationManager(1, "s1", new ReportSendTask(controller, true)).process(new settings.AppSettings());
        // With settings present, each report is sent with the identifier s1.
        assertEquals(List.of("p1@s1", "r1@s1", "n1@s1"), delivered);
        // Kind 2 with a name and the report files creates that marker file in their root
        // directory.
        new InstallationManager(2, "crash_marker", controller.fileStore).createMarkerFile();
        assertTrue(new File(controller.fileStore.rootDir, "crash_marker").isFile());
    }

    @Test
    public void describesDartCallback() {
        FlutterCallbackInformation info = new FlutterCallbackInformation("main", "Main", "package:app/main.dart");
        // The expected text lists the bundle path, the library path and the function name, in that
        // order.
        assertEquals("DartCallback( bundle path: /data/flutter_assets, library path: package:app/main.dart, function: main )",
                new InstallationManager(null, "/data/flutter_assets", info).toString());
    }
}
