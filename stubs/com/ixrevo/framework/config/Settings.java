// Stands in for the platform: the one settings file of the root folder (settings.properties).
package com.ixrevo.framework.config;

import com.ixrevo.Path;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

class Settings {

	private static Properties properties;
	private static String root;

	static synchronized String get(String key, String defaultValue) {
		if (properties == null || !Path.getRootPath().equals(root)) {
			root = Path.getRootPath();
			properties = new Properties();
			try (InputStreamReader in = new InputStreamReader(new FileInputStream(root + "settings.properties"), StandardCharsets.UTF_8)) {
				properties.load(in);
			} catch (Exception e) {
				throw new IllegalStateException("could not read " + root + "settings.properties", e);
			}
		}
		return properties.getProperty(key, defaultValue).trim();
	}

	static boolean contains(String key, String value) {
		return ("," + get(key, "").replace(" ", "") + ",").contains("," + value + ",");
	}
}
