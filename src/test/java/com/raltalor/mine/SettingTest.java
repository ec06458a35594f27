/*
 * Drives the settings screen for a seeded user whose five sessions are restored from preferences.
 * It checks the avatar flow from photo pick through crop to upload, a crop that cannot be decoded,
 * a nickname change, and logout. settings() writes all five sessions, loads them with UserUtil,
 * and keeps the controller so a test can pause and resume the screen. Results that other screens
 * would return are fed back with receiveResult, using the intent settings started and next() read.
 */
package com.raltalor.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalor.AppTest;
import com.raltalor.R;
import com.raltalor.activity.ClipImageActivity;
import com.raltalor.activity.mine.ModifyNicknameActivity;
import com.raltalor.activity.mine.SettingActivity;
import com.raltalor.application.ApplicationData;
import com.raltalor.utils.SharedPreferencesUtil;
import com.raltalor.utils.user.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;
import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingTest extends AppTest {
    /**
     * Kept so the nickname test can pause and resume the same SettingActivity.
     */
    private ActivityController<SettingActivity> controller;
    /**
     * The five preference keys logout must clear.
     */
    private static final String[] SESSIONS = {"userInfo", "HA_USER_INFO", "JI_USER_INFO", "XFB_USER_INFO", "WLSC_USER_INFO"};

    /** Settings of the seeded user, all five sessions restored as the launcher does. */
    private SettingActivity settings() {
        // The HA and JI sessions carry the current time as their access_token_time.
        SharedPreferencesUtil.getInstance().getSharedPreferences().edit()
                .putString("userInfo", backend.user("13800000000").toString())
                .putString("HA_USER_INFO", "{\"token\":\"ha\",\"access_token_time\":" + System.currentTimeMillis() + "}")
                .putString("JI_USER_INFO", "{\"access_token\":\"ji\",\"access_token_time\":" + System.currentTimeMillis() + "}")
                .putString("XFB_USER_INFO", "{\"AuthId\":10001,\"AuthToken\":\"c0ffee10001\"}")
                .putString("WLSC_USER_INFO", "{\"token\":\"shop\"}").commit();
        // Loads the stored sessions into ApplicationData as the launcher would, before the screen
        // is built.
        UserUtil.loginBySharedPreferences();
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        return controller.get();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void avatarIsPickedCroppedUploadedAndStored() throws Exception {
        SettingActivity settings = settings();
        // The picker intent is read right after the head click, so the storage permissions are
        // granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings.findViewById(R.id.headLayout).performClick();
        Intent picker = next();
        // Writes a real 400×300 blue PNG so the crop screen has a decodable image.
        File photo = new File(settings.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // Answers the picker with the one chosen path, which makes settings start the crop screen.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, picked));

        Intent clip = next();
        ClipImageActivity clipper = Robolectric.buildActivity(ClipImageActivity.class, clip).setup().get();
        clipper.findViewById(R.id.confirmView).performClick();
        assertTrue(clipper.isFinishing());
        // Hands the crop screen's own result code and intent back to settings, as the system would
        // after it finishes.
        shadowOf(settings).receiveResult(clip, shadowOf(clipper).getResultCode(), shadowOf(clipper).getResultIntent());

        // The seeded photo path contains "avatar", so a path without it means the upload replaced
        // it on the backend.
        assertTrue(AppHost.waitFor(() -> !backend.user("13800000000").get("userPhoto").getAsString().contains("avatar")));
        String stored = backend.user("13800000000").get("userPhoto").getAsString();
        assertTrue(stored.endsWith(".png"));
        // The in-memory user and the stored userInfo must both carry the new path.
        assertTrue(AppHost.waitFor(() -> stored.equals(ApplicationData.getInstance().mWtbUserEntity.getUserPhoto())));
        assertTrue(SharedPreferencesUtil.getInstance().getSharedPreferences().getString("userInfo", "").contains(stored));
    }

    @Test
    public void aCropThatCannotBeDecodedClosesTheDialogAndSaysSo() {
        SettingActivity settings = settings();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings.findViewById(R.id.headLayout).performClick();
        String gone = new File(settings.getCacheDir(), "gone.png").getPath();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(gone);
        // This path names a file that was never written.
        shadowOf(settings).receiveResult(next(), Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, picked));
        // The crop screen answers with a file that cannot be decoded.
        shadowOf(settings).receiveResult(next(), 4, new Intent().putExtra("crop_image", gone));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The progress dialog shows while the crop is handled and is dismissed on failure, and the
        // backend keeps the seeded photo.
        assertTrue(AppHost.waitFor(() -> !dialog.isShowing()));
        assertEquals("头像修改失败", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.user("13800000000").get("userPhoto").getAsString().contains("avatar"));
    }

    @Test
    public void nicknameChangeShowsOnReturnAndLogoutClearsAllFiveSessions() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.modifyNicknameView).performClick();
        ModifyNicknameActivity modify = Robolectric.buildActivity(ModifyNicknameActivity.class, next()).setup().get();
        ((EditText) modify.findViewById(R.id.nicknameEdit)).setText("老王");
        modify.findViewById(R.id.submitView).performClick();
        // Submit waits for the backend reply before finishing the nickname screen.
        assertTrue(AppHost.waitFor(modify::isFinishing));
        assertEquals("老王", backend.user("13800000000").get("nickname").getAsString());
        // Pausing and resuming makes settings redraw from the updated user, so the new nickname
        // shows.
        controller.pause().resume();
        assertEquals("老王", ((TextView) settings.findViewById(R.id.nickNameText)).getText().toString());

        settings.findViewById(R.id.outLoginView).performClick();
        assertTrue(settings.isFinishing());
        for (String key : SESSIONS)
            assertEquals(key, "", SharedPreferencesUtil.getInstance().getSharedPreferences().getString(key, null));
        ApplicationData data = ApplicationData.getInstance();
        // Logout also clears all five session entities in ApplicationData.
        assertNull(data.mWtbUserEntity);
        assertNull(data.mHaUserEntity);
        assertNull(data.mJiUserEntity);
        assertNull(data.mXfbUserEntity);
        assertNull(data.mWlscUserEntity);
    }
}
