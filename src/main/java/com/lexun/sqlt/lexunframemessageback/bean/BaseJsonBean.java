/*
 * Carries the integer result field parsed from a report server's JSON answer.
 */
package com.lexun.sqlt.lexunframemessageback.bean;

public class BaseJsonBean {

	public int result;
}
