package ro.ixsanix.simplestocks;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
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
	
	private static SimpleStockLogic instance = null;
	
	private ConnectionPool connectionPool = ConnectionPool.getInstance();
	
	private SimpleStockLogic() {}
	
	public synchronized static SimpleStockLogic getInstance() {
		if ( instance == null ) instance = new SimpleStockLogic();
		return instance;
	}
	
	public Vector getStocks(int idMagazie, int status) {
		SimpleStocksDao dao;	
		Vector vecResult = new Vector();
		if ( idMagazie != -1 ) {
			try {
				dao = requestDao();
				vecResult = dao.getStocksForMagazie(idMagazie, -1, 1, status);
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
		} else {
			Vector vecStocks = StockLogic.getInstance().getPowerSearchStocks();
			Vector vecMagazii = StockLogic.getInstance().getMagazii();
			for ( int i = 0; i < vecStocks.size(); i++ ) {
				Stock stoc = (Stock) vecStocks.elementAt(i);
				for ( int j = 0; j < vecMagazii.size(); j++ ) {
					Magazie magazie = (Magazie) vecMagazii.elementAt(j);
					try {
						dao = requestDao();
						Vector vecStecuri = dao.getStocksForMagazie(magazie.getId(), stoc.getId(), 1, status);
						SimpleStockEntry stc;
						if ( vecStecuri.size() > 0 ) {
							stc = (SimpleStockEntry) vecStecuri.elementAt(0);
						} else {
							stc = new SimpleStockEntry();							
							stc.setIdMagazie(magazie.getId());
							stc.setMagazie(magazie.getLabel());
							stc.setIdStock(stoc.getId());
							stc.setNume(stoc.getLabel());
							stc.compute();
						}
						vecResult.add(stc);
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
			}
		}
		Collections.sort(vecResult, new Comparator(){
			public int compare(Object arg0, Object arg1) {				
				return ((SimpleStockEntry) arg0).getNume().compareToIgnoreCase(((SimpleStockEntry)arg1).getNume());
			}			
		});
		return vecResult;
	}
	
	private synchronized SimpleStocksDao requestDao() {
		SimpleStocksDao dao = null;
		ConnectionWrapper connection = connectionPool.requestConnection();
		while ( dao == null ) {
			dao = (SimpleStocksDao ) connectionPool.getDao(SimpleStocksDao.class, connection);
			if ( dao == null ) {
				connectionPool.buildDao(SimpleStocksDao.class.getName(), connection);
			}
		}
		return dao;	
	}

	public void setIntrare(int idStock, int idMagazie, float intrare) {
		SimpleStocksDao dao;	
		try {
			dao = requestDao();
			dao.setIntrare(idStock, idMagazie, intrare);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);				
			}			
		} finally {			
			connectionPool.releaseConnection();
		}		
	}

	public void setIntrarePartiala(int idStock, int idMagazie, float intrare) {
		SimpleStocksDao dao;	
		try {
			dao = requestDao();
			dao.setIntrarePartiala(idStock, idMagazie, intrare);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);				
			}			
		} finally {			
			connectionPool.releaseConnection();
		}		
	}
	
	public void addIntrarePartialaNoCommit(int idStock, int idMagazie, float intrare) throws SQLException  {
		SimpleStocksDao dao;	
		dao = requestDao();
		dao.addIntrarePartiala(idStock, idMagazie, intrare);				
	}
	
	public void setFaptic(int idStock, int idMagazie, float faptic) {
		SimpleStocksDao dao;	
		try {
			dao = requestDao();
			dao.setFaptic(idStock, idMagazie, faptic);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);				
			}			
		} finally {			
			connectionPool.releaseConnection();
		}		
	}
	
	public void addConsum(int idStock, int idMagazie, float consum) {		
		SimpleStocksDao dao;	
		try {
			dao = requestDao();
			dao.addConsum(idStock, idMagazie, consum);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);				
			}			
		} finally {			
			connectionPool.releaseConnection();
		}	
	}

	public void addConsum2(int idStock, int idMagazie, float consum) {
		SimpleStocksDao dao;	
		try {
			dao = requestDao();
			dao.addConsum2(idStock, idMagazie, consum);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);				
			}			
		} finally {			
			connectionPool.releaseConnection();
		}		
	}

	public void closeDay() {
		SimpleStocksDao dao;	
		try {
			dao = requestDao();
			dao.closeDay();
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);				
			}			
		} finally {			
			connectionPool.releaseConnection();
		}		
	}

	public void proceseazaIntrariPartiale(int idMagazie) {
		SimpleStocksDao dao;	
		try {
			dao = requestDao();
			dao.proceseazaIntrariPartiale(idMagazie);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);				
			}			
		} finally {			
			connectionPool.releaseConnection();
		}		
	}

	public void golesteInitial(int idMagazie) {
		SimpleStocksDao dao;	
		try {
			dao = requestDao();
			dao.golesteInitial(idMagazie);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);				
			}			
		} finally {			
			connectionPool.releaseConnection();
		}		
	}

	public void golesteConsum(int idMagazie) {
		SimpleStocksDao dao;	
		try {
			dao = requestDao();
			dao.golesteConsum(idMagazie);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);				
			}			
		} finally {			
			connectionPool.releaseConnection();
		}		
	}

	public void golesteIntrari(int idMagazie) {
		SimpleStocksDao dao;	
		try {
			dao = requestDao();
			dao.golesteIntrari(idMagazie);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);				
			}			
		} finally {			
			connectionPool.releaseConnection();
		}		
	}
	
	public void golesteFaptic(int idMagazie) {
		SimpleStocksDao dao;	
		try {
			dao = requestDao();
			dao.golesteFaptic(idMagazie);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);				
			}			
		} finally {			
			connectionPool.releaseConnection();
		}		
	}

	public void exportStockToXml(Hashtable hashConditii, Vector vecStocks, String fileName) {
		StringBuffer buffer;
		buffer = new StringBuffer();
		buffer.append("<document>\n");
		buffer.append("<filters ");
		Iterator it = hashConditii.keySet().iterator();
		while ( it.hasNext() ) {
			Object key, value;
			key = it.next();
			value = hashConditii.get(key);
			buffer.append("\t" + TextUtils.escapeForXML(key.toString()) + "=\"" + TextUtils.escapeForXML(value.toString()) + "\"\n");			
		}
		buffer.append("/>\n");		
		int i;
		for ( i = 0; i < vecStocks.size(); i++ ) {
			SimpleStockEntry entry;
			buffer.append("<stock ");
			entry = (SimpleStockEntry) vecStocks.elementAt(i);
			buffer.append("\tprodus=\"" + TextUtils.escapeForXML(entry.getNume())+"\"\n");
			buffer.append("\tid=\"" + (entry.getIdStock()) +"\"\n");
			buffer.append("\tmagazie=\"" + (entry.getMagazie()) +"\"\n");			
			buffer.append("\tidMagazie=\"" + (entry.getIdMagazie()) +"\"\n");			
			buffer.append("\tinitial=\"" + Utils.getString3Decimals(entry.getInitial()) +"\"\n");
			buffer.append("\tintrare=\"" + Utils.getString3Decimals(entry.getIntrare()) +"\"\n");
			buffer.append("\tintrarePartiala=\"" + Utils.getString3Decimals(entry.getIntrarePartiala()) +"\"\n");
			buffer.append("\tconsum=\"" + Utils.getString3Decimals(entry.getIesire()) +"\"\n");
			buffer.append("\tscriptic=\"" + Utils.getString3Decimals(entry.getScriptic()) +"\"\n");
			buffer.append("\tfaptic=\"" + Utils.getString3Decimals(entry.getFaptic()) +"\"\n");
			buffer.append("\tdiferenta=\"" + Utils.getString3Decimals(entry.getDiferenta()) +"\"\n");			
			buffer.append("/>\n");
		}
		buffer.append("</document>");
		try {
			FileUtils.writeTextToFile(fileName, buffer.toString());
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	public boolean incarcaInitialFromXML(String fileName, final int magazieId, final String attribute) {
		try {
			Utils.importXml (
				new DefaultHandler() {
					public void startElement(String arg0, String arg1, String arg2, Attributes arg3) throws SAXException {
						if ( arg2.equalsIgnoreCase("stock") ) {
							int idMagazie = Integer.parseInt(arg3.getValue("idMagazie"));
							if ( ( magazieId == -1 ) || ( idMagazie == magazieId ) ) {
								SimpleStocksDao dao;	
								try {
									int idStock = Integer.parseInt(arg3.getValue("id"));
									float initial = Float.parseFloat(arg3.getValue(attribute));									
									dao = requestDao();
									dao.setInitial(idStock, idMagazie, initial);
									connectionPool.commit();
								} catch (SQLException e) {
									Logger.logException(this, e);
									try {
										connectionPool.rollBack();
									} catch (SQLException e1) {
										Logger.logException(this, e1);				
									}			
								} finally {			
									connectionPool.releaseConnection();
								}
								return;
							}
						}						
					}
				}
				, fileName
			);
			return true;
		} catch (Exception e) {
			Logger.logException(this, e);
		}
		return false;
	}

	public boolean isStockInDeposit(int idStock, int idMagazie) {
		SimpleStocksDao dao;	
		try {
			dao = requestDao();
			Vector vecResult = dao.getStocksForMagazie(idMagazie, idStock, 1, -1);
			if ( vecResult.size() > 0 ) {
				return true;
			} else {
				return false;
			}
		} catch (SQLException e) {
			Logger.logException(this, e);
			return false;
		} finally {			
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}		
	}
}
