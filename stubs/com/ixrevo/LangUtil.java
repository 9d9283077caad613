// Stands in for the platform: the messages of a domain, from lang/<domain>.properties.
package com.ixrevo;

import com.ixrevo.context.ActionContext;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class LangUtil {

	private static final Map<String, Properties> MESSAGES = new HashMap<String, Properties>();

	/** The message of key with its {0}, {1} filled in; the key itself when there is none. */
	public static String get(ActionContext ac, String domain, String key, Object... args) {
		String message = getMessages(domain).getProperty(key);
		if (message == null) {
			return key;
		}
		return args.length == 0 ? message : MessageFormat.format(message, args);
	}

	private static synchronized Properties getMessages(String domain) {
		Properties messages = MESSAGES.get(domain);
		if (messages == null) {
			messages = new Properties();
			try (InputStream in = LangUtil.class.getClassLoader().getResourceAsStream("lang/" + domain + ".properties")) {
				if (in != null) {
					messages.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			MESSAGES.put(domain, messages);
		}
		return messages;
	}
}
