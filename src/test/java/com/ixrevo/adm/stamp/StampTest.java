/*
 * Tests a user's stamp. Before each test the admin host is started, user u1 is added, and the test
 * then acts as u1. One test sets a stamp password and checks it, comparing the stored value with
 * UserSupport.encodePassword. The other uploads a stamp image, checks where the file lands under
 * the root path, and checks that a bad user id or file name is refused with no row or file
 * written.
 */
package com.ixrevo.adm.stamp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.Path;
import com.ixrevo.UserSupport;
import com.ixrevo.adm.TestHost;
import com.ixrevo.host.Host;
import com.ixrevo.jdbc.DBFactory;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StampTest {
	/**
	 * u1's host, built fresh before every test.
	 */
	private Host host;

	@BeforeEach
	void start() throws Exception {
		TestHost.start("admin");
		TestHost.sql("adm", "insert into AUSER (userid, loginname, username) values ('u1', 'ann', 'Ann')");
		host = new Host("u1");
	}

	@Test
	void setsAndChecksTheStampPassword() throws Exception {
		String check = "/adm/stamppassword/check.do?stamppassword.password=";
		// Checking fails before any stamp password has been set.
		assertTrue(host.handle(check + "s1").startsWith("successful=false errors=[未设"));
		// A confirmation that differs from the new password is refused.
		assertTrue(host.handle("/adm/mystamppassword/save.do?mystamppassword.new=s1&mystamppassword.confirm=s2").contains("successful=false"));
		assertTrue(host.handle("/adm/mystamppassword/save.do?mystamppassword.new=s1&mystamppassword.confirm=s1").startsWith("successful=true"));
		assertEquals(UserSupport.encodePassword("s1"),
				DBFactory.getDB().query("select stamppassword from AUSER where userid='u1'").getRow(0).get(0));
		// A wrong password gets an error different from the one for the unset case.
		assertTrue(host.handle(check + "s2").startsWith("successful=false errors=[图章"));
		assertEquals("successful=true", host.handle(check + "s1"));
	}

	@Test
	void uploadsAStampInsideFilesStampOnly() throws Exception {
		assertTrue(host.handle("/adm/user.stamp.do?m=e&userid=u1").contains("<h3>Stamp - Ann</h3>"));
		java.nio.file.Path image = Files.createTempFile("seal", ".png");
		Files.write(image, new byte[] { 1, 2, 3 });
		// The file parameter carries the temp file's path on disk; each case appends its own user
		// id.
		String upload = "/adm/user.stamp/upload.do?user.stamp.file=" + image + "&user.stamp.userid=";
		assertEquals("successful=true", host.handle(upload + "u1"));
		String path = DBFactory.getDB().query("select * from AUSERSTAMP").get(0, "path");
		// The stamp is stored under /files/stamp/ and the user id, with a numeric file name and
		// the source's .png extension.
		assertTrue(path.matches("/files/stamp/u1/\\d+\\.png"), path);
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(java.nio.file.Path.of(Path.getRootPath() + path)));

		// A user id that leads out of the stamp folder is refused; no second row is written and no
		// file appears at the root as x.
		String refused = host.handle(upload + "../../x");
		assertTrue(refused.startsWith("successful=false errors=[java.lang.IllegalArgumentException: invalid stamp path"), refused);
		assertEquals(1, DBFactory.getDB().query("select * from AUSERSTAMP").size());
		assertFalse(Files.exists(java.nio.file.Path.of(Path.getRootPath() + "x")));

		// A name ending in .png.jsp is refused as a stamp image, and the row count stays at one.
		java.nio.file.Path page = Files.createTempFile("seal", ".png.jsp");
		refused = host.handle("/adm/user.stamp/upload.do?user.stamp.file=" + page + "&user.stamp.userid=u1");
		assertTrue(refused.startsWith("successful=false errors=[java.lang.IllegalArgumentException: invalid stamp image"), refused);
		assertEquals(1, DBFactory.getDB().query("select * from AUSERSTAMP").size());
	}
}
