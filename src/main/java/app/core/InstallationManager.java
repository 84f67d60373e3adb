/*
 * Bundles several unrelated roles behind one class, chosen by the kind each constructor sets, with
 * two untyped slots, primary and secondary, whose contents depend on that kind. The roles cover
 * opening zip entries, forwarding key events as maps over a channel, continuing crash-report tasks
 * and trimming oversized stack traces. Others describe a Dart callback, detect the app's platform
 * from resources, hold a cross-process file lock, and read or write a persisted installation
 * record as JSON. Callers must use only the methods that match the kind they constructed, because
 * each method casts primary and secondary to the types its role expects.
 */
package app.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.KeyEvent;

import com.google.android.gms.internal.measurement.KeyEventHandledCallback;

import io.flutter.view.FlutterCallbackInformation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallationManager implements archive.EntryOpener, tasks.ResultContinuation, keyboard.KeyEventHandler,
        trace.TrimmingStrategy {
    // Selects which of the roles below this instance plays.
    public final int kind;
    /**
     * The type of this slot depends on kind; for example, it holds a File for zip access, a
     * FileChannel for the lock, or the lazily built installation file.
     */
    public Object primary;
    public Object secondary;

    public static InstallationManager instance;

    /**
     * Kind 8 starts with an empty LongSparseArray and PriorityQueue, kind 13 leaves both slots
     * null, and any other kind passed here gets two new AtomicIntegers.
     */
    public InstallationManager(int kind) {
        this.kind = kind;
        switch (kind) {
            case 8:
                this.primary = new LongSparseArray<>();
                this.secondary = new PriorityQueue<>();
                return;
            case 13:
                return;
            default:
                this.primary = new AtomicInteger();
                this.secondary = new AtomicInteger();
                return;
        }
    }

    /**
     * Stores both slots as given; acquireCrossProcessLock uses this form with kind 11, passing the
     * channel and the lock.
     */
    public InstallationManager(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Kind 14 keeps the bundle path and the callback information for toString; the AssetManager is
     * not stored.
     */
    public InstallationManager(AssetManager manager, String bundlePath, FlutterCallbackInformation callbackInformation) {
        this.kind = 14;
        this.primary = bundlePath;
        this.secondary = callbackInformation;
    }

    /**
     * Kind 10 keeps the builder and a fixed API name string; the key argument is not stored.
     */
    public InstallationManager(apiclient.ServiceClientBuilder builder, apikey.ServiceKey key) {
        this.kind = 10;
        this.secondary = "ClientTelemetry.API";
        this.primary = builder;
    }

    /**
     * The argument order is swapped on purpose: secondary comes first and primary second, unlike
     * the three-argument constructor.
     */
    public InstallationManager(Object secondary, Object primary, int kind, boolean z) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * Kind 7: the channel receives the key events, and the combiner keeps character state between
     * calls to onKeyEvent.
     */
    public InstallationManager(keyevents.KeyEventChannel channel) {
        this.kind = 7;
        this.secondary = new support.CharacterCombiner();
        this.primary = channel;
    }

    /**
     * Kind 5 reads the Context from another instance's primary slot, so that instance must hold a
     * Context, such as one built with the Context constructor. It records a platform name in
     * primary and a version string in secondary.
     */
    public InstallationManager(InstallationManager contextHolder) {
        this.kind = 5;
        Context context = (Context) contextHolder.primary;
        int resourceId = crash.ResourceUtils.getResourceId(context, "com.google.firebase.crashlytics.unity_version",
                "string");
        // A non-zero id means the resource string exists, and its value becomes the version.
        if (resourceId != 0) {
            this.primary = "Unity";
            this.secondary = context.getResources().getString(resourceId);
            Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE);
            return;
        }


        // Opening the asset only tests that it exists. Success records the platform with no
        // version, while an IOException falls through and leaves both slots null.
        if (context.getAssets() != null) {
            try {
                InputStream open = context.getAssets().open("flutter_assets/NOTICES.Z");
                if (open != null) {
                    open.close();
                }

                this.primary = "Flutter";
                this.secondary = null;
                Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE);

                return;
            } catch (IOException unused) {
            }
        }
        this.primary = null;
        this.secondary = null;
    }

    /**
     * Kind 9 starts with primary null; getPersistedInstallationFile fills it on first use.
     */
    public InstallationManager(appcore.AppInstance appInstance) {
        this.kind = 9;
        this.secondary = appInstance;
    }

    public InstallationManager(Context context) {
        this.kind = 6;
        this.primary = context;
        this.secondary = null;
    }

    /**
     * Kind 15 registers a callback on callbackSource and keeps an empty set in primary.
     */
    public InstallationManager(settings.TaskCallback callbackSource, data.DataHolder holder) {
        this.kind = 15;
        this.secondary = holder;
        callbackSource.addListener(new callbacks.ManagerCallback(this, 0));
        this.primary = new HashSet();
    }

    /**
     * Kind 12: trimStackTrace tries these strategies in order and uses the fallback trimmer as a
     * last resort.
     */
    public InstallationManager(trace.TrimmingStrategy[] strategies) {
        this.kind = 12;
        this.primary = strategies;
        this.secondary = new trimming.FallbackTrimmer(22);
    }


    /**
     * Creates an empty file named by primary inside the report store's root directory. An existing
     * file is left as it is, and an IOException is only logged.
     */
    public void createMarkerFile() {
        String str = (String) this.primary;
        try {
            storage.ReportFiles fileStore = (storage.ReportFiles) this.secondary;
            new File((File) fileStore.rootDir, str).createNewFile();
        } catch (IOException e) {
            Log.e("FirebaseCrashlytics", "Error creating marker: ".concat(str), e);
        }
    }



    /**
     * Takes a blocking exclusive lock on a file in the app's files directory, so processes calling
     * this wait for each other. On success, the channel and lock go into a kind 11 instance that
     * releaseLock undoes. On any failure, whatever lock or channel was opened is released and null
     * is returned, so callers must handle null.
     */
    public static InstallationManager acquireCrossProcessLock(Context context) {
        FileChannel channel = null;
        FileLock lock = null;
        try {
            File file = new File(context.getFilesDir(), "generatefid.lock");
            channel = new RandomAccessFile(file, "rw").getChannel();
            lock = channel.lock();
            return new InstallationManager(11, channel, lock);
        } catch (IOException | Error | OverlappingFileLockException e) {
            Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", e);
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException unused) {
                }
            }
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException unused2) {
                }
            }
            return null;
        }
    }

    @Override
    public archive.Entry openEntry(String str) throws IOException {
        ZipFile zipFile;
        try {
            zipFile = new ZipFile((File) this.primary);
        } catch (IOException e) {
            throw new ArchiveException();
        }
        try {
            ZipEntry entry = zipFile.getEntry(str);
            if (entry == null) {
                return null;
            }
            InputStream inputStream = zipFile.getInputStream(entry);
            try {
                byte[] bytes = streams.StreamUtils.readAll(inputStream);
                return new data.DataHolder(29, this, bytes);
            } finally {
                inputStream.close();
            }
        } finally {
            zipFile.close();
        }
    }


    @Override
    public void onKeyEvent(KeyEvent event, KeyEventHandledCallback callback) {
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN || action == KeyEvent.ACTION_UP) {
            Character character = ((support.CharacterCombiner) this.secondary).combine(event.getUnicodeChar());
            // 0 means key down and 1 means key up; the map's type field is derived from this
            // value.
            int keyUp = action == KeyEvent.ACTION_DOWN ? 0 : 1;
            keyevents.KeyEventChannel keyEventChannel = (keyevents.KeyEventChannel) this.primary;
            androidx.core.view.inputmethod.KeyEventReplyCallback wrapped = new androidx.core.view.inputmethod.KeyEventReplyCallback(callback, 17);
            messaging.JsonChannel jsonChannel = (messaging.JsonChannel) keyEventChannel.channel;
            HashMap hashMap = new HashMap();
            hashMap.put("type", keyUp != 0 ? "keyup" : "keydown");
            hashMap.put("keymap", "android");
            hashMap.put("flags", Integer.valueOf(event.getFlags()));
            // plainCodePoint is the character with no meta state applied, and codePoint is the
            // character with the current modifiers.
            hashMap.put("plainCodePoint", Integer.valueOf(event.getUnicodeChar(0)));
            hashMap.put("codePoint", Integer.valueOf(event.getUnicodeChar()));
            hashMap.put("keyCode", Integer.valueOf(event.getKeyCode()));
            hashMap.put("scanCode", Integer.valueOf(event.getScanCode()));
            hashMap.put("metaState", Integer.valueOf(event.getMetaState()));
            hashMap.put("character", character.toString());
            hashMap.put("source", Integer.valueOf(event.getSource()));
            hashMap.put("deviceId", Integer.valueOf(event.getDeviceId()));
            hashMap.put("repeatCount", Integer.valueOf(event.getRepeatCount()));
            // The reply passes through two KeyEventReplyCallback wrappers before it reaches the
            // caller's callback.
            jsonChannel.send(hashMap, new androidx.core.view.inputmethod.KeyEventReplyCallback(wrapped, 2));
        } else {
            callback.onKeyEventHandled(false);
        }
    }

    @Override
    public tasks.AsyncResult process(Object obj) {
        switch (this.kind) {
            case 1: {
                settings.AppSettings appSettings = (settings.AppSettings) obj;
                crash.ReportSendTask sendTask = (crash.ReportSendTask) this.secondary;
                crash.CrashController controller = sendTask.controller;
                // Without settings no reports are sent, and an already completed task is returned.
                if (appSettings == null) {
                    Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.",
                            null);
                    return support.TaskUtils.completed(null);
                }
                // Otherwise the pending-work task and the report send both run, and the result
                // completes when both do. The identifier in primary is passed only when the send
                // task's useIdentifier is set.
                return support.TaskUtils.allOf(Arrays.asList(new tasks.AsyncOperation[]{
                        crash.CrashController.startPendingWork(controller),
                        controller.reportingCoordinator.sendReports(controller.backgroundWorker.executor,
                                sendTask.useIdentifier ? (String) this.primary : null)}));
            }
            default: {
                Boolean bool = (Boolean) obj;
                crash.CrashController controller = (crash.CrashController) this.secondary;
                // False discards the reports: files matching the filter in the root store and
                // every file in the reports, priority and native directories are deleted, then the
                // unsent-reports result is completed.
                if (!bool.booleanValue()) {
                    Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE);
                    storage.ReportFiles fileStore = controller.fileStore;
                    storage.ReportFilter filter = crash.CrashController.reportFileFilter;
                    for (File file : (List<File>) storage.ReportFiles.safeList(((File) fileStore.rootDir).listFiles(filter))) {
                        file.delete();
                    }
                    storage.ReportFiles reportFiles = ((storage.ReportPersistence) controller.reportingCoordinator.persistence).files;
                    storage.ReportPersistence.deleteAll(storage.ReportFiles.safeList(((File) reportFiles.reportsDir).listFiles()));
                    storage.ReportPersistence.deleteAll(storage.ReportFiles.safeList(((File) reportFiles.priorityReportsDir).listFiles()));
                    storage.ReportPersistence.deleteAll(storage.ReportFiles.safeList(((File) reportFiles.nativeReportsDir).listFiles()));
                    controller.unsentReportsResult.complete(null);
                    return support.TaskUtils.completed(null);
                }
                Log.isLoggable("FirebaseCrashlytics", Log.DEBUG);
                crash.DataCollectionSettings dataCollection = controller.dataCollection;
                if (!bool) {
                    throw new IllegalStateException("An invalid data collection token was used.");
                }
                // True completes the pending data-collection result, then chains
                // TaskCallback(this, 3) onto the task in primary, to run on the background
                // executor once that task succeeds.
                dataCollection.pendingResult.complete(null);
                tasks.AsyncOperation operation = (tasks.AsyncOperation) this.primary;
                return operation.continueOnSuccess(controller.backgroundWorker.executor, new settings.TaskCallback(this, 3));
            }
        }
    }

    @Override
    public StackTraceElement[] trimStackTrace(StackTraceElement[] stackTraceElementArr) {
        if (stackTraceElementArr.length <= 1024) {
            return stackTraceElementArr;
        }
        trace.TrimmingStrategy[] strategies = (trace.TrimmingStrategy[]) this.primary;
        StackTraceElement[] stackTraceElementArr2 = stackTraceElementArr;
        for (int i = 0; i < strategies.length; i++) {
            stackTraceElementArr2 = strategies[i].trimStackTrace(stackTraceElementArr);
            if (stackTraceElementArr2.length <= 1024) {
                break;
            }
        }
        return stackTraceElementArr2.length > 1024 ? ((trimming.FallbackTrimmer) this.secondary).trim(stackTraceElementArr2) : stackTraceElementArr2;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 14: {
                StringBuilder builder = new StringBuilder("DartCallback( bundle path: ").append((String) this.primary)
                        .append(", library path: ");
                FlutterCallbackInformation callbackInformation = (FlutterCallbackInformation) this.secondary;
                return androidx.activity.result.StringJoins.appendBoth(builder.append(callbackInformation.callbackLibraryPath)
                        .append(", function: "), callbackInformation.callbackName, " )");
            }
            default:
                return super.toString();
        }
    }


    /**
     * Builds the file lazily, with double-checked locking on this instance. The name embeds the
     * app's persistence key, as in PersistedInstallation.<key>.json in the files directory, and
     * checkNotDeleted runs before the path is built.
     */
    public File getPersistedInstallationFile() {
        if (this.primary == null) {
            synchronized (this) {
                if (this.primary == null) {
                    appcore.AppInstance appInstance = (appcore.AppInstance) this.secondary;
                    appInstance.checkNotDeleted();
                    File filesDir = appInstance.context.getFilesDir();
                    String key = ((appcore.AppInstance) this.secondary).persistenceKey();
                    this.primary = new File(filesDir, "PersistedInstallation." + key + ".json");
                }
            }
        }
        return (File) this.primary;
    }


    public void writePersistedInstallation(installations.InstallationRecord record) {
        // Writes the record to a temporary file in the files directory, then renames that file
        // onto the target, so the target is never written in place. JSON and IO failures are
        // swallowed, so the caller gets no signal.
        try {
            JSONObject json = new JSONObject();
            json.put("Fid", record.fid);
            json.put("Status", enums.StatusValues.ordinal(record.status));
            json.put("AuthToken", record.authToken);
            json.put("RefreshToken", record.refreshToken);
            json.put("TokenCreationEpochInSecs", record.tokenCreationEpochSecs);
            json.put("ExpiresInSecs", record.expiresInSecs);
            json.put("FisError", record.fisError);
            appcore.AppInstance appInstance = (appcore.AppInstance) this.secondary;
            appInstance.checkNotDeleted();
            File createTempFile = File.createTempFile("PersistedInstallation", "tmp", appInstance.context.getFilesDir());
            try (FileOutputStream fileOutputStream = new FileOutputStream(createTempFile)) {
                fileOutputStream.write(json.toString().getBytes("UTF-8"));
            }
            if (!createTempFile.renameTo(getPersistedInstallationFile())) {
                throw new IOException("unable to rename the tmpfile to PersistedInstallation");
            }
        } catch (JSONException | IOException unused) {
        }
    }


    /**
     * Releases the lock before closing its channel; an IOException from either call is logged and
     * not rethrown.
     */
    public void releaseLock() {
        try {
            ((FileLock) this.secondary).release();
            ((FileChannel) this.primary).close();
        } catch (IOException e) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e);
        }
    }

    /**
     * A missing or unparsable file is read as an empty object, so the defaults apply: null
     * strings, status index 0 and zero times. The stored status index selects from the status
     * values, where an out-of-range index throws, and a zero status throws NullPointerException.
     */
    public installations.InstallationRecord readPersistedInstallation() {
        JSONObject jSONObject;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] bArr = new byte[16384];
        try {
            // Reads in 16 KB chunks until the end of the stream, then parses the accumulated bytes
            // as one JSON string.
            try (FileInputStream fileInputStream = new FileInputStream(getPersistedInstallationFile())) {
                while (true) {
                    int read = fileInputStream.read(bArr, 0, 16384);
                    if (read < 0) {
                        jSONObject = new JSONObject(byteArrayOutputStream.toString());
                        break;
                    }
                    byteArrayOutputStream.write(bArr, 0, read);
                }
            }
        } catch (IOException | JSONException unused) {
            jSONObject = new JSONObject();
        }
        String fid = jSONObject.optString("Fid", null);
        int statusIndex = jSONObject.optInt("Status", 0);
        String authToken = jSONObject.optString("AuthToken", null);
        String refreshToken = jSONObject.optString("RefreshToken", null);
        long tokenCreationEpochSecs = jSONObject.optLong("TokenCreationEpochInSecs", 0L);
        long expiresInSecs = jSONObject.optLong("ExpiresInSecs", 0L);
        String fisError = jSONObject.optString("FisError", null);
        int defaultStatus = installations.InstallationRecord.defaultStatus;
        // Bit 1: expiresInSecs set, bit 2: tokenCreationEpochInSecs set.
        int setFlags = (byte) ((byte) (0 | 2) | 1);
        int status = enums.StatusValues.values(5)[statusIndex];
        if (status == 0) {
            throw new NullPointerException("Null registrationStatus");
        }
        // The lines above set both flag bits, so the record is returned whenever the status is
        // non-zero.
        int flags = (byte) ((byte) (setFlags | 2) | 1);
        if (flags == 3 && status != 0) {
            return new installations.InstallationRecord(fid, status, authToken, refreshToken, expiresInSecs, tokenCreationEpochSecs, fisError);
        }
        StringBuilder builder = new StringBuilder();
        if (status == 0) {
            builder.append(" registrationStatus");
        }
        if ((1 & flags) == 0) {
            builder.append(" expiresInSecs");
        }
        if ((flags & 2) == 0) {
            builder.append(" tokenCreationEpochInSecs");
        }
        throw new IllegalStateException(org.bouncycastle.jcajce.provider.asymmetric.TextHelpers.prefixed(builder,
                "Missing required properties:"));
    }

}
