// Stand-in for the maker's backup client library.
package com.ixdaria.cloudbacko;

public class IdMapping
{
	private final String targetId;
	
	public IdMapping(String sourceId, String targetId)
	{
		this.targetId = targetId;
	}
	
	public String getTargetId()
	{
		return targetId;
	}
}
