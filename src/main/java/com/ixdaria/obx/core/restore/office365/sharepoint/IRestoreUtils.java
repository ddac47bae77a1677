package com.ixdaria.obx.core.restore.office365.sharepoint;

import com.ixdaria.afc.bfs.BackupFile;

/**
 * What a restorer tells the dependency builders.
 */
public interface IRestoreUtils
{
	/**
	 * How much of a list item its meta file is read for.
	 */
	enum GetDeserializeInfoMode
	{
		ALL, DEPCY_INFO_ONLY
	}
	
	/**
	 * Called for a backup file that is left out of the restore.
	 */
	void skipFile(BackupFile file);
	
	/**
	 * @return true when history versions are restored too.
	 */
	boolean isSaveVersion();
}
