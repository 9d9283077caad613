// Stands in for the platform: file helpers.
package com.ixrevo.util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class FileUtil {

	/** The text of a file; a "*" folder in the path resolves to the first folder that matches. */
	public static String read(String path) throws Exception {
		int star = path.indexOf("/*/");
		if (star >= 0) {
			String[] folders = listDirectorys(path.substring(0, star + 1));
			for (String folder : folders) {
				String candidate = path.substring(0, star + 1) + folder + path.substring(star + 2);
				if (exists(candidate)) {
					return read(candidate);
				}
			}
			return null;
		}
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	public static boolean exists(String path) {
		return new File(path).exists();
	}

	/** The names of the folders in a folder, sorted. */
	public static String[] listDirectorys(String path) {
		File[] files = new File(path).listFiles(File::isDirectory);
		if (files == null) {
			return new String[0];
		}
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			names[i] = files[i].getName();
		}
		Arrays.sort(names);
		return names;
	}
}
