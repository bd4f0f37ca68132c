/*
 * Compile-time constants: a debug flag and the client class chosen.
 */
package com.obvilor.noodlenews;

public class BuildConfiguration {
	public static final boolean DEBUG = false;
	public static final Class<?> NOODLENEWS_CLASS = NoodleNewsApportableClient.class;
}
