// Stand-in for the maker's utility library.
package com.ixdaria.afc.util;

public interface ReleasableRunnable extends Runnable
{
	void release();
}
