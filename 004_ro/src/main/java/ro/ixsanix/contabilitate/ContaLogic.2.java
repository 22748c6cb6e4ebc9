package ro.ixsanix.contabilitate;
import java.awt.Component;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jxl.write.WriteException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.contabilitate.gui.EditNirPanel;
import ro.ixsanix.print.PrintUtils;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.simplestocks.CheckStockInDepositInterface;
import ro.ixsanix.simplestocks.SimpleStockDiff;
import ro.ixsanix.stocks.Lot;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.GenericListenersLogic;
import ro.ixsanix.utils.LanguageProvider;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Logic for nirs and their invoices. Methods ending in NoCommit work on the pool's current
 * connection and leave commit, rollback and release to the caller; the public wrappers commit,
 * roll back on SQLException and release the connection in finally.
 */
public class ContaLogic implements CheckStockInDepositInterface {
	
	private Config config;
	private StockLogic stockLogic;
	private LanguageProvider languageProvider;
	private DocumentInterface documentInterface;
    private ConnectionPool pool = ConnectionPool.getInstance();
	
    /**
     * Adds the nir and its invoice, closes them with the totals and stores the differences, all in
     * one transaction. Returns the new nir id, or -1 after a rollback.
     */
    public int addNir(String serieFactura, String auto, Timestamp data, 
    		int idFurnizor, int numarNir, Collection nirFullEntries, 
    	    boolean transferBased,Vector addedQuantities,boolean fiscal,double total, double totaltva, double totalgeneral,
    	    double valoareFactura, double tvaFactura, double totalFactura, double diffValoare, double diffTva, 
    	    int idSocietateaNoastra, int tipFactura, StockLogic.COMANDA_TYPE comandaType, Timestamp scadenta)  {
        int idNir = -1;
        try {
        	idNir = addNirNoCommit(serieFactura, auto, data, idFurnizor, numarNir, nirFullEntries,transferBased,addedQuantities,
        			fiscal, idSocietateaNoastra, tipFactura, comandaType, scadenta);
        	closeNirNoCommit(idNir,total,totaltva,totalgeneral,valoareFactura, tvaFactura, totalFactura);
        	getNiruriDao().updateNirDiff(idNir, diffValoare, diffTva);
        	// Listeners are notified only after the commit, so a failed commit never notifies
        	// them.
        	pool.commit();
        	GenericListenersLogic.getInstance().notifyListeners(16);
            GenericListenersLogic.getInstance().notifyListeners(14);
        } catch (SQLException e) {
        	// Reset even when the insert itself succeeded, because the rollback removes that row.
        	idNir = -1;
        	Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
        	pool.releaseConnection();
        }
        return idNir;
    }
	
    /**
     * Returns an error text when some lots are still in use; the entries are deleted either way.
     */
    private String cleanupNirFacturaNoCommit(int idFactura, int idNir, boolean deleteAllLots) throws SQLException {
    	String errors = "";
		if (deleteAllLots) {
			boolean allDeletedOK = stockLogic.deleteLotsForFactura(idFactura);
			if (!allDeletedOK) {
				errors = "Nu am sters toate loturile asociate , pentru ca sunt folosite. Consultati Raport loturi !";
			}
		}
		// Nir entries go before invoice entries, since each nir entry holds the id of an invoice
		// entry.
		getNirEntriesDao().deleteByNirId(idNir);
    	getFacturaEntriesDao().deleteByFacturaId(idFactura);
    	return errors;
    }
    
