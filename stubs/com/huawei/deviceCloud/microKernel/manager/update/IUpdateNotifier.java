// Stand-in for the Huawei micro-kernel's plugin update listener (Huawei HMS micro-kernel SDK).
package com.huawei.deviceCloud.microKernel.manager.update;

import com.huawei.deviceCloud.microKernel.manager.update.info.ComponentInfo;

public interface IUpdateNotifier {

	void thereAreNewVersion(ComponentInfo info, Runnable downloadHandler, boolean existsOldVersion);

	void startDownload(ComponentInfo info);

	void downloading(ComponentInfo info, long downloadedSize, long totalSize);

	void downloaded(ComponentInfo info);

	void downloadFailed(ComponentInfo info, boolean paramBoolean, int errorCode);

	void localIsRecent(ComponentInfo info);
}
