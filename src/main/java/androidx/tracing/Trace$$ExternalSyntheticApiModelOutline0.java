/*
 * Static helpers that each perform one platform or Material Components API operation (assigning a
 * field, calling a setter or constructing an object) and return any result directly. They share no
 * state and need no call order. None of them checks the device API level first.
 */
package androidx.tracing;

import android.app.NotificationChannel;
import android.media.session.MediaSessionManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomappbar.BottomAppBar;

import dalvik.system.DelegateLastClassLoader;

import java.util.Map;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static void applyContentMimeTypes(EditorInfo editorInfo, String[] mimeTypes) {
        // The array is stored by reference, so later changes to mimeTypes are seen through
        // editorInfo.
        editorInfo.contentMimeTypes = mimeTypes;
    }

    public static void applyKeyboardNavigationCluster(AppBarLayout appBarLayout, boolean isKeyboardNavigationCluster) {
        appBarLayout.setKeyboardNavigationCluster(isKeyboardNavigationCluster);
    }

    public static void applyOutlineAmbientShadowColor(BottomAppBar bottomAppBar, int colorAmbientShadow) {
        bottomAppBar.setOutlineAmbientShadowColor(colorAmbientShadow);
    }

    public static void applyOutlineSpotShadowColor(BottomAppBar bottomAppBar, int colorSpotShadow) {
        bottomAppBar.setOutlineSpotShadowColor(colorSpotShadow);
    }

    /**
     * The empty body means a call only causes this class to be loaded and initialized.
     */
    public static void warmUp() {
    }

    public static AccessibilityNodeInfo.TouchDelegateInfo createTouchDelegateInfo(Map map) {
        // The map goes straight to the constructor, with no null or empty check here.
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }

    public static MediaSessionManager.RemoteUserInfo createRemoteUserInfo(String packageName, int pid, int uid) {
        return new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }

    /**
     * Needs API 27. Classes are looked up in dexPath before the parent loader,
     * reversing the usual parent-first order.
     */
    public static DelegateLastClassLoader createDelegateLastClassLoader(String dexPath, ClassLoader parent) {
        return new DelegateLastClassLoader(dexPath, parent);
    }

    /**
     * Importance is forwarded as given, without any range check in this helper.
     */
    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
