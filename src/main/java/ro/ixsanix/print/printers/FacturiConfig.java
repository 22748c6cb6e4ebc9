/*
 * Loads invoice print layout numbers into one shared object. The first getInstance(Config) call
 * builds it. The constructor passes conf to CommonConfig, then runs readProps, which reloads the
 * parent settings and parses each position or width from conf/factura.properties into a public int
 * field. Only nrCifreFactura comes from conf instead of that file. Callers then read the fields
 * directly, and the no-argument getInstance only returns what that first call built, so it must
 * come after it.
 */
package ro.ixsanix.print.printers;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.config.CommonConfig;
import ro.ixsanix.utils.config.Config;

/**
 * Holds the positions used when printing invoices, read from
 * conf/factura.properties.
 */

public class FacturiConfig extends CommonConfig {

	/**
	 * I am using the Singleton Pattern
	 */
	private static FacturiConfig 	instance 			= null;

	/**
	 * Each field except nrCifreFactura receives the integer parsed from the property of the same
	 * name, so a line p1x=120 in the file sets p1x to 120.
	 */
	public int p1x,
		p1y,
		p2x,
		cumparatorLabelWidth,
		cumparatorText1Width,
		jLabelWidth,
		jTextSize,
		nrFacturaLabel,
		nrFacturaText,
		cuiLabelWidth,
		cuiTextSize,
		dataLabel,
		dataText,
		sediuLabel,
		sediuText,
		judetulLabel,
		judetulText,
		contulLabel,
		contulText,
		bancaLabel,
		bancaText,
		p3y,
		crtX,
		crtSize,
		denX,
		denSize,
		umX,
		umSize,
		cantX,
		cantSize,
		ppuX,
		ppuSize,
		valX,
		valSize,
		tvaX,
		tvaSize,
		totalY,
		totalX,
		totalSize,
		totalTvaY,
		totalTvaX,
		totalTvaSize,
		totalGeneralY,
		totalGeneralX,
		totalGeneralSize,
		nrCifreFactura ;

	public static synchronized FacturiConfig getInstance(Config conf){
		// Only the first call creates the object; later calls ignore their conf argument and
		// return the same instance. Synchronized keeps two threads from each building one.
		if(instance==null){
			instance = new FacturiConfig(conf);
		}
		return instance;
	}

	/**
	 * Only if you are sure that the Config instance was used.
	 */
	public static synchronized FacturiConfig getInstance(){
		// Returns null until getInstance(Config) has completed once.
		return instance;
	}

	/**
	 * The private C'tor ensures that only this class can use it.
	 */
	private FacturiConfig(Config conf){
		super(conf);

		// readProps runs after super(conf) so that CommonConfig is constructed before the parent
		// settings and conf are read. A parse failure here propagates out of the constructor, so
		// instance stays null.
		readProps();
	}