    /**
     * For each entry: resolve its lot, add the invoice entry, then add the nir entry. A lot is
     * created or updated only when it has a valid number and an expiry date; otherwise the entry
     * keeps its lot id as it is. New lot ids are written back into the entries themselves.
     */
    private void addNirEntriesNoCommit(Collection nirFullEntries, int idFactura, int idNir, int idFurnizor, Date dataFacturii) throws SQLException {
    	Iterator iter = nirFullEntries.iterator();
    	while (iter.hasNext()) {
    		NirEntryFull element = (NirEntryFull) iter.next();
    		int idLotNou = element.getIdLot();
    		// A lot id of zero or less means the entry has no lot row yet.
    		if (idLotNou <= 0) {
    			Lot lot = element.getLot();
    			if (lot != null && Validators.correctString(lot.getNr()) 
    					&& lot.getExpirare() != null) {
	    			// daca exista lot nou trebuie creat
	    			idLotNou = stockLogic.addLotNoCommit(idFurnizor, lot.getNr(), 
	    					lot.getExpirare(), dataFacturii, element.getIngredientId()
	    					);
	    			element.setIdLot(idLotNou);
    			}
    		} else {
    			Lot lot = element.getLot();
    			if (lot != null && Validators.correctString(lot.getNr()) 
    					&& lot.getExpirare() != null) {
	    			// daca are lot trebuie modificat lotul
	    			// in tabela loturi 
	    			// daca lotul nu mai exista trebuie creat
    				boolean needNewLot = false;
    				// The stored lot is overwritten with this invoice's supplier, number, expiry,
    				// stock and reception date.
    				Lot existingLot = stockLogic.getLotByIdNoCommit(idLotNou);
    				if (existingLot != null) {
    					existingLot.setIdFurnizor(idFurnizor);
    					existingLot.setNr(lot.getNr());
    					existingLot.setExpirare(lot.getExpirare());
	    				existingLot.setIdStock(element.getIngredientId());
    					existingLot.setReceptie(dataFacturii);
    					stockLogic.updateLotNoCommit(existingLot);
    				} else {
    					// The lot id points to a lot that no longer exists, so a new one is
    					// created and the entry is switched to it.
    					needNewLot = true;
    				}
    				if (needNewLot) {
		    			idLotNou = stockLogic.addLotNoCommit(idFurnizor, lot.getNr(), 
		    					lot.getExpirare(), dataFacturii, element.getIngredientId()
		    					);
	    				element.setIdLot(idLotNou);	    					
    				}
    			}
    		}
    		// The invoice entry goes first because the nir entry stores its id.
    		int idFacturaEntry = addFacturaEntryNoCommit(idFactura, element.getIdUnit(), 
				element.getUm(), element.getIngredientId(), element.getDenumireProdus(), 
				element.getCant(), element.getPpuc(),element.getIdTva(),idLotNou);
    		addNirEntryNoCommit(idNir, idFacturaEntry, element.getAdaosProcentOriginal(), 
				element.getPpuvOriginal(), element.getPpuvtvaOriginal(),element.getIdMagazie());
    	}
    }
    
