// Stands in for the platform: single sign-on. Sign-in is not rebuilt here, so no other system is
// told of a password change: every call answers null, meaning no error.
package com.ixrevo.framework.sso;

public class SSOUtil {

	public static String changePassword(String loginName, String oldPassword, String newPassword) {
		return null;
	}

	public static String resetPassword(String loginName, String newPassword) {
		return null;
	}
}
