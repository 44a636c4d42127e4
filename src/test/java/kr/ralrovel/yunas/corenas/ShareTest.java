package kr.ralrovel.yunas.corenas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.NasServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Path dir;
    HttpServer server;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        dir = tmp.getRoot().toPath();
        Files.createDirectories(dir.resolve("photos/2024"));
        server = NasServer.start(0, dir);
        TestHost.useNas("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    static byte[] bytes(int size) {
        byte[] b = new byte[size];
        new Random(size).nextBytes(b);
        return b;
    }

    /** Shares the files the way another app does, and waits for the folder dialog. */
    static AlertDialog share(Uri... uris) throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(uris)));
        if (uris.length == 1) send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0]);
        Robolectric.buildActivity(MainActivity.class, send).setup();
        TestHost.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void choose(AlertDialog dialog, String folder) throws Exception {
        List<CharSequence> items = Arrays.asList(shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(items.indexOf(folder));
        TestHost.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("NAS에 저장했습니다"));
    }

    @Test
    public void storesSharedFilesInChosenFolder() throws Exception {
        byte[] a = bytes(1000), b = bytes(2000);
        AlertDialog dialog = share(TestHost.add(Uri.parse("content://sender.files/a.jpg"), a, 0),
                TestHost.add(Uri.parse("content://sender.files/노트.txt"), b, 0));
        assertEquals(List.of("내 파일", "photos", "photos/2024"), Arrays.asList(shadowOf(dialog).getItems()));
        choose(dialog, "photos/2024");
        assertEquals("2개 파일을 NAS에 저장했습니다", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(a, Files.readAllBytes(dir.resolve("photos/2024/a.jpg")));
        assertArrayEquals(b, Files.readAllBytes(dir.resolve("photos/2024/노트.txt")));
    }

    @Test
    public void sendsLargeFilesWholeAndResumesCutOffOnes() throws Exception {
        // Over 4 MiB takes more than one chunk.
        byte[] large = bytes(9 * 1024 * 1024 + 123);
        byte[] cut = bytes(300_000);
        Files.write(dir.resolve("cut.bin"), Arrays.copyOf(cut, 100_000));
        choose(share(TestHost.add(Uri.parse("content://sender.files/large.bin"), large, 0),
                TestHost.add(Uri.parse("content://sender.files/cut.bin"), cut, 0)), "내 파일");
        assertEquals("2개 파일을 NAS에 저장했습니다", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(large, Files.readAllBytes(dir.resolve("large.bin")));
        assertArrayEquals(cut, Files.readAllBytes(dir.resolve("cut.bin")));
    }

    @Test
    public void toastsWhenNasIsUnreachable() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        TestHost.useNas("http://127.0.0.1:" + port);
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, TestHost.add(Uri.parse("content://sender.files/a.jpg"), bytes(10), 0))).setup();
        TestHost.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("폴더 목록을 불러오지 못했습니다", ShadowToast.getTextOfLatestToast());
    }
}
