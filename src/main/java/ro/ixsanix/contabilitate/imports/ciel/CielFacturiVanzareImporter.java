/*
 * Imports sales invoices from a header export and a transaction export. Each header line with
 * status Validat is checked for its dates, client, warehouse, agent and VAT rate; its items are
 * then collected from the transaction file, and an invoice is added with the header totals. All
 * lines share the pool connection, which is committed once at the end, rolled back on any
 * exception other than a date ParseException, and always released. A short line therefore ends the
 * whole import with a rollback rather than skipping only that line.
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
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.facturi.FacturaItemView;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.units.UnitsLogic;

public class CielFacturiVanzareImporter
{
	/**
	 * Shared pool; the commit, rollBack and releaseConnection calls on it end the import's work.
	 */
	private ConnectionPool pool =ConnectionPool.getInstance();
	/**
	 * Only borderou lines with status "Validat" become invoices; the others are skipped silently,
	 * and all invoices are committed together at the end.
	 */
	public void importFacturiVanzare(String borderouInputFile,String tranzatiiInputFile,int idSocietateaNoastra){
		try {
			LineNumberReader reader=new LineNumberReader(new FileReader(borderouInputFile));
			String line=reader.readLine();
			int lineNumber=1;
			while (line!=null){
				// Fields by position: 0 document number, 1 date, 2 status, 4 client as code:name,
				// 5 warehouse, 6 agent login, 7 due date, and 11 to 13 net, VAT and total values.
				Vector fields=Utils.splitStringKeepStructure(line,'|',' ');
				String status=(String)fields.get(2);
				// The status is compared without regard to case, so "VALIDAT" also passes.
				if (status.equalsIgnoreCase("Validat")){
					String nrDocument=(String)fields.get(0);
					// The numeric part of the document number is used as the invoice number, while
					// the full text is kept for matching the item lines.
					int nrDoc=Utils.getNumberFromMixedString(nrDocument);
					String dataS=(String)fields.get(1);
					String scadentaS=(String)fields.get(7);
					try {
						Date d=Formatters.CIEL_NIR_IMPORT_FORMAT.parse(dataS);
						// The due date must parse too; if either date fails, the line is skipped.
						Date scandenta=Formatters.CIEL_NIR_IMPORT_FORMAT.parse(scadentaS);
						Timestamp dataT=new Timestamp(d.getTime());
						Timestamp scadentaT=new Timestamp(scandenta.getTime());
						String clientS=(String)fields.get(4);
						Vector ff=Utils.splitString(clientS,':');
						// Only the part after the first ':' is used as the client name, so a field
						// without ':' throws and rolls back the whole import.
						String clientName=(String)ff.get(1);
						clientName=clientName.trim();
						// The client is found by trimmed name, and that same trimmed name is later
						// used to match the item lines.
						Client client=ClientLogic.getInstance().getClientByNameNoCommit(clientName);
						if (client!=null){
							String magazieS=(String)fields.get(5);
							Magazie m=StockLogic.getInstance().getMagazieByLabel(magazieS);
							if (m!=null){						
								String agentS=(String)fields.get(6);

								// An invoice needs an agent given by login; a blank or unknown
								// agent skips the line.
								if (Validators.correctString(agentS)){
									User agent=UsersLogic.getInstance().getUserByLogin(agentS);
									if (agent!=null){
										String valoareFaraTvaS=(String)fields.get(11);
										String valoareTvaS=(String)fields.get(12);
										String valoareTotalaS=(String)fields.get(13);
										// Thousands separators are removed before parsing, so
										// "2,380.00" becomes "2380.00".
										valoareFaraTvaS=valoareFaraTvaS.replaceAll(",","");
										valoareTvaS=valoareTvaS.replaceAll(",","");
										valoareTotalaS=valoareTotalaS.replaceAll(",","");
										double val1=Utils.parseDouble(valoareFaraTvaS);
										double val2=Utils.parseDouble(valoareTvaS);
										double val3=Utils.parseDouble(valoareTotalaS);
										// VAT rate deduced from the document totals
										double cotaTva=val3/val1-1;
										// Example: net 200.00 and total 238.00 give 238/200-1 =
										// 0.19; a net of 0 yields Infinity or NaN and no rate is
										// found.
										cotaTva= FloatUtils.roundFloat(cotaTva,2);
										// Here the rate is checked before the transaction file is
										// read, so lines with an unknown rate cost no item scan.
										Tva tva=TvaLogic.getInstance().getTvaByCota(cotaTva);
										if (tva!=null){
											Vector items=importItemsForFactura(tranzatiiInputFile,nrDocument,m,cotaTva,clientName);
											// The numeric document number serves both as the
											// invoice number and, in text form, as a second
											// argument; the due date and the agent id come from
											// this header line.
											FacturiLogic.getInstance().addFactura(
													client.getId(),											
													val1,
													val2,
													val3,
													"",
													nrDoc,
													dataT,
													items,
													agent.getId(),
													scadentaT,
													2,
													new Vector(),
													nrDoc+"",
													"",
													false,
													2,
													idSocietateaNoastra,
													StockLogic.COMANDA_TYPE.EFECTUAT);
										}
										else
											Logger.logWarning(this,"Linia: "+lineNumber+" TVA "+cotaTva+" nu a fost gasit . Linie ignorata");								
									} else
										Logger.logWarning(this,"Linia: "+lineNumber+" Agentul "+agentS+" nu a fost gasit. Linie ignorata");
								} else
									Logger.logWarning(this,"Linia: "+lineNumber+" Agentul nespecificat. Linie ignorata");
							} else
								Logger.logWarning(this,"Linia: "+lineNumber+" Magazia "+magazieS+" nu a fost gasita . Linie ignorata");
						} else
							Logger.logWarning(this,"Linia: "+lineNumber+" Clientul "+clientName+" nu a fost gasit . Linie ignorata");
					} catch (ParseException e) {
						// The exception is logged without the line number, and the line is
						// skipped.
						Logger.logException(this,e);						
					} 						
				}				
				// Read outside the try, so skipped and non-Validat lines still advance.
				line=reader.readLine();
				lineNumber++;
			}
			// Commits all invoices from the loop together.
			pool.commit();
		} catch (Exception e) {
			// Logs the failure and then rolls back every invoice added so far.
			Logger.logException(this,e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this,e1);
			}
		} finally{
			// Releases the connection on both paths.
			pool.releaseConnection();
		}
	}

	/**
	 * Scans the whole transaction file for lines of one invoice; fields are 0 document number, 1
	 * client, 2 bar code, 4 quantity, 8 net value and 9 gross value.
	 */
	public Vector importItemsForFactura(String inputFile,String nrDocument,Magazie m,double cotaTva,String requestedClient) throws IOException, SQLException {
		Vector result=new Vector();
		LineNumberReader reader=new LineNumberReader(new FileReader(inputFile));
		try {
		String line=reader.readLine();
		int lineNumber=1;
		while (line!=null){
			// The prefix test filters quickly, and the exact first-field check keeps "12" from
			// matching "123".
			if (line.startsWith(nrDocument) && nrDocument.equals(Utils.splitStringKeepStructure(line,'|',' ').get(0))){
				// Each matched line is printed to standard output before it is processed.
				System.out.println("line: "+line);
				Vector fields=Utils.splitStringKeepStructure(line,'|',' ');
				String client=(String)fields.get(1);				
				// The client name must match the requested name exactly.
				if (client.trim().equals(requestedClient)){
					String codS=(String)fields.get(2);
					String quantityS=((String)fields.get(4)).replaceAll(",","");
					String valoareS=((String)fields.get(8)).replaceAll(",","");
					String valoareCuTvaS=((String)fields.get(9)).replaceAll(",","");
					// A bar code with no product is logged and skipped.
					Product p=NomeclaturaLogic.getInstance().getProductByCodBareNoCommit(codS);
					if (p!=null){
						int idStock=StockLogic.getInstance().getStockInterface().getIdStockForProductNoCommit(p.getId());
						// -1 from the stock lookup means no stock is linked, and the line is
						// skipped.
						if (idStock!=-1){
							Stock stock=StockLogic.getInstance().getStockById(idStock);
							int idUnit=stock.getIdUnit();
							Unit u=UnitsLogic.getInstance().getUnitByIdNoCommit(idUnit);
							if (u!=null){
								String productName=stock.getLabel();
								String unitName=u.getLabel();
								double q=Utils.parseDouble(quantityS);
								double valoareFaraTva=Utils.parseDouble(valoareS);
								// Both unit prices divide by the quantity, e.g. 100.00 net for 8
								// units gives 12.5; a quantity of 0 yields Infinity or NaN.
								double pretUnitarFaraTva=valoareFaraTva/q;
								double valoareCuTva=Utils.parseDouble(valoareCuTvaS);
								double pretUnitarCuTva=valoareCuTva/q;
								// The VAT amount is taken from the difference between the file's
								// gross and net values rather than recomputed from the rate.
								double tva=valoareCuTva-valoareFaraTva;
								// The id is -1 because the item is not stored yet; the product id,
								// warehouse and computed prices fill the rest.
								FacturaItemView toAdd=new FacturaItemView(
										-1,
										q,
										m.getId(),
										p.getId(),
										m.getLabel(),
										pretUnitarFaraTva,
										productName,
										unitName,
										valoareFaraTva,
										tva,
										pretUnitarCuTva,
										valoareCuTva,
										cotaTva,
										-1.0,
										-1.0,
										-1.0,
										-1.0,
										-1.0,
										"");										
								// Items keep the order of the accepted lines in the file.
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
					Logger.logWarning(this,"Linia: "+lineNumber+" Caut clientul "+requestedClient+" dar am gasit "+client+" . Linie ignorata");

			}
			line=reader.readLine();
			lineNumber++;
		}
		} finally {
			// Closed in finally, so the file is released even if a lookup throws.
			reader.close();
		}
		// Empty if no line matches, and the invoice is still added with no items.
		return result;
	}
}
