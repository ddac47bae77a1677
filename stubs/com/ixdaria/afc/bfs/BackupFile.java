// Stand-in for the maker's backup file system library.
package com.ixdaria.afc.bfs;

import com.ixdaria.afc.util.FileUtil;

public class BackupFile
{
	private final String fullPath;
	private final long fileId;
	
	public BackupFile(String fullPath, long fileId)
	{
		this.fullPath = fullPath;
		this.fileId = fileId;
	}
	
	public String getFullPath()
	{
		return fullPath;
	}
	
	public long getFileID()
	{
		return fileId;
	}
	
	public String getName()
	{
		return FileUtil.getName(fullPath);
	}
}
