/*
 * Builds ids as a date stamp, "-", five random uppercase letters or digits, "-", then a time stamp
 * with its dots removed, using FormatHelper stamps and StringUtils.randomString. The constructor
 * sets id, and regenerate replaces it and returns the new value.
 */
package com.aldevia.pepint.codec;

import app.util.FormatHelper;

public class IdGenerator {
	
	StringUtils utils = new StringUtils();
	FormatHelper codec = new FormatHelper();
	public String id = "";
	
	public IdGenerator() {
		id = buildId(5, "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890");
	}
	
	private String prefix() {
		return codec.getDateStamp();
	}
	
	private String buildId(int len, String values) {
    	return prefix() + "-" + utils.randomString(len, values) + "-" + suffix();
    }
	
	private String suffix() {
		return codec.getTimeStamp().replace(".", "");
	}
	
	public String regenerate() {
		id = buildId(5, "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890");
		return id;
	}
}