    /**
     * Commits and releases the connection itself. On SQLException it returns an empty vector.
     */
    public Vector<NirEntryFull> getDataForNir(int idNir) {
        Vector result = new Vector<NirEntryFull>();
        try {
			result = getDataForNirNoCommit(idNir);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
        return result;
    }
    
    /**
     * Rows are numbered from 1 in the order the dao returns them, e.g. three items get 1, 2, 3.
     * compute() fills in the derived values.
     */
    public Vector<NirEntryFull> getDataForNirNoCommit(int idNir) throws SQLException {
        Vector<NirEntryFull> result = new Vector<NirEntryFull>();
        int i = 1;
        Collection<NirEntryFull> nirItems = getCommonsDao().getByNirId(idNir,languageProvider.getCurrentUserLanguage());
        Iterator iter = nirItems.iterator();
        while (iter.hasNext()) {
            NirEntryFull element = (NirEntryFull) iter.next();
            element.setNrCrt(i++);
            element.compute();
            result.add(element);
        }
        return result;
    }
    
    /**
     * Copies the invoice totals to the invoice and the nir totals to the nir, and sets the nir
     * status to 1.
     */
    public void closeNirNoCommit(int idNir, double total, double totaltva, double totalgeneral, 
    		double valoareFactura, double tvaFactura, double totalFactura) throws SQLException {
    	int idFactura = getNiruriDao().getFacturaIdNoCommit(idNir);
    	Factura f = getFacturiDao().getByIdNoCommit(idFactura);
    	f.setTotal(valoareFactura);
    	f.setTotalTva(tvaFactura);
    	f.setTotalGeneral(totalFactura);
    	getFacturiDao().update(f);
    	Nir toClose = getNirByIdNoCommit(idNir);
    	toClose.setStatus(1);
    	toClose.setTotal(total);
    	toClose.setTotalTva(totaltva);
    	toClose.setTotalGeneral(totalgeneral);
    	updateNirNoCommit(toClose);
    }
    
    public void closeNir(int idNir, double total, double totaltva, double totalgeneral, 
    		double valoareFactura, double tvaFactura, double totalFactura) {
        // -1 is the id addNir returns on failure; such a call does nothing.
        if (idNir != -1) {
            try {
            	closeNirNoCommit(idNir,total,totaltva,totalgeneral,valoareFactura, tvaFactura, totalFactura);
            	pool.requestConnection().commitTransaction();
                GenericListenersLogic.getInstance().notifyListeners(16);
            } catch (SQLException e) {
            	Logger.logException(this, e);
                try {
                    pool.rollBack();
                } catch (SQLException e1) {
                    Logger.logException(this, e1);
                }
            } finally {
            	pool.releaseConnection();
            }
        }
    }
    
    /**
     * Returns null on SQLException. getDataForNir and prepareNirPrint each commit and release on
     * their own.
     */
    public String pdfNir(int idFactura, String societate) {
        String path = null;
        try {
            Nir r = getNiruriDao().getByFacturaId(idFactura);
            Vector entries = getDataForNir(r.getId());
            String foFile = prepareNirPrint(r.getId(), entries, societate);
            path = pdfNir(foFile, r.getId());
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
        return path;
    }
    
    public String excelNirCuFormule(int idFactura) {
    	String result = null;
        try {
        	String outputFile =  FileUtils.buildCurrentDataDir("");
            Nir r = getNiruriDao().getByFacturaId(idFactura);
            Vector entries = getDataForNir(r.getId());
            Factura f = getFacturiDao().getByIdNoCommit(idFactura);
            int idFurnizor = f.getIdFurnizor();
            Client fur = ClientLogic.getInstance().getClientByIdNoCommit(idFurnizor);
            try {
            	// The name holds the invoice date and nir number, e.g. for nir 12:
            	// Nir_<date>__nr_12.xls.
            	outputFile = outputFile + File.separator + "Nir_" + Formatters.DATE_FORMAT.format(f.getDateadd()) + "_" 
            		+ "_nr_" + r.getNumarNir() +   ".xls";
            	File f1 = new File(outputFile);
            	String data = Formatters.DATE_FORMAT_RO.format(f.getDateadd());
            	NirExcelFormulaProcessor nirFP = new NirExcelFormulaProcessor(fur.toString() + "_" + data + "_" + f.getSerieFactura(),
            			Config.getInstance().getString("societate"), f.getSerieFactura(), r.getNumarNir() + "", fur.toString(), data, 
            			"", Config.getInstance().getString("comisiaReceptie"));
				ExcelUtils.writeExcel(f1, entries, nirFP,new Hashtable<String, Object>());
				// Set only after the write succeeds, so any failure returns null.
				result = outputFile;
			} catch (IOException e) {
				Logger.logException(this, e);
			} catch (WriteException e) {
				Logger.logException(this, e);
			}
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
        	// Only reads are done here; the commit ends the transaction those reads opened.
        	try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
        }
        return result;
    }
    
    public void excelNir(int idFactura, File path) {
        try {
            Nir r = getNiruriDao().getByFacturaId(idFactura);
            Vector entries = getDataForNir(r.getId());
            Factura f = getFacturiDao().getByIdNoCommit(idFactura);
            int idFurnizor = f.getIdFurnizor();
            Client fur = ClientLogic.getInstance().getClientByIdNoCommit(idFurnizor);
            try {
				ExcelUtils.writeExcel(
				path,entries,
						new NirExcelProcessor(fur.toString() + "_" + f.getDateadd() + "_" + f.getSerieFactura(),
								EditNirPanel.columns),new Hashtable<String, Object>()
				);
			} catch (IOException e) {
				Logger.logException(this, e);
			} catch (WriteException e) {
				Logger.logException(this, e);
			}
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
        	try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
        }
    }
    
    /**
     * Returns false when modifying is refused or on SQLException.
     */
    public boolean deleteFactura(int idFactura, Component parent) {
        try {
        	Nir nir = getNiruriDao().getByFacturaId(idFactura);
        	if (!documentInterface.canModifyDocument(2,nir.getIdFactura())) {
        		DialogUtils.errorDialog(parent, "Nu puteti sterge aceasta factura", LangRoAll.nuPotContinua);
        		// A refused delete rolls back and releases before returning.
        		pool.requestConnection().rollback();
                pool.releaseConnection();
        		return false;
        	}
        	Factura f = getFacturaById(idFactura);
        	UsersLogic.getInstance().addBOUserLogNoCommit( 
            		"Sters factura " + f.getSerieFactura() + " nir " + nir.getNumarNir() + " din : " + 
            		Formatters.DATE_AND_TIME_FORMAT.format(f.getDateadd()) + " total : " +Utils.getString2Decimals(f.getTotalGeneral()));
            // The stock card is reversed by adding each entry's quantity negated, e.g. 5 received
            // becomes -5.
            if (config.getBoolean("nirIncarcaFisaStoc")) {
            	Vector nirData = getDataForNir(nir.getId());
            	Vector toEraseFromFisaStoc = new Vector();            	
            	for (int i = 0; i < nirData.size(); i++) {
					NirEntryFull nirEntryFull = (NirEntryFull) nirData.elementAt(i);
					SimpleStockDiff ssd = new SimpleStockDiff();
					ssd.setIdMagazie(nirEntryFull.getIdMagazie());
					ssd.setIdStock(nirEntryFull.getIngredientId());
					//Set-ul este cu cantitati negative :)
					ssd.setQuantity(-nirEntryFull.getCant());
					toEraseFromFisaStoc.add(ssd);
				}
            	addToFisaStocNoCommit(toEraseFromFisaStoc);
            }
        	
        	// deleteAllLots is true, so lots tied to this invoice are removed if they are not in
        	// use.
        	cleanupNirFacturaNoCommit(idFactura, nir.getId(),true);
        	// The nir goes before the invoice it refers to.
        	getNiruriDao().delete(nir);
        	getFacturiDao().delete(idFactura);
        	
        	documentInterface.documentDeleted(f.getDateadd());

        	GenericListenersLogic.getInstance().notifyListeners(14);
        	GenericListenersLogic.getInstance().notifyListeners(16);
        	pool.commit();
            return true;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return false;
        } finally {
        	pool.releaseConnection();
        }
    }
    
    /**
     * Sums over the entries; an empty collection gives 0. Every element must be a NirEntryFull.
     */
    public double computeTotalFactura(Collection nirEntries) {
        double result = 0;
        Iterator iter = nirEntries.iterator();
        while (iter.hasNext()) {
            NirEntryFull element = (NirEntryFull) iter.next();
            result += element.getTotalFactura();
        }
        return result;
    }
    
    public double computeTvaFactura(Collection nirEntries) {
        double result = 0;
        Iterator iter = nirEntries.iterator();
        while (iter.hasNext()) {
            NirEntryFull element = (NirEntryFull) iter.next();
            result += element.getTvaFurnizorTotal();
        }
        return result;
    }
    
    public double computeValoareFactura(Collection nirEntries ) {
        double result = 0;
        Iterator iter = nirEntries.iterator();
        while (iter.hasNext()) {
            NirEntryFull element = (NirEntryFull) iter.next();
            result += element.getValoareCumparare();
        }
        return result;
    }
    
    /**
     * Commits after the reads, so building the fo file runs after the transaction ends. Any
     * exception, including one from makeFoFile, is logged and rolled back, and the method returns
     * null.
     */
    public String prepareNirPrint(int idNir, Collection nirEntries, String societate) {
        try {
            int idFactura = getNiruriDao().getFacturaIdNoCommit(idNir);
            Factura f = getFacturiDao().getByIdNoCommit(idFactura);
            Nir nir = getNirByIdNoCommit(idNir);
            int idFurnizor = f.getIdFurnizor();
            Client fur = ClientLogic.getInstance().getClientByIdNoCommit(idFurnizor);
            pool.commit();
            String foFile = ContaPrint.makeFoFile(nirEntries, "A", config, nir, f, fur,this, societate);
            return foFile;
        } catch (Exception e) {
        	Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            return null;
        } finally {
        	pool.releaseConnection();
        }
    }
    
    /**
     * Reads the invoice and nir, then commits and releases before rendering; returns null if those
     * reads fail.
     */
    public String pdfNir(String foFile, int idNir) {
        try {
            Factura result = null;
            Nir nir = null;
            try {
                int idFactura = getNiruriDao().getFacturaIdNoCommit(idNir);
                result = getFacturiDao().getByIdNoCommit(idFactura);
                nir = getNirByIdNoCommit(idNir);
            } catch (SQLException e) {
            	Logger.logException(this, e);
                return null;
            } finally {
            	try {
					pool.commit();
				} catch (SQLException e) {
					Logger.logException(this, e);
				}
				pool.releaseConnection();
            }
            
            File dir = new File("data");
            // Makes sure the data directory exists before the file is written.
            dir.mkdirs();
            
            File destinationFile = new File(FileUtils.buildCurrentDataDir(".") + File.separator + 
            		"Nir_" + nir.getNumarNir() + "_" + Formatters.DATE_FORMAT_RO.format(result.getDateadd()) + ".pdf");
            PrintUtils.printPdf(foFile,destinationFile.getAbsolutePath());

    		Hashtable toSend = new Hashtable();
    		toSend.put("factura",result);
    		toSend.put("nir", nir);
    		toSend.put("filePath",destinationFile.getAbsolutePath());
    		
			Factura factura = result;
			String furnizor = ClientLogic.getInstance().getClientById(factura.getIdFurnizor()).toString();
			SimpleDateFormat formatSimple = new SimpleDateFormat("dd-MM-yyyy");
			SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm");
			String data = formatSimple.format(factura.getDateadd());

			// Rounded to the configured decimals; with 2, 123.456 shows as 123.46.
			double totalGeneral = FloatUtils.roundDouble(factura.getTotalGeneral(), VpConfig.getInstance().facturareRoundDecimals);
			String nodeTitle = "Factura Marfa " + furnizor + " " + totalGeneral;
			String nodeDescription = "";
			// Lines are separated with <br/>, so the description is HTML.
			nodeDescription += "Furnizor : " + furnizor + "<br/>";
			nodeDescription += "Data : " + data + "<br/>";
			
			nodeDescription += "Total : " + totalGeneral + "<br/>";
			nodeDescription += "Numar Nir : " + nir.getNumarNir() + "<br/>";
			
			toSend.put("node_title", nodeTitle);
			toSend.put("node_description", nodeDescription);
			Vector<String> nodeFiles = new Vector<String>();
			nodeFiles.add(destinationFile.getAbsolutePath());
			toSend.put("node_files", nodeFiles);

    		// The map carries the invoice, the nir, the pdf path, a title, a description and the
    		// file list.
    		GenericListenersLogic.getInstance().notifyObjectListeners(
    				66, 
    				toSend
    				);
            
            return destinationFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
        return null;
    }
	/**
	 * Reproceseaza o factura anterior  
	 * @param idFactura id-ul facturii ce trebuie reprocesata
	 * @param timeDocument ora documentului
	 * @param document numarul documentului
	 * @param fiscal fiscal sau nefiscal ?
	 * @param comandaType tipul comenzii
	 * @return true daca factura a fost reprocesata, false daca nu exista nir sau la exceptie/rollback
	 */
	public boolean reproceseazaFactura(int idFactura, Timestamp timeDocument, String document, boolean fiscal,StockLogic.COMANDA_TYPE comandaType) {
		// Stays false if the commit fails, even after the reprocessing ran.
		boolean result = false;
        try {
			result = reproceseazaFacturaNoCommit(idFactura, timeDocument, document, fiscal,comandaType);
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
            try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
		return result;
	}
	
	public boolean reproceseazaFacturaNoCommit(int idFactura, Timestamp timeDocument, String document, boolean fiscal,StockLogic.COMANDA_TYPE comandaType) throws SQLException {
		boolean result = false;
		Nir r = getNirByFacturaIdNoCommit(idFactura);
		// An invoice without a nir returns false and changes nothing.
		if (r != null) {
			result = addFacturaToStockNoCommit(r.getIdFactura(), timeDocument, document, fiscal,comandaType);
		}
		return result;
	}
	
	/**
	 * Transfer-based invoices return true without touching stock. Every path that does not throw
	 * returns true. Only stocks with isDescarcaStoc get a stock card entry. Purchase value is ppuc
	 * times quantity, e.g. 4 at 2.5 gives 10; sale value uses ppuvtva the same way.
	 */
	private boolean addFacturaToStockNoCommit(int idFactura, Timestamp dataFactura, String document, boolean fiscal,StockLogic.COMANDA_TYPE comandaType) throws SQLException {
		Factura f = getFacturiDao().getByIdNoCommit(idFactura);
		if (f.isTransferBased()) {
			return true;
		}
		Nir nir = getNiruriDao().getByFacturaId(idFactura);
		Vector<NirEntryFull> nirEntries = getDataForNirNoCommit(nir.getId());
		boolean result = true;
		Iterator iter = nirEntries.iterator();
		while (iter.hasNext()) {
			NirEntryFull e = (NirEntryFull) iter.next();
		    double quantity = e.getCant();
		    double valIntrarePa = e.getPpuc() * quantity;
		    double valIntrarePv = e.getPpuvtva() * quantity;
		    Stock s = stockLogic.getStockById(e.getIngredientId());
		    if(s.isDescarcaStoc()){
		    	if (isGestiuneCMP()) {
		    		// The average cost is recomputed from the document date onward before the new
		    		// entry is written.
		    		computeCMPForStockAfterData(e.getIngredientId(), dataFactura);
		    	}
		    	stockLogic.addFisaMagazieIntrareNoCommit(e.getIngredientId(), e.getIdMagazie(),
		    			2, document, dataFactura,
		    			e.getPpuc(), e.getPpuvtva(), e.getCant(), valIntrarePa, valIntrarePv,
		    			e.getDenumireProdus(), e.getCodBare(), fiscal,comandaType,e.getIdLot());
		    }
		}
		return result;
	}
    
}
