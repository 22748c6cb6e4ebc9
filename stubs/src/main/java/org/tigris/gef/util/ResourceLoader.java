// Stand-in for Tigris GEF (org.tigris.gef, not on Maven Central): only the members this program calls.
package org.tigris.gef.util;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

/** Finds icons on the classpath: each location, each extension, NAME.EXT. */
public class ResourceLoader {
	private static final List<String> extensions = new ArrayList<String>();
	private static final List<String> locations = new ArrayList<String>();
	private static final Map<String, ImageIcon> icons = new HashMap<String, ImageIcon>();

	private ResourceLoader() {
	}

	public static synchronized void addResourceExtension(String ext) {
		if (!extensions.contains(ext))
			extensions.add(ext);
	}

	public static synchronized void addResourceLocation(String location) {
		if (!locations.contains(location))
			locations.add(location);
	}

	/** The icon, or null when no location holds it. */
	public static synchronized ImageIcon lookupIconResource(String name) {
		if (icons.containsKey(name))
			return icons.get(name);
		ImageIcon icon = null;
		for (String loc : locations)
			for (String ext : extensions) {
				URL url = ResourceLoader.class.getResource(loc + "/" + name + "." + ext);
				if (icon == null && url != null)
					icon = new ImageIcon(url, name);
			}
		icons.put(name, icon);
		return icon;
	}
}
