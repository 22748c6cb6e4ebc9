/*
 * Reads the remote host and port from conf/remote.properties when the module starts and builds a
 * ProductsSync and a SalesSync for that endpoint; the module exposes no views.
 */
package ro.ixsanix.restaurant.modules.salesync;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Properties;

import ro.ixsanix.restaurant.logic.ProductsSync;
import ro.ixsanix.restaurant.logic.SalesSync;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;

public class Module implements ro.ixsanix.utils.Module {
	public Collection getViews() {
		return null;
	}
	
	public String getModuleName() {
		return "salesync";
	}
	
	public void init(String[] args) throws ModuleInstantiationException {
		try {
			Properties properties=new Properties();
			properties.load(new FileInputStream("conf/remote.properties"));
			
			String remoteHost=properties.getProperty("host");
			// A missing or non-numeric port raises NumberFormatException, which neither catch
			// below handles, so it leaves init.
			int remotePort=Integer.parseInt(properties.getProperty("port"));
			
			new ProductsSync(remoteHost,remotePort);
			new SalesSync(remoteHost,remotePort);
		} catch (IOException e) {
			// I/O and SQL failures are only logged, so init returns normally and the module loads
			// without syncing.
			Logger.logException(this,e);
		} catch (SQLException e) {
			Logger.logException(this,e);
		}
	}

}
