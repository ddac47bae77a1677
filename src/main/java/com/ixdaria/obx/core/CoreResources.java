/*
 * Loads the core message bundle once through a shared instance and formats its messages by key
 * with MessageFormat.
 */
package com.ixdaria.obx.core;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The core's message bundle.
 */
public class CoreResources
{
	public static final CoreResources messages = new CoreResources();
	
	private final ResourceBundle bundle = ResourceBundle.getBundle("com.ixdaria.obx.core.messages");
	
	public String getMessage(String key, Object... args)
	{
		// ResourceBundle.getString throws MissingResourceException for a key the bundle lacks.
		return MessageFormat.format(bundle.getString(key), args);
	}
}
