package ro.ixsanix.contabilitate;

import com.google.gson.Gson;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.PersJuridicaViewEntry;
import ro.ixsanix.contabilitate.conta.DateIntrare;
import ro.ixsanix.contabilitate.conta.InformationBean;
import ro.ixsanix.contabilitate.conta.VariabileIntrareNir;
import ro.ixsanix.contabilitate.gui.ProfitFacturiReportEntryDetalii;
import ro.ixsanix.contabilitate.gui.ProfitReportPanelEntry;
import ro.ixsanix.contabilitate.gui.SituatieParteneriEntry;
import ro.ixsanix.facturi.FacturiEmiseView;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.simplestocks.CheckStockInDepositInterface;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.FacturiNeplatiteEntry;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.facturi.FacturaItemView;
import ro.ixsanix.utils.tva.Tva;

public class ContaLogic implements CheckStockInDepositInterface{

	private StockLogic stockLogic;
	private ConnectionPool pool = ConnectionPool.getInstance();
	
	/**
	 * The commit in finally ends the read before the connection is released, and it runs on error
	 * too. In that case the method returns an empty Vector.
	 */
	public Vector getAllTipCheltuiala() {
		Vector result = new Vector();
		try {
			result = getCommonsDao().getAllTipCheltuiala();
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
		return result;
	}

	/**
	 * Any exception is logged and rolled back, and the caller is not told that the insert failed.
	 */
	public void addTipCheltuiala(String cont, String nume) {
		try {
			getCommonsDao().addTipCheltuiala(cont, nume);
			pool.commit();
		} catch (Exception e) {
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

	public Vector getAllTipVenit() {
		Vector result = new Vector();
		try {
			result = getCommonsDao().getAllTipVenit();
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
		return result;
	}

	public void addTipVenit(String cont, String nume) {
		try {
			getCommonsDao().addTipVenit(cont, nume);
			pool.commit();
		} catch (Exception e) {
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

	/**
	 * Creates the stock or updates the existing one found by name, then creates or updates its
	 * finished product. Every call is a NoCommit variant, so the single commit at the end applies
	 * all steps together, and an SQLException rolls them all back. Other exceptions are not caught
	 * here.
	 */
	public int importNirProductFromExcel(String um, String magazia, String numeProdus, double pretVanzare, String codBare, String categoria, int idUnit, int currentLine, int idSectie, Sectie first, Tva tva) {
		int idStock = -1;
		try {
			Stock s = stockLogic.getStockByNameNoCommit(numeProdus);
			
			if (s == null) {
				idStock = stockLogic.addStockNoCommit(numeProdus, idUnit, 0, 0 , pretVanzare, true);
			} else {
				idStock = s.getId();
				stockLogic.updateStockNoCommit(idStock, numeProdus, idUnit, s.getWarningLevel(), s.getCriticalLevel(), true);
			}
			boolean isProdusFinit = stockLogic.isProdusFinitNoCommit(idStock);
			// A stock created just above always takes the else branch. An existing stock that is
			// not yet a finished product also takes it, so it gets a product when a price is
			// given.
			if (s != null && isProdusFinit) {
				Product p = stockLogic.getProductForStockNoCommit(idStock);
				stockLogic.updatePriceForStockNoCommit(idStock, pretVanzare);
				NomeclaturaLogic.getInstance().updateProductNoCommit(p, pretVanzare, new Vector());
			} else {
			
				// With a sale price of 0 or less, only the stock is created or updated and no
				// finished product is made.
				if (pretVanzare > 0) {
					int idCategorie = -1;
					Categorie sc = NomeclaturaLogic.getInstance().getCategoryByNameNoCommit(categoria);
					if (sc == null) {
						// A missing category is created under idSectie with a white colour, the id
						// of first as text, and the given Tva.
						Categorie cat = NomeclaturaLogic.getInstance().newCategoryNoCommit(idSectie, categoria, Color.WHITE.getRGB(), first.getId() + "", tva.getId(), false, 0);
						idCategorie = cat.getId();
					} else {
						idCategorie = sc.getId();
					}
					
					
					// The next product code is read inside the same transaction that inserts the
					// product.
					int cod = NomeclaturaLogic.getInstance().getNextProductCodeNoCommit();
					Vector<String> barcodes = new Vector<String>();
					barcodes.add(codBare);
					stockLogic.addProdusFinitNoCommit(numeProdus, idStock, idCategorie, cod, false, true, null, codBare, barcodes);
				}
			}
			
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
		return idStock;
	}

	/**
	 * Builds one row per legal-person partner. Unpaid issued invoices count as the client side and
	 * unpaid received invoices as the supplier side. For example, issued 1000 and received 400
	 * give an invoice balance of 600; to collect 300 and to pay 100 give a payment balance of 200.
	 * A partner with no invoices gets a row of zeros.
	 */
	public Vector getSituatieParteneri(Hashtable criteria, int whatToPrint) {
		Vector result = new Vector();
		Vector persJuridice = ClientLogic.getInstance().getPersJuridiceViewEntry(criteria);
		for(int i = 0; i < persJuridice.size(); i++) {
			PersJuridicaViewEntry persJuridicaViewEntry = (PersJuridicaViewEntry) persJuridice.elementAt(i);
			double totalFacturiEmise = 0;
			double deIncasat = 0;
			int idPartener = persJuridicaViewEntry.getClientObject().getId();
			Vector facturiNeplatiteClienti = FacturiLogic.getInstance().getFacturiNeplatite(idPartener, whatToPrint);
			for(int j = 0; j< facturiNeplatiteClienti.size(); j++) {
				FacturiNeplatiteEntry facturiNeplatiteEntry = (FacturiNeplatiteEntry)facturiNeplatiteClienti.elementAt(j);
				totalFacturiEmise += facturiNeplatiteEntry.getTotal();
				deIncasat += facturiNeplatiteEntry.getDePlata();
			}
			double totalFacturiPrimite = 0;
			double dePlata = 0;
			Vector facturiNeplatiteFurnizori = ContaLogic.getInstance().getFacturiNeplatite(idPartener, whatToPrint);
			for(int j = 0; j < facturiNeplatiteFurnizori.size(); j++) {
				FacturiNeplatiteEntry facturiNeplatiteEntry = (FacturiNeplatiteEntry)facturiNeplatiteFurnizori.elementAt(j);
				totalFacturiPrimite += facturiNeplatiteEntry.getTotal();
				dePlata += facturiNeplatiteEntry.getDePlata();
			}
			SituatieParteneriEntry se = new SituatieParteneriEntry();
			se.setFacturiEmise(totalFacturiEmise);
			se.setDeincasat(deIncasat);
			se.setPartener(persJuridicaViewEntry.getClientObject().toString());
			se.setFacturiPrimite(totalFacturiPrimite);
			se.setDeplata(dePlata);
			se.setBalantaFacturi(totalFacturiEmise - totalFacturiPrimite);
			se.setBalantaPlati(deIncasat - dePlata);
			result.add(se);
		}
		return result;
	}

	/**
	 * Returns false when the query fails, the same answer as for a free number.
	 */
	public boolean isNrNirTaken(int nr, int idSocietateaNoastra) {
		try {
			return getNiruriDao().isNrNirTaken(nr, idSocietateaNoastra);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return false;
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
	 * Returns -1 when the query fails.
	 */
	public int getLastNirNr(int idSocietateaNoastra) {
		try {
			return getNiruriDao().getLastNrNir(idSocietateaNoastra);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return -1;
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
	 * Optional delegate for isStockInDeposit, set through setCheckStockInterface.
	 */
	private CheckStockInDepositInterface checkStockInterface;

	/**
	 * With no delegate set, every stock counts as present in every deposit.
	 */
	@Override
	public boolean isStockInDeposit(int idStock, int idMagazie) {
		if(checkStockInterface != null ) {
			return checkStockInterface.isStockInDeposit(idStock, idMagazie);
		}
		return true;
	}

	public void setCheckStockInterface(CheckStockInDepositInterface checkStockInterface) {
		this.checkStockInterface = checkStockInterface;
	}

	/**
	 * Needs Date values under START_KEY and STOP_KEY, otherwise the casts or getTime fail. Each
	 * invoice gets one detail line per deposit. Magazii are fetched again for every invoice.
	 */
	public Vector getProfitabilitateFacturi(Hashtable criteria, int what) {
		Vector result = new Vector();
		try {
			Date startDate = (Date)criteria.get(Constants.START_KEY);
			Date stopDate = (Date)criteria.get(Constants.STOP_KEY);
			Timestamp start = new Timestamp(startDate.getTime());
			Timestamp stop = new Timestamp(stopDate.getTime());
			// This writes into the caller's criteria table, and the value stays there after the
			// call returns.
			criteria.put(Constants.STATUS_FACTURA_KEY, -1);
			Vector<FacturiEmiseView> facturiEmise = FacturiLogic.getInstance().getFacturiEmise(criteria, what);
			
			for(int i = 0; i < facturiEmise.size(); i++) {
				FacturiEmiseView fev = facturiEmise.elementAt(i);
				ProfitReportPanelEntry pe = new ProfitReportPanelEntry();
				pe.setClient(fev.getClient());
				pe.setData(Formatters.DATE_FORMAT_RO.format(fev.getData()));
				pe.setNrFactura(fev.getSerieNumar());
				double tva = fev.getTva();
				pe.setVzTva(fev.getTotal() + tva);
				pe.setVzFrTva(fev.getTotal());
				Vector detaliiMagazii = new Vector();
				Vector magazii = StockLogic.getInstance().getMagazii();
				// one detail line per deposit: sales value of the invoice vs. consumption on that day
				for(int j = 0; j < magazii.size(); j++) {
					Magazie m = (Magazie)magazii.elementAt(j);
					ProfitFacturiReportEntryDetalii ped = new ProfitFacturiReportEntryDetalii();
					double vz = 0;
					vz = getCommonsDao().getValoareVzCuTvaForFactura(fev.getIdFactura(), m.getId());
					vz = vz / (1+tva);
					ped.setValVz(vz);
					double consum = 0;
					consum = getCommonsDao().getValoareConsumLaData(m.getId(), fev.getData());
					ped.setValIesire(consum);
					ped.compute();
					detaliiMagazii.add(ped);
				}
				pe.setDetaliiMagazii(detaliiMagazii);
				result.add(pe);
			}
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
	 * Only lines with a purchase price of exactly 0 are filled in, from the price the DAO finds
	 * for that ingredient relative to data. A result of 0 or less leaves the line untouched.
	 * Entries are changed in place and nothing is written to the database.
	 */
	public void updatePreturiAchizitieDinViitor(Vector<NirEntryFull> dataForNir, Timestamp data) {
		try {
			for(NirEntryFull nirEntryFull: dataForNir) {
				if(nirEntryFull.getPpuc() == 0) {
					double pret = getCommonsDao().getPretAchizitieInViitorForStock(nirEntryFull.getIngredientId(), data);
					if(pret > 0) {
						nirEntryFull.setPpuc(pret);
						nirEntryFull.compute();
					}
				}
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

	public boolean isPlatitorTva(int idPartner) {
		return ClientLogic.getInstance().isPartnerInGroup(idPartner, "pers_juridice_groups_platitor_tva");
	}

	/**
	 * The supplier must be a ClientPersJuridica, or the cast throws. Each NIR line becomes one
	 * produs entry of five values, written as plain double-to-text strings. Returns false only
	 * when the file write fails.
	 */
	public boolean exportFacturaToJSON(FacturiEntry fe, String file) {
		System.out.println(file);
		Factura f = getFacturaById(fe.getIdFactura());
		Nir n = getNirByFacturaId(f.getId());
		Vector<NirEntryFull> dataForNir = getDataForNir(n.getId());
		Client client = ClientLogic.getInstance().getClientById(f.getIdFurnizor());
		ClientPersJuridica furnizor = (ClientPersJuridica)client;
		System.out.println(furnizor.getCui());
		System.out.println("Serie factura: " + f.getSerieFactura());
		
		Gson gson = new Gson();

		VariabileIntrareNir variabileIntrareNir = new VariabileIntrareNir();
		
		List<InformationBean> header = new Vector<InformationBean>();
		
		header.add(new InformationBean("cui", furnizor.getCui()));
		header.add(new InformationBean("document", f.getSerieFactura()));
		
		List<DateIntrare> dateIntrare = new Vector<DateIntrare>();
		
		for(NirEntryFull nirEntryFull : dataForNir) {
			DateIntrare data1 = new DateIntrare();
			
			List<InformationBean> element = new Vector<InformationBean>();
			element.add(new InformationBean("valoareTotalaFaraTva", (nirEntryFull.getValoareCumparare() + "")));
			element.add(new InformationBean("valoareTvaAchizitie", (nirEntryFull.getTvaFurnizorTotal() + "")));
			element.add(new InformationBean("pretVanzareCuTva", (nirEntryFull.getValoareaLaPretAmanuntCuTva() + "")));
			element.add(new InformationBean("valoareAdaosComercial", (nirEntryFull.getTotalAdaos() + "")));
			element.add(new InformationBean("valoareTvaVanzare", (nirEntryFull.getTvaTotalAmanunt() + "")));
			
			data1.setProdus(element);
			
			dateIntrare.add(data1);
		}
		
		variabileIntrareNir.setHeader(header);
		variabileIntrareNir.setDateIntrare(dateIntrare);
		
		String fileContent = gson.toJson(variabileIntrareNir);
		try {
			FileUtils.writeTextToFile(file, fileContent.toString());
		} catch (IOException e) {
			Logger.logException(this, e);
			return false;
		}
		
		return true;
	}

	/**
	 * Files go under export/dever/NIR/<dataStart> - <dataStop>, relative to the working directory,
	 * and are named NIR_<nr>_<serie>_<cui>.json. The first failed write returns false, and files
	 * already written stay on disk.
	 */
	public boolean exportFacturaNirToJSON(Vector<FacturiEntry> data,
			String dataStart, String dataStop) {
		System.out.println(dataStart + " " + dataStop);
		
		String directories = "export/dever/NIR";
		File dir = new File(directories + File.separator + dataStart + " - " + dataStop);
		dir.mkdirs();
		
		for(FacturiEntry fe: data) {
			Factura f = getFacturaById(fe.getIdFactura());
			Nir n = getNirByFacturaId(f.getId());
			Vector<NirEntryFull> dataForNir = getDataForNir(n.getId());
			Client client = ClientLogic.getInstance().getClientById(f.getIdFurnizor());
			ClientPersJuridica furnizor = (ClientPersJuridica)client;
			System.out.println(furnizor.getCui());
			System.out.println("Serie factura: " + f.getSerieFactura());
			
			Gson gson = new Gson();

			VariabileIntrareNir variabileIntrareNir = new VariabileIntrareNir();
			
			List<InformationBean> header = new Vector<InformationBean>();
			
			header.add(new InformationBean("cui", furnizor.getCui()));
			header.add(new InformationBean("document", f.getSerieFactura()));
			header.add(new InformationBean("dataDocument", f.getDateadd().toString()));
			
			header.add(new InformationBean("tipDocument", "nir"));
			
			List<DateIntrare> dateIntrare = new Vector<DateIntrare>();
			
			for(NirEntryFull nirEntryFull : dataForNir) {
				DateIntrare data1 = new DateIntrare();
				
				List<InformationBean> element = new Vector<InformationBean>();
				element.add(new InformationBean("valoareTotalaFaraTva", (nirEntryFull.getValoareCumparare() + "")));
				element.add(new InformationBean("valoareTvaAchizitie", (nirEntryFull.getTvaFurnizorTotal() + "")));
				element.add(new InformationBean("pretVanzareCuTva", (nirEntryFull.getValoareaLaPretAmanuntCuTva() + "")));
				element.add(new InformationBean("valoareAdaosComercial", (nirEntryFull.getTotalAdaos() + "")));
				element.add(new InformationBean("valoareTvaVanzare", (nirEntryFull.getTvaTotalAmanunt() + "")));
				
				data1.setProdus(element);
				
				dateIntrare.add(data1);
			}
			
			variabileIntrareNir.setHeader(header);
			variabileIntrareNir.setDateIntrare(dateIntrare);
			
			String fileContent = gson.toJson(variabileIntrareNir);
			
			String filename = dir + File.separator +  "NIR_" + n.getNumarNir() + "_" +  f.getSerieFactura() + "_" + furnizor.getCui() + ".json";
			
			try {
				FileUtils.writeTextToFile(filename, fileContent.toString());
			} catch (IOException e) {
				Logger.logException(this, e);
				return false;
			}
		}
		
		return true;
	}

	/**
	 * The folder name comes from the dates formatted as dd-MM-yyyy HH:mm. File names include the
	 * client name, so two invoices with the same series, client and CUI write to the same file.
	 * The first failed write returns false.
	 */
	public boolean exportFacturiEmiseToJSON(Vector<FacturiEmiseView> facturi, Date start, Date stop) {
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
		String startString = formatter.format(start);
		String stopString = formatter.format(stop);
		
		String directories = "export/dever/EMISE";
		File dir = new File(directories + File.separator + startString + " - " + stopString);
		dir.mkdirs();
		
		for(FacturiEmiseView few : facturi) {
			VariabileIntrareNir variabileIntrare = new VariabileIntrareNir();
			
			List<InformationBean> header = new Vector<InformationBean>();
			
			header.add(new InformationBean("cui", few.getCui()));
			header.add(new InformationBean("client", few.getClient()));
			header.add(new InformationBean("document", few.getSerieNumar()));
			header.add(new InformationBean("dataDocument", few.getData().toString()));
			header.add(new InformationBean("tipDocument", "emisa"));
			
			List<DateIntrare> dateIntrare = new Vector<DateIntrare>();
			
			Vector<FacturaItemView> facturiItems = FacturiLogic.getInstance().getFacturiItems(few.getIdFactura());
			
			for(FacturaItemView item : facturiItems) {	
				
				DateIntrare intrari = new DateIntrare();
				
				List<InformationBean> element = new Vector<InformationBean>();
				element.add(new InformationBean("pretVanzareFaraTva", item.getPpuFaraTva() + ""));
				element.add(new InformationBean("cantitate", item.getCantitate() + ""));
				element.add(new InformationBean("valoareTotalaFaraTva", item.getValoare() + ""));
				element.add(new InformationBean("valoareTva", item.getValoareTva() + ""));
				element.add(new InformationBean("valoareCuTva", item.getValoareCuTva() + ""));
				element.add(new InformationBean("cotaTva", item.getCotaTva() + ""));
				
				intrari.setProdus(element);
				
				dateIntrare.add(intrari);
			}
			
			variabileIntrare.setHeader(header);
			variabileIntrare.setDateIntrare(dateIntrare);
			
			Gson gson = new Gson();
			
			String fileContent = gson.toJson(variabileIntrare);
			
			String filename = dir + File.separator +  "EMISA_" + few.getSerieNumar() + "_" +  few.getClient() + "_" + few.getCui() + ".json";
			
			try {
				FileUtils.writeTextToFile(filename, fileContent.toString());
			} catch (IOException e) {
				Logger.logException(this, e);
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Does not commit or release the connection, and lets SQLException through; the caller owns
	 * the transaction.
	 */
	public Map<Integer, Double> getTvaForIntrariNoCommit(Date start, Date stop) throws SQLException {
		Map<Integer, Double> allItems = getCommonsDao().getIntrariForIngredient(-1, new Timestamp(start.getTime()), new Timestamp(stop.getTime()));
		return allItems;
	}
}
