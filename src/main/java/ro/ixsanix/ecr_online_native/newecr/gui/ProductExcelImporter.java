/*
 * Replaces the product list with one read from an Excel sheet and saves it as products.xml in the
 * current directory. After the user confirms and picks an xls file, ExcelUtils.readExcel drives an
 * inline callback: lineStart resets the per-row fields, valueRead fills them by column index,
 * lineEnd turns each valid row into a ProductData kept in a shared Vector, and sheetEnd writes
 * that Vector as XML. Read errors are only logged.
 */
package ro.ixsanix.ecr_online_native.newecr.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JComponent;

import jxl.read.biff.BiffException;

import ro.ixsanix.ecr_online_native.database.ProductData;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelImportInterface;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;

final class ProductExcelImporter
	implements ActionListener
{
	final JComponent parentComponent;

	ProductExcelImporter(Object owner, JComponent jcomponent)
	{
		parentComponent = jcomponent;
	}

	public final void actionPerformed(ActionEvent actionevent)
	{
		final String outputPath = (new StringBuilder()).append(FileUtils.getCurrentDir()).append(File.separator).append("products.xml").toString();
		String s;
		// Both conditions short-circuit: refusing the confirmation skips the file dialog, and a
		// null location from the file dialog ends the action with nothing written.
		if(DialogUtils.confirmDialog(GuiUtils.currentFrame, "Produsele vor fi inlocuite. Continuam", "Confirmare") && (s = FileDialog.getLoadDialogLocation(parentComponent, "Selectati fisierul de produse", "xls")) != null)
		{
			final Vector productList = new Vector();
			try
			{
				ExcelUtils.readExcel(new File(s), new ExcelImportInterface() {

					String productName;
					String productCode;
					float price;
					int tvaGroup;
					int departament;
					int group;
					boolean lineValid;
					// Used only in log messages; it starts at 2 and advances once per lineEnd,
					// whether the row was valid or not.
					int lineNumber;
					final Vector products;
					final String outputFile;

					public final void lineEnd()
					{
						// A row flagged in valueRead is only logged here, so it never reaches the
						// output.
						if(!lineValid)
						{
							Logger.logDebug(this, (new StringBuilder()).append("Line: ").append(lineNumber).append(" eronata.").toString());
						} else
						{
							ProductData productdata;
							(productdata = new ProductData()).setProductCode(productCode);
							productdata.setName(productName);
							productdata.setPriceAsFloat(price);
							// Every imported product gets the same fixed quantity of 1000, as no
							// column supplies one.
							productdata.setQuantityAsInt(1000);
							productdata.setDepartamentAsInt(departament);
							productdata.setGroupAsInt(group);
							productdata.setTvaGroupAsInt(tvaGroup);
							products.add(productdata);
						}
						lineNumber++;
					}

					// Columns: name, code, price, VAT group, department, group
					public final void valueRead(int i, int j, String s1)
					{
						// Only the column index j is used; cells past index 5 fall through and are
						// ignored, and a missing cell keeps the value set by lineStart.
						switch(j)
						{
						case 0:
							productName = s1;
							break;

						case 1:
							productCode = s1;
							break;

						case 2:
							if(!Validators.correctFloat(s1))
							{
								lineValid = false;
								break;
							}
							price = Float.parseFloat(s1);
							break;

						case 3:
							// The VAT group, department and group cells are checked as floats but
							// parsed as ints, so a value such as "1.5" passes the check and then
							// marks the row as invalid when parseInt rejects it.
							if(!Validators.correctFloat(s1))
							{
								lineValid = false;
								break;
							}
							tvaGroup = parseIntCell(s1);
							break;

						case 4:
							if(!Validators.correctFloat(s1))
							{
								lineValid = false;
								break;
							}
							departament = parseIntCell(s1);
							break;

						case 5:
							if(!Validators.correctFloat(s1))
							{
								lineValid = false;
								break;
							}
							group = parseIntCell(s1);
							break;
						}
					}

					// For example "12" returns 12; text that parseInt rejects returns 0 and flags
					// the row, so that 0 never reaches a product.
					private int parseIntCell(String s1)
					{
						try
						{
							return Integer.parseInt(s1);
						}
						catch(NumberFormatException numberformatexception)
						{
							lineValid = false;
							return 0;
						}
					}

					public final void lineStart()
	{
		productName = "";
		productCode = "";
		price = 0.0F;
		tvaGroup = 0;
		departament = 0;
		group = 0;
		lineValid = true;
	}

					public final void sheetEnd(String s1)
	{
		StringBuffer stringbuffer;
		(stringbuffer = new StringBuffer()).append("<products>\n");
		// The Vector is never cleared, so each sheetEnd writes every product collected so far and
		// a later sheet rewrites the file including earlier rows.
		for(int i = 0; i < products.size(); i++)
		{
			ProductData productdata;
			stringbuffer.append("<product ");
			// Code and name are escaped because they are free text placed inside quoted
			// attributes; the numeric fields are written as returned.
			stringbuffer.append((new StringBuilder()).append("code=\"").append(TextUtils.escapeForXML((productdata = (ProductData)products.elementAt(i)).getProductCode())).append("\" ").toString());
			stringbuffer.append((new StringBuilder()).append("name=\"").append(TextUtils.escapeForXML(productdata.getProductName())).append("\" ").toString());
			stringbuffer.append((new StringBuilder()).append("price=\"").append(Utils.getString2Decimals(productdata.getPret())).append("\" ").toString());
			stringbuffer.append((new StringBuilder()).append("department=\"").append(productdata.getDepartement()).append("\" ").toString());
			stringbuffer.append((new StringBuilder()).append("group=\"").append(productdata.getGroup()).append("\" ").toString());
			stringbuffer.append((new StringBuilder()).append("tvagroup=\"").append(productdata.getTvaGroup()).append("\" ").toString());
			stringbuffer.append("/>\n");
		}

		stringbuffer.append("</products>\n");
		try
		{
			FileUtils.writeTextToFile(outputFile, stringbuffer.toString());
		}
		catch(IOException ioexception)
		{
			Logger.logException(this, ioexception);
		}
	}

					public final void sheetStart(String s1)
	{
	}

					{
						products = productList;
						outputFile = outputPath;
						productName = "";
						productCode = "";
						price = 0.0F;
						tvaGroup = 0;
						departament = 0;
						group = 0;
						// lineValid starts false, so lineEnd builds a product only for rows that
						// lineStart has reset to valid.
						lineValid = false;
						lineNumber = 2;
					}
				}
);
			}
			catch(IOException ioexception)
			{
				Logger.logException(this, ioexception);
			}
			catch(BiffException biffexception)
			{
				Logger.logException(this, biffexception);
			}
			// Shown even after a logged read or write error, so it does not prove the file was
			// written.
			DialogUtils.okDialog(parentComponent, (new StringBuilder()).append("Fisierul de produse a fost salvat la : ").append(outputPath).toString(), "Operatie efectuata");
		}
	}
}
