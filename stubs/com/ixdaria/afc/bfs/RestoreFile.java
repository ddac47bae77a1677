// Stand-in for the maker's backup file system library.
package com.ixdaria.afc.bfs;

public class RestoreFile
{
	private final String fullPath;
	
	public RestoreFile(BackupFile file)
	{
		this.fullPath = file.getFullPath();
	}
	
	public String getFullPath()
	{
		return fullPath;
	}
}
