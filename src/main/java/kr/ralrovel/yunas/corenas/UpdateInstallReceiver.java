/*
 * Acts on the status broadcast of an app-update install: opens the confirmation screen, relaunches
 * the app after success, or shows a toast on any other status.
 */
package kr.ralrovel.yunas.corenas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.widget.Toast;

public final class UpdateInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing status defaults to failure, so it falls to the toast branch.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            // API 33 adds the typed getParcelableExtra; older releases use the deprecated form
            // through legacyConfirm.
            Intent confirm = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class)
                    : legacyConfirm(intent);
            // A receiver's context is not an activity, so the confirm screen needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (confirm != null) context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (status == PackageInstaller.STATUS_SUCCESS) {
            Intent main = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // CLEAR_TOP drops activities above the launch activity if it is already in the task.
            if (main != null) context.startActivity(main.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else {
            // The installer's message is added only when present.
            String message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
            Toast.makeText(context, "업데이트 설치 실패" + (message == null ? "" : " · " + message),
                    Toast.LENGTH_LONG).show();
        }
    }

    @SuppressWarnings("deprecation")
    private static Intent legacyConfirm(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
