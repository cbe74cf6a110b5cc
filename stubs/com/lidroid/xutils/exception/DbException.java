/*
 * Stand-in for xUtils, which no registry here serves: only the members that DbHandler calls.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
