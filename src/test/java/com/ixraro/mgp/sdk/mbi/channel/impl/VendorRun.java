package com.ixraro.mgp.sdk.mbi.channel.impl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.ixraro.mgp.sdk.mbi.common.CYMGCallback;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPlatform;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPlatformConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * The game on one vendor channel: the channel id and the vendor's keys in the app's manifest
 * meta-data (made-up values), and every answer the platform's callbacks get.
 */
final class VendorRun {

	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	final List<JSONObject> answers = new ArrayList<>();
	final CYMGCallback callback = json -> {
		try {
			answers.add(new JSONObject(json));
		} catch (JSONException e) {
			throw new AssertionError(json, e);
		}
	};

	/** keyValues: meta-data name, value, name, value ...; a null value takes the name out. */
	VendorRun(int channelId, String... keyValues) {
		Bundle meta = shadowOf(activity.getPackageManager())
				.getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
		meta.putInt("CYMG_CHANNEL_ID", channelId);
		for (int i = 0; i < keyValues.length; i += 2) {
			if (keyValues[i + 1] == null) {
				meta.remove(keyValues[i]);
			} else {
				meta.putString(keyValues[i], keyValues[i + 1]);
			}
		}
	}

	JSONObject last() {
		return answers.get(answers.size() - 1);
	}

	/** Runs a platform call; the state_code it answered, or 0 when no answer came. */
	int code(Runnable call) {
		int before = answers.size();
		call.run();
		return answers.size() > before ? last().optInt("state_code") : 0;
	}

	int init() {
		return code(() -> CYMGPlatform.getInstance().init(new CYMGPlatformConfiguration.Builder(activity)
				.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE).build(), callback));
	}

	int login() {
		return code(() -> CYMGPlatform.getInstance().login(activity, false, callback));
	}

	int logout() {
		return code(() -> CYMGPlatform.getInstance().logout(activity, new Bundle(), callback));
	}
}
