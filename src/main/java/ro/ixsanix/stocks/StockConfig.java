/*
 * Lazily created singleton over CommonConfig: the first getInstance(Config) builds it and runs
 * readProps, later calls ignore their argument, and getInstance() returns null until that first
 * call.
 */
package ro.ixsanix.stocks;

import ro.ixsanix.utils.config.CommonConfig;
import ro.ixsanix.utils.config.Config;

public class StockConfig extends CommonConfig{

	private static StockConfig instance;

	public static synchronized StockConfig getInstance(Config config) {
		if (instance == null)
			instance = new StockConfig(config);
		return instance;
	}

	public static synchronized StockConfig getInstance() {
		return instance;
	}

	private StockConfig(Config conf) {
		super(conf);
		readProps();
	}

	public void readProps() {
		super.readProps();
	}
}
