/*
 * Loads an image icon by resource name, through either an FLResources instance or a class, and
 * uses the resource URL as its description.
 */
package com.lorrerel;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

final class ResourceIcon extends ImageIcon {
	ResourceIcon(FLResources res, String name) {
		Image image = res.getImage(name);
		setImage(image);
		URL url = res.getUrl(name);
		setDescription(url.toExternalForm());
	}

	ResourceIcon(Class type, String name) {
		Image image = FLResources.loadImage(name, type);
		setImage(image);
		URL url = FLResources.findUrl(type, name);
		setDescription(url.toExternalForm());
	}
}
