/*
 * Scans the domain directories the same way as the all-domains list, with stricter filtering. A
 * domain is offered only when the global settings mark it accessible, its name is not dev, demo,
 * test or lib, and it has a datasource.xml file. Each kept entry gets its display name, or its
 * directory name when none is configured. Errors are logged and yield null.
 */
package com.ixrevo.adm;

import com.ixrevo.MapList;
import com.ixrevo.Path;
import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.config.GlobalSettings;
import com.ixrevo.support.MapListFactory;
import com.ixrevo.util.FileUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApplicableDomainsMapListFactory implements MapListFactory {
	private static final Logger log = LoggerFactory.getLogger(ApplicableDomainsMapListFactory.class);

	public MapList getMapList(ActionContext ac) {
		try {
			MapList list = new MapList();
			int index = 0;
			String[] domains = FileUtil.listDirectorys(Path.getDomainRootPath());
			for (int i = 0; i < domains.length; i++) {
				String domain = domains[i];
				String datasourcePath = Path.getDomainPath(domain) + "datasource.xml";
				String domainName = GlobalSettings.getDomainName(domain);
				// All conditions must hold. Because && short-circuits, the file check runs only
				// for accessible names that are not excluded.
				if (GlobalSettings.isAccessibleDomain(domain) && !"dev".equals(domain) && !"demo".equals(domain)
						&& !"test".equals(domain) && !"lib".equals(domain) && FileUtil.exists(datasourcePath)) {
					list.put(index, "value", domain);
					list.put(index, "name", (domainName == null) ? domain : domainName);
					index++;
				}
			}
			return list;
		} catch (Exception e) {
			log.error("create applicable domains enumeration error", e);
			return null;
		}
	}
}
