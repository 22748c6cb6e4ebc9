package ro.ixsanix.restaurant.logic;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.Factura;
import ro.ixsanix.contabilitate.Nir;
import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.promo.PriceProvider;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskListener;
import ro.ixsanix.restaurant.modules.scale.ScaleListener;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.utils.CashRegisterInterface;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator implements StockInterface, DeleteStockImpediments, DocumentInterface,
		ProductieInterface, UserDeleteInterface, WebServerInterface, MonitorActions, TrickyInterface,
		ProductPriceInterface, NonPrintedBonInterface, StockIdProvider, ScaleListener, AsteriskListener {
	private Hashtable cache = new Hashtable();
	private PriceProvider priceProvider;
	private StockLogic stockLogic;
	private SmsSender smsSender;
	private Collection collection;
	private CashRegisterInterface cashRegister;
	private NomeclaturaLogic nomenclaturaLogic;
	private ConnectionPool connectionPool;

	public void importOrUpdateProductFromXml(String fileName) {
		try {
			Utils.importXml(new DefaultHandler() {
				// id of the last imported stock; newly added products are attached to it
				int stockId = -1;

				public void startElement(String ns, String localName, String qName, Attributes atts)
						throws SAXException {
					if (qName.equalsIgnoreCase("stock")) {
						Stock stockBean = new Stock();
						try {
							TextUtils.loadAttributesBySetters(stockBean, atts);
							float price = Float.parseFloat(atts.getValue("price"));
							try {
								Stock existingStock = stockLogic.getStockByCodUnicNoCommit(stockBean.getUniqueCode());
								if (existingStock != null) {
									stockId = existingStock.getId();
									existingStock.setLabel(stockBean.getLabel());
									stockLogic.updateStockShortNoCommit(existingStock);
									stockLogic.updatePriceForStockNoCommit(existingStock.getId(), price);
									Logger.logDebug(this, "Updating existing stock: uniqueCode=\""
											+ stockBean.getUniqueCode() + "\" stock = \"" + existingStock.getLabel()
											+ "\"");
								} else {
									stockId = stockLogic.addStockShortNoCommit(stockBean, price, stockBean
											.getUniqueCode());
								}
								connectionPool.commit();
							} catch (SQLException e) {
								Logger.logException(this, e);
								try {
									connectionPool.rollBack();
								} catch (SQLException ex) {
									Logger.logException(this, ex);
								}
							} finally {
								connectionPool.releaseConnection();
							}
						} catch (IllegalAccessException e) {
							Logger.logException(this, e);
						} catch (InvocationTargetException e) {
							Logger.logException(this, e);
						}
					}
					if (qName.equalsIgnoreCase("product")) {
						Product p = new Product();
						try {
							TextUtils.loadAttributesBySetters(p, atts);
							try {
								int cod = p.getCod();
								Product existingProduct = nomenclaturaLogic.getProductByCodNoCommit(cod);
								if (existingProduct != null) {
									p.setId(existingProduct.getId());
									nomenclaturaLogic.updateProductNoCommit(p);
								} else {
									int idProduct = nomenclaturaLogic.addProductShortNoCommit(p);
									if (stockId > 0) {
										stockLogic.pasteExistingProductToStock(stockId, idProduct);
									}
								}
								connectionPool.commit();
							} catch (SQLException e) {
								Logger.logException(this, e);
								try {
									connectionPool.rollBack();
								} catch (SQLException ex) {
									Logger.logException(this, ex);
								}
							} finally {
								connectionPool.releaseConnection();
							}
						} catch (IllegalAccessException e) {
							Logger.logException(this, e);
						} catch (InvocationTargetException e) {
							Logger.logException(this, e);
						}
					}
				}
			}, fileName);
		} catch (IOException e) {
			Logger.logException(this, e);
		} catch (SAXException e) {
			Logger.logException(this, e);
		}

	}

	public void exportNirToXml(int idNir, String targetFile) {
		StringBuffer buff = new StringBuffer();
		buff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		buff.append("<document>\n");
		try {
			Nir nir = ContaLogic.getInstance().getNirByIdNoCommit(idNir);
			TextUtils.dumpToXml(nir, buff, "nir", "");
			int idFactura = nir.getIdFactura();
			Factura factura = ContaLogic.getInstance().getFacturaByIdNoCommit(idFactura);
			int idFurnizor = factura.getIdFurnizor();
			ClientPersJuridica cpj = (ClientPersJuridica) (Object) ClientLogic.getInstance().getClientByIdNoCommit(idFurnizor);
			String cui = cpj.getCui();
			TextUtils.dumpToXml(factura, buff, "factura", "cui_furnizor=\"" + cui + "\"");
			Vector nirEntries = ContaLogic.getInstance().getDataForNir(idNir);
			for (int i = 0; i < nirEntries.size(); i++) {
				NirEntryFull nirEntry = (NirEntryFull) nirEntries.elementAt(i);
				int idStock = nirEntry.getIngredientId();
				Stock stock = stockLogic.getStockByIdNoCommit(idStock);
				String codUnic = stock.getUniqueCode();
				TextUtils.dumpToXml(nirEntry, buff, "nir_entry", "codUnic=\"" + codUnic + "\"");
			}
			buff.append("</document>");
			FileUtils.writeTextToFile(targetFile, buff.toString());
		} catch (SQLException e) {
			Logger.logException(this, e);
		} catch (IllegalAccessException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
	}

	public synchronized void importOrUpdateNirFromXml(String fileName) {
		try {
			Utils.importXml(new DefaultHandler() {
				Vector nirEntries = new Vector();
				Nir nir = new Nir();
				Factura factura = new Factura();
				boolean supplierMatched = true;
				boolean stocksMatched = true;

				public void startElement(String ns, String localName, String qName, Attributes atts) throws SAXException {
					if (!supplierMatched || !stocksMatched) {
						return;
					}
					try {
						if (qName.equalsIgnoreCase("nir")) {
							TextUtils.loadAttributesBySetters(nir, atts);
						}
						if (qName.equalsIgnoreCase("factura")) {
							String cuiFurnizor = atts.getValue("cui_furnizor");
							Vector clienti = ClientLogic.getInstance().getPersJuridiceByCodNoCommit(cuiFurnizor);
							if (clienti.size() > 0) {
								TextUtils.loadAttributesBySetters(factura, atts);
								ClientPersJuridica furnizor = (ClientPersJuridica) clienti.get(0);
								factura.setIdFurnizor(furnizor.getId());
							} else {
								supplierMatched = false;
								return;
							}
						}
						if (qName.equalsIgnoreCase("nir_entry")) {
							String codUnic = atts.getValue("codUnic");
							Stock stock = stockLogic.getStockByCodUnicNoCommit(codUnic);
							if (stock != null) {
								NirEntryFull nirEntry = new NirEntryFull();
								TextUtils.loadAttributesBySetters(nirEntry, atts);
								nirEntry.setIngredientId(stock.getId());
								nirEntries.add(nirEntry);
							} else {
								stocksMatched = false;
								return;
							}
						}
					} catch (IllegalAccessException e) {
						Logger.logException(this, e);
					} catch (InvocationTargetException e) {
						Logger.logException(this, e);
					} catch (SQLException e) {
						Logger.logException(this, e);
					} finally {
						try {
							connectionPool.commit();
						} catch (SQLException e) {
							Logger.logException(this, e);
						}
						connectionPool.releaseConnection();
					}
				}

				public void endElement(String ns, String localName, String qName) throws SAXException {
					if (!supplierMatched || !stocksMatched) {
						return;
					}
					if (qName.equalsIgnoreCase("document")) {
						try {
							Nir existingNir = ContaLogic.getInstance().getNirByNrNirNoCommit(nir.getNumarNir());
							if (existingNir != null) {
								System.out.println("Start Update existing NIR");
								nir.setId(existingNir.getId());
								int idFactura = existingNir.getIdFactura();
								factura.setId(idFactura);
								ContaLogic.getInstance().updateNirExternal(nir, factura, nirEntries);
								ContaLogic.getInstance().closeNirNoCommit(nir.getId(), nir.getTotal(), nir.getTotalTva(),
										nir.getTotalGeneral(), factura.getTotal(), factura.getTotalTva(),
										factura.getTotalGeneral());
								System.out.println("Stop Update existing NIR");
							} else {
								System.out.println("Start adding new NIR");
								int idNir = ContaLogic.getInstance().addNirNoCommit(factura.getSerieFactura(),
										factura.getAuto(), factura.getDateadd(), factura.getIdFurnizor(),
										factura.getIdTva(), nir.getNumarNir(), nirEntries, false, new Vector(), true);
								ContaLogic.getInstance().closeNirNoCommit(idNir, nir.getTotal(), nir.getTotalTva(),
										nir.getTotalGeneral(), factura.getTotal(), factura.getTotalTva(),
										factura.getTotalGeneral());
								System.out.println("Stop adding new NIR");
							}
							connectionPool.commit();
						} catch (SQLException e) {
							Logger.logException(this, e);
							try {
								connectionPool.rollBack();
							} catch (SQLException ex) {
								Logger.logException(this, ex);
							}
						} finally {
							connectionPool.releaseConnection();
						}
					}
				}
			}, fileName);
		} catch (IOException e) {
			Logger.logException(this, e);
		} catch (SAXException e) {
			Logger.logException(this, e);
		}
	}

	public Vector getIncasariByIdClient(int idClient) {
		Hashtable params = new Hashtable();
		Client client = ClientLogic.getInstance().getClientById(idClient);
		if ((Object) client instanceof ClientPersJuridica) {
			params.put("client_pj", client);
		} else if (client instanceof ClientPersFizica) {
			params.put("client_pf", client);
		}
		params.put(Constants.START_KEY, DateUtils.getStartOfDays());
		params.put(Constants.STOP_KEY, DateUtils.getEndOfDays());
		return getIncasariClienti(params, -1);
	}
}
