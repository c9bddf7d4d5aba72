/*
 * Tests AssetHelper's directories, resource copy, platform string, clipboard and breadcrumbs,
 * together with the preferences and SHA-256 helpers. Every check except the hash runs on a
 * launched activity.
 */
package com.belroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.bugsnag.android.Bugsnag;
import com.vallaro.gl2jni.GL2JNIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AssetHelperTest {
    @Test
    public void resourcesAreCopiedFromAssetsOnce() throws Exception {
        GL2JNIActivity activity = Host.launch().get();
        assertEquals(activity.getFilesDir().getPath(), AssetHelper.getDataDir());
        assertEquals(activity.getCacheDir().getPath(), AssetHelper.getCacheDir());

        // The first call copies the packaged assets into the data directory's resources folder and
        // returns that path.
        String resources = AssetHelper.getResourcesDir();
        assertEquals(AssetHelper.getDataDir() + "/resources", resources);
        File level = new File(resources, "level.txt");
        assertEquals(List.of("level one"), Files.readAllLines(level.toPath()));
        assertEquals(List.of("settings"), Files.readAllLines(new File(resources, "settings.txt").toPath()));
        // Changing a copied file and then asking again checks that the copy happens once; a second
        // copy would bring back "level one".
        Files.write(level.toPath(), "changed".getBytes());
        assertEquals(resources, AssetHelper.getResourcesDir());
        assertEquals(List.of("changed"), Files.readAllLines(level.toPath()));

        assertTrue(AssetHelper.doesDirectoryExist("resources"));
        assertFalse(AssetHelper.doesDirectoryExist("nothing"));
    }

    @Test
    public void platformClipboardAndBreadcrumbs() {
        GL2JNIActivity activity = Host.launch().get();
        assertEquals("ANDROID", AssetHelper.getPlatformStr());
        // Changing only the manufacturer changes the answer from ANDROID to AMAZON.
        ShadowBuild.setManufacturer("Amazon");
        assertEquals("AMAZON", AssetHelper.getPlatformStr());

        AssetHelper.copyToClipboard("PET-CODE");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("PET-CODE", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        AssetHelper.leaveBreadcrumb("level 3 started");
        List<String> breadcrumbs = Bugsnag.getBreadcrumbs();
        // The newest breadcrumb is the last one in the list.
        assertEquals("level 3 started", breadcrumbs.get(breadcrumbs.size() - 1));
    }

    @Test
    public void settingsAreKept() {
        Host.launch();
        // A missing key reads as the empty string, not null.
        assertFalse(AppPreferencesHelper.hasKey("best", false));
        assertEquals("", AppPreferencesHelper.getValue("best", false));
        AppPreferencesHelper.setValue("best", "1200", false);
        assertTrue(AppPreferencesHelper.hasKey("best", false));
        assertEquals("1200", AppPreferencesHelper.getValue("best", false));
    }

    @Test
    public void hashIsSha256() throws Exception {
        // BigInteger with signum 1 reads the digest bytes as unsigned, and %064x pads to 64 hex
        // digits so a leading zero byte is not lost. The expected value is the standard SHA-256
        // digest of "abc".
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                String.format("%064x", new BigInteger(1, CryptoHelper.Hash256("abc"))));
    }
}
