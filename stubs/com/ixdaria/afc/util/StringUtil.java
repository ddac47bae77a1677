// Stand-in for the maker's utility library.
package com.ixdaria.afc.util;

import java.util.Arrays;
import java.util.regex.Pattern;

public class StringUtil
{
	public static String[] split(String s, String separator)
	{
		return s.split(Pattern.quote(separator));
	}
	
	/**
	 * Joins the first count sections with the separator.
	 */
	public static String merge(String[] sections, String separator, int count)
	{
		return String.join(separator, Arrays.copyOf(sections, count));
	}
	
	public static String StringReplace(String s, String from, String to)
	{
		return s.replace(from, to);
	}
}
