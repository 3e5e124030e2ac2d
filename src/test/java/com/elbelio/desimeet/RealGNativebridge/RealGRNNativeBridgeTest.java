/*
 * Checks the JS-facing bridge module under Robolectric. It covers cache size formatting and
 * clearing, debug info, APK install through a FileProvider, and reading a channel from the APK
 * Signing Block. It also covers mapping cached ad infos and screenshot blocking through
 * MainActivity's broadcast. Each test gets fresh modules from JsSide and reads answers from
 * js.last(). The array helpers at the end are static methods spread across the bridge, its package
 * and its clear-cache task.
 */
package com.elbelio.desimeet.RealGNativebridge;

import static com.elbelio.desimeet.JsSide.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.WindowManager;

import com.anythink.core.api.ATAdInfo;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.elbelio.desimeet.JsSide;
import com.elbelio.desimeet.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** MyRNNativeBridge's calls, made as JS makes them. */
@RunWith(RobolectricTestRunner.class)
public class RealGRNNativeBridgeTest {
    private final JsSide js = new JsSide(false);
    private Application app;
    private RealGRNNativeBridge bridge;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        bridge = (RealGRNNativeBridge) js.modules().get("MyRNNativeBridge");
    }

    @Test
    public void measuresThenClearsTheCache() throws Exception {
        bridge.realG_getAppCacheSize(js);
        // An empty cache reports "0KB".
        assertEquals("0KB", js.last());
        File old = new File(app.getCacheDir(), "old.bin");
        Files.write(old.toPath(), new byte[3 * 1024]);
        old.setLastModified(System.currentTimeMillis() - 60_000);
        File external = new File(app.getExternalCacheDir(), "small.bin");
        Files.write(external.toPath(), new byte[512]);
        external.setLastModified(System.currentTimeMillis() - 60_000);
        // The internal and external cache dirs are summed: 3072 + 512 = 3584 bytes, shown as
        // 3.50KB.
        bridge.realG_getAppCacheSize(js);
        assertEquals("3.50KB", js.last());
        File webviewDb = app.getDatabasePath("webview.db");
        webviewDb.getParentFile().mkdirs();
        // A WebView database file in the databases dir, which the clear must also remove.
        assertTrue(webviewDb.createNewFile());

        bridge.realG_clearAppCache(js);
        // The task runs on AsyncTask's serial executor: what is queued after it runs once it is done.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Idling the main looper then delivers the task's result to the callback.
        shadowOf(Looper.getMainLooper()).idle();
        // An empty list means the callback came back with no arguments, or with one empty list.
        assertEquals(Arrays.asList(), js.last());
        assertFalse(old.exists() || external.exists() || webviewDb.exists());
        bridge.realG_getAppCacheSize(js);
        assertEquals("0KB", js.last());
    }

    @Test
    public void sizesBelowOneKilobyteAreInBytes() throws Exception {
        Files.write(new File(app.getCacheDir(), "tiny.bin").toPath(), new byte[100]);
        bridge.realG_getAppCacheSize(js);
        // Under 1 KiB the size is given in bytes with two decimals, unlike the bare "0KB" for an
        // empty cache.
        assertEquals("100.00B", js.last());
    }

    @Test
    public void givesDebugInfo() {
        bridge.realG_sendInfoForDebug(js);
        assertEquals(35, map(js.last()).get("sdkInt"));
        assertEquals(26, map(js.last()).get("versionCode"));
    }

    @Test
    public void installsAnApkThroughTheFileProvider() {
        // Inside the external files dir, so the FileProvider can map it to a content URI.
        File apk = new File(app.getExternalFilesDir(null), "update.apk");
        bridge.realG_installApk(apk.getPath(), js);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content", intent.getData().getScheme());
        assertEquals("com.elbelio.desimeet.fileprovider", intent.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The installer is granted read access to the content URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(true, js.last());

        // A path outside the provider's roots: the IllegalArgumentException reaches JS in place of
        // true, and no activity is started.
        bridge.realG_installApk("/nowhere/else.apk", js);
        assertTrue(js.last() instanceof IllegalArgumentException);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void readsTheChannelFromTheApk() throws Exception {
        bridge.realG_getChannel(js);
        // An APK without a channel entry answers "DEF".
        assertEquals("DEF", js.last());
        File apk = new File(app.getFilesDir(), "channel.apk");
        Files.write(apk.toPath(), apkWithBlock(0x71777777, "{\"channel\":\"google_play\"}"));
        // Pointing sourceDir at the built file makes the bridge read this APK instead of the app's
        // own.
        app.getApplicationInfo().sourceDir = apk.getPath();
        bridge.realG_getChannel(js);
        assertEquals("google_play", js.last());
        // A block holding only another ID gives the default back.
        Files.write(apk.toPath(), apkWithBlock(0x7109871a, "signature"));
        bridge.realG_getChannel(js);
        assertEquals("DEF", js.last());
    }

    /** An empty zip whose APK Signing Block holds one ID-value pair. */
    private static byte[] apkWithBlock(int id, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // Pair length (8) + ID (4) + value + trailing size (8) + magic (16); for example,
        // "signature" (9 bytes) gives 45.
        long blockSize = 8 + 4 + bytes.length + 8 + 16;
        // Leading size field, then the block, then a 22-byte end-of-central-directory record: 8 +
        // 45 + 22 = 75 bytes for "signature".
        ByteBuffer apk = ByteBuffer.allocate((int) (8 + blockSize + 22)).order(ByteOrder.LITTLE_ENDIAN);
        // Block size, then one pair whose length counts ID and value, then the size repeated
        // before the magic.
        apk.putLong(blockSize).putLong(4 + bytes.length).putInt(id).put(bytes).putLong(blockSize);
        apk.put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // The central directory is empty and starts right after the magic, 53 bytes in for
        // "signature"; a reader finds the signing block just before this offset.
        int centralDirOffset = apk.position();
        // End-of-central-directory signature, then zero disk numbers and entry counts; the next
        // line adds a zero directory size, this offset and an empty comment.
        apk.putInt(0x06054b50).putShort((short) 0).putShort((short) 0).putShort((short) 0).putShort((short) 0);
        apk.putInt(0).putInt(centralDirOffset).putShort((short) 0);
        return apk.array();
    }

    @Test
    public void mapsTheCachedAdsOfAPlacement() {
        ATAdInfo first = new ATAdInfo();
        first.topOnPlacementId = "p-inter";
        first.country = "IN";
        first.publisherRevenue = 0.25;
        first.networkFirmId = 6;
        first.scenarioRewardNumber = 3;
        first.customRule = "{}";
        ATAdInfo second = new ATAdInfo();
        second.showId = "show-2";
        // validCaches are static maps keyed by placement ID; the bridge picks one of them by the
        // ad type argument.
        ATInterstitial.validCaches.put("p-inter", Arrays.asList(first, second));
        ATRewardVideoAd.validCaches.put("p-reward", Arrays.asList(second));

        // Type 1 reads the interstitial cache: both infos in list order, each mapped field by
        // field.
        bridge.getAdInfos("p-inter", 1, js);
        List<?> ads = (List<?>) js.last();
        assertEquals(2, ads.size());
        Map<String, Object> ad = map(ads.get(0));
        assertEquals("p-inter", ad.get("placementId"));
        assertEquals("IN", ad.get("country"));
        assertEquals(0.25, ad.get("publisherRevenue"));
        assertEquals(6, ad.get("networkFirmId"));
        assertEquals(3, ad.get("scenarioRewardNumber"));
        assertEquals("{}", ad.get("customRule"));
        assertEquals("show-2", map(ads.get(1)).get("showId"));
        bridge.getAdInfos("p-reward", 2, js);
        assertEquals(1, ((List<?>) js.last()).size());
        // Type 3 answers an empty list for p-inter, though the interstitial cache holds it.
        bridge.getAdInfos("p-inter", 3, js);
        assertTrue(((List<?>) js.last()).isEmpty());
    }

    @Test
    public void mutesAndUnmutesScreenshotsOfTheActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bridge broadcasts, and idling the main looper delivers the broadcast to the
        // activity's receiver before the flag is checked.
        bridge.realG_muteScreenshots(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        bridge.realG_muteScreenshots(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void arrayHelpers() {
        // Null and a zero-length array of any element type count as empty; a non-array object does
        // not.
        assertTrue(RealGClearCacheAsyncTask.realghwhw_isEmptyArray(null));
        assertTrue(RealGClearCacheAsyncTask.realghwhw_isEmptyArray(new int[0]));
        assertFalse(RealGClearCacheAsyncTask.realghwhw_isEmptyArray("not an array"));
        assertFalse(RealGClearCacheAsyncTask.realghwhw_isEmptyArray(new char[] {'x'}));
        String[] fallback = {"fallback"};
        // For an empty array the fallback instance itself comes back, since assertEquals on arrays
        // compares identity here.
        assertEquals(fallback, RealGClearCacheAsyncTask.realghwhw_defaultIfEmptyArray(new String[0], fallback));
        // Null is taken as length 0, matching the empty array.
        assertTrue(RealGClearCacheAsyncTask.realghwhw_isArraySameLength(null, new Object[0]));
        assertFalse(RealGRNNativeBridge.realghwhw_isArraySameLength(new int[1], new int[2]));

        Object[] objects = {1, 2, 3};
        // Reverses the array passed in.
        RealGRNNativeBridge.realghwhw_arrayReverse(objects);
        assertEquals(Arrays.asList(3, 2, 1), Arrays.asList(objects));
        long[] longs = {1, 2, 3, 4};
        RealGRNNativeBridgePackage.realghwhw_arrayReverse(longs);
        assertEquals("[4, 3, 2, 1]", Arrays.toString(longs));
        Object[] values = {"a", null, "b", "a"};
        // Null is matched like any other value: the first null is at index 1.
        assertEquals(1, RealGRNNativeBridgePackage.realghwhw_arrayIndexOf(values, null));
        assertEquals(3, RealGRNNativeBridgePackage.realghwhw_arrayIndexOf(values, "a", 1));
        // A negative start index is read as 0.
        assertEquals(0, RealGRNNativeBridgePackage.realghwhw_arrayIndexOf(values, "a", -5));
        // A null array gives -1.
        assertEquals(-1, RealGRNNativeBridgePackage.realghwhw_arrayIndexOf(null, "a"));
    }
}
