/*
 * Imports purchase invoices from two pipe-separated exports: a header file with one document per
 * line, and a transaction file with the item lines. For each header line, the supplier, warehouse
 * and VAT rate are looked up, the document's items are gathered by rescanning the transaction
 * file, and a NIR is added and then closed with the header totals. All database work shares the
 * pool connection, which is committed once after the last line, rolled back on any exception not
 * caught per line, and always released.
 */
package ro.ixsanix.contabilitate.imports.ciel;

import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.units.UnitsLogic;

public class CielFacturiCumparareImporter
{
	/**
	 * Shared pool; the commit, rollBack and releaseConnection calls on it end the import's work.
	 */
	private ConnectionPool pool =ConnectionPool.getInstance();
	/**
	 * Creates one NIR per borderou line whose supplier, warehouse and VAT rate exist; everything
	 * runs in one transaction, committed only after the whole file is read.
	 */
	public void importFacturiCumparare(String borderouInputFile,String tranzatiiInputFile,int idSocietateaNoastra){
		try {
			LineNumberReader reader=new LineNumberReader(new FileReader(borderouInputFile));
			String line=reader.readLine();
			// Counts from 1 and is used only in log messages; it advances with every readLine,
			// including lines that are skipped.
			int lineNumber=1;
			while (line!=null){
				// Fields are read by position: 0 document number, 1 date, 4 supplier as code:name,
				// 5 warehouse label, and 11 to 13 net, VAT and total values.
				Vector fields=Utils.splitStringKeepStructure(line,'|',' ');
				String nrDocument=(String)fields.get(0);
				String dataS=(String)fields.get(1);
				try {
					// A date that does not parse throws ParseException, which is caught below so
					// that only this line is skipped.
					Date d=Formatters.CIEL_NIR_IMPORT_FORMAT.parse(dataS);
					Timestamp dataT=new Timestamp(d.getTime());
					String furnizorS=(String)fields.get(4);
					Vector ff=Utils.splitString(furnizorS,':');
					String furnizorCod=(String)ff.get(0);
					String furnizorName=(String)ff.get(1);
					furnizorName=furnizorName.trim();
					// The supplier is found by the trimmed text after ':'; if none is found, the
					// line is logged and skipped.
					Client furnizor=ClientLogic.getInstance().getClientByNameNoCommit(furnizorName);
					if (furnizor!=null){
						String magazieS=(String)fields.get(5);
						Magazie m=StockLogic.getInstance().getMagazieByLabel(magazieS);
						if (m!=null){						
							String valoareFaraTvaS=(String)fields.get(11);
							String valoareTvaS=(String)fields.get(12);
							String valoareTotalaS=(String)fields.get(13);
							// Commas are thousands separators and are removed before parsing, so
							// "1,234.50" becomes "1234.50".
							valoareFaraTvaS=valoareFaraTvaS.replaceAll(",","");
							valoareTvaS=valoareTvaS.replaceAll(",","");
							valoareTotalaS=valoareTotalaS.replaceAll(",","");
							double val1=Utils.parseDouble(valoareFaraTvaS);
							double val2=Utils.parseDouble(valoareTvaS);
							double val3=Utils.parseDouble(valoareTotalaS);
							// VAT rate deduced from the document totals
							double cotaTva=val3/val1-1;
							// Rounded to two decimals so that small float differences, such as
							// 0.18999, still match a stored rate.
							cotaTva= FloatUtils.roundFloat(cotaTva,2);
							// The current rate is passed to each item as the new VAT rate,
							// separately from the rate deduced for this document.
							double tvaNoi=TvaLogic.getInstance().getCotaTva();
							// The items are built with the rounded rate.
							Vector items=importItemsForFactura(tranzatiiInputFile,nrDocument,m,cotaTva,tvaNoi,furnizorName);							
							// Example: net 100.00 and total 119.00 give 119/100-1 = 0.19, which is
							// looked up as a stored rate; a net of 0 gives Infinity or NaN, which
							// matches no rate.
							Tva tva=TvaLogic.getInstance().getTvaByCota(cotaTva);
							if (tva!=null){							
								// A NIR number is fetched only after supplier, warehouse and rate
								// are all found.
								int nrNir=ContaLogic.getInstance().getNextNrNir(idSocietateaNoastra,true);
								// The document date is used both as the NIR date and as the final
								// timestamp argument.
								int idNir=ContaLogic.getInstance().addNirNoCommit(nrDocument+"","",dataT,furnizor.getId(),nrNir,items,false,new Vector(),true,idSocietateaNoastra,ContaLogic.TIP_DOCUMENT_NIR.Factura.getTip(),StockLogic.COMANDA_TYPE.EFECTUAT,dataT);
								// The NIR is closed with the header's net, VAT and total values,
								// not with sums of the item lines.
								ContaLogic.getInstance().closeNirNoCommit(idNir,0,0,0,val1,val2,val3);
							}
							else
								Logger.logWarning(this,"Linia: "+lineNumber+" TVA "+cotaTva+" nu a fost gasit . Linie ignorata");								
						} else
							Logger.logWarning(this,"Linia: "+lineNumber+" Magazia "+magazieS+" nu a fost gasita . Linie ignorata");
					} else
						Logger.logWarning(this,"Linia: "+lineNumber+" Furnizorul "+furnizorName+" nu a fost gasita . Linie ignorata");
				} catch (ParseException e) {
					// The exception is logged and the loop goes on with the next line.
					Logger.logException(this,e);
					Logger.logWarning(this,"ParseException: Linia: "+lineNumber+": "+line);
				} catch (ArrayIndexOutOfBoundsException e) {
					Logger.logException(this,e);
					// A line with too few fields lands here and is skipped without undoing earlier
					// lines.
					Logger.logWarning(this,"ArrayIndexOutOfBoundsException: Linia: "+lineNumber+": "+line);
				}				
				// The next line is read outside the try, so failed lines still advance the loop.
				line=reader.readLine();
				lineNumber++;
			}
			// Commits all NIRs added during the loop in one step.
			pool.commit();
		} catch (Exception e) {
			// Any other failure, such as SQLException or IOException, rolls back every NIR added
			// so far, not just the current line.
			Logger.logException(this,e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this,e1);
			}
		} finally{
			// Runs on both success and failure, so the connection goes back to the pool.
			pool.releaseConnection();
		}
	}

	/**
	 * Rescans the whole transaction file for each document; lines are matched by the exact document
	 * number and an exact, case-insensitive supplier name.
	 */
	public Vector importItemsForFactura(String inputFile,String nrDocument,Magazie m,double cotaTva,double tvaNoi,String furnizor) throws IOException, SQLException {
		// Transaction fields by position: 0 document number, 1 supplier, 2 bar code, 4 quantity, 8
		// line value.
		Vector result=new Vector();
		// The file is opened anew on each call, so it is read once per header line.
		LineNumberReader reader=new LineNumberReader(new FileReader(inputFile));
		String line=reader.readLine();
		int lineNumber=1;
		while (line!=null){
			// startsWith is a quick filter, and the exact first-field check then rejects longer
			// numbers with the same prefix, e.g. "12" against "123".
			if (line.startsWith(nrDocument) && nrDocument.equals(Utils.splitStringKeepStructure(line,'|',' ').get(0))){				
				Vector fields=Utils.splitStringKeepStructure(line,'|',' ');
				String fur=(String)fields.get(1);
				if (furnizor.equalsIgnoreCase(fur)){
					String codS=(String)fields.get(2);
					String quantityS=((String)fields.get(4)).replaceAll(",","");
					String valoareS=((String)fields.get(8)).replaceAll(",","");
					Product p=NomeclaturaLogic.getInstance().getProductByCodBareNoCommit(codS);
					if (p!=null){
						// -1 means the product has no stock, and the line is skipped.
						int idStock=StockLogic.getInstance().getStockInterface().getIdStockForProductNoCommit(p.getId());
						if (idStock!=-1){
							Stock stock=StockLogic.getInstance().getStockById(idStock);
							int idUnit=stock.getIdUnit();
							Unit u=UnitsLogic.getInstance().getUnitByIdNoCommit(idUnit);
							if (u!=null){
								String productName=stock.getLabel();
								String unitName=u.getLabel();
								double q=Utils.parseDouble(quantityS);
								double valoare=Utils.parseDouble(valoareS);
								// Unit price comes from the line value, e.g. 50.00 for 4 units
								// gives 12.5; a quantity of 0 yields Infinity or NaN.
								double pretUnitar=valoare/q;
								// The ids are -1 because the entry is not stored yet, and the
								// warehouse comes from the header line.
								NirEntryFull toAdd=new NirEntryFull(
										-1,//int idNirEntry,
										-1,//idNir,
										stock.getId(),//idStock
										productName,
										unitName,
										q,
										pretUnitar,
										-1.0,
										-1.0,
										-1.0,
										cotaTva,
										idUnit,
										tvaNoi,//cota tva noua
										m.getId(),
										m.getLabel(),
										1);
								// The line number within the NIR starts at 1 and follows the order
								// of accepted lines.
								toAdd.setNrCrt(result.size()+1);
								toAdd.compute();
								result.add(toAdd);
							} else
								Logger.logWarning(this,"Linia: "+lineNumber+"Unitatea de masura asociata produsului : "+p.getName()+ " nu exista in baza de date . Linie ignorata");
							
						}
						else
							Logger.logWarning(this,"Linia: "+lineNumber+"Stocul asociat produsului : "+p.getName()+ " nu exista in baza de date . Linie ignorata");
							
					}
					else
						Logger.logWarning(this,"Linia: "+lineNumber+" Codul "+codS+" nu exista in baza de date . Linie ignorata");
				} else
					Logger.logWarning(this,"Linia: "+lineNumber+" Caut furnizorul "+furnizor+" dar am gasit "+fur+" . Linie ignorata");

			}
			line=reader.readLine();
			lineNumber++;
		}
		// Closed after the full scan.
		reader.close();
		// Empty if no line matches, in which case the NIR is still added with no items.
		return result;
	}
}
