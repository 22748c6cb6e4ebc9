/*
 * Mutable holder for a sync channel's name, code prefix and list of filter strings.
 */
package ro.ixsanix.restaurant.logic.exports;

import java.util.Vector;

public class DataSyncChannel {

	private String channelName;

	private String channelCodePrefix;

	private Vector<String> filters;

	public String getChannelCodePrefix() {
		return this.channelCodePrefix;
	}

	public void setChannelCodePrefix(String channelCodePrefix) {
		this.channelCodePrefix = channelCodePrefix;
	}

	public String getChannelName() {
		return this.channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public Vector<String> getFilters() {
		return this.filters;
	}

	/**
	 * Stores the given Vector itself, so later changes made through the caller's reference are
	 * seen by getFilters.
	 */
	public void setFilters(Vector<String> filters) {
		this.filters = filters;
	}
}
