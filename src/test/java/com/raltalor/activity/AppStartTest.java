package com.raltalor.activity;

import android.app.Activity;

import com.raltalor.AppTest;
import com.raltalor.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.AppHost;

import static org.junit.Assert.assertEquals;

public class AppStartTest extends AppTest {

    @Test
    public void firstRunShowsTheGuideAndALaterRunGoesToMain() {
        Activity first = AppHost.follow(Robolectric.buildActivity(LauncherActivity.class).setup().get(), 1500);
        assertEquals(GuideActivity.class, first.getClass());

        SharedPreferencesUtil.getInstance().getSharedPreferences().edit().putInt("guide_version_code", 42).commit();
        Activity later = AppHost.follow(Robolectric.buildActivity(LauncherActivity.class).setup().get(), 1500);
        assertEquals(MainActivity.class, later.getClass());
    }
}