	/**
	 * The parent settings are read before the invoice file, so a call made again later goes
	 * through both in the same order.
	 */
	@Override
	public void readProps(){
		super.readProps();

		Properties 	sysProps 	= new Properties();
		try {
		    // The path is relative to the process working directory. A missing or unreadable file
		    // is only logged, which leaves sysProps empty, so the first getProperty below returns
		    // null and Integer.parseInt throws NumberFormatException out of readProps.
		    sysProps.load(new FileInputStream("conf/factura.properties"));
		} catch (FileNotFoundException fnfe) {
			Logger.logException(this, fnfe);
		} catch (IOException ioe) {
			Logger.logException(this, ioe);
		}

		// Fields are assigned one at a time, so if a key is missing or not a whole number, the
		// fields above it already hold new values while the rest keep their old ones.
		p1x 					= Integer.parseInt(sysProps.getProperty("p1x"));
		p1y 					= Integer.parseInt(sysProps.getProperty("p1y"));
		p2x 					= Integer.parseInt(sysProps.getProperty("p2x"));
		cumparatorLabelWidth 	= Integer.parseInt(sysProps.getProperty("cumparatorLabelWidth"));
		cumparatorText1Width 	= Integer.parseInt(sysProps.getProperty("cumparatorText1Width"));
		jLabelWidth				= Integer.parseInt(sysProps.getProperty("jLabelWidth"));
		jTextSize				= Integer.parseInt(sysProps.getProperty("jTextSize"));

		nrFacturaLabel 			= Integer.parseInt(sysProps.getProperty("nrFacturaLabel"));
		nrFacturaText 			= Integer.parseInt(sysProps.getProperty("nrFacturaText"));
		cuiLabelWidth 			= Integer.parseInt(sysProps.getProperty("cuiLabelWidth"));
		cuiTextSize 			= Integer.parseInt(sysProps.getProperty("cuiTextSize"));
		dataLabel 				= Integer.parseInt(sysProps.getProperty("dataLabel"));
		dataText 				= Integer.parseInt(sysProps.getProperty("dataText"));
		sediuLabel 				= Integer.parseInt(sysProps.getProperty("sediuLabel"));
		sediuText 				= Integer.parseInt(sysProps.getProperty("sediuText"));
		judetulLabel 			= Integer.parseInt(sysProps.getProperty("judetulLabel"));
		judetulText 			= Integer.parseInt(sysProps.getProperty("judetulText"));
		contulLabel 			= Integer.parseInt(sysProps.getProperty("contulLabel"));
		contulText 				= Integer.parseInt(sysProps.getProperty("contulText"));
		bancaLabel 				= Integer.parseInt(sysProps.getProperty("bancaLabel"));
		bancaText 				= Integer.parseInt(sysProps.getProperty("bancaText"));

		p3y 					= Integer.parseInt(sysProps.getProperty("p3y"));
		crtX 					= Integer.parseInt(sysProps.getProperty("crtX"));
		crtSize 				= Integer.parseInt(sysProps.getProperty("crtSize"));
		denX 					= Integer.parseInt(sysProps.getProperty("denX"));
		denSize 				= Integer.parseInt(sysProps.getProperty("denSize"));
		umX 					= Integer.parseInt(sysProps.getProperty("umX"));
		umSize 					= Integer.parseInt(sysProps.getProperty("umSize"));
		cantX 					= Integer.parseInt(sysProps.getProperty("cantX"));
		cantSize 				= Integer.parseInt(sysProps.getProperty("cantSize"));
		ppuX 					= Integer.parseInt(sysProps.getProperty("ppuX"));
		ppuSize 				= Integer.parseInt(sysProps.getProperty("ppuSize"));
		valX 					= Integer.parseInt(sysProps.getProperty("valX"));
		valSize 				= Integer.parseInt(sysProps.getProperty("valSize"));
		tvaX 					= Integer.parseInt(sysProps.getProperty("tvaX"));
		tvaSize 				= Integer.parseInt(sysProps.getProperty("tvaSize"));

		totalY					= Integer.parseInt(sysProps.getProperty("totalY"));
		totalX					= Integer.parseInt(sysProps.getProperty("totalX"));
		totalSize				= Integer.parseInt(sysProps.getProperty("totalSize"));
		totalTvaY				= Integer.parseInt(sysProps.getProperty("totalTvaY"));
		totalTvaX				= Integer.parseInt(sysProps.getProperty("totalTvaX"));
		totalTvaSize			= Integer.parseInt(sysProps.getProperty("totalTvaSize"));
		totalGeneralY			= Integer.parseInt(sysProps.getProperty("totalGeneralY"));
		totalGeneralX			= Integer.parseInt(sysProps.getProperty("totalGeneralX"));
		totalGeneralSize		= Integer.parseInt(sysProps.getProperty("totalGeneralSize"));

		// This value is read through conf rather than factura.properties, so it follows whatever
		// conf holds.
		nrCifreFactura			= conf.getInt("nrCifreFactura");

	}

}
