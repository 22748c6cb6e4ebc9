package eu.privovia.export.dao;

import java.util.List;
import java.util.Map;

/**
 * Filter for listing child nodes: nodes carrying one of the excluded tags (with any of the given
 * values, or any value when the list is empty) are left out.
 */
public class NodeFilter {
	private Map<String, List<String>> excludeTags;

	public void setExcludeTags(Map<String, List<String>> excludeTags) {
		this.excludeTags = excludeTags;
	}
}
