// Stand-in for the maker's utility library.
package com.ixdaria.afc.util;

public class FileUtil
{
	/**
	 * The last segment of a '/'-separated path.
	 */
	public static String getName(String path)
	{
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
