/*
 * Holds the server domain as a public static string that any code may reassign at run time.
 */
package com.syvimex.engine.controller;

public final class ServerConfig {

	public static String domain = "syvimex.example";

}
