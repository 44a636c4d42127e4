package kr.ralrovel.yunas.corenas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The host's part in the tests: WorkManager's start, and the files other apps and the device hold. */
final class TestHost {
    record Item(byte[] bytes, long added) {
    }

    static final Map<Uri, Item> items = new LinkedHashMap<>();

    static Application start() {
        items.clear();
        Application app = RuntimeEnvironment.getApplication();
        // What WorkManager's start-up provider does on a phone, with work run on the caller's thread.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        Robolectric.setupContentProvider(Provider.class, "sender.files");
        Robolectric.setupContentProvider(Provider.class, MediaStore.AUTHORITY);
        return app;
    }

    /** Points the app at a NAS, the way the page's setting does. */
    static void useNas(String url) {
        RuntimeEnvironment.getApplication().getSharedPreferences("backup", 0).edit().putString("url", url).commit();
    }

    static Uri add(Uri uri, byte[] bytes, long added) {
        items.put(uri, new Item(bytes, added));
        return uri;
    }

    /** Runs the main looper until the uploads' threads have posted what the test waits for. */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Assert.assertTrue(done.getAsBoolean());
    }

    /** The sending app's provider and the device's media store. */
    public static final class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            Item item = items.get(uri);
            if (item != null) {
                MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
                c.addRow(new Object[]{uri.getLastPathSegment(), item.bytes().length});
                return c;
            }
            // A media collection: what was added after args[0], or in that second after row args[2],
            // oldest first and then by row, as the worker asks.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATE_ADDED});
            long last = Long.parseLong(args[0]), lastId = Long.parseLong(args[2]);
            items.entrySet().stream()
                    .filter(e -> uri.equals(Uri.parse(e.getKey().toString().replaceFirst("/[^/]*$", ""))))
                    .filter(e -> e.getValue().added() > last
                            || e.getValue().added() == last && Long.parseLong(e.getKey().getLastPathSegment()) > lastId)
                    .sorted(Comparator.<Map.Entry<Uri, Item>>comparingLong(e -> e.getValue().added())
                            .thenComparingLong(e -> Long.parseLong(e.getKey().getLastPathSegment())))
                    .forEach(e -> c.addRow(new Object[]{Long.parseLong(e.getKey().getLastPathSegment()), e.getValue().added()}));
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                File file = File.createTempFile("shared", null);
                file.deleteOnExit();
                Files.write(file.toPath(), items.get(uri).bytes());
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
        }

        @Override
        public String getType(Uri uri) {
            return "application/octet-stream";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
