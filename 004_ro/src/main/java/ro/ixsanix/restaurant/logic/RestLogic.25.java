package ro.ixsanix.restaurant.logic;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ValoareContClient;
import ro.ixsanix.clienti.gui.ClientHistoryCommentBean;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.clienti.gui.ClientHistorySalesBean;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.promo.ClientPromotieView;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.BonFiscalNumber;
import ro.ixsanix.restaurant.base.HotelOrderSaleInterface;
import ro.ixsanix.restaurant.base.OptiuneProduseMeniu;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.TranzactieContClient;
import ro.ixsanix.restaurant.gui.admin.prices.PricePanelEntry;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.IncasareClientView;
import ro.ixsanix.utils.InformatieMagazieProdus;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.PlatiEntry;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator implements StockInterface, DeleteStockImpediments, DocumentInterface, ProductieInterface,
		UserDeleteInterface, WebServerInterface, MonitorActions, TrickyInterface, ProductPriceInterface,
		NonPrintedBonInterface, MagazieProviderInterface, ScaleMessageConsumer, AsteriskEventInterface,
		ContaExportInterface, ClientHistoryInterface {

	private StockLogic stockLogic;
	private ConnectionPool pool;

	@Override
	public void updateMappingTvaByIdStock(double tva, int idStock) throws SQLException {
		getDao().updateContaExportTvaByIdStock(tva, idStock);
	}

	public void incasareNoCommit(Vector plati, String tipDocument, int idLocatie, String docState, Timestamp closedate,
			String ican_external, String xmlFirme, Vector facturiEmise) throws SQLException {
		for (int i = 0; i < plati.size(); i++) {
			Plata plata = (Plata) plati.elementAt(i);

			ContaLogic.getInstance().adaugaIncasareNoCommit(plata, idLocatie, tipDocument, docState, closedate,
					ican_external, xmlFirme, facturiEmise);
		}
	}

	/**
	 * Se insereaza in istoricul de incasari lista de plati aferenta unui
	 * document
	 */
	@SuppressWarnings("unchecked")
	public void incasareCommit(Vector plati, String tipDocument, int idLocatie, String docState, Timestamp closedate,
			String ican_external, String xmlFirme, Vector<PlatiEntry> facturiEmise) {
		try {
			incasareNoCommit(plati, tipDocument, idLocatie, docState, closedate, ican_external, xmlFirme, facturiEmise);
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

	@Override
	public Vector<ClientHistoryCommentBean> getComments(Client c) {
		Vector<ClientHistoryCommentBean> result = new Vector<ClientHistoryCommentBean>();
		Vector<IncasareClientView> orders = getIncasariByIdClient(c.getId());
		for (IncasareClientView icv : orders) {
			Order o = RestLogic.getInstance().getOrderById(icv.getIdOrder());
			String detalii = o.getDetalii();
			if (Validators.correctString(detalii)) {
				// am adus si data ...
				ClientHistoryCommentBean bean = new ClientHistoryCommentBean();
				bean.setComment(detalii);
				bean.setData(new Date(o.getStopTime()));
				result.add(bean);
			}
		}

		Vector c1 = ContracteLogic.getInstance().getComments(c.getId());
		for (int i = 0; i < c1.size(); i++) {
			String s = (String) c1.elementAt(i);
			ClientHistoryCommentBean bean = new ClientHistoryCommentBean();
			bean.setComment(s);
			bean.setData(null);
			result.add(bean);
		}
		return result;
	}

	@Override
	public Vector<ClientHistorySalesBean> getSales(Client c) {
		Vector<ClientHistorySalesBean> result = new Vector<ClientHistorySalesBean>();

		Hashtable criteria = new Hashtable();
		criteria.put(Constants.START_KEY, DateUtils.getStartOfDays());
		criteria.put(Constants.STOP_KEY, DateUtils.getEndOfDays());
		criteria.put("client_pf", c);

		Vector<NoteView> istoricVz = RestLogic.getInstance().getNote(criteria, false, -1);
		for (NoteView fe : istoricVz) {
			String detalii = (fe.getData() != null) ? ((VpConfig.getInstance().showDetaliiNota ? fe.getDetalii() + ","
					: "") + fe.getOspatarMasa() + "," + Utils.getString2Decimals(fe.getTotalNota())) : "";
			String data = fe.getData() != null ? Formatters.DATE_AND_TIME_FORMAT.format(fe.getData()) : "";

			ClientHistorySalesBean bean = new ClientHistorySalesBean();
			bean.setDetalii(detalii);
			bean.setData(data);
			bean.setProdus(fe.getProdus());
			bean.setCantitate(fe.getCantitate());
			bean.setPret(fe.getSuma() / fe.getCantitate());
			result.add(bean);
		}

		return result;
	}

	public int getOrderByExternalIdNoCommit(String externalOrderId) throws SQLException {
		return getOrdersDao().getOrderByExternalId(externalOrderId);
	}

	public Vector<Plata> getPlatiForOrder(int orderId, int clientFilter) {
		return PaymentLogic.getInstance().getPlatiForOrder(orderId, clientFilter);
	}

	public void addPlataToOrder(Order order, Plata plata) {
		PaymentLogic.getInstance().addPlataToOrder(order, plata);
	}

	public void addPlataToOrderForHotel(Order order, Plata plata, Vector<Sale> newSales) {
		PaymentLogic.getInstance().addPlataToOrderForHotel(order, plata, newSales);
	}

	public void addPlataToOrderNoCommit(Order order, Plata plata) throws SQLException {
		PaymentLogic.getInstance().addPlataToOrderNoCommit(order, plata);
	}

	public void deleteAllOrdersWithContForClient(int idClient) {
		try {

			Vector<Integer> ordersWithCont = getDao().getOrdersForTipPlataCont(idClient,
					pool.requestConnection().getConnection());

			for (Integer idOrder : ordersWithCont) {
				deleteOrderNoCommit(idOrder.intValue());
			}

			Vector<ValoareContClient> conturiClient = ClientLogic.getInstance().getConturiClient(idClient, -1);
			for (ValoareContClient valoareContClient : conturiClient) {
				ClientLogic.getInstance().adaugaTranzactieNoCommit(valoareContClient.getTipCont().getId(), idClient,
						-valoareContClient.getValoare(), "Corectie sold la zero");
			}

			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	public void copySalesToCurrentOrderFromCont(int idClient, Order order) {
		try {
			Vector<Integer> ordersWithCont = getDao().getOrdersForTipPlataCont(idClient,
					pool.requestConnection().getConnection());

			for (Integer idOrder : ordersWithCont) {
				Vector<Sale> salesCurrent = getSalesNoCommitNoSort(idOrder, false, -1, new ScreenSaleInterface(), -1);
				for (Sale sale : salesCurrent) {
					sale.setIdOrder(order.getId());
					sale.setCantitateNoua(sale.getCantitateMarcata());
					sale.setCantitateMarcata(0);
					sale.setDiscount(0);
					addSaleNoCommit(sale, order.getUser());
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
	}

	public boolean deleteStockAndNotifyListeners(PricePanelEntry pe, JComponent parent) {
		boolean action = StockLogic.getInstance().deleteStock(pe.getIdStock(), parent);
		if (action) {
			NomeclaturaLogic.getInstance().notifyListeners(2);
		}
		return action;
	}

	public BonFiscalNumber getBonFiscalNumber(int idOrder) throws SQLException {
		return getOrdersDao().getBonFiscalNumberForIdOrder(idOrder);
	}

	public Vector<OptiuneProduseMeniu> getAllOptiuniProduse() {
		Vector<OptiuneProduseMeniu> result = new Vector<OptiuneProduseMeniu>();

		try {
			result = getDao().getAllOptiuniProduse();
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		} finally {
			pool.releaseConnection();
		}

		return result;
	}

	public String getLabelOptiuneFromId(int id) {
		String result = "";

		try {
			result = getDao().getLabelOptiuneFromId(id);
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

	public int getIdMeniuFromCodsync(String codsync) {
		int result = -1;
		try {
			result = getDao().getIdMeniuFromCodsync(codsync);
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

	public int getIdMeniuFromLabel(String label) {
		int result = -1;
		try {
			result = getDao().getIdMeniuFromLabel(label);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		} finally {
			pool.releaseConnection();
		}

		return result;
	}

	public int getIdOptiuneFromLabel(String label) {
		int result = -1;
		try {
			result = getDao().getIdOptiuneFromLabel(label);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		} finally {
			pool.releaseConnection();
		}

		return result;
	}

	public void deleteAllOptiuniProduse(int idMeniu) {
		try {
			getDao().deleteAllOptiuniProduse(idMeniu);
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

	public void setCodsyncForMeniu(int idMeniu, String codsync) {
		try {
			getDao().setCodsyncForMeniu(idMeniu, codsync);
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

	public void exportTranzactieToXml(int idData, String destinationFile, String remote2Delete) throws SQLException {
		StringBuffer bigFile = new StringBuffer();
		bigFile.append("<document>");

		TranzactieContClient tr = ClientLogic.getInstance().getTranzactieById(idData);

		if (tr != null && remote2Delete == null) {
			Client client = ClientLogic.getInstance().getClientByIdNoCommit(tr.getIdClient());
			String codSyncClient = client.getCodSyncClient();
			bigFile.append("<tranzactie ");
			bigFile.append("\ttipcont=\"" + tr.getTipCont() + "\"\n");
			bigFile.append("\tcodSyncClient=\"" + codSyncClient + "\"\n");
			bigFile.append("\tdata=\"" + tr.getData() + "\"\n");
			bigFile.append("\tvaloare=\"" + tr.getValoare() + "\"\n");
			bigFile.append("\tdetalii=\"" + tr.getDetalii() + "\"\n");
			bigFile.append("\tcodSyncTranzactie=\"" + tr.getCodSync() + "\"\n");
			bigFile.append("/>\n");
		} else {
			bigFile.append("<tranzactie " + "\ttodelete=\"true\"\n");
			bigFile.append("\tcodSyncTranzactie=\"" + remote2Delete + "\"\n");
			bigFile.append("/>\n");
		}
		bigFile.append("</document>");
		try {
			FileUtils.writeTextToFile(destinationFile, bigFile.toString());
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	public void exportCarduriToXml(int idClient, String destinationFile, String remoteDeleteCodeSync) {
		StringBuffer bigFile = new StringBuffer();
		bigFile.append("<document>");

		if (remoteDeleteCodeSync == null) {
			Vector<ClientPromotieView> carduri = PromotionLogic.getInstance().getPromotiiClientByIdClient(idClient);
			if (!carduri.isEmpty()) {
				Client c = ClientLogic.getInstance().getClientById(idClient);
				for (ClientPromotieView pc : carduri) {
					bigFile.append("<promotie ");
					bigFile.append("\tcodSyncCard=\"" + pc.getCodSyncCard() + "\"\n");
					bigFile.append("\tcodSyncClient=\"" + c.getCodSyncClient() + "\"\n");
					Promotion p = PromotionLogic.getInstance().getPromotionById(pc.getIdPromotie());
					bigFile.append("\tpromotie=\"" + p.getLabel() + "\"\n");
					bigFile.append("\tcard=\"" + pc.getCodStart() + "\"\n");
					bigFile.append("\tcardstop=\"" + pc.getCodStop() + "\"\n");
					bigFile.append("\tdateadded=\"" + Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(pc.getDateadded())
							+ "\"\n");
					bigFile.append("/>\n");
				}
			}
		} else {
			bigFile.append("<promotie ");
			bigFile.append("\tcodSyncCard=\"" + remoteDeleteCodeSync + "\"\n");
			bigFile.append("\tdelete=\"delete\"\n");
			bigFile.append("/>\n");
		}

		bigFile.append("</document>");
		try {
			FileUtils.writeTextToFile(destinationFile, bigFile.toString());
		} catch (IOException e) {
			Logger.logException(this, e);
		}

	}

	public void setReducereValoricaForOrderNoCommit(int idOrder, double reducereValorica) throws SQLException {
		getOrdersDao().setReducereValoricaForOrder(idOrder, reducereValorica);
	}

	public void applyAndSetReducereValoricaToOrder(Order o, double reducereValorica) {
		try {
			Vector sales = getOrdersDao().getSales(o.getId(), false, -1, -1,
					pool.requestConnection().getConnection(), new ScreenSaleInterface());
			subtractDiscountFromSales(sales, reducereValorica);
			setReducereValoricaForOrderNoCommit(o.getId(), reducereValorica);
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

	public void setCodFiscalToOrder(int idOrder, String codFiscal) {
		try {
			getOrdersDao().setCodFiscalToOrder(idOrder, codFiscal);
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

	public void updateSaleNoCommit(int idSale, double cant, int idPromo, double discount, double price)
			throws SQLException {
		getSalesDao().updateSale(idSale, cant, idPromo, discount, price);
	}

	public Vector<Order> getFilteredOrders(Hashtable criteria) {
		Vector<Order> result = new Vector<Order>();

		int status = ((Integer) criteria.get(Constants.STATUS)).intValue();
		int idClient = ((Integer) criteria.get(Constants.CLIENT_KEY)).intValue();
		int idUser = ((Integer) criteria.get("user")).intValue();
		Vector<Integer> idTables = (Vector) criteria.get(Constants.TABLE_KEY);

		try {
			result = getOrdersDao().getFilteredOrders(status, idClient, idUser, idTables);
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

	public void updateStatusForOrder(Order o, int status) {
		try {
			getOrdersDao().setStatusForOrder(o, status);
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

	public Vector<Order> getGataDeLivrareOrders(Vector<Order> orders) {
		Vector<Order> result = new Vector<Order>();

		try {
			for (Order order : orders) {

				Vector<Sale> sales = getSalesNoCommitNoSort(order.getId(), true, -1, new HotelOrderSaleInterface(),
						-1);

				if (hasSaleForLivrare(sales)) {
					result.add(order);
				}
			}
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			pool.releaseConnection();
		}

		return result;
	}

	public Hashtable<Integer, InformatieMagazieProdus> getAvailableStockInMagazieForProducts(
			Vector<Integer> idProducts, Order o) {
		Hashtable<Integer, InformatieMagazieProdus> result = new Hashtable<Integer, InformatieMagazieProdus>();

		for (Integer idProduct : idProducts) {
			if (result.get(idProduct) == null) {
				InformatieMagazieProdus detalii = stockLogic.getDetaliiProdusForTableNew(idProduct, o);
				result.put(idProduct, detalii);
			}
		}

		return result;
	}

	public boolean isOrderGataDeLivrare(Order o) {
		Vector<Sale> sales = getSales(o.getId(), true, -1, new HotelOrderSaleInterface(), -1);
		return hasSaleForLivrare(sales);
	}

	// a sale is ready for delivery when it is invoiced but not yet printed
	public boolean hasSaleForLivrare(Vector<Sale> sales) {
		for (Iterator<Sale> iterator = sales.iterator(); iterator.hasNext();) {
			Sale sale = iterator.next();
			if (sale.isFacturata() && !sale.isPrinted()) {
				return true;
			}
		}
		return false;
	}

}
