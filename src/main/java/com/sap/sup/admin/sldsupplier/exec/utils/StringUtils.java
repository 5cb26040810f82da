package com.sap.sup.admin.sldsupplier.exec.utils;

import java.util.StringTokenizer;

/**
 * Utilities for string manipulation
 */
public class StringUtils {

	/**
	 * Converts a string to a string array using a whitespace delimiter.
	 *
	 * @param str
	 *           string
	 * @return string array, or null if the string contains no tokens
	 */
	public static String[] toArray(String str) {
		// StringTokenizer splits on space, tab, newline, carriage return and form feed; a null
		// argument fails here.
		StringTokenizer st = new StringTokenizer(str);
		int size = st.countTokens();
		// Callers treat null as "nothing to run", so an empty array is never returned.
		if (size <= 0) {
			return null;
		}
		String[] strarray = new String[size];
		for (int i = 0; st.hasMoreTokens(); i++) {
			strarray[i] = st.nextToken();
		}
		return strarray;
	}

	/**
	 * Combines a string array to a complete string representation, inserting a
	 * whitespace delimiter between elements.
	 *
	 * @param cmdarray
	 * @return string
	 */
	public static String toString(String[] cmdarray) {
		// Throws rather than returning an empty string so a missing array is not silently logged
		// as blank.
		if (cmdarray == null) {
			throw new NullPointerException("String array is null");
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < cmdarray.length; i++) {
			if (i > 0) {
				sb.append(" ");
			}
			sb.append(cmdarray[i]);
		}
		return sb.toString();
	}
}
