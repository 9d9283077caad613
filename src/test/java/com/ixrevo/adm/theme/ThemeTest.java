/*
 * Tests the skin admin screens. skins saves skin o1/0 through the form, then inserts three more
 * skins and boxes x1 and x2 of type o1 and x3 of type o2 tied to plugin b1. The tests read the
 * list rows and their counts, the protection of skin 0, the per-path counts by type once a cc
 * domain exists, and a skin's CSS file.
 */
package com.ixrevo.adm.theme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.Path;
import com.ixrevo.adm.TestHost;
import com.ixrevo.host.Host;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ThemeTest {

	/**
	 * The start of a row's count field; each check appends the expected value and the closing
	 * quote.
	 */
	private static final String COUNT = "><input type=\"text\" name=\"skin.list.count\" value=\"";
	/**
	 * Marks a locked row, where enabled is shown as the text 1 with a hidden field instead of an
	 * input.
	 */
	private static final String LOCKED = "1<input type=\"hidden\" name=\"skin.list.enabled\" value=\"1\"/>";

	private static Host skins(String... settings) throws Exception {
		Host host = TestHost.start("admin", settings);
		assertEquals("successful=true", host.handle("/adm/skin/save.do?skin.skinpath=o1&skin.skinid=0&skin.skinname=Plain&skin.enabled=1"));
		TestHost.sql("adm", "insert into CONFIGSKIN (skinpath,skinid,skinname) values ('o1','1','Blue'),('b1','1','Dark'),('page','1','Wide')",
				"insert into CC_BOX (boxid,boxtype,bs,pluginid,ps) values ('x1','o1',0,null,null),('x2','o1',0,null,null),('x3','o2',1,'b1',1)");
		return host;
	}

	@Test
	void listsSkinsOfBoxesPluginsAndOthersWithCounts() throws Exception {
		Host host = skins();
		// Split by line, rows 4 to 7 are the four skins sorted by path and then id.
		String[] rows = host.handle("/adm/skin.list.do").split("\n");
		// Rows by path and id: b1/1 a plugin, o1/0 and o1/1 a box, page/1 neither.
		assertTrue(rows[4].contains("<a href=\"/cc/templates_plugin.do?pluginid=b1&skinid=1\"" + COUNT + "1\"/>") && rows[4].contains(LOCKED), rows[4]);
		assertTrue(rows[5].contains("<a href=\"/cc/templates_box.do?boxtype=o1&skinid=0\"" + COUNT + "2\"/>") && rows[5].contains(LOCKED), rows[5]);
		// o1/1 has no users, so its count is empty and it is not locked, unlike the used rows
		// above it.
		assertTrue(rows[6].contains("<a href=\"/cc/templates_box.do?boxtype=o1&skinid=1\"" + COUNT + "\"/>") && !rows[6].contains(LOCKED), rows[6]);
		// page/1 is neither a box type nor a plugin, so its count shows ?.
		assertTrue(rows[7].contains("<td" + COUNT + "?\"/>"), rows[7]);
		// A path lists only its skins.
		String list = host.handle("/adm/skin.list.do?skinpath=o1");
		rows = list.split("\n");
		assertTrue(rows[1].equals("<h3>Skins /themes/*/o1/</h3>") && rows[4].contains("skinid=0") && rows[5].contains("skinid=1")
				&& rows[6].equals("</table>"), list);
		// The path is kept for the next showing until it is sent empty.
		assertEquals(list, host.handle("/adm/skin.list.do"));
		assertTrue(host.handle("/adm/skin.list.do?skinpath=").contains("pluginid=b1&skinid=1"));
	}

	@Test
	void protectsSkinZeroOutsideDevMode() throws Exception {
		Host host = skins();
		// Outside dev mode, skin 0's row has a disabled checkbox.
		assertTrue(host.handle("/adm/skin.list.do").contains("disabled=\"disabled\"/><input type=\"hidden\" name=\"_s_skin.list\" value=\"\"/></td><td><input type=\"text\" name=\"skin.list.skinpath\" value=\"o1\"/></td><td><input type=\"text\" name=\"skin.list.skinid\" value=\"0\""));
		// The form shows skin 0's id as fixed text with a hidden field, so it cannot be edited.
		assertTrue(host.handle("/adm/skin.do?m=e&skinpath=o1&skinid=0").contains("<td>0<input type=\"hidden\" name=\"skin.skinid\" value=\"0\"/></td>"));
		// A new host started with dev.mode=true lifts both locks.
		host = skins("dev.mode=true");
		assertTrue(!host.handle("/adm/skin.list.do").contains("disabled"));
		assertTrue(host.handle("/adm/skin.do?m=e&skinpath=o1&skinid=0").contains("<input type=\"text\" name=\"skin.skinid\" value=\"0\"/>"));
	}

	@Test
	void countsSkinsOfEachPathByType() throws Exception {
		Host host = skins();
		String paths = host.handle("/adm/skinpath.do");
		// Without a cc domain, the page counts skins per path and shows no type select.
		assertTrue(paths.contains("value=\"page\"/></td><td><input type=\"text\" name=\"skinpath.name\" value=\"Page\"/></td>"
				+ "<td><input type=\"text\" name=\"skinpath.count\" value=\"1\"/>") && !paths.contains("skintype"), paths);
		// A cc domain enables CMS: plugins with skins (type 1, the default) or cc's box paths (type 2).
		java.nio.file.Path cc = Files.createDirectories(java.nio.file.Path.of(Path.getDomainPath("cc")));
		// Each run gets its own in-memory H2 database, named by nanoTime so runs do not share one.
		Files.writeString(cc.resolve("datasource.xml"), "<datasource url=\"jdbc:h2:mem:cc" + System.nanoTime() + ";NON_KEYWORDS=VALUE\"/>");
		// The Type select shows the chosen type with no rows (no plugins yet) as with rows.
		paths = host.handle("/adm/skinpath.do");
		// Type 1 is selected even while there are no plugin rows to list.
		assertTrue(paths.contains("<option value=\"1\" selected>Plugins</option>") && !paths.contains("skinpath.value"), paths);
		TestHost.sql("adm", "insert into CS_PLUGIN values ('b1','Blog',1,1),('c1','Chat',0,1)");
		TestHost.sql("cc", "insert into ENUMERATION_ITEM (id,v,n,o) values ('skinpath','o1','News box',1)");
		paths = host.handle("/adm/skinpath.do");
		// Of the two plugins, only b1, with its one skin, is listed.
		assertTrue(paths.contains("value=\"b1\"/></td><td><input type=\"text\" name=\"skinpath.name\" value=\"Blog\"/></td>"
				+ "<td><input type=\"text\" name=\"skinpath.count\" value=\"1\"/>") && !paths.contains("Chat"), paths);
		paths = host.handle("/adm/skinpath.do?skinpath.skintype=2");
		// Type 2 lists cc's box paths by their item name, and o1 counts its two skins.
		assertTrue(paths.contains("value=\"News box\"/></td><td><input type=\"text\" name=\"skinpath.count\" value=\"2\"/>")
				&& paths.contains("<option value=\"2\" selected>Boxes</option>"), paths);
	}

	@Test
	void showsASkinsCss() throws Exception {
		Host host = TestHost.start("admin");
		// The CSS sits in the blue theme's o1/0 folder, and the title shows * in place of the
		// theme folder.
		java.nio.file.Path folder = Files.createDirectories(java.nio.file.Path.of(Path.getRootPath(), "themes/blue/o1/0"));
		Files.writeString(folder.resolve("skin.css"), ".box{color:blue}");
		String test = host.handle("/adm/skin.test.do?skinpath=o1&skinid=0");
		assertTrue(test.contains("<h3>Skin test /themes/*/o1/0/skin.css</h3>") && test.contains("name=\"skin.test.css\" value=\".box{color:blue}\""), test);
	}
}
