package com.zenrelin.huoqibao.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

/**
 * Home-screen shortcut to the launcher screen, offered once. The "checked" flag lives in the
 * "version" prefs file, which logout and AppStore.clearAll keep. Before Android 8 nothing is
 * created.
 */
public class AppShortcutHelper {

	private static final String SHORTCUT_ID = "launcher";
	private static final String KEY_CHECKED = "shortcut_checked";

	public static boolean hasShortcut(Context context) {
		if (Build.VERSION.SDK_INT < 26) {
			return false;
		}
		ShortcutManager manager = context.getSystemService(ShortcutManager.class);
		if (manager == null) {
			return false;
		}
		for (ShortcutInfo info : manager.getPinnedShortcuts()) {
			if (SHORTCUT_ID.equals(info.getId())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isShortcutChecked() {
		return App.getAppContext().getSharedPreferences("version", Context.MODE_PRIVATE)
				.getBoolean(KEY_CHECKED, false);
	}

	public static void markShortcutChecked() {
		App.getAppContext().getSharedPreferences("version", Context.MODE_PRIVATE)
				.edit().putBoolean(KEY_CHECKED, true).commit();
	}

	/**
	 * Asks the launcher to pin a shortcut opening target; the system shows its own dialog.
	 */
	public static void createShortcut(Context context, String label, int iconResId, Class<?> target) {
		if (Build.VERSION.SDK_INT < 26) {
			return;
		}
		ShortcutManager manager = context.getSystemService(ShortcutManager.class);
		if (manager == null || !manager.isRequestPinShortcutSupported()) {
			return;
		}
		Intent intent = new Intent(context, target);
		intent.setAction(Intent.ACTION_MAIN);
		ShortcutInfo info = new ShortcutInfo.Builder(context, SHORTCUT_ID)
				.setShortLabel(label)
				.setIcon(Icon.createWithResource(context, iconResId))
				.setIntent(intent)
				.build();
		manager.requestPinShortcut(info, null);
	}
}
