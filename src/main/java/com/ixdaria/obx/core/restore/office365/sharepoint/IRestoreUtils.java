package com.ixdaria.obx.core.restore.office365.sharepoint;

import com.ixdaria.afc.bfs.BackupFile;

/**
 * What a restorer tells the dependency builders.
 */
public interface IRestoreUtils
{
	enum GetDeserializeInfoMode
	{
		ALL, DEPCY_INFO_ONLY
	}
	
	/**
	 * Called for a backup file left out.
	 */
	void skipFile(BackupFile file);
	
	/**
	 * @return true when history versions are restored too.
	 */
	boolean isSaveVersion();
}
