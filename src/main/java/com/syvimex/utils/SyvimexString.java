/*
 * Holds user-facing message texts as mutable static fields, which the validators and request
 * handlers read when they show errors. None of them has an initializer, so each is null until
 * assigned.
 */
package com.syvimex.utils;

public class SyvimexString
	implements NotProguard
{
	public static String username_blank;
	public static String username_hint;
	public static String username_format_incorrect;
	public static String password_blank;
	public static String password_hint;
	public static String password_format_incorrect;
	public static String displayname_blank;
	public static String displayname_format_incorrect;
	public static String email_blank;
	public static String email_hint;
	public static String email_format_incorrect;
	/**
	 * The network_* texts describe request failures, while the texts above are chosen by Stage's
	 * validators.
	 */
	public static String network_not_available;
	public static String network_timed_out;
	public static String network_unknown_error;
	
	public static String network_login_password_incorrect;
	public static String network_register_username_exists;
	/**
	 * PasswordResetRequest shows this text for NetworkCode.EMAIL_NOT_REGISTERED.
	 */
	public static String network_email_not_exists;
	public static String network_email_has_been_bound;
	
	public static String network_loading_loading;
	public static String network_loading_login;
	public static String network_loading_pay;
}
