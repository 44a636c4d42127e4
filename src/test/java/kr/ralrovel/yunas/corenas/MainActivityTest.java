package kr.ralrovel.yunas.corenas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void opensNasPageInAppTheme() {
        TestHost.start();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(R.style.AppTheme, (int) shadowOf(activity).callGetThemeResId());
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertNotNull(shadowOf(web).getWebViewClient());
        // BuildConfig.NAS_URL without its trailing '/', since the uploads append "/api/...".
        assertEquals("https://nas-server.example", shadowOf(web).getLastLoadedUrl());
    }
}
