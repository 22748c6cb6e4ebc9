/*
 * Installs a sales filter on the DataSyncServerLogic singleton, configured from
 * conf/datasyncsplitsales1.properties. init runs loadConfig before installing the filter, so the
 * filter always reads loaded values: a maximum order value, a bon step, the cash payment type, a
 * set of excluded barcodes and the barcodes of products that getProduseForFurnizor returns for
 * each partner in a configured group. goodProduct rejects barcodes found in either set; goodOrder
 * decides by payment types, then value, then bon number. If the config file cannot be read, the
 * IOException is logged and no filter is set.
 */
package ro.ixsanix.restaurant.modules.datasyncsplitsales1;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.DataSyncServerLogic;
import ro.ixsanix.restaurant.modules.datasyncserver.DataSyncFilterInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.plati.Plata;

public class Module implements ro.ixsanix.utils.Module
{
	/**
	 * The default 1 passes every bon number in the step test, since any int modulo 1 is 0.
	 */
	private int bonStep = 1;
	private float maxOrderValue = Float.MAX_VALUE;
	private Hashtable excludedBarcodes = new Hashtable();
	private String excludedSupplierGroup = "";
	private String cashPaymentType;
	/**
	 * Keyed by barcode with the Product as value; goodProduct only checks that a key is present.
	 */
	private Hashtable excludedProducts = new Hashtable();
	
	private String configFile = "conf/datasyncsplitsales1.properties";
	
	public Module()
	{
		super();
	}

	public String getModuleName()
	{
		return "DataSyncSplitSales1";
	}

	public Collection getViews()
	{
		return null;
	}
	
	private void loadConfig() throws IOException
	{
		Properties prop = new Properties();
		prop.load(new FileInputStream(configFile));

		// Missing keys fall back to no value limit, step 1 and Cash; a non-numeric value throws
		// NumberFormatException, which is not an IOException and so escapes init's catch.
		maxOrderValue = Float.parseFloat(prop.getProperty("maxValoareBon", ""+Float.MAX_VALUE));
		bonStep = Integer.parseInt(prop.getProperty("stepBon", "1"));
		cashPaymentType = prop.getProperty("tipPlataCash", "Cash");
		String excludedBarcodeString = prop.getProperty("codBareFilter", "");
		// Both sets are cleared before filling, so a repeated load keeps no barcodes from an
		// earlier load.
		excludedBarcodes.clear();		
		Vector codBareFilter = Utils.splitString(excludedBarcodeString, ',');
		for(int i = 0; i < codBareFilter.size(); i++)
		{
			String cb = (String)codBareFilter.elementAt(i);
			excludedBarcodes.put(cb, cb);
		}
		excludedSupplierGroup = prop.getProperty("excludedFurnizoriGroup", "");
		excludedProducts.clear();
		Vector furnizori = ClientLogic.getInstance().getPartnersInGroup(excludedSupplierGroup, 1);
		for(int i = 0; i < furnizori.size(); i++)
		{
			Client c = (Client)furnizori.elementAt(i);
			Vector produse = ContaLogic.getInstance().getProduseForFurnizor(c.getId(), -1);
			for(int j = 0; j < produse.size(); j++)
			{
				Integer id = (Integer)produse.elementAt(j);
				Product p = StockLogic.getInstance().getProductForStock(id);				
				if(p != null)
				{
					excludedProducts.put(p.getCodBare(), p);
				}
				else
				{
					// A stock id with no Product is printed and skipped, so it adds nothing to the
					// excluded set.
					System.out.println("Stock fara produs !! : id = " + id);
				}
			}
		}
	}
	
	public void init(String[] args, Hashtable runtimeEnvironment)
			throws ModuleInstantiationException
	{
		try
		{
			loadConfig();

			DataSyncServerLogic.getInstance().setDataSyncFilterInterface(
					new DataSyncFilterInterface()
					{
						public boolean goodProduct(String barcode)
						{
							if(excludedBarcodes.get(barcode) != null)
							{
								Logger.logDebug(this, "cod bare filter ("+barcode+") -> bad product");
								return false;
							}
							if(excludedProducts.get(barcode) != null)
							{
								Logger.logDebug(this, "furnizor filter ("+barcode+") -> bad product");
								return false;
							}
							Logger.logDebug(this, "good product ("+barcode+")");
							return true;
						}
		
						public boolean goodOrder(int bon, float valoare, Vector plati)
						{
							// find the payment type of current order
							for (int j = 0; j < plati.size(); j++)
							{
								Plata p = (Plata) plati.elementAt(j);
								// The first payment whose type differs from cashPaymentType, case
								// ignored, accepts the order at once, before value and step are
								// checked.
								if (!p.getTipPlata().equalsIgnoreCase(
										cashPaymentType))
								{
									Logger.logDebug(this, "Bon " + bon +
											": TipPlata cash -> good order");
									return true;
								}
							}
		
							if (valoare > maxOrderValue)
							{
								Logger.logDebug(this, "Bon " + bon +
										": valoare bon ("+valoare+") > maxValoareBon ("+maxOrderValue+")" +
										" -> bad order");
								return false;
							}
							Logger.logDebug(this, "Bon " + bon +
									": valoare bon ("+valoare+") < maxValoareBon ("+maxOrderValue+")" +
									" -> good order");
		
							// stepBon must not be 0, as the remainder would throw
							// ArithmeticException. Example with all payments cash, maxValoareBon
							// 100 and stepBon 3: bon 9 worth 50 is accepted, bon 10 worth 50 is
							// rejected, and bon 9 worth 150 was already rejected by the value
							// test.
							if (bon % bonStep == 0)
							{
								Logger.logDebug(this, "Bon " + bon +
										": step -> good order");
								return true;
							}
							Logger.logDebug(this, "Bon " + bon +
									": no filter applied -> bad order");
							return false;
						}
					});
		}
		catch (IOException e)
		{
			Logger.logException(this, e);
		}
	}
}
