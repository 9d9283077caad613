/*
 * Builds a selectable list of domains by scanning the domain root directory. It keeps each
 * subdirectory that contains a datasource.xml file, using the directory name as the value and the
 * configured display name as the label. Any exception is logged, and null is returned instead of a
 * partial list.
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

public class AllDomainsMapListFactory implements MapListFactory {
	private static final Logger log = LoggerFactory.getLogger(AllDomainsMapListFactory.class);

	public MapList getMapList(ActionContext ac) {
		try {
			MapList list = new MapList();
			// The index is kept apart from i so skipped directories leave no gaps. With
			// directories a, b and c, where only a and c have the file, they land at positions 0
			// and 1.
			int index = 0;
			String[] domains = FileUtil.listDirectorys(Path.getDomainRootPath());
			for (int i = 0; i < domains.length; i++) {
				String domain = domains[i];
				String datasourcePath = Path.getDomainPath(domain) + "datasource.xml";
				String domainName = GlobalSettings.getDomainName(domain);
				if (FileUtil.exists(datasourcePath)) {
					list.put(index, "value", domain);
					list.put(index, "name", (domainName == null) ? domain : domainName);
					index++;
				}
			}
			return list;
		} catch (Exception e) {
			log.error("create all domains enumeration error", e);
			return null;
		}
	}
}
