// Stand-in for SharePoint Online and the maker's session to it: the target is a local folder.
// A URL below the site URL is the folder root + the rest of the URL; a site folder holds .site,
// a list folder .list, both properties files; a list's files are plain files below its folder.
package com.ixdaria.afc.cloud.office365.sharepoint;

import com.ixdaria.afc.cloud.office365.sharepoint.element.ListElement;
import com.ixdaria.afc.cloud.office365.sharepoint.element.SiteElement;
import com.ids.share.SharePointSite;
import com.ixdaria.obx.core.restore.file.FileContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

public class SharePointSession
{
	private final File root;
	private final String siteUrl;
	
	public SharePointSession(File root, String siteUrl)
	{
		this.root = root;
		this.siteUrl = siteUrl;
	}
	
	public SharePointSession getConfig()
	{
		return this;
	}
	
	public SharePointSession getAccount()
	{
		return this;
	}
	
	public String getSiteUrl()
	{
		return siteUrl;
	}
	
	public File getFile(String url)
	{
		return new File(root, url.substring(siteUrl.length()));
	}
	
	/**
	 * @return the site or list element at the URL, or null.
	 */
	public SharePointAttribute getAttribute(String url)
	{
		url = url.replaceAll("/$", "");
		Properties site = FileContext.readProperties(new File(this.getFile(url), ".site"));
		Properties list = FileContext.readProperties(new File(this.getFile(url), ".list"));
		return site != null ? new SiteElement(url, site) : list != null ? new ListElement(url, list) : null;
	}
	
	public SharePointSite getSite(String url, String requestId, Properties options)
	{
		SharePointAttribute attribute = this.getAttribute(url);
		return attribute instanceof SiteElement ? (SharePointSite)((SiteElement)attribute).deserialize(
			attribute.getElement()) : null;
	}
	
	public boolean exists(String url, Properties options)
	{
		return this.getFile(url).exists();
	}
	
	/**
	 * Writes the properties of a site (.site) or list (.list) at the URL.
	 */
	public void write(String url, String name, Properties props) throws IOException
	{
		this.getFile(url).mkdirs();
		
		try (OutputStream out = new FileOutputStream(new File(this.getFile(url), name)))
		{
			props.store(out, null);
		}
	}
	
	public void upload(String url, byte[] data) throws IOException
	{
		this.getFile(url).getParentFile().mkdirs();
		Files.write(this.getFile(url).toPath(), data);
	}
}
