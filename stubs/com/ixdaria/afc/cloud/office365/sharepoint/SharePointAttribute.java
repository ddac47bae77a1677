// Stand-in for the maker's SharePoint library.
package com.ixdaria.afc.cloud.office365.sharepoint;

import com.ixdaria.afc.cloud.office365.sharepoint.element.SharePointElement;

public interface SharePointAttribute
{
	SharePointElement getElement();
}
