/*
 * Restores one list. When no target list is given, it writes the list's meta to the target. It
 * then walks the backup's item folders depth first, feeding each item to a dependency builder that
 * fills the list context's file keys, and uploads the chosen files. The restorer is also the
 * IRestoreUtils the builder calls back, to skip files and to ask whether versions are saved.
 * Subclasses change the version flag, parent keeping, the cache, or what happens to the chosen
 * files.
 */
package com.ixdaria.obx.core.restore.office365.sharepoint.remote;

import com.ixdaria.afc.bfs.BackupFile;
import com.ixdaria.afc.cloud.office365.sharepoint.element.FileKey;
import com.ixdaria.afc.cloud.office365.sharepoint.element.ListFolderItemElement;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.cloudbacko.ItemMetaInfo;
import com.ixdaria.cloudbacko.ListContext;
import com.ixdaria.cloudbacko.SiteConfig;
import com.ixdaria.obx.core.restore.file.FileContext;
import com.ixdaria.obx.core.restore.file.RestoreContext;
import com.ixdaria.obx.core.restore.office365.sharepoint.IRestoreUtils;
import com.ixdaria.obx.core.restore.office365.sharepoint.SharePointRestoreLog;
import com.ids.share.ListItem;
import com.ids.share.SharePointList;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Restores a list: creates the target list when missing, builds the upload order of the backup's
 * items, parents first, and uploads the chosen files in that order. No history versions.
 */
public class ListRestorer extends SharePointItemRestoreBase implements IRestoreUtils
{
	/**
	 * Each restorer has its own cache unless a subclass sets a shared one, as the granular
	 * restorer does.
	 */
	protected DependencyCache depcyCache = new DependencyCache();
	protected boolean keepParent;
	protected boolean saveVersion;
	private SharePointRestoreLog restoreLog;
	
	public ListRestorer(RestoreContext restoreContext)
	{
		super(restoreContext);
	}
	
	@Override
	protected String getLogTag()
	{
		return this.getClass().getSimpleName();
	}
	
	public void restore(FileContext fileContext, ListContext listCtx, SiteConfig siteCfg,
		SharePointList listMeta, SharePointList tgtListMeta) throws Exception
	{
		// Shortcut with no list attributes and no mode, and incremental on.
		this.restore(fileContext, null, listCtx, siteCfg, listMeta, tgtListMeta, true, null);
	}
	
	/**
	 * @param incremental a file whose target already holds the same bytes is not uploaded again
	 */
	public void restore(FileContext fileContext, ItemMetaInfo listAttr, ListContext listCtx,
		SiteConfig siteCfg, SharePointList listMeta, SharePointList tgtListMeta, boolean incremental,
		Mode mode) throws Exception
	{
		// Kept so that skipFile, which the builder calls during the walk, logs to this run's log.
		this.restoreLog = listCtx.restoreLog;
		
		if (tgtListMeta == null)
		{
			// The backup's list meta is written as '.list' under the site's target url, then also
			// serves as the target meta.
			listCtx.session.write(siteCfg.getTargetUrl(), ".list", listMeta.props);
			tgtListMeta = listMeta;
		}
		
		ListItemFileDependencyBuilder builder = new ListItemFileDependencyBuilder(this.context,
			this.depcyCache, listCtx, listMeta, tgtListMeta, this.keepParent);
		// Without this root item folder nothing is built, and restoreFiles uploads only what the
		// context already holds.
		BackupFile rootFolder = fileContext.getFile(listCtx.getListKey() + "/" +
			ListFolderItemElement.buildName(""));
		
		try
		{
			if (rootFolder != null)
			{
				this.buildItem(fileContext, builder, rootFolder, MetaDataType.LIST_FOLDER_ITEM);
			}
		}
		finally
		{
			// Runs even when the build throws, so the builder's temporary database file is
			// removed, as the cleanup test checks.
			builder.cleanup();
		}
		this.restoreFiles(fileContext, listCtx, listMeta, incremental);
	}
	
	private void buildItem(FileContext fileContext, ListItemDependencyBase builder, BackupFile item,
		MetaDataType metaDataType) throws Exception
	{
		// Children whose names parse as no folder type are the item's own files, keyed by full
		// path. Folder children are walked after the item, so a parent is always built before its
		// children.
		Map<String, BackupFile> children = fileContext.getChildren(item.getFullPath());
		Map<FileKey, BackupFile> files = new HashMap<FileKey, BackupFile>();
		
		for (BackupFile child : children.values())
		{
			if (FolderType.parseFolderTypeByFolderName(child.getName()) == null)
			{
				files.put(new FileKey(child.getFullPath()), child);
			}
		}
		
		// The item's meta file is read only when the builder asks for everything. In
		// dependency-info-only mode, null is passed.
		ListItem meta = builder.getDeserializeInfoMode() == GetDeserializeInfoMode.ALL ? new ListItem(
			fileContext.getMeta(RestoreHelper.getMetaFilePath(item.getFullPath(), metaDataType))) : null;
		builder.buildDependency(this, item, this.getMetaFile(item, metaDataType), meta, files);
		
		for (BackupFile child : children.values())
		{
			FolderType folderType = FolderType.parseFolderTypeByFolderName(child.getName());
			
			if (folderType != null)
			{
				// A LIST_FOLDER_ITEM child recurses as a folder; any other folder type recurses as
				// a list item.
				this.buildItem(fileContext, builder, child, folderType == FolderType.LIST_FOLDER_ITEM ?
					MetaDataType.LIST_FOLDER_ITEM : MetaDataType.LIST_ITEM);
			}
		}
	}
	
	protected void restoreFiles(FileContext fileContext, ListContext listCtx, SharePointList listMeta,
		boolean incremental) throws IOException
	{
		// Uploads every file key the build collected into the list context.
		this.upload(fileContext, listCtx, listCtx.fileKeys.values(), incremental);
	}
	
	/**
	 * A file goes to its item's place below the list, folder prefixes dropped.
	 */
	protected void upload(FileContext fileContext, ListContext listCtx, Collection<FileKey> keys,
		boolean incremental) throws IOException
	{
		for (FileKey key : keys)
		{
			// The path below the list is split, and its last segment, the file name, is dropped
			// from the url. The other segments lose their type prefix. In the sample, root 'F_'
			// adds nothing and 'F_Reports/I_a.txt' ends in '/Reports/a.txt'.
			String[] pathSecs = StringUtil.split(key.getPath().substring(listCtx.getListKey().length() + 1),
				"/");
			String url = listCtx.url;
			
			for (int i = 0; i < pathSecs.length - 1; i++)
			{
				String name = FolderType.removePrefix(pathSecs[i]);
				url += name.isEmpty() ? "" : "/" + name;
			}
			
			byte[] data = fileContext.read(key.getPath());
			File target = listCtx.session.getFile(url);
			
			// With incremental on, a target holding the same bytes is skipped with no log line, so
			// the file is not uploaded again.
			if (incremental && target.isFile() && Arrays.equals(Files.readAllBytes(target.toPath()), data))
			{
				continue;
			}
			listCtx.session.upload(url, data);
			// The tests count uploads by the text of this line.
			listCtx.restoreLog.logMessage("Uploaded '" + key.getPath() + "' to '" + url + "'");
		}
	}
	
	@Override
	public void skipFile(BackupFile file)
	{
		// Skipped files are logged only in debug mode.
		if (this.restoreLog.isDebugEnabled())
		{
			this.restoreLog.logMessage("Skip '" + file.getFullPath() + "'");
		}
	}
	
	@Override
	public boolean isSaveVersion()
	{
		return this.saveVersion;
	}
}
