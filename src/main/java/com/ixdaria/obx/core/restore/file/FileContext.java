package com.ixdaria.obx.core.restore.file;

import com.ixdaria.afc.bfs.BackupFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Reads a backup folder. Paths are relative to it and '/'-separated; each path keeps one file id
 * for the whole run.
 */
public class FileContext
{
	private final File root;
	private final Map<String, Long> fileIds = new HashMap<String, Long>();
	private final Map<String, Integer> childCounts = new HashMap<String, Integer>();
	
	public FileContext(File root)
	{
		this.root = root;
	}
	
	/**
	 * @return the backup file at the path, or null when there is none.
	 */
	public BackupFile getFile(String path)
	{
		if (!new File(root, path).exists())
		{
			return null;
		}
		Long fileId = fileIds.get(path);
		
		if (fileId == null)
		{
			fileId = fileIds.size() + 1L;
			fileIds.put(path, fileId);
		}
		return new BackupFile(path, fileId);
	}
	
	/**
	 * @return the files and folders in the folder at the path, by name.
	 */
	public Map<String, BackupFile> getChildren(String path)
	{
		Map<String, BackupFile> children = new TreeMap<String, BackupFile>();
		String[] names = new File(root, path).list();
		
		for (String name : names != null ? names : new String[0])
		{
			children.put(name, this.getFile(path + "/" + name));
		}
		return children;
	}
	
	/**
	 * @return the count of all files and folders below the path, counted once.
	 */
	public int getChildCount(String path)
	{
		Integer count = childCounts.get(path);
		
		if (count == null)
		{
			count = 0;
			
			for (String name : this.getChildren(path).keySet())
			{
				count += 1 + this.getChildCount(path + "/" + name);
			}
			childCounts.put(path, count);
		}
		return count;
	}
	
	public byte[] read(String path) throws IOException
	{
		return Files.readAllBytes(new File(root, path).toPath());
	}
	
	/**
	 * @return the properties of the meta file at the path, or null when it is missing.
	 */
	public Properties getMeta(String path)
	{
		return readProperties(new File(root, path));
	}
	
	public static Properties readProperties(File file)
	{
		if (!file.isFile())
		{
			return null;
		}
		Properties props = new Properties();
		
		try (InputStream in = new FileInputStream(file))
		{
			props.load(in);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		return props;
	}
}
