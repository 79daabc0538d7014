/*
 * Holds boolean flags, each computed once per instance from a substring of Build.FINGERPRINT. Each
 * flag marks a device maker or one specific model, and every model flag is true only when its
 * maker flag is also true.
 */
package com.lorbedex.launcher.plus.launcher.notification;

import android.os.Build;

public final class DeviceFlags {
	/**
	 * Static slot for a shared instance; no code here assigns it.
	 */
	static DeviceFlags instance;

	private boolean isXiaomi = Build.FINGERPRINT.contains("Xiaomi");
	private boolean isXiaomiIcs = isXiaomi && Build.FINGERPRINT.contains("ICS");
	private boolean isXiaomiAries = isXiaomi && Build.FINGERPRINT.contains("aries");
	private boolean isXiaomiPisces = isXiaomi && Build.FINGERPRINT.contains("pisces");
	private boolean isSamsung = Build.FINGERPRINT.contains("samsung");
	private boolean isSamsungI9300 = (isSamsung && Build.FINGERPRINT.contains("I9300"));
	/**
	 * The only flag readable by other classes in this package; all the others are private.
	 */
	boolean isHtc = Build.FINGERPRINT.contains("htc");
	private boolean isSony = Build.FINGERPRINT.contains("Sony");
	private boolean isMeizu = Build.FINGERPRINT.contains("meizu");
	private boolean isYusun = Build.FINGERPRINT.contains("Yusun");
	private boolean isGoogle = Build.FINGERPRINT.contains("google");
	private boolean isHammerhead = Build.FINGERPRINT.contains("hammerhead") && isGoogle;
	private boolean isVivo = Build.FINGERPRINT.contains("vivo");

	DeviceFlags() {
	}
}
