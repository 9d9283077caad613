// Stands in for the platform: the folders of the root folder (system property ixrevo.root,
// default "web/").
package com.ixrevo;

import java.io.File;

public class Path {

	private static String root;

	public static String getRootPath() {
		if (root == null) {
			setRootPath(System.getProperty("ixrevo.root", "web"));
		}
		return root;
	}

	public static void setRootPath(String path) {
		root = new File(path).getAbsolutePath().replace(File.separatorChar, '/') + "/";
	}

	public static String getDomainRootPath() {
		return getRootPath() + "domain/";
	}

	public static String getDomainPath(String domain) {
		return getDomainRootPath() + domain + "/";
	}

	public static String getThemePath() {
		return "/themes/";
	}
}
