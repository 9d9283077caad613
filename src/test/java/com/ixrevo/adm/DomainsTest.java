/*
 * Checks the two domain selects on the domains page, using folders the test creates under the
 * domain path.
 */
package com.ixrevo.adm;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.Path;
import com.ixrevo.host.Host;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class DomainsTest {

	@Test
	void listsDomainsWithADatasourceAndTheApplicableOnes() throws Exception {
		Host host = TestHost.start("admin", "accessible.domains=adm,app,dev,demo,test,lib", "domain.cc.name=Content");
		for (String domain : new String[] { "cc", "dev", "demo", "test", "lib", "empty" }) {
			java.nio.file.Path folder = Files.createDirectories(java.nio.file.Path.of(Path.getDomainPath(domain)));
			// The empty folder gets no datasource.xml, so it must appear in neither list.
			if (!"empty".equals(domain)) {
				Files.writeString(folder.resolve("datasource.xml"), "<datasource/>");
			}
		}
		String form = host.handle("/adm/domains.do");
		// adm and app come first, followed by the other domains in alphabetical order of id; cc is
		// shown as Content, the name given by the domain.cc.name setting, and the rest are shown
		// by their ids.
		assertTrue(form.contains("<select name=\"domains.domain\"><option value=\"\" selected></option><option value=\"adm\">Administration</option><option value=\"app\">Application</option>"
				+ "<option value=\"cc\">Content</option><option value=\"demo\">demo</option><option value=\"dev\">dev</option>"
				+ "<option value=\"lib\">lib</option><option value=\"test\">test</option></select>"), form);
		// cc is not accessible; dev, demo, test and lib never apply.
		assertTrue(form.contains("<select name=\"domains.applicable\"><option value=\"\" selected></option><option value=\"adm\">Administration</option>"
				+ "<option value=\"app\">Application</option></select>"), form);
	}
}
