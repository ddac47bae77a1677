// Stand-in for the maker's backup client library.
package com.ixdaria.cloudbacko;

import com.ixdaria.afc.cloud.office365.sharepoint.Constant.FolderType;

public class SiteConfig
{
	private final String sourceKey;
	private final String fileName;
	private final String targetUrl;
	
	/**
	 * A path of one segment is under the site URL, a longer one under its restored parent.
	 */
	public SiteConfig(SiteConfigMap map, String sourcePath, String sourceId, String siteUrl)
	{
		int cut = sourcePath.lastIndexOf('/');
		String parentUrl = siteUrl;
		
		if (cut >= 0)
		{
			IdMapping parent = map.get(sourcePath.substring(0, cut));
			
			if (parent == null)
			{
				throw new RuntimeException("'" + sourcePath.substring(0, cut) + "' was not restored");
			}
			parentUrl = parent.getTargetId();
		}
		this.sourceKey = sourcePath;
		this.fileName = FolderType.removePrefix(sourcePath.substring(cut + 1));
		this.targetUrl = parentUrl + "/" + this.fileName;
	}
	
	public String getSourceKey()
	{
		return sourceKey;
	}
	
	public String getFileName()
	{
		return fileName;
	}
	
	public String getTargetUrl()
	{
		return targetUrl;
	}
	
	public String getTargetKey()
	{
		return targetUrl;
	}
	
	public String getTargetPath()
	{
		return targetUrl;
	}
}
