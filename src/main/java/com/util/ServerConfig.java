/*
 * Holds the server base address in one mutable static string.
 */
package com.util;

public final class ServerConfig {

	// base url
	public static  String baseUrl ="http://api.example/";
	
}
