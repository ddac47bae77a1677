/*
 * Holds the settings of one restore run next to the backup reader it reads. The constructor fills
 * the options, and callers fill the selection through its getter.
 */
package com.ixdaria.obx.core.restore.file;

import com.ixdaria.afc.bfs.RestoreFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One restore: its settings and the backup it reads.
 */
public class RestoreContext
{
	/**
	 * The selection getter hands out the list itself, so callers add to it directly, as
	 * SharePointRestore and the tests do.
	 */
	public final Settings settings = new Settings();
	public final FileContext fileContext;
	
	public RestoreContext(FileContext fileContext, File tempWorkingDir, boolean resolveSite,
		boolean restoreAsCopy)
	{
		this.fileContext = fileContext;
		this.settings.tempWorkingDir = tempWorkingDir;
		this.settings.resolveSite = resolveSite;
		this.settings.restoreAsCopy = restoreAsCopy;
	}
	
	/**
	 * The selection and the restore options.
	 */
	public static class Settings
	{
		private final List<RestoreFile> selected = new ArrayList<RestoreFile>();
		private File tempWorkingDir;
		private boolean resolveSite;
		private boolean restoreAsCopy;
		
		/**
		 * Kept in the order added, with no sorting or copying.
		 */
		public List<RestoreFile> getSelectedSrcWithoutSort()
		{
			return selected;
		}
		
		public File getRestoreTempWorkingDir()
		{
			return tempWorkingDir;
		}
		
		public boolean isResolveSite()
		{
			return resolveSite;
		}
		
		public boolean isRestoreAsCopy()
		{
			return restoreAsCopy;
		}
	}
}
