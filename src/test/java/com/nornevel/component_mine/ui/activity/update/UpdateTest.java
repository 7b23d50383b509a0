/*
 * Drives the update download behind the settings switch: the tap starts UpdateDownloadService,
 * which judges the downloaded file by the package name and signature the shadow package manager
 * reports for its path. download() sets that signature, runs the service and waits for a toast. A
 * signature unlike the installed one gives a toast and no installer; an equal one gives the
 * install intent and a process exit. The other test cuts the back-end and expects the failure
 * toast and no notification left.
 */
package com.nornevel.component_mine.ui.activity.update;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import com.nornevel.tubadistributor.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The update switch in the settings: UpdateDownloadService downloads down/app.apk and hands it to the installer. */
public class UpdateTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The download task's target; the archive info below is keyed on its absolute path, so both
     * name one file.
     */
    private final File apk = new File(ApkDownloadTask.downloadDir, ApkDownloadTask.fileName);

    /** Runs the started service as the device would, whose parser reads the file as the app's package, so signed. */
    private void download(Intent service, String signature, String untilToast) throws InterruptedException {
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{new Signature(signature)};
        // What the service sees when it reads the downloaded archive: the app's package with this
        // signature.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        Robolectric.buildService(UpdateDownloadService.class, service).create().startCommand(0, 1);
        // At most 50 rounds of 100 ms real and 50 ms app time. The second call, whose empty target
        // no toast matches, is left through the exit check's exception instead.
        for (int i = 0; i < 50 && !untilToast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            device.idle(50);
        }
    }

    @Test
    public void downloadsTheApkAndHandsOnlyTheAppsOwnToTheInstaller() throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The installed signature: the second download's 0a0b0c matches it, the first's 0d0e0f
        // does not.
        pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("0a0b0c")};
        pm.setCanRequestPackageInstalls(true);
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        // An installer that takes ACTION_VIEW on content URIs of the APK type, so the install
        // intent resolves.
        pm.addActivityIfNotPresent(installer);
        IntentFilter apks = new IntentFilter(Intent.ACTION_VIEW);
        apks.addDataScheme("content");
        apks.addDataType("application/vnd.android.package-archive");
        pm.addIntentFilterForActivity(installer, apks);
        login();
        open("/mine/AppSetActivity");
        tap("bt_wz");
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull("registered", app.getPackageManager().resolveService(service, 0));

        download(service, "0d0e0f", "安装包校验失败");
        assertToast("安装包校验失败");
        // A refused file never reaches the installer: no outgoing intent.
        assertNull(device.external());

        // once the installer has the file, the app ends its own process (System.exit(1))
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            download(service, "0a0b0c", "");
            fail("the app quits for the installer");
        } catch (SecurityException quit) {
            assertEquals("exit 1", quit.getMessage());
        } finally {
            // Cleared in finally so later tests run without the exit check.
            System.setSecurityManager(null);
        }
        device.idle(100);
        Intent install = device.external();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.nornevel.tubanongji.fileprovider/update/" + Uri.encode(apk.getName()), install.getData().toString());
    }

    @Test
    public void aFailedDownloadIsToldAndItsNotificationEnds() throws Exception {
        login();
        open("/mine/AppSetActivity");
        backend.stop(); // the network is gone
        tap("bt_wz");
        device.idle(1000);
        assertToast("下载失败");
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }
}
