/*
 * Closes, reprints and prints fiscal receipts for restaurant orders, tying together the order DAO,
 * payment logic, client accounts, the cash book and one or two cash registers. Most public entry
 * points wrap a NoCommit variant: they commit on success, roll back on SQLException and release
 * the pooled connection in finally. The NoCommit variants can therefore be chained inside one
 * larger transaction that the caller commits. Fiscal printing goes from per-client-index sales
 * through the printBonFiscal overloads, which fetch payments, store the order's fiscal flag and
 * pass everything to printBonFiscalNoArch. When the secondary register is forced, sales are routed
 * by section id and each payment is split between both registers, which then print on separate
 * threads.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.CashRegisterInterface;
import ro.ixsanix.ecr.DummyCashRegister;
import ro.ixsanix.ecr.EcrLogic;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.PrintSaleInterface;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.rezervari.RezervariLogic;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator implements StockInterface, DeleteStockImpediments,
		DocumentInterface, ProductieInterface, UserDeleteInterface, WebServerInterface,
		MonitorActions, TrickyInterface, ProductPriceInterface, NonPrintedBonInterface,
		MagazieProviderInterface, ScaleMessageConsumer, AsteriskEventInterface,
		ContaExportInterface, ClientHistoryInterface {

	/**
	 * Static, so it is shared by every instance; closeOrderNoCommit resets it to 0 whether the
	 * order was closed or deleted.
	 */
	public static double restOnCurrentOrderForAfisaj = 0.0;
	/**
	 * Primary register, installed by setCashRegister; it also receives the split primary sales
	 * when the secondary register is forced.
	 */
	private CashRegisterInterface cashRegister;
	private CashRegisterInterface secondaryCashRegister;
	/**
	 * Section ids whose sales go to the secondary register, filled by
	 * addSecondaryCashRegisterSectieId; it is only consulted when the secondary register reports
	 * isForceF.
	 */
	private Vector<Integer> secondaryCashRegisterSectiiIds = new Vector<Integer>();
	private UsersLogic userLogic;
	private NomeclaturaLogic nomeclaturaLogic;
	
	/**
	 * The wrapper methods commit, roll back and release the pool's current connection, so NoCommit
	 * methods called in between share one transaction.
	 */
	private ConnectionPool pool;
	
	/**
	 * Loads the order and table, writes a reprint entry to the user log and commits it before
	 * delegating to the printing overload. If loading fails with SQLException, the exception skips
	 * both the commit and the print, and only the rollback runs.
	 */
	public void reprintNota(int idOrder,int idTable,AbstractPrinter forcedPrinter) {
		
		try {
			
			Order o = getOrdersDao().getOrderById(idOrder);
			Table t = getTablesDao().getTableById(idTable);
			userLogic.addUserLogNoCommit(o.getUser(),"Retiparire nota "+o.getId());
			pool.commit();
			reprintNota(o, t, forcedPrinter);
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
	
	/**
	 * Reprints by passing a false flag and -1 to printNota; nothing is written to the database
	 * here.
	 */
	public void reprintNota(Order o,Table t, AbstractPrinter forcedPrinter) {
		printNota(o, t, forcedPrinter,false,-1);
	}
	
	/**
	 * A lighter close that only assigns a new barcode and a close time. It skips the empty-order
	 * check, client transactions, cash-book entries, listener notification and the user log that
	 * closeOrderNoCommit performs. The caller must commit.
	 */
	public void closeOrderFastNoCommit(Order o,Timestamp forcedClosedate) throws SQLException {
		String barcode = getNewBarcodeProductNoCommit();
		
		getOrdersDao().closeOrder(o, barcode);
		
		// Unlike closeOrderNoCommit, the forced date goes straight to getTimeDocument without
		// first reading the stored close time.
		Timestamp closedate = getTimeDocument(3,forcedClosedate);
		getOrdersDao().updateCloseTimeForOrder(o.getId(),closedate);
	}
	
	/**
	 * Closes an order inside the caller's transaction. With no sales, it deletes all of the
	 * order's payments and then the order itself. Otherwise it closes the order with a barcode,
	 * fixes the close time, books payments to the client account and cash book as configured,
	 * handles locations of type 2, notifies listeners and logs. The caller must commit or roll
	 * back.
	 */
	public void closeOrderNoCommit(Order o, Timestamp forcedClosedate) throws SQLException {
		
		// Sales are read through ScreenSaleInterface on the pooled connection, and the size of the
		// result alone chooses between deleting and closing.
		Vector sales = getOrdersDao().getSales(o.getId(),true,-1,-1, pool.requestConnection().getConnection(),new ScreenSaleInterface());
		if(sales.size()==0) {
			// Payments for every client index (-1) are removed before the order row is deleted.
			PaymentLogic.getInstance().deleteAllPlatiForOrderAndClientIndexNoCommit(o.getId(),-1);
			
			getOrdersDao().deleteOrder(o.getId());
		} else {
			String barcode = getNewBarcodeProductNoCommit();
			
			getOrdersDao().closeOrder(o, barcode);
			o.setStatus(4);
			
			// Close time resolution: the stored close time, replaced by forcedClosedate when it is
			// non-null, then passed through getTimeDocument. The result is written to the order
			// object and to the database.
			Timestamp closedate = getOrdersDao().getCloseTimeForOrder(o.getId());
			
			if(forcedClosedate != null) {
				closedate = forcedClosedate;
			}
			
			closedate = getTimeDocument(3, closedate);
			
			o.setStopTime(closedate.getTime());
			
			getOrdersDao().updateCloseTimeForOrder(o.getId(),closedate);
			
			
			String doc = "Nota "+o.getId();
			
			// The flag passed to orderAdded stays true unless piratMode is on, in which case it
			// follows the order's own fiscal flag.
			boolean f = true;
			
			if(VpConfig.getInstance().piratMode) {
				f = o.isFiscal();
			}
			
			orderAdded(o.getId(),closedate,doc,f);
			
			Vector<Plata> plati = PaymentLogic.getInstance().getPlatiForOrderNoCommit(o.getId());
			
			int idTable = o.getTable();
			Table t = getTableByIdNoCommit(idTable);
			Location l = getLocationByIdNoCommit(t.getIdLocatie());
			
			// Each payment whose type maps to an account type above zero becomes a client
			// transaction with the amount negated. For example, a 50.0 payment of a type with
			// idTipCont 2 records -50.0 on account type 2. Types with idTipCont 0 or below are
			// skipped.
			if(o.getIdClient() != -1) {
				//inregistreaza toate platile pe tranzactiile clientului.
				if(VpConfig.getInstance().addTranzactieClientAtCloseOrder) {
					for (int i = 0; i < plati.size(); i++) {
						Plata o1 = plati.elementAt(i);
						
						int idTip = o1.getIdTipPlata();
						TipPlata tp = TipPlataProvider.getInstance().getTipPlataByIdNoCommit(idTip);
						int idTipCont = tp.getIdTipCont();
						if(idTipCont>0) {
							String detalii = doc;
							if(VpConfig.getInstance().contClientLocationOnDetalii) {
								detalii += " ("+l.getName()+")";
							}
							ClientLogic.getInstance().adaugaTranzactieNoCommit(idTipCont, o.getIdClient(), -o1.getSuma(), detalii);
						}
					}
				}
			}
			
			// One cash-book receipt is added per payment, carrying the location id, the order id,
			// the resolved close time and the location name.
			if(VpConfig.getInstance().registruCasaAdaugaIncasareLaInchidereNota) {
				for (int i = 0; i < plati.size(); i++) {
					Plata plata = plati.elementAt(i);
					ContaLogic.getInstance().adaugaIncasareBonFiscalNoCommit(plata,
							t.getIdLocatie(),o.getId(),closedate,l.getName());
				}
			}
			
			// For locations of type 2, the table is flagged through setCameraMurdareNoCommit and
			// the reservation tied to this order is checked out.
			if(l.getTip() == 2) {
				setCameraMurdareNoCommit(idTable,true);
				RezervariLogic.getInstance().checkout(o.getId());
			}
			
			// Listeners get event 104 with the order after all the bookings above have been queued
			// in the same uncommitted transaction.
			notifyObjectListeners(104, o);
			
			
			userLogic.addUserLogNoCommit(o.getUser(),"Incasat "+o.getId());
		}		
		
		restOnCurrentOrderForAfisaj=0;
	}
	
	/**
	 * Closes with no forced date, using the stored close time, and commits or rolls back the whole
	 * closeOrderNoCommit work as one unit.
	 */
	public void closeOrder(Order o) {
		try {
			closeOrderNoCommit(o,null);
			
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this,e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this,e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}
	
	/**
	 * Installs the primary register, gives it this object as its callback, and subscribes
	 * PaymentLogic to its events. If the register reports that it is connected at startup,
	 * EcrLogic is told immediately. The secondary register is not touched here.
	 */
	public void setCashRegister(AbstractCashRegister cashRegister) {
		this.cashRegister = cashRegister;
		this.cashRegister.setInter(this);
		cashRegister.addListener(PaymentLogic.getInstance());
		if(cashRegister.ecrConnectedAtStartup()) {
			EcrLogic.getInstance().ecrConnected(true);
		}
	}
	
	public Categorie getCategorieById(int id) {
		return nomeclaturaLogic.getCategoryById(id);
	}
	
	/**
	 * Builds one register line from a product. The name is the register name when it is valid,
	 * otherwise the product name. The department code and VAT come from the product's category,
	 * and the section name from that category's section. Returns null when the line must not reach
	 * the register.
	 */
	private EcrSale createEcrSale(int idProduct,double price,double cantMarcata,double pretOriginal,double discount) {
		Product p = nomeclaturaLogic.getProductById(idProduct);
		
		int cod = p.getCod();
		String product = p.getNumeCasa();
		if(!Validators.correctString(product)) {
			product = p.getName();
		}
		
		Categorie subcat = getCategorieById(p.getIdCategorie());
		Sectie sectie = nomeclaturaLogic.getSectieById(subcat.getSectie());
		int subcategory = subcat.getId();
		String codDepartament = subcat.getCodDepartament();
		
		
		// Negative prices always give null. A zero price gives null only when either zero-price
		// flag is set. Example: price 0 with both flags false makes the first test true and the
		// second false, so the line is built. Price -5 makes isValueZero false, so it returns
		// null.
		if(!Utils.isValueGreaterThanZero(price) &&
				(!Utils.isValueZero(price) || VpConfig.getInstance().bonFiscalIgnoreProduseCuPretZero || VpConfig.getInstance().bonFiscalPrintProduseCuZeroAsComments)) {
			return null;
		}
		
		Tva t = TvaLogic.getInstance().getTvaById(subcat.getIdTva());
		String codCasa = t.getCodCasa();
		double cota = t.getCota();
		
		// The register VAT code can be overridden per rate through the config key "tva_" plus the
		// rate. For example, rate 19.0 looks up "tva_19.0" and falls back to the Tva's own
		// codCasa.
		String newCodCasa = Config.getInstance().getString("tva_"+cota,codCasa);
		
		Logger.logDebug(this, "Using "+newCodCasa+" for cota tva : "+cota);
		
		EcrSale ecrSale = new EcrSale(product, cantMarcata, price, pretOriginal, discount, cod, codDepartament, subcategory, newCodCasa,cota,sectie.getName());
		
		return ecrSale;
	}
	
	/**
	 * Returns null unless the price is exactly 0. Otherwise it returns the product's register
	 * name, or its plain name, behind the configured prefix.
	 */
	private String createCommentForZeroPriceProduct(int idProduct, double price) {
		
		if(price != 0) {
			return null;
		}
		Product p = nomeclaturaLogic.getProductById(idProduct);
		
		p.getCod();
		String product = p.getNumeCasa();
		if(!Validators.correctString(product)) {
			product = p.getName();
		}
		
		String prefix = VpConfig.getInstance().bonFiscalPrintProduseCuZeroPrefix;
		
		// A space is added after the prefix only when the prefix is a valid string.
		if(Validators.correctString(prefix)) {
			prefix+=" ";
		}
		
		product = prefix+product;
		
		return product;
		
	}
	
	/**
	 * Commits in finally on both paths, with no rollback, and answers false when the payment
	 * lookup throws.
	 */
	public boolean cashRegisterLikesPlati(Order o) {
		try {
			return cashRegisterLikesPlatiNoCommit(o);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.commit();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			pool.releaseConnection();
		}
		return false;
	}
	
	/**
	 * Answers false only when the order has more than one payment and either register lacks
	 * multiple-payment support. Zero or one payment always yields true.
	 */
	public boolean cashRegisterLikesPlatiNoCommit(Order o) throws SQLException {
		Vector<Plata> plati = PaymentLogic.getInstance().getPlatiForOrderNoCommit(o.getId());
		if(plati!=null && plati.size()>1) {
			if(!cashRegister.multiplePaymentTypesSupported() ||
				!secondaryCashRegister.multiplePaymentTypesSupported()) {
				return false;
			}
		}
		return true;
	}
	
	public void printBonFiscalSeparat(Order o,boolean f) {
		try {
			printBonFiscalSeparatNoCommit(o, f);
			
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
	}
	
	/**
	 * Synchronized so that concurrent calls do not interleave receipts. One receipt is printed per
	 * client index stored for the order, in the order the DAO returns the indexes.
	 */
	public synchronized void printBonFiscalSeparatNoCommit(Order o,boolean f) throws SQLException {
		Vector<Integer> clientIndex = getOrdersDao().getClientIndexesForOrder(o.getId());
		
		Logger.logDebug(this, "PrintBonFiscalSeparat order : "+o.getId()+" Indexes : "+clientIndex);
		
		for (Integer index : clientIndex) {
			printBonFiscalInternal(o, f, index);
		}
	}
	
	@Deprecated
	private void printBonFiscalInternal(Order o,boolean f,int clientIndex) {
		// getSalesForBf manages its own connection, so the sales for this client index are
		// committed and released before printing starts.
		Vector<Sale> allSales = getSalesForBf(o,clientIndex);
		printBonFiscal(o, f, clientIndex, allSales);
	}

	/**
	 * Three cases. Non-fiscal with the secondary register not forced: only the secondary register
	 * prints, and a DummyCashRegister just logs. Secondary register forced: sales and payments are
	 * split between the registers. Otherwise the primary register prints, with the secondary
	 * register as a second register when bonFiscalDublu is set.
	 */
	private void printBonFiscal(Order o, boolean f, int clientIndex, Vector<Sale> allSales) {
		Vector<Plata> allPlati ;
		if(!f && !secondaryCashRegister.isForceF()) {
			if(secondaryCashRegister instanceof DummyCashRegister) {
				String message = "dummy ecr";
				Logger.logDebug(this, message);
				System.out.println(message);
			} else {
				printBonFiscal(o,false,secondaryCashRegister,null,true, clientIndex, allSales);
			}
			return;
		} else {
			if(secondaryCashRegister.isForceF()) {
				allPlati = PaymentLogic.getInstance().getPlatiForOrder(o.getId(), clientIndex);
				Vector<Sale> primarySales = new Vector<Sale>();
				Vector<Sale> secondarySales = new Vector<Sale>();
				Vector<Plata> primaryPlati = new Vector<Plata>();
				Vector<Plata> secondaryPlati = new Vector<Plata>();;
				double totalPrimary = 0;
				double totalSecondary = 0;
				double totalGeneral = 0;
				for (Sale sale : allSales) {
					int idSectie = sale.getIdSectie(); 
					if(secondaryCashRegisterSectiiIds.contains(idSectie)) {
						String mess = "Adaug vanzarea la casa secundara : "+sale.getProductName();
						System.out.println(mess);
						Logger.logDebug(this, mess);
						secondarySales.add(sale);
						totalSecondary+=sale.getTotal();
					} else {
						primarySales.add(sale);
						totalPrimary+=sale.getTotal();
					}
					totalGeneral+=sale.getTotal();
				}
				int decimals = 3;
				// each payment is split between the two cash registers in proportion to their sales
				for (Plata plata : allPlati) {
					// Example: primary sales of 60 and secondary sales of 40 split a 100.0 payment
					// into 60.0 and 40.0. Each part is rounded to 2 decimals on its own.
					double totalSec = plata.getSuma() * totalSecondary / totalGeneral;
					double totalPrim = plata.getSuma() * totalPrimary / totalGeneral;
					
					Plata p1 = new Plata(plata.getIdTipPlata(), FloatUtils.roundFloat(totalPrim, 2),
							plata.getEcrMapping(), plata.getTipPlata(),plata.getComment(),plata.getClientIndex());
					primaryPlati.add(p1);
					Plata p2 = new Plata(plata.getIdTipPlata(), FloatUtils.roundFloat(totalSec, 2),
							plata.getEcrMapping(), plata.getTipPlata(),plata.getComment(),plata.getClientIndex());
					secondaryPlati.add(p2);
				}
				
				// Both registers print concurrently, and this method returns before either
				// finishes. Each thread ends up in the transactional printBonFiscal overload.
				new Thread() {
					public void run() {
						printBonFiscal(o, f, cashRegister, null, true,primarySales,primaryPlati, clientIndex);
					}
				}.start();
				new Thread() {
					public void run() {
						printBonFiscal(o, f, secondaryCashRegister, null, true,secondarySales,secondaryPlati, clientIndex);
					}
				}.start();
			} else {
				CashRegisterInterface cri = null;
				if(VpConfig.getInstance().bonFiscalDublu) {
					cri = secondaryCashRegister;
				}
				// In this branch the print flag equals f, so a non-fiscal call with a forced
				// secondary register updates the fiscal flag without printing.
				printBonFiscal(o, f, cashRegister, cri, f, clientIndex, allSales);
			}
		}
	}
	
	public void addSecondaryCashRegisterSectieId(int idSectie) {
		secondaryCashRegisterSectiiIds.add(idSectie);
	}
	
	/**
	 * Reads sales through PrintSaleInterface for one client index and commits in finally. On
	 * SQLException it returns an empty vector, so the caller's size check prints nothing.
	 */
	private Vector<Sale> getSalesForBf(Order o, int clientIndex) {
		Vector sales = new Vector();
		try {
			sales = getOrdersDao().getSales(o.getId(),true,-1,clientIndex, pool.requestConnection(). getConnection(),new PrintSaleInterface());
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
		return sales;
	}
	
	/**
	 * Variant that loads the sales itself and passes no second register.
	 */
	private void printBonFiscal(Order o, boolean f, CashRegisterInterface cashRegister, boolean print, int clientIndex) {
		Vector<Sale> sales = getSalesForBf(o,clientIndex);
		printBonFiscal(o, f, cashRegister, null, print, clientIndex, sales);
	}
	
	private void printBonFiscal(Order o, boolean f, CashRegisterInterface cashRegister1,
			CashRegisterInterface cashRegister2, boolean print, int clientIndex, Vector<Sale> sales) {
		// Payments are read per client index, so each split receipt carries only its own client's
		// payments.
		Vector<Plata> plati = PaymentLogic.getInstance().getPlatiForOrder(o.getId(), clientIndex);
		printBonFiscal(o, f, cashRegister1, cashRegister2, print, sales, plati, clientIndex);
	}
	
	/**
	 * Prints caller-supplied sales and payments as fiscal on the primary register only.
	 */
	public void printBonFiscal(Order o,Vector<Sale> sales, Vector<Plata> plati, int clientIndex) {
		printBonFiscal(o, true, cashRegister, null, true, sales,plati, clientIndex);
	}
	
	/**
	 * Orders flagged as comanda are left untouched. Otherwise it stores the fiscal flag on the
	 * order, gathers the user, client, identifier, account comments, table and location, prints if
	 * allowed and commits. Any SQLException rolls everything back, including the fiscal flag.
	 */
	private void printBonFiscal(Order order, boolean f,
			CashRegisterInterface cashRegister1,
			CashRegisterInterface cashRegister2, boolean print,
			Vector<Sale> sales,Vector<Plata> plati, int clientIndex) {
		if(order.isComanda()) {
			return;
		}
		try {
			order.setFiscal(f);
			getOrdersDao().setFiscal(order);
			User u = userLogic.getUserByIdNoCommit(order.getUser());
			Client c = ClientLogic.getInstance().getClientByIdNoCommit(order.getIdClient());
			
			String orderIdentifier = getOrderIdentifier(u.getLogin(), order.getId());
			Vector<String> comments = getValoareConturiForBonFiscal(order);
			
			String simpleCodFiscal = order.getCodFiscal();
			String adresaLivrare = order.getAdresaLivrare();
			

			// Callback used by the printing code: it returns the current order total next to the
			// client's income between two dates, and adds payments inside this same uncommitted
			// transaction.
			BonFIscalInterface bonFIscalInterface = new BonFIscalInterface() {
				@Override
				public double[] getIstoricIncasariClient(Client c, Date start, Date end) {
					double[] result = new double[2];
					double totalBonCurent = RestLogic.this.getTotal(order);
					double total = RestLogic.this.getTotalIncasariClient(c, start, end);
					result[0]=totalBonCurent;
					result[1]=total;
					return result;
				}

				@Override
				public void addPlata(int idOrder, TipPlata tp, double diff, String detalii, int clientIndex)
						throws SQLException {
					PaymentLogic.getInstance().addPlataNoCommit(idOrder, tp, diff, detalii, clientIndex);
				}
			};
			
			Table t = getTableById(order.getTable());
			Location l = getLocationById(t.getIdLocatie());
			
			String tableName = t.getLabel();
			String locatieName = l.getName();
			
			int idClient = order.getIdClient();
			
			if(print) {
				// Non-protocol orders always print. Protocol orders print only when
				// protocolAdaosComercial is at least 0 and protocolAdaosComercialPrintBF is set.
				// An empty sales vector prints nothing.
				boolean printProtocol = !order.isProtocol() || 
						(VpConfig.getInstance().protocolAdaosComercial >=0 && VpConfig.getInstance().protocolAdaosComercialPrintBF);
					
				if(printProtocol && sales.size()>0) {
					printBonFiscalNoArch(cashRegister1,cashRegister2,sales,plati,u, c, orderIdentifier, comments, order.getId(), simpleCodFiscal, adresaLivrare, bonFIscalInterface, idClient, locatieName, tableName, clientIndex);
				}
			}
			
			// This commit covers setFiscal and any payment that the callback added while printing.
			pool.requestConnection().commitTransaction();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.requestConnection().rollback();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}
	
	/**
	 * Entry point for callers that already hold the data: it targets the primary register with no
	 * second register and leaves committing and SQLException handling to the caller.
	 */
	public void printBonFiscalNoArch(Vector<Sale> sales,Vector<Plata> plati,
			User user, Client c, String orderIdentifier, Vector<String> comments, int idOrder, String simpleCodFiscal, String adresaLivrare, BonFIscalInterface bonFIscalInterface, int idClient, String locatieName, String tableName, int clientIndex) throws SQLException {
		printBonFiscalNoArch(cashRegister,null,sales,plati,user, c, orderIdentifier, comments, idOrder, simpleCodFiscal, adresaLivrare, bonFIscalInterface, idClient, locatieName, tableName, clientIndex);
	}
	
}
