// Stand-in for the Huawei micro-kernel's plugin description (Huawei HMS micro-kernel SDK).
package com.huawei.deviceCloud.microKernel.manager.update.info;

public class ComponentInfo {

	private final String packageName;
	private final int versionCode;
	private final String versionName;

	public ComponentInfo(String packageName, int versionCode, String versionName) {
		this.packageName = packageName;
		this.versionCode = versionCode;
		this.versionName = versionName;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}
}
