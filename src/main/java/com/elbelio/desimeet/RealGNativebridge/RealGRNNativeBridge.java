/*
 * React Native module that JavaScript sees as "MyRNNativeBridge". It reports and clears the app's
 * cache, starts the package installer for an APK, reads the install channel, lists cached ads for
 * a placement and broadcasts a screenshot-mute flag. Cache size and clearing walk the internal
 * cache directory and, on API 8 and above, the external one too. realG_clearAppCache hands the
 * work to RealGClearCacheAsyncTask, which calls realG_clearCache back on a worker thread. Results
 * return through a Promise or a Callback. The class also holds static array helpers.
 */
package com.elbelio.desimeet.RealGNativebridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.anythink.core.api.ATAdInfo;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.walle.WalleChannelReader;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class RealGRNNativeBridge extends ReactContextBaseJavaModule {
  private final ReactApplicationContext reactContext;

  /**
   * This is the application context, not an activity; the ad lookups and the mute broadcast use
   * it.
   */
  private Context context;

  /**
   * Every constructor call overwrites this field, and realG_clearAppCache passes it rather than
   * this, so clearing always runs on the most recently created instance.
   */
  public static RealGRNNativeBridge myclearCacheModule = null;

  public RealGRNNativeBridge(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
    myclearCacheModule = this;
    context = reactContext.getApplicationContext();
  }

  @Override
  public String getName() {
    return "MyRNNativeBridge";
  }

  @ReactMethod
  public void realG_getAppCacheSize(Promise promise) {
    long size = realG_getDirSize(getReactApplicationContext().getCacheDir());
    // Context.getExternalCacheDir first appeared in API 8 (FROYO), so the external cache is only
    // counted from that level up.
    if (realG_isMethodsCompat(Build.VERSION_CODES.FROYO)) {
      size += realG_getDirSize(realG_getExternalCacheDir(getReactApplicationContext()));
    }
    // Number and unit come from two helpers that use the same thresholds. For example, 1536 bytes
    // gives "1.50" plus "KB", which is "1.50KB". A total of zero skips formatting and returns the
    // literal "0KB".
    if (size > 0) {
      promise.resolve(realG_formatFileSize(size) + realG_formatFileSizeName(size));
    } else {
      promise.resolve("0KB");
    }
  }

  @ReactMethod
  public void realG_clearAppCache(Callback callback) {
    // Returns at once; the callback fires later from the task's onPostExecute. The argument 10 is
    // not used by the task.
    new RealGClearCacheAsyncTask(myclearCacheModule, callback).execute(10);
  }

  public void realG_clearCache() {
    // Each WebView database is removed by name together with its -shm and -wal companion files.
    getReactApplicationContext().deleteDatabase("webview.db");
    getReactApplicationContext().deleteDatabase("webview.db-shm");
    getReactApplicationContext().deleteDatabase("webview.db-wal");
    getReactApplicationContext().deleteDatabase("webviewCache.db");
    getReactApplicationContext().deleteDatabase("webviewCache.db-shm");
    getReactApplicationContext().deleteDatabase("webviewCache.db-wal");
    // Using the time of this call as the cutoff makes everything already present eligible for
    // deletion, while files written during the walk are kept.
    realG_clearCacheFolder(getReactApplicationContext().getCacheDir(), System.currentTimeMillis());

    if (realG_isMethodsCompat(Build.VERSION_CODES.FROYO)) {
      realG_clearCacheFolder(realG_getExternalCacheDir(getReactApplicationContext()), System.currentTimeMillis());
    }
  }

  /**
   * Sums sizes recursively; null or a non-directory gives 0.
   */
  private long realG_getDirSize(File dir) {
    if (dir == null) {
      return 0;
    }
    if (!dir.isDirectory()) {
      return 0;
    }
    long dirSize = 0;
    File[] files = dir.listFiles();
    for (File file : files) {
      if (file.isFile()) {
        dirSize += file.length();
      } else if (file.isDirectory()) {
        // A subdirectory adds its own File.length() on top of the sizes of its contents.
        dirSize += file.length();
        dirSize += realG_getDirSize(file);
      }
    }
    return dirSize;
  }

  private boolean realG_isMethodsCompat(int versionCode) {
    return Build.VERSION.SDK_INT >= versionCode;
  }


  private File realG_getExternalCacheDir(Context context) {
    return context.getExternalCacheDir();
  }

  /**
   * Each step divides by 1024 and formats with "#.00" to two decimals. The thresholds must match
   * realG_formatFileSizeName so that number and unit agree; for example, 3145728 bytes is 3145728
   * / 1048576 = 3, giving "3.00".
   */
  private String realG_formatFileSize(long fileSize) {
    DecimalFormat df = new DecimalFormat("#.00");
    String fileSizeString = "";
    if (fileSize < 1024) {
      fileSizeString = df.format((double) fileSize);
    } else if (fileSize < 1048576) {
      fileSizeString = df.format((double) fileSize / 1024);
    } else if (fileSize < 1073741824) {
      fileSizeString =  df.format((double) fileSize / 1048576);
    } else {
      fileSizeString =  df.format((double) fileSize / 1073741824);
    }
    return fileSizeString;
  }

  private String realG_formatFileSizeName(long fileSize) {
    String fileSizeString = "";
    if (fileSize < 1024) {
      fileSizeString = "B";
    } else if (fileSize < 1048576) {
      fileSizeString = "KB";
    } else if (fileSize < 1073741824) {
      fileSizeString =  "MB";
    } else {
      // Gigabytes are labelled "G", not "GB".
      fileSizeString =  "G";
    }
    return fileSizeString;
  }

  // Deletes entries last modified before curTime and returns how many were deleted.
  private int realG_clearCacheFolder(File dir, long curTime) {
    int deletedFiles = 0;
    if (dir != null && dir.isDirectory()) {
      try {
        File[] children = dir.listFiles();
        for (File child : children) {
          if (child.isDirectory()) {
            // A directory's children are cleared before the directory itself is tried. File.delete
            // fails on a directory that is not empty, so a directory only counts as deleted if
            // everything in it was removed.
            deletedFiles += realG_clearCacheFolder(child, curTime);
          }
          if (child.lastModified() < curTime) {
            if (child.delete()) {
              deletedFiles++;
            }
          }
        }
      } catch (Exception e) {
        // An exception stops the walk at this level, and the count gathered up to that point is
        // still returned.
        e.printStackTrace();
      }
    }
    return deletedFiles;
  }

  @ReactMethod
  public void realG_sendInfoForDebug(Promise promise) {
    WritableMap info = Arguments.createMap();
    info.putInt("sdkInt", Build.VERSION.SDK_INT);
    // versionCode is a fixed literal and is not read from the installed package.
    info.putInt("versionCode", 26);
    promise.resolve(info);
  }



  @ReactMethod
  public void realG_installApk(String filePath, Promise promise) {
    Intent intent = new Intent();
    // NEW_TASK is required because the activity is started from an application context rather than
    // an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction(Intent.ACTION_VIEW);
    Uri contentUri;
    File file = new File(filePath);
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String packageName = reactContext.getPackageName();
        String authority = packageName + ".fileprovider";
        contentUri = FileProvider.getUriForFile(reactContext, authority, file);
      } else {
        contentUri = Uri.fromFile(file);
      }
      intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
      safedk_ReactApplicationContext_startActivity_2f54f400e30ce22c74dbc0f468d5e686(reactContext, intent);
      // Resolves true once the installer activity has started, not when installation finishes.
      promise.resolve(true);
    } catch (Exception e){
      promise.reject(e);
    }
  }


  @ReactMethod
  public void realG_getChannel(Promise promise) {
    String channel = WalleChannelReader.getChannel(getReactApplicationContext().getApplicationContext());
    // "DEF" stands in when no channel can be read.
    promise.resolve(null == channel ? "DEF" : channel);
  }

  @ReactMethod
  public void getAdInfos(String placementId, int format, Promise promise) {
    List<ATAdInfo> caches = null;
    try {
      // Format 1 is interstitial and 2 is rewarded video; any other value leaves caches null,
      // which resolves to an empty array.
      if (format == 1) {
        caches = new ATInterstitial(context, placementId).checkValidAdCaches();
      } else if (format == 2) {
        caches = new ATRewardVideoAd(context, placementId).checkValidAdCaches();
      }
      promise.resolve(handleCachesList(caches));
    } catch (Exception e) {
      promise.reject("-1", e);
    }
  }

  /**
   * Builds one map per cached ad, in list order; a null list gives an empty array rather than
   * null.
   */
  private WritableArray handleCachesList(List<ATAdInfo> caches) {
    WritableArray array = Arguments.createArray();
    if (caches == null) {
        return array;
    }
    for (int i = 0; i < caches.size(); i++) {
        ATAdInfo adInfo = caches.get(i);
        WritableMap map = Arguments.createMap();
        map.putString("placementId", adInfo.getTopOnPlacementId());
        map.putString("country", adInfo.getCountry());
        map.putString("currency", adInfo.getCurrency());
        map.putString("adFormat", adInfo.getTopOnAdFormat());
        map.putString("showId", adInfo.getShowId());
        map.putInt("isHeaderBiddingAdsource", adInfo.isHeaderBiddingAdsource());
        map.putDouble("publisherRevenue", adInfo.getPublisherRevenue());
        map.putInt("networkFirmId", adInfo.getNetworkFirmId());
        map.putString("networkPlacementId", adInfo.getNetworkPlacementId());
        map.putString("networkType", adInfo.getAdNetworkType());
        map.putString("sourceId", adInfo.getAdsourceId());
        map.putInt("sourceIndex", adInfo.getAdsourceIndex());
        map.putDouble("ecpm", adInfo.getEcpm());
        map.putString("ecpmPrecision", adInfo.getEcpmPrecision());
        map.putInt("ecpmLevel", adInfo.getEcpmLevel());
        map.putInt("segmentId", adInfo.getSegmentId());
        map.putString("scenarioId", adInfo.getScenarioId());
        map.putString("scenarioRewardName", adInfo.getScenarioRewardName());
        map.putInt("scenarioRewardNumber", adInfo.getScenarioRewardNumber());
        map.putString("channel", adInfo.getChannel());
        map.putString("subChannel", adInfo.getSubChannel());
        map.putString("customRule", adInfo.getCustomRule());
        array.pushMap(map);
    }
    return array;
  }

  @ReactMethod
  public void realG_muteScreenshots(boolean _mute) {
    // Any receiver registered for this action gets the flag as the boolean extra "mute".
    Intent intent = new Intent("Mute_Screenshots_Notification");
    intent.putExtra("mute", _mute);
    context.sendBroadcast(intent);
  }

  // Starts the activity after reporting the call to SafeDK.
  public static void safedk_ReactApplicationContext_startActivity_2f54f400e30ce22c74dbc0f468d5e686(ReactApplicationContext appContext,
          Intent intent) {
    // Logs the call first; a null intent then returns without starting anything.
    Logger.d("SafeDK-Special|SafeDK: Call> Lcom/facebook/react/bridge/ReactApplicationContext;->startActivity(Landroid/content/Intent;)V");
    if (intent == null) {
      return;
    }
    // The intent is passed to the ad-click detector before the activity starts.
    BrandSafetyUtils.detectAdClick(intent, "com.facebook.react");
    appContext.startActivity(intent);
  }

  /**
   * These overloads all treat null as length 0, so null and an empty array of the same type count
   * as the same length.
   */
  public static boolean realghwhw_isArraySameLength(long[] first, long[] second) {
    return (first == null ? 0 : first.length) == (second == null ? 0 : second.length);
  }

  public static boolean realghwhw_isArraySameLength(int[] first, int[] second) {
    return (first == null ? 0 : first.length) == (second == null ? 0 : second.length);
  }

  public static boolean realghwhw_isArraySameLength(short[] first, short[] second) {
    return (first == null ? 0 : first.length) == (second == null ? 0 : second.length);
  }

  public static boolean realghwhw_isArraySameLength(byte[] first, byte[] second) {
    return (first == null ? 0 : first.length) == (second == null ? 0 : second.length);
  }

  public static boolean realghwhw_isArraySameLength(double[] first, double[] second) {
    return (first == null ? 0 : first.length) == (second == null ? 0 : second.length);
  }

  public static boolean realghwhw_isArraySameLength(float[] first, float[] second) {
    return (first == null ? 0 : first.length) == (second == null ? 0 : second.length);
  }

  public static boolean realghwhw_isArraySameLength(boolean[] first, boolean[] second) {
    return (first == null ? 0 : first.length) == (second == null ? 0 : second.length);
  }

  public static boolean realghwhw_isArraySameLength(char[] first, char[] second) {
    return (first == null ? 0 : first.length) == (second == null ? 0 : second.length);
  }

  public static void realghwhw_arrayReverse(Object[] array) {
    if (array == null) {
      return;
    }
    // Swaps pairs from both ends toward the middle. An odd-length array keeps its middle element
    // in place, and empty or one-element arrays are left unchanged; for example, [a,b,c] becomes
    // [c,b,a].
    int end = array.length - 1;
    for (int start = 0; end > start; start++, end--) {
      Object tmp = array[end];
      array[end] = array[start];
      array[start] = tmp;
    }
  }
}
