// Stand-in for the Huawei micro-kernel's plugin context: the services loaded plugins publish.
package com.huawei.deviceCloud.microKernel.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginContext {

	private final Map<String, List<Object>> services = new HashMap<String, List<Object>>();

	void publish(String name, Object service) {
		List<Object> list = new ArrayList<Object>();
		list.add(service);
		services.put(name, list);
	}

	/** The services published under the name, or null when none. */
	public List<Object> getService(String name) {
		return services.get(name);
	}
}
