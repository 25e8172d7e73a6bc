/*
 * Answers whether the current user holds one authority, given as an int.
 */
package com.melsalix;

public interface AuthChecker {
	boolean hasAuthority(int authority);
}
