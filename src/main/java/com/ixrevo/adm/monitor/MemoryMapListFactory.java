/*
 * Reports JVM memory as three chart rows, each with a value y in whole MiB and a label c. The rows
 * are used memory (total − free), free memory, and memory not yet claimed (max − total). With max
 * 1024, total 256 and free 100 MiB, the values are 156, 100 and 768. Integer division truncates
 * each value.
 */
package com.ixrevo.adm.monitor;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.support.MapListFactory;

/**
 * 根据当前JVM的内存情况创建自己的MapList。
 */
public class MemoryMapListFactory implements MapListFactory {

	public MapList getMapList(ActionContext context) {
		Runtime rt = Runtime.getRuntime();
		long max = rt.maxMemory();
		long total = rt.totalMemory();
		long free = rt.freeMemory();
		MapList list = new MapList();
		list.put(0, "y", (total - free) / (1024 * 1024));
		list.put(0, "c", "占用内存");
		list.put(1, "y", free / (1024 * 1024));
		list.put(1, "c", "闲置内存");
		list.put(2, "y", (max - total) / (1024 * 1024));
		list.put(2, "c", "可用内存");
		return list;
	}
}
