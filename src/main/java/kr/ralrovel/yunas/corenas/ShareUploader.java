/*
 * Sends shared or backed-up content to the NAS server as resumable uploads over HTTP.
 * chooseAndUpload fetches the folder list off the main thread and shows a picker whose choice runs
 * upload; upload and MediaBackupWorker call uploadBlocking once per file. uploadBlocking reads
 * metadata through meta, opens a session with request, then streams the bytes in chunks through
 * put.
 */
package kr.ralrovel.yunas.corenas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.CookieManager;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class ShareUploader {
    static void chooseAndUpload(Activity activity, String nas, ArrayList<Uri> uris) {
        // Network calls can't run on the main thread, so only the dialog and toast go back through
        // runOnUiThread.
        new Thread(() -> {
            try {
                JSONArray folders = new JSONArray(request(nas + "/api/folders", "GET", null));
                ArrayList<String> names = new ArrayList<>();
                ArrayList<Integer> ids = new ArrayList<>();
                // Index 0 is the root choice with id 0; names and ids grow in step, so the dialog
                // position which picks the matching id, e.g. which 2 gives the second server
                // folder.
                names.add("내 파일");
                ids.add(0);
                for (int i = 0; i < folders.length(); i++) {
                    JSONObject f = folders.getJSONObject(i);
                    names.add(f.optString("path", f.optString("name")));
                    ids.add(f.getInt("id"));
                }
                activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                        .setTitle("NAS에 저장할 위치")
                        .setItems(names.toArray(new String[0]), (d, which) -> upload(activity, nas, uris, ids.get(which), names.get(which)))
                        .setNegativeButton("취소", null)
                        .show());
            } catch (Exception e) {
                // Any network, HTTP or JSON failure lands here and no dialog is shown.
                activity.runOnUiThread(() -> Toast.makeText(activity, "폴더 목록을 불러오지 못했습니다", Toast.LENGTH_LONG).show());
            }
        }).start();
    }

    static void upload(Activity activity, String nas, ArrayList<Uri> uris, int folder, String folderName) {
        // Runs on the caller's thread, so it must be called from the UI thread, as the dialog's
        // click handler is.
        Toast.makeText(activity, folderName + "에 업로드를 시작합니다", Toast.LENGTH_SHORT).show();
        new Thread(() -> {
            int ok = 0;
            // A failed file is just not counted; the rest still run.
            for (Uri uri : uris) {
                if (uploadBlocking(activity, nas, uri, folder)) ok++;
            }
            // Copied to a final local so the lambda can capture it; the toast reports successes
            // only.
            int done = ok;
            activity.runOnUiThread(() -> Toast.makeText(activity, done + "개 파일을 NAS에 저장했습니다", Toast.LENGTH_LONG).show());
        }).start();
    }

    static boolean uploadBlocking(Context context, String nas, Uri uri, int folder) {
        try {
            Meta meta = meta(context, uri);
            JSONObject req = new JSONObject()
                    .put("name", meta.name())
                    .put("size", meta.size())
                    .put("mime", meta.mime())
                    .put("folder", folder)
                    .put("rel", "");
            // The session gives an id and the bytes the server already holds, 0 if the offset is
            // omitted.
            JSONObject session = new JSONObject(request(nas + "/api/uploads/resumable/start", "POST", req.toString()));
            String id = session.getString("id");
            long offset = session.optLong("offset", 0);
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                if (in == null) return false;
                // 서버가 이미 받은 부분은 건너뛴다
                long skipped = offset;
                // skip may move fewer bytes than asked, so it loops; a skip of zero or less ends
                // the upload as failed.
                while (skipped > 0) {
                    long n = in.skip(skipped);
                    if (n <= 0) return false;
                    skipped -= n;
                }
                byte[] buffer = new byte[4 * 1024 * 1024];
                // Each chunk goes at the offset it starts at, and offset grows by the bytes
                // actually read. A 10 MiB file read in full buffers goes out at 0, 4194304 and
                // 8388608, the last chunk 2 MiB. read returns -1 at the end.
                for (int read; (read = in.read(buffer)) > 0; offset += read) put(nas + "/api/uploads/resumable/" + id, buffer, read, offset);
                return true;
            }
        } catch (Exception e) {
            // Any exception returns false; MediaBackupWorker stops its scan at the first false.
            return false;
        }
    }

    static Meta meta(Context c, Uri uri) throws Exception {
        String type = c.getContentResolver().getType(uri);
        String name = "shared-file";
        long size = 0;
        // Only the first row is read; a missing cursor, row or column keeps the defaults.
        try (Cursor cursor = c.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (nameIndex >= 0) name = cursor.getString(nameIndex);
                if (sizeIndex >= 0) size = cursor.getLong(sizeIndex);
            }
        }
        return new Meta(name, size, type == null ? "application/octet-stream" : type);
    }

    static String request(String url, String method, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        // Cookies come from the WebView cookie store, so requests carry the web view's login.
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null) conn.setRequestProperty("Cookie", cookie);
        conn.setRequestProperty("Content-Type", "application/json");
        if (body != null) {
            conn.setDoOutput(true);
            conn.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // A status of 400 or more throws the error body as the IOException message.
        InputStream stream = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        String response = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        if (conn.getResponseCode() >= 400) throw new IOException(response);
        return response;
    }

    static void put(String url, byte[] data, int length, long offset) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("PUT");
        conn.setDoOutput(true);
        // Fixed-length mode streams exactly length bytes without buffering the body.
        conn.setFixedLengthStreamingMode(length);
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null) conn.setRequestProperty("Cookie", cookie);
        conn.setRequestProperty("Content-Type", "application/octet-stream");
        conn.setRequestProperty("X-Upload-Offset", String.valueOf(offset));
        conn.getOutputStream().write(data, 0, length);
        if (conn.getResponseCode() >= 400) throw new IOException();
        conn.getInputStream().close();
    }

    record Meta(String name, long size, String mime) {
    }
}
