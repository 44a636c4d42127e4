package kr.ralrovel.yunas.corenas;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Shows the NAS web page, takes files shared from other apps and schedules the media backup.
 */
public final class MainActivity extends Activity {
    String nas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("backup", Context.MODE_PRIVATE);
        String url = prefs.getString("url", BuildConfig.NAS_URL);
        // ShareUploader appends "/api/...", so the base has no trailing '/'.
        nas = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        // A plain client keeps the NAS pages in the app instead of a browser.
        web.setWebViewClient(new WebViewClient());
        web.addJavascriptInterface(new Backup(), "Android");
        web.loadUrl(nas);
        setContentView(web);
        // The worker succeeds while backup is off, so it is scheduled either way.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("media-backup", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(MediaBackupWorker.class,
                        PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS, TimeUnit.MILLISECONDS).build());
        ArrayList<Uri> uris = shared(getIntent());
        if (!uris.isEmpty()) ShareUploader.chooseAndUpload(this, nas, uris);
    }

    @SuppressWarnings("deprecation")
    private static ArrayList<Uri> shared(Intent intent) {
        ArrayList<Uri> uris = new ArrayList<>();
        // API 33 added the typed getters; older releases use the deprecated ones.
        boolean typed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            Uri uri = typed ? intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class)
                    : intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) uris.add(uri);
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            ArrayList<Uri> list = typed ? intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class)
                    : intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (list != null) uris.addAll(list);
        }
        return uris;
    }

    /** Called by the NAS page's script. */
    final class Backup {
        @JavascriptInterface
        public void setBackup(boolean enabled, int folder, boolean photos, boolean videos) {
            getSharedPreferences("backup", Context.MODE_PRIVATE).edit()
                    .putBoolean("enabled", enabled)
                    .putInt("folder", folder)
                    .putBoolean("photos", photos)
                    .putBoolean("videos", videos)
                    .putString("url", nas)
                    .apply();
            if (!enabled) return;
            // The worker reads the media store, which needs these at run time.
            String[] media = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
                    : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            // The page calls in on a background thread.
            runOnUiThread(() -> requestPermissions(media, 1));
        }
    }
}
