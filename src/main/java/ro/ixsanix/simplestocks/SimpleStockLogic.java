package ro.ixsanix.simplestocks;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.simplestocks.db.SimpleStocksDao;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;

public class SimpleStockLogic implements CheckStockInDepositInterface {
	private static SimpleStockLogic instance;
	private ConnectionPool pool = ConnectionPool.getInstance();
	
	private SimpleStockLogic() {
	}
	
	/**
	 * if idMagazie is -1, returns an entry for every stock
	 * in every magazie
	 * @param idMagazie
	 * @param what
	 * @return Vector of SimpleStockEntry
	 */
	@SuppressWarnings("unchecked")
	public Vector getStocks(int idMagazie, int what) {
		Vector result = new Vector();
		if (idMagazie != -1) {
			try {
				result = getDao().getStocksForMagazie(idMagazie, -1, 1, what);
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
		} else {
			Vector allStocks = StockLogic.getInstance().getPowerSearchStocks();
			Vector allMagazii = StockLogic.getInstance().getMagazii();
			for (int i=0;i<allStocks.size();i++) {
				Stock s = (Stock) allStocks.elementAt(i);
				for (int j=0;j<allMagazii.size();j++) {
					Magazie m = (Magazie) allMagazii.elementAt(j);
					try {
						SimpleStockEntry se = null;
						Vector fise = getDao().getStocksForMagazie(m.getId(),
								s.getId(), 1, what);
						if (fise.size() > 0) {
							// exista o Fisa de stoc
							se = (SimpleStockEntry) fise.elementAt(0);
						} else {
							// nu exista o Fisa de stoc
							// construim un SimpleStockEntry
							// fara a forta operatia de create fisa
							se = new SimpleStockEntry();
							se.setIdMagazie(m.getId());
							se.setMagazie(m.getLabel());
							se.setIdStock(s.getId());
							se.setNume(s.getLabel());
							se.compute();
						}
						result.add(se);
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
			}
		}
		Collections.sort(result, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				String c1 = ((SimpleStockEntry) (o1)).getNume();
				String c2 = ((SimpleStockEntry) (o2)).getNume();
				return c1.compareToIgnoreCase(c2);
			}
		});
		return result;
	}
	
	private synchronized SimpleStocksDao getDao() {
		ConnectionWrapper connection = pool.requestConnection();
		SimpleStocksDao dao = null;
		while (dao == null) {
			dao = (SimpleStocksDao) pool.getDao(SimpleStocksDao.class, connection);
			if (dao == null)
				pool.buildDao(SimpleStocksDao.class.getName(), connection);
		}
		return dao;
	}

	public static synchronized SimpleStockLogic getInstance() {
		if (instance == null) {
			instance = new SimpleStockLogic();
		}
		return instance;
	}

	public void setIntrare(int idStock, int idMagazie, double value) {
		try {
			getDao().setIntrare(idStock, idMagazie, value);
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
	
	public void setIntrarePartiala(int idStock, int idMagazie, double value) {
		try {
			getDao().setIntrarePartiala(idStock, idMagazie, value);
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
	 * comanda asta are sarcina de a adauga doar intrarea partiala fara commit
	 * @param idStock
	 * @param idMagazie
	 * @param value
	 * @throws SQLException
	 */
	public void addIntrarePartialaNoCommit(int idStock, int idMagazie,
			double value) throws SQLException {
		getDao().addIntrarePartiala(idStock, idMagazie, value);
	}
	
	public void setFaptic(int idStock, int idMagazie, double value) {
		try {
			getDao().setFaptic(idStock, idMagazie, value);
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
	
	public void addConsum(int idStock, int idMagazie, double value) {
		try {
			getDao().addConsum(idStock, idMagazie, value);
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

	public void addConsum2(int idStock, int idMagazie, double value) {
		try {
			getDao().addConsum2(idStock, idMagazie, value);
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
	
	public void closeDay() {
		try {
			getDao().closeDay();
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

	public void proceseazaIntrariPartiale(int idMagazie) {
		try {
			getDao().proceseazaIntrariPartiale(idMagazie);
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

	public void golesteInitial(int idMagazie) {
		try {
			getDao().golesteInitial(idMagazie);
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

	public void golesteConsum(int idMagazie) {
		try {
			getDao().golesteConsum(idMagazie);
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

	public void golesteIntrari(int idMagazie) {
		try {
			getDao().golesteIntrari(idMagazie);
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

	public void golesteFaptic(int idMagazie) {
		try {
			getDao().golesteFaptic(idMagazie);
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
	 * sales are SimpleStockEntry-s
	 * @param criteria
	 * @param sales
	 * @param destinationFile
	 */
	public void exportStockToXml(Hashtable criteria, Vector sales,
			String destinationFile) {
		StringBuffer bigFile = new StringBuffer();
		bigFile.append("<document>\n");
		bigFile.append("<filters ");
		for (Object o : criteria.keySet()) {
			Object v = criteria.get(o);
			bigFile.append("\t" + TextUtils.escapeForXML(o.toString()) + "=\"" +
					TextUtils.escapeForXML(v.toString()) + "\"\n");
		}
		bigFile.append("/>\n");
		for (int i=0;i<sales.size();i++) {
			bigFile.append("<stock ");
			SimpleStockEntry s = (SimpleStockEntry) (sales.elementAt(i));
			bigFile.append("\tprodus=\"" + TextUtils.escapeForXML(s.getNume()) + "\"\n");
			bigFile.append("\tid=\"" + s.getIdStock() + "\"\n");
			bigFile.append("\tmagazie=\"" + s.getMagazie() + "\"\n");
			bigFile.append("\tidMagazie=\"" + s.getIdMagazie() + "\"\n");
			bigFile.append("\tinitial=\"" + Utils.getString3Decimals(s.getInitial()) + "\"\n");
			bigFile.append("\tintrare=\"" + Utils.getString3Decimals(s.getIntrare()) + "\"\n");
			bigFile.append("\tintrarePartiala=\"" + Utils.getString3Decimals(s.getIntrarePartiala()) + "\"\n");
			bigFile.append("\tconsum=\"" + Utils.getString3Decimals(s.getIesire()) + "\"\n");
			bigFile.append("\tscriptic=\"" + Utils.getString3Decimals(s.getScriptic()) + "\"\n");
			bigFile.append("\tfaptic=\"" + Utils.getString3Decimals(s.getFaptic()) + "\"\n");
			bigFile.append("\tdiferenta=\"" + Utils.getString3Decimals(s.getDiferenta()) + "\"\n");
			bigFile.append("/>\n");
		}
		bigFile.append("</document>");
		try {
			FileUtils.writeTextToFile(destinationFile, bigFile.toString());
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	public boolean incarcaInitialFromXML(String inputFile,
			final int requestedIdMagazie, final String selection) {
		// stocul pe care il parsez apartine magaziei #idMagazie
		try {
			Utils.importXml(new DefaultHandler() {
				@Override
				public void startElement(String uri, String localName,
						String qName, Attributes attributes)
						throws SAXException {
					if (qName.equalsIgnoreCase("stock")) {
						int idMagazie = Integer.parseInt(attributes
								.getValue("idMagazie"));
						if (requestedIdMagazie == -1
								|| idMagazie == requestedIdMagazie) {
							try {
								int idStoc = Integer.parseInt(attributes
										.getValue("id"));
								double value = Utils.parseDouble(attributes.getValue(selection));
								getDao().setInitial(idStoc, idMagazie, value);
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
					}
				}
			}, inputFile);
		} catch (Exception e) {
			Logger.logException(this, e);
			return false;
		}
		return true;
	}

	@Override
	public boolean isStockInDeposit(int idStock, int idMagazie) {
		try {
			// ca sa verific ca un stoc apartine in depozitul respectiv
			// caut fisa de stoc pentru idMagazie si idStock
			Vector stocks = getDao().getStocksForMagazie(idMagazie, idStock, 1, -1);
			if (stocks.size() > 0)
				return true;
			else
				return false;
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
		return false;
	}
}
