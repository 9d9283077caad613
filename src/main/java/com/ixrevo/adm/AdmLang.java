/*
 * Holds the domain name and the dotted message keys, grouped by feature prefix, that the
 * administration actions share. None of these values are computed; they are fixed strings.
 */
package com.ixrevo.adm;

public class AdmLang {
	/**
	 * AdminAuthAction passes this as the first argument when it builds its tables, so all three
	 * assignment tables are addressed in this domain.
	 */
	public static final String DOMAIN = "adm"; 
	public static final String RESET_PASSWORD_CONFIRM_FAILED = "resetpassword.confirm_failed"; 
	public static final String RESET_PASSWORD_SUCCESSFUL = "resetpassword.successful"; 
	public static final String CHANGEPASSWORD_INVALID_OLD_PASSWORD = "changepassword.invalid_old_password"; 
	public static final String CHANGEPASSWORD_CONFIRM_FAILED = "changepassword.confirm_failed"; 
	public static final String CHANGEPASSWORD_SUCCESSFUL = "changepassword.successful";
	public static final String ROLE_HAS_SUBNODES = "role.has_subnodes"; 
	public static final String ORG_HAS_SUBNODES = "org.has_subnodes"; 
	public static final String GROUP_HAS_SUBNODES = "group.has_subnodes";
	public static final String VARIABLE_HAS_SUBNODES = "variable.has_subnodes"; 
	public static final String ADMINID_INVALID = "adminid.invalid"; 
	public static final String FLOW_NEXT_USERS_TITLE = "flow.nextusers.title"; 
}
