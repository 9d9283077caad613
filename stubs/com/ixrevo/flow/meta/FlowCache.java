// Stands in for the platform: the flow definitions read so far, by domain and flow id.
package com.ixrevo.flow.meta;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FlowCache {

	private static final Map<String, FlowMeta> FLOWS = new ConcurrentHashMap<String, FlowMeta>();

	static FlowMeta get(String domain, String flowId) {
		return FLOWS.get(domain + "." + flowId);
	}

	static void put(String domain, String flowId, FlowMeta flow) {
		FLOWS.put(domain + "." + flowId, flow);
	}

	/** Drops a flow, so the next read builds it anew from its rows. */
	public static void clear(String domain, String flowId) {
		FLOWS.remove(domain + "." + flowId);
	}
}
