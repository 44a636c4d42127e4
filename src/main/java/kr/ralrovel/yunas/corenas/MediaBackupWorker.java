package kr.ralrovel.yunas.corenas;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Uploads media added after the saved place of each type ("last" for photos, "last_video" for
 * videos), at most 10 files per run, photos first and then videos.
 */
public final class MediaBackupWorker extends Worker {
    public MediaBackupWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        SharedPreferences prefs = getApplicationContext()
                .getSharedPreferences("backup", Context.MODE_PRIVATE);
        // Backup switched off counts as success, so WorkManager does not keep retrying.
        if (!prefs.getBoolean("enabled", false)) return Result.success();
        String nas = prefs.getString("url", "");
        if (nas.isEmpty()) return Result.retry();
        long last = prefs.getLong("last", 0);
        long lastId = prefs.getLong("last_id", 0);
        long lastVideo = prefs.getLong("last_video", last);
        long lastVideoId = prefs.getLong("last_video_id", 0);
        int folder = prefs.getInt("folder", 0);
        int max = 10; // 한 번에 최대 10개씩 업로드
        int done = 0;
        long newLast = last;
        long newId = lastId;
        long newVideo = lastVideo;
        long newVideoId = lastVideoId;
        boolean failed = false;
        if (prefs.getBoolean("photos", true)) {
            // Each type keeps its own place, so videos older than the newest photo, or photos left
            // when the quota or a failure stops a run, are not skipped.
            long[] r = scan(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, last, lastId, nas, folder, max);
            newLast = Math.max(newLast, r[0]);
            newId = r[3];
            done += (int) r[1];
            failed |= r[2] > 0;
        }
        // Videos only get the remaining quota; with 7 photos uploaded they get 3.
        if (done < max && prefs.getBoolean("videos", true)) {
            long[] r = scan(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, lastVideo, lastVideoId, nas, folder, max - done);
            newVideo = Math.max(newVideo, r[0]);
            newVideoId = r[3];
            done += (int) r[1];
            failed |= r[2] > 0;
        }
        SharedPreferences.Editor edit = prefs.edit()
                .putInt("last_count", done)
                .putInt("pending", done >= max ? 1 : 0) // 10개를 채웠으면 밀린 게 더 있을 수 있다
                .putString("last_error", failed ? "업로드 연결 또는 권한을 확인하세요" : "");
        // The places only move forward, and only when some file got through.
        if (newLast > last) edit.putLong("last", newLast);
        edit.putLong("last_id", newId).putLong("last_video", newVideo).putLong("last_video_id", newVideoId);
        if (done > 0) edit.putLong("last_success", System.currentTimeMillis() / 1000);
        edit.apply();
        // Retry only when nothing was uploaded; partial progress is kept as success and the next
        // run continues from the saved timestamp.
        return failed && done == 0 ? Result.retry() : Result.success();
    }

    /** @return {최신 시각, 성공 개수, 실패 여부(1/0), 마지막으로 보낸 행 id} */
    private long[] scan(Uri collection, long last, long lastId, String nas, int folder, int max) {
        long newLast = last;
        long newId = lastId;
        int done = 0;
        boolean failed = false;
        String[] proj = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATE_ADDED};
        try (Cursor c = getApplicationContext().getContentResolver().query(
                collection, proj, MediaStore.MediaColumns.DATE_ADDED + ">? OR (" + MediaStore.MediaColumns.DATE_ADDED
                        + "=? AND " + MediaStore.MediaColumns._ID + ">?)",
                new String[]{String.valueOf(last), String.valueOf(last), String.valueOf(lastId)},
                MediaStore.MediaColumns.DATE_ADDED + " ASC, " + MediaStore.MediaColumns._ID + " ASC")) {
            // Results come oldest first, by row id within one second, and the loop stops at the
            // first failure, so (newLast, newId) never passes a file that was not uploaded.
            while (c != null && c.moveToNext() && done < max) {
                long id = c.getLong(0);
                long added = c.getLong(1);
                Uri uri = Uri.withAppendedPath(collection, String.valueOf(id));
                boolean ok = ShareUploader.uploadBlocking(getApplicationContext(), nas, uri, folder);
                failed |= !ok;
                if (ok) { done++; newLast = Math.max(newLast, added); newId = id; } else break;
            }
        } catch (Exception ignored) {
            // A failed query also counts as a failure, with zero files done.
            failed = true;
        }
        return new long[]{newLast, done, failed ? 1 : 0, newId};
    }
}
