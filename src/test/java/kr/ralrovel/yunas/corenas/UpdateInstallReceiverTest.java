package kr.ralrovel.yunas.corenas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateInstallReceiverTest {
    final Application app = RuntimeEnvironment.getApplication();

    // PackageInstaller's status reaches the receiver through an explicit broadcast of the app's own.
    void deliver(int status, Intent extra) {
        Intent intent = new Intent(app, UpdateInstallReceiver.class).putExtra(PackageInstaller.EXTRA_STATUS, status);
        if (extra != null) intent.putExtras(extra);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void handlesEachInstallStatus() {
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        deliver(PackageInstaller.STATUS_PENDING_USER_ACTION, new Intent().putExtra(Intent.EXTRA_INTENT, confirm));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(confirm.getAction(), started.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        deliver(PackageInstaller.STATUS_SUCCESS, null);
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, MainActivity.class), started.getComponent());
        int relaunch = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        assertEquals(relaunch, started.getFlags() & relaunch);

        deliver(PackageInstaller.STATUS_FAILURE_STORAGE,
                new Intent().putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "공간 부족"));
        assertEquals("업데이트 설치 실패 · 공간 부족", ShadowToast.getTextOfLatestToast());
    }
}
