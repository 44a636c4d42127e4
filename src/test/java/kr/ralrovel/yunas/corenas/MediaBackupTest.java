package kr.ralrovel.yunas.corenas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.work.ListenableWorker.Result;
import androidx.work.WorkManager;
import androidx.work.testing.TestWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.NasServer;

@RunWith(RobolectricTestRunner.class)
public class MediaBackupTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Application app;
    SharedPreferences prefs;
    Path dir;
    HttpServer server;
    String nas;

    @Before
    public void setUp() throws Exception {
        app = TestHost.start();
        prefs = app.getSharedPreferences("backup", 0);
        dir = tmp.getRoot().toPath();
        Files.createDirectories(dir.resolve("backup"));
        server = NasServer.start(0, dir);
        nas = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    static void media(Uri collection, long id, long added) {
        TestHost.add(Uri.withAppendedPath(collection, String.valueOf(id)), ("media " + id).getBytes(), added);
    }

    Result run() {
        return TestWorkerBuilder.from(app, MediaBackupWorker.class, Runnable::run).build().doWork();
    }

    Set<String> stored(String folder) throws Exception {
        try (Stream<Path> files = Files.list(dir.resolve(folder))) {
            return files.filter(Files::isRegularFile).map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        }
    }

    @Test
    public void backsUpNewMediaOnceSwitchedOnFromPage() throws Exception {
        TestHost.useNas(nas);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        int folder = new JSONArray(ShareUploader.request(nas + "/api/folders", "GET", null)).getJSONObject(0).getInt("id");
        // As the page's script calls it.
        ((MainActivity.Backup) shadowOf(web).getJavascriptInterface("Android")).setBackup(true, folder, true, true);
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1, 100);
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2, 200);

        WorkManager work = WorkManager.getInstance(app);
        WorkManagerTestInitHelper.getTestDriver(app)
                .setPeriodDelayMet(work.getWorkInfosForUniqueWork("media-backup").get().get(0).getId());
        assertEquals(Set.of("1", "2"), stored("backup"));
        assertArrayEquals("media 2".getBytes(), Files.readAllBytes(dir.resolve("backup/2")));
        assertEquals(200, prefs.getLong("last_video", 0));
        assertEquals(2, prefs.getInt("last_count", 0));
        assertTrue(prefs.getLong("last_success", 0) > 0);
    }

    @Test
    public void sendsTenAtMostPhotosFirstAndTheRestNextRun() throws Exception {
        prefs.edit().putBoolean("enabled", true).putString("url", nas).commit();
        for (int i = 1; i <= 7; i++) media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i, i);
        // Older than the newest photo, two at a time in the same second.
        for (int i = 11; i <= 15; i++) media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, i, (i - 9) / 2);

        assertEquals(Result.success(), run());
        assertEquals(Set.of("1", "2", "3", "4", "5", "6", "7", "11", "12", "13"), stored("."));
        assertEquals(10, prefs.getInt("last_count", 0));
        assertEquals(1, prefs.getInt("pending", 0));
        assertEquals(7, prefs.getLong("last", 0));
        assertEquals(2, prefs.getLong("last_video", 0));

        assertEquals(Result.success(), run());
        assertTrue(stored(".").containsAll(Set.of("14", "15")));
        assertEquals(2, prefs.getInt("last_count", 0));
        assertEquals(0, prefs.getInt("pending", 1));
        assertEquals(3, prefs.getLong("last_video", 0));
    }

    @Test
    public void retriesWithoutReachableNasAndSkipsWhileOff() throws Exception {
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1, 50);
        prefs.edit().putBoolean("enabled", true).putString("url", "http://127.0.0.1:" + closed).putLong("last", 5).commit();
        assertEquals(Result.retry(), run());
        assertEquals(5, prefs.getLong("last", 0));
        assertFalse(prefs.getString("last_error", "").isEmpty());

        prefs.edit().remove("url").commit();
        assertEquals(Result.retry(), run());

        prefs.edit().putBoolean("enabled", false).putString("url", nas).commit();
        assertEquals(Result.success(), run());
        assertEquals(Set.of(), stored("."));
    }
}
