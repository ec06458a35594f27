/*
 * Tests the update dialog that the launcher shows when GetInit offers a newer version, in both its
 * optional and forced forms, and the UpdateService download that follows. launch edits the
 * backend's init response, marks the guide as seen and starts the launcher until a dialog appears.
 * Each test then drives the dialog's buttons and checks preferences, started intents and
 * notifications. The optional case launches a second time to show that an ignored version is not
 * offered again.
 */
package com.raltalor.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltalor.AppTest;
import com.raltalor.R;
import com.raltalor.application.ApplicationData;
import com.raltalor.service.UpdateService;
import com.raltalor.utils.FileUtil;
import com.raltalor.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the update dialog after GetInit, optional (忽略, offered once) and forced (更新 asks for file permission first), and UpdateService's download. */
public class VersionUpdateTest extends AppTest {
    /**
     * The Robolectric application, whose shadow records the activities and services started during
     * the test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anOptionalUpdateIsOfferedOnceAndIgnoreGoesOn() {
        // isimposed 0 gives the optional dialog.
        launch(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("版本更新提示", text(dialog.findViewById(R.id.titleText)));
        assertEquals(backend.init().get("content").getAsString(), text(dialog.findViewById(R.id.contentText)));
        assertEquals("忽略", text(dialog.findViewById(R.id.leftBtn)));
        assertEquals("更新", text(dialog.findViewById(R.id.rightBtn)));
        // Showing the optional dialog already stores the offered version 43; the second launch
        // below relies on this stored value.
        assertEquals(43, prefs().getInt("ServiceVersionCode", 0));
        // While the dialog is open, passing the splash time starts no activity, because navigation
        // waits for the user's choice.
        AppHost.run(1500);
        assertNull(shadowOf(app).getNextStartedActivity());

        dialog.findViewById(R.id.leftBtn).performClick();
        assertFalse(dialog.isShowing());
        // Ignore closes the dialog, and navigation to Main resumes within a short run.
        AppHost.run(50);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The ignored version is not offered again.
        ApplicationData.getInstance().mInitInfoEntity = null;
        // With the cached init info cleared above, this launch fetches GetInit again instead of
        // reusing the first result.
        LauncherActivity later = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        AppStartTest.answered(() -> ApplicationData.getInstance().mInitInfoEntity != null);
        // The latest dialog is still the first one, so the second launch showed none.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class, AppHost.follow(later, 1500).getClass());
    }

    @Test
    public void aForcedUpdateStopsNavigationAndUpdateServiceDownloadsThenChecksThePackageOrStopsOnANetworkError() {
        // isimposed 1 gives the forced update.
        LauncherActivity launcher = launch(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // There is no ignore button, nothing is stored under ServiceVersionCode, and the splash
        // image has no click listener, so the user can neither skip the update nor navigate away.
        assertEquals(View.GONE, dialog.findViewById(R.id.leftBtn).getVisibility());
        assertEquals(0, prefs().getInt("ServiceVersionCode", 0));
        assertFalse(launcher.findViewById(R.id.launcherImageView).hasOnClickListeners());

        // Without file permission 更新 asks for it and the dialog comes back; after the grant it starts the update.
        dialog.findViewById(R.id.rightBtn).performClick();
        AppHost.run(50);
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedService());
        // Under Robolectric the permission request shows up as a started activity with the
        // platform's request-permissions action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After the grant the same button starts UpdateService instead of asking again.
        dialog.findViewById(R.id.rightBtn).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        AppHost.run(1500);
        // Even with the service started, the forced dialog keeps the launcher open and starts no
        // activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(launcher.isFinishing());

        // Starting a service under Robolectric only records its intent, so the recorded intent is
        // replayed into a built service with flags 0 and start id 1.
        UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
        // The service stops itself when its download and package check end; waitFor polls for
        // that.
        assertTrue(AppHost.waitFor(() -> shadowOf(service).isStoppedBySelf()));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification progress = shadowOf(nm).getAllNotifications().get(0);
        // The first notification is the progress one. Its RemoteViews are inflated into a
        // throwaway parent to read the title, which has reached 100 percent.
        assertEquals("已下载100%", text(progress.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.notificationTitle)));
        // The stand-in's file is no package of this app: it is deleted and no installer opens.
        assertFalse(new File(FileUtil.getSDcardPackage(app) + "/apk/com.raltalor_2.5.43.apk").exists());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A download that fails takes its progress notification away and stops the service.
        backend.stop();
        // With the backend stopped the download fails; this run uses start id 2.
        UpdateService failed = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 2).get();
        assertTrue(AppHost.waitFor(() -> shadowOf(failed).isStoppedBySelf()));
        // The count is still one after the failed download, so the failure leaves no extra
        // notification behind.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    /** Starts the launcher (guide already seen) against a GetInit offering version 43, until the dialog shows. */
    private LauncherActivity launch(int isimposed) {
        // Offers version 43 under name 2.5.43, with isimposed choosing the optional form (0) or
        // the forced form (1).
        backend.init().addProperty("ver", 43);
        backend.init().addProperty("vername", "2.5.43");
        backend.init().addProperty("isimposed", isimposed);
        // Marks the guide as seen, so the launcher goes straight to the version check.
        prefs().edit().putInt("guide_version_code", 42).commit();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // answered keeps the splash timer from firing while the launcher waits for GetInit.
        AppStartTest.answered(() -> ShadowDialog.getLatestDialog() != null);
        return launcher;
    }

    private static SharedPreferences prefs() {
        return SharedPreferencesUtil.getInstance().getSharedPreferences();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
