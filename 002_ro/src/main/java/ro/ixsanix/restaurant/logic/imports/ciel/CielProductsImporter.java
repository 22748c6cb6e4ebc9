/*
 * Imports categories and finished products from pipe-delimited text files into the nomenclature
 * and stock modules. importCategorii turns each line's first field into a category, placed under a
 * newly added section when the second field is valid. importProduse first makes sure a section and
 * the "buc" unit exist. It then adds one finished product per valid row, creating the row's
 * category on demand. Neither method throws on read errors; each logs the exception and stops.
 */
package ro.ixsanix.restaurant.logic.imports.ciel;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.units.UnitsLogic;

public class CielProductsImporter 
{
	private static CielProductsImporter instance;
	public static synchronized CielProductsImporter getInstance()
	{
		if(instance==null)
			instance = new CielProductsImporter();
		return instance;
	}
	private CielProductsImporter()
	{
		
	}

	/**
	 * Adds a section with the given name and empty values for the other two arguments, and returns
	 * its id.
	 */
	private int addSectie2(String creator)
	{
		return NomeclaturaLogic.getInstance().addSectie(creator,"","");
	}
	/**
	 * When a category with this name already exists, its id is returned and sectie and pret are
	 * ignored. Otherwise a white category is created under the section, with the section id also
	 * passed as text.
	 */
	private int getOrCreateCategory(String egal,int sectie,int pret) 
	{
		Categorie cat = NomeclaturaLogic.getInstance().getCategoryByName(egal);
		if(cat!=null)
			return cat.getId();
			
		int c2 = sectie;
		int c3 = Color.WHITE.getRGB();
		int c4 = pret;
		// The section id is converted to text, e.g. 3 becomes "3".
		String c5 = c2+"";
		boolean c6 = false;
		float c7 = 0;
		return NomeclaturaLogic.getInstance().newCategory(c2,egal,c3,c5,c4,c6,c7);
	}
	public void importCategorii(String filename,int sectie,int pret)
	{
		try
		{
			LineNumberReader lnr = new LineNumberReader(new FileReader(filename));
			String line = lnr.readLine();
			while (line!=null)
			{
				// Separators are returned as tokens. For "Drinks|Bar" the tokens are "Drinks", "|"
				// and "Bar", so the second field lands in creator.
				StringTokenizer st = new StringTokenizer(line,"|",true);
				// An empty line has no tokens and is skipped.
				if(!st.hasMoreTokens())
				{
					line = lnr.readLine();
					continue;
				}
				String egal = st.nextToken();
				String creator = null;
				// A line with no second field throws NoSuchElementException, which is logged.
				// creator then stays null and the category goes under the given section.
				try
				{
					st.nextToken();
					creator = st.nextToken();
				}catch(NoSuchElementException e)
				{
					Logger.logException(this,e);
				} 
				int c2 = sectie;
				if(Validators.correctString(creator))
				{
					// A new section is added for every line whose second field is valid; no check
					// for an existing section by that name is made here.
					c2 = addSectie2(creator);
				}
				getOrCreateCategory(egal,c2,pret);
				line = lnr.readLine();
			}
		}catch(FileNotFoundException e)
		{
			Logger.logException(this,e);
		}catch(IOException e)
		{
			Logger.logException(this,e);
		}
	}
	private int addFinishedProduct(int c2,		
			String name,
			float price,
			String contCb,
			int idUM)
	{
		// The product code comes from the next free code, and the row's own code is passed as
		// contCb.
		return StockLogic.getInstance().addProdusFinit(name, idUM, c2, NomeclaturaLogic.getInstance().getNextProductCode(),
				contCb, 0, 0, price, false, null, true);
	}
	public void importProduse(String filename)
	{
		// The first existing section is used; if there are none, "Sectie1" is created.
		int idSectie = -1;
		Vector ssecs = NomeclaturaLogic.getInstance().getAllSectii();
		if(ssecs.size()>0)
			idSectie = ((Sectie)ssecs.get(0)).getId(); 
		else
			idSectie = addSectie2("Sectie1");			
	
		String umName = "buc";
		// The "buc" unit is created if missing and then looked up again to get its id.
		if(UnitsLogic.getInstance().getUnitByName(umName)==null)
			UnitsLogic.getInstance().addUnit(umName);
		int idUM = UnitsLogic.getInstance().getUnitByName(umName).getId();
		
		try
		{
			LineNumberReader lnr = new LineNumberReader(new FileReader(filename));
			String line = lnr.readLine();
			while (line!=null)
			{
				Vector v = Utils.splitStringKeepStructure(line,'|',' ');
				// Only fields 0, 1, 2 and 16 are used; shorter rows are printed as incorrect data.
				if(v.size()>=17)
				{
					String cod = (String) v.get(0); 
					String name = (String) v.get(1);
					String categoryName = (String) v.get(2);
					String pretVanzare = (String) v.get(16);

					System.out.print("cod : \""+cod+"\" denumire : \""+name+"\" categorie : \""+categoryName+"\" pretVz : \""+pretVanzare+"\"");
					if(Validators.correctString(cod)
							&&Validators.correctString(name)
							&&Validators.correctString(categoryName)
							&&Validators.correctFloat(pretVanzare))
					{
						// Categories created during a product import always receive 1 as their
						// price argument.
						int c2 = getOrCreateCategory(categoryName, idSectie,1);
						float price = Float.parseFloat(pretVanzare);
						String contCb = cod;
						addFinishedProduct(c2,name,price,contCb,idUM);
						System.out.println(" IMPORTAT CORECT");	
					}
					else
						System.out.println(" DATE INCORECTE");	
				}	
				else
				{
					System.out.println(" DATE INCORECTE");	
				}
					
				line = lnr.readLine();
			}
		}catch(IOException e)
		{
			Logger.logException("CielProductsImporter",e);
		}
		
	}
}
