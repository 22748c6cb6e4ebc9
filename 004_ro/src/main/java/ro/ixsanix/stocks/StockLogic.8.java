package ro.ixsanix.stocks;

import java.awt.Color;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.ProductieCuInventarBean;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.transfer.StockTransferWebBean;
import ro.ixsanix.stocks.gui.LoturiReportEntry;
import ro.ixsanix.stocks.gui.StockViewEntry;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.GenericListenersLogic;
import ro.ixsanix.utils.InformatieMagazieProdus;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.licensing.LicenseManager;
import ro.ixsanix.utils.tags.Tag;
import ro.ixsanix.utils.tags.TagsLogic;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.units.UnitsLogic;

/**
 * Methods without NoCommit commit in finally, reads included, and then release the pooled
 * connection. NoCommit methods leave both to the caller.
 */
public class StockLogic extends EventGenerator{

	private ConnectionPool pool;

    /**
     * Returns null on error, so callers must check.
     */
    public Hashtable<Integer,Double> getCantitateRezervataPeOrder(Order o){
            try {
                    return getDao().getCantitateIesiriProduseFacturiEmise(o);
            } catch (SQLException e) {
                Logger.logException(this,e);
                return null;
            }finally{
                    try {
                            pool.commit();
                    } catch (SQLException e) {
                            Logger.logException(this,e);
                    }
                    pool.releaseConnection();
            }
    }
    
    public InformatieMagazieProdus getInfoMagazieForStock(int idStock){
        try {
            return getDao().getInfoMagazieForProdus(idStock);
        } catch (SQLException e) {
            Logger.logException(this,e);
            return null;
        }finally{
                try {
                        pool.commit();
                } catch (SQLException e) {
                        Logger.logException(this,e);
                }
                pool.releaseConnection();
        }
    }

    public void setValutaForStock(int idStock,int idValuta){
        try {
            getDao().setValutaForStock(idStock, idValuta);
        } catch (SQLException e) {
            Logger.logException(this,e);
            try {
			pool.rollBack();
		} catch (SQLException e1) {
			Logger.logException(this,e1);
		}
        }finally{
            pool.releaseConnection();
        }
    }
    
    public Integer getIdValutaForStockNoCommit(int idStock) throws SQLException{
    	return getDao().getIdValutaForStock(idStock);
    }
    
    /**
     * Returns null on error. getIdValutaForStockNoCommit leaves commit and release to the caller.
     */
    public Integer getIdValutaForStock(int idStock){
            try {
                    return getIdValutaForStockNoCommit(idStock);
            } catch (SQLException e) {
                Logger.logException(this,e);
                return null;
            }finally{
                    try {
                            pool.commit();
                    } catch (SQLException e) {
                            Logger.logException(this,e);
                    }
                    pool.releaseConnection();
            }
    }

    public Double getCantitateDeAprovizionare(StockViewEntry stock){
        int idStock=stock.getIdStock();
        try {
            InformatieMagazieProdus info=getDao().getInfoMagazieForProdus(idStock);
            // Free stock is stock minus ordered and firm orders. With 20, 5 and 3 it is 12. If the
            // critical level is 15 (>12), it tops up to the alert level: 30-12 = 18. At or above
            // critical it returns 0. A negative value such as -4 returns max(alert, 4), zero
            // returns the alert level, and an error returns 0.
            Double suma=info.getInMagazie()-(info.getComandat()+info.getComenziFerme());
            if(suma>0){
                if(stock.getCriticalLevel() > suma){
                    return stock.getAlertLevel()-suma;
                }else{
                    return 0.0D;
                }
            }else if(suma<0){
                double comenziFermeDeOnorat=Math.abs(suma);
                if(stock.getAlertLevel()>comenziFermeDeOnorat){
                    return stock.getAlertLevel();
                }else{
                    return comenziFermeDeOnorat;
                }
            }else{
                return stock.getAlertLevel();
            }
        } catch (SQLException e) {
            Logger.logException(this,e);
            return 0.0D;
        }finally{
                try {
                        pool.commit();
                } catch (SQLException e) {
                        Logger.logException(this,e);
                }
                pool.releaseConnection();
        }
    }
    
    /**
     * Turns supply requests into NIR lines under a single supplier, using the requested quantity
     * and the negotiated price. No commit or release happens here.
     */
    public void doCerereAprovizionare(Vector<CerereAprovizionareEntry> cereriAprovizionare,Client furnizor){
    	 Vector<NirEntryFull> niruri=new Vector<>();
         Hashtable result=new Hashtable();
         result.put("Furnizor",furnizor);
         
         for(CerereAprovizionareEntry entry: cereriAprovizionare){
             Stock stock=StockLogic.getInstance().getStockById(entry.getIdStock());
             Unit um=UnitsLogic.getInstance().getUnitById(stock.getIdUnit());
             Magazie m=getMagazieById(entry.getIdMagazie());
             
             NirEntryFull nir=new NirEntryFull();
             nir.setIngredientId(stock.getId());
             nir.setDenumireProdus(stock.getLabel());
             nir.setUm(um.getLabel());
             nir.setIdUnit(stock.getIdUnit());
             nir.setIdMagazie(entry.getIdMagazie());
             nir.setMagazie(m.getLabel());
             nir.setCant(entry.getCantitateCeruta());
             nir.setPpuc(entry.getPretNegociat());
             niruri.add(nir);
         }
         result.put("NoteView",niruri);
         GenericListenersLogic.getInstance().notifyObjectListeners(Constants.ADD_NOTE_KEY,result);
    }
    
    public void doAprovizionare(Vector<StockViewEntry> stocuri,Client c){
        Hashtable result=new Hashtable();
        result.put("Furnizor",c);
        try {
            Vector<NirEntryFull> niruri=new Vector<>();
            
            for(StockViewEntry stock: stocuri){
                Double cantitateDeAprovizionare=0D;
                int idStock=stock.getIdStock();
                InformatieMagazieProdus info=getDao().getInfoMagazieForProdus(idStock);
                // Here the ordered quantity is added and the firm orders subtracted: 20+(5-3) =
                // 22. The rest follows the same rules as getCantitateDeAprovizionare.
                Double suma=info.getInMagazie()+(info.getComandat()-info.getComenziFerme());
                if(suma>0){
                    if(stock.getCriticalLevel() > suma){
                        cantitateDeAprovizionare=stock.getAlertLevel()-suma;
                    }
                }else if(suma<0){
                    double comenziFermeDeOnorat=Math.abs(suma);
                    if(stock.getAlertLevel()>comenziFermeDeOnorat){
                        cantitateDeAprovizionare=stock.getAlertLevel();
                    }else{
                        cantitateDeAprovizionare=comenziFermeDeOnorat;
                    }
                }else{
                    cantitateDeAprovizionare=stock.getAlertLevel();
                }
                // Only positive quantities produce a line. Free stock at or above the critical
                // level leaves 0 and is skipped.
                if(cantitateDeAprovizionare>0){
                    NirEntryFull nir=new NirEntryFull();
                    nir.setIngredientId(stock.getIdStock());
                    nir.setDenumireProdus(stock.getNume());
                    nir.setUm(stock.getUmName());
                    nir.setIdUnit(stock.getIdUnit());
                    nir.setIdMagazie(stock.getIdMagazie());
                    nir.setMagazie(stock.getMagazie());
                    nir.setCant(cantitateDeAprovizionare);
                    double price=getBackupBuyPriceNoCommit(stock.getIdStock());
                    nir.setPpuc(price);
                    niruri.add(nir);
                }
            }
            result.put("NoteView",niruri);
        } catch (SQLException e) {
            Logger.logException(this,e);
        }finally{
                try {
                        pool.commit();
                } catch (SQLException e) {
                        Logger.logException(this,e);
                }
                pool.releaseConnection();
                // Listeners are notified even after an SQLException. In that case result holds
                // only "Furnizor", with no "NoteView".
                GenericListenersLogic.getInstance().notifyObjectListeners(Constants.ADD_NOTE_KEY,result);
        }
    }
    
    public void addCerereAprovizionare(CerereAprovizionareEntry cae){
    	try {
            getDao().addCerereAprovizionare(cae);
            // Commits only after the DAO call succeeds. A failure rolls back.
            pool.commit();
		} catch (SQLException e) {
			Logger.logException(this,e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this,e);
			}
		}finally{
			pool.releaseConnection();
		}
    }
    
    public void updateCerereAprovizionare(CerereAprovizionareEntry cae){
		try {
			getDao().updateCerereAprovizionare(cae);
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this,e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this,e);
			}
		}finally{
			pool.releaseConnection();
		}
    }
    
    /**
     * Any exception, not only SQLException, yields an empty vector.
     */
    public Vector<CerereAprovizionareEntry> getReportCerereAprovizionare(Hashtable criteria){
	   try{
		   return getDao().getReportCerereAprovizionare(criteria);
	   }catch(Exception e){
			Logger.logException(this,e);
			return new Vector<CerereAprovizionareEntry>();
	   }finally{
	       try {
	               pool.commit();
	       } catch (SQLException e) {
	               Logger.logException(this,e);
	       }
	       pool.releaseConnection();
	   }    	
    }
    
    /*In-transfers for products*/
    public Vector<String> getDistinctStocksInTransfer(){
    	try {
			return getDao().getDistinctStocksInTransfer();
		} catch (SQLException e) {
			Logger.logException(this,e);
			return new Vector<String>();
		}finally{
	       try {
	               pool.commit();
	       } catch (SQLException e) {
	               Logger.logException(this,e);
	       }
	       pool.releaseConnection();
	   }
    }
    
    public Vector<StockTransferWebBean> getAllStockTransfersInPeriod(String product,Timestamp start,Timestamp finish){
    	try {
			return getDao().getAllStockTransferInPeriod(product,start,finish);
		} catch (SQLException e) {
			Logger.logException(this,e);
			return new Vector<StockTransferWebBean>();
		}finally{
	       try {
	               pool.commit();
	       } catch (SQLException e) {
	               Logger.logException(this,e);
	       }
	       pool.releaseConnection();
	   }	
    }
    
    /**
     * Builds production NIR lines from a periodic inventory. Only stocks that are keys of
     * stocFaptic are considered, and they are split into raw materials and finished products by
     * tag. Each stock yields one line, valued on magazie between start and dataProductie. If an
     * SQLException occurs, the lines built so far are returned.
     */
    public Vector<NirEntryFull> calculeazaProductieCuInventarIntermitent(Date start,Date dataProductie,Hashtable<Integer,StockComparativEntry> stocFaptic,Vector<Tag> produseFiniteTags,Vector<Tag> materiiPrimeTags,Magazie magazie){
    	Vector<NirEntryFull> result=new Vector<>();
    	Vector<Integer> materiiPrimeIds=new Vector<>();
    	Vector<Integer> produseFiniteIds=new Vector<>();
    	// A stock with matching tags in both lists goes into both id lists. A stock with two
    	// matching tags is added twice to one list. The duplicates collapse later, because the
    	// beans are keyed by stock id and put overwrites.
    	for(Integer idStoc:stocFaptic.keySet()){
    		Vector<Tag> tagsForStoc=TagsLogic.getInstance().getAllStocksTags(idStoc);
    		if(tagsForStoc.size()>0){
    			for(Tag tag:tagsForStoc){
    				if(produseFiniteTags.contains(tag)){
    					produseFiniteIds.add(idStoc);
    				}
    				if(materiiPrimeTags.contains(tag)){
    					materiiPrimeIds.add(idStoc);
    				}
    			}
    		}
    	}
    	
    	try{
	    	Hashtable<Integer,ProductieCuInventarBean> matPrimeBeans=new Hashtable<>();
	    	for(Integer idStoc:materiiPrimeIds){
	    		completeProductieBeanForIdStock(idStoc,matPrimeBeans,magazie,start,dataProductie,stocFaptic);
	    	}
	    	
	    	for(Integer idStock:matPrimeBeans.keySet()){
	    		Stock s=getStockByIdNoCommit(idStock);
	    		if(s.getId()==153){
	    			System.out.println("prins");
	    		}
	    		Unit u=UnitsLogic.getInstance().getUnitByIdNoCommit(s.getIdUnit());
	    		ProductieCuInventarBean bean=matPrimeBeans.get(idStock);
	    		// Outflow plus counted stock minus initial stock minus inflow. With initial 10, in
	    		// 5, out 3 and counted 4, this gives 3+4-10-5 = -8, so consumption comes out
	    		// negative.
	    		double cantitateConsumataInProductie=bean.getIesireCant()+bean.getStocCant()-bean.getInitialCant()-bean.getIntrareCant();
	    		// Skips stocks with no net movement. This also keeps the division on the ppuc line
	    		// from dividing by zero.
	    		if(Utils.isValueZero(cantitateConsumataInProductie)){
	    			continue;
	    		}
	    		double valConsumataInProductie=bean.getIesireCantAcz()+bean.getStocValAcz()-bean.getInitialValAcz()-bean.getIntrareValAcz();
	    		// Quantity and value carry the same sign, so the unit price is positive: -40 / -8
	    		// = 5.
	    		double ppuc=valConsumataInProductie/cantitateConsumataInProductie;
	    		double ppuv=getPriceForStock(idStock, new Timestamp(dataProductie.getTime()));
	    		double tvaNoiCota=TvaLogic.getInstance().getCotaTva();
	    		// The default VAT id is the entry at index 1 of getTvasNoCommit, so that list
	    		// needs at least two entries. Finished products override it just below.
	    		int idTva=((Tva)TvaLogic.getInstance().getTvasNoCommit().get(1)).getId();
	    		
	    		// Finished products take their VAT id and rate from their product's category
	    		// instead of the defaults.
	    		if(isProdusFinit(idStock)){
	    			Product product=getProductForStockNoCommit(idStock);
                                Categorie categorie=NomeclaturaLogic.getInstance().getCategoryByIdNoCommit(product.getIdCategorie());
                                idTva=categorie.getIdTva();
                                Tva tva=TvaLogic.getInstance().getTvaByIdNoCommit(idTva);
                                tvaNoiCota=tva.getCota();
	    		}
	    		
	    		double totalTvaFurnizor=valConsumataInProductie*tvaNoiCota;
	    		NirEntryFull toAdd=new NirEntryFull(-1, -1, idStock, s.getLabel(), u.getLabel(), cantitateConsumataInProductie, ppuc, -1D, -1D, ppuv, totalTvaFurnizor, u.getId(), tvaNoiCota, magazie.getId(), magazie.getLabel(),idTva);
	    		result.add(toAdd);
	    	}
	    	
	    	Hashtable<Integer,ProductieCuInventarBean> prodFiniteBeans=new Hashtable<>();
	    	for(Integer idStock:produseFiniteIds){
	    		completeProductieBeanForIdStock(idStock,prodFiniteBeans,magazie,start,dataProductie,stocFaptic);
	    	}
	    	
	    	for(Integer idStock:prodFiniteBeans.keySet()){
	    		Stock s=getStockByIdNoCommit(idStock);
	    		if(s.getId()==153){
	    			System.out.println("prins");
	    		}
	    		Unit u=UnitsLogic.getInstance().getUnitByIdNoCommit(s.getIdUnit());
	    		ProductieCuInventarBean bean=prodFiniteBeans.get(idStock);
	    		// Same formula as for raw materials. With initial 2, in 0, out 5 and counted 3, it
	    		// gives 5+3-0-2 = 6 produced.
	    		double cantProdusa=bean.getIesireCant()+bean.getStocCant()-bean.getIntrareCant()-bean.getInitialCant();
	    		if(Utils.isValueZero(cantProdusa)){
	    			continue;
	    		}
	    		double valAcz=bean.getIesireCantAcz()+bean.getStocValAcz()-bean.getIntrareValAcz()-bean.getInitialValAcz();
	    		double tvaNoiCota=TvaLogic.getInstance().getCotaTva();
	    		double ppuc=valAcz/cantProdusa;
	    		int idTva=((Tva)TvaLogic.getInstance().getTvasNoCommit().get(1)).getId();
	    		
	    		double ppuv=getPriceForStock(idStock, new Timestamp(dataProductie.getTime()));
	    		
	    		if(isProdusFinit(idStock)){
	    			Product product=getProductForStockNoCommit(idStock);
	    			Categorie categorie=NomeclaturaLogic.getInstance().getCategoryByIdNoCommit(product.getIdCategorie());
	    			idTva=categorie.getIdTva();
	    			Tva tva=TvaLogic.getInstance().getTvaByIdNoCommit(idTva);
	    			tvaNoiCota=tva.getCota();
	    		}
	    		double totalTvaFurnizor=valAcz*tvaNoiCota;
	    		NirEntryFull toAdd=new NirEntryFull(-1, -1, idStock, s.getLabel(), u.getLabel(), cantProdusa, ppuc, -1D, -1D, ppuv, totalTvaFurnizor, u.getId(), tvaNoiCota, magazie.getId(), magazie.getLabel(),idTva);
	    		result.add(toAdd);
	    	}
    	}catch(SQLException e){
    		Logger.logException(this,e);
    	}finally{
    		try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this,e);
			}
    		pool.releaseConnection();
    	}
    	
    	return result;
    }
    
    /**
     * Fills one bean and stores it under the stock id, replacing any earlier bean for that id. It
     * is used for finished products as well as raw materials. A missing initial stock counts as
     * zero, and a stock absent from stocFaptic counts as zero counted.
     */
    private void completeProductieBeanForIdStock(int materiiPrimeId,Hashtable<Integer,ProductieCuInventarBean> matPrimeBeans,Magazie magazie,Date start,Date stop,Hashtable<Integer,StockComparativEntry> stocFaptic) throws SQLException{
    	ProductieCuInventarBean bean=new ProductieCuInventarBean();
    	StockBean sb=getStockInitialForStockId(materiiPrimeId, magazie.getId(), new Timestamp(start.getTime()),-1);
    	if(sb==null){
    		sb=new StockBean();
    		sb.setAchizitie(0D);
    		sb.setVanzare(0D);
    		sb.setCantitate(0D);
    	}
    	bean.setInitialCant(sb.getCantitate());
    	bean.setInitialValAcz(sb.getAchizitie());
    	bean.setInitialValVz(sb.getVanzare());
    	Timestamp stopt=new Timestamp(stop.getTime());
    	// Row 0 holds inflows and row 1 holds outflows. The columns are quantity, acquisition
    	// value and sale value.
    	double[][] miscari=getMiscariIntreDateNoCommit(materiiPrimeId, magazie.getId(), new Timestamp(start.getTime()), stopt);
    	bean.setIntrareCant(miscari[0][0]);
    	bean.setIntrareValAcz(miscari[0][1]);
    	bean.setIntrareValVz(miscari[0][2]);
    	
    	bean.setIesireCant(miscari[1][0]);
    	bean.setIesireCantAcz(miscari[1][1]);
    	bean.setIesireCantVz(miscari[1][2]);
    	Double stocCant=0D;
    	StockComparativEntry stockComparativEntry=stocFaptic.get(materiiPrimeId);
    	if(stockComparativEntry!=null){
    		stocCant=stockComparativEntry.getFaptic();
    	}
    	bean.setStocCant(stocCant);
    	// The counted quantity is valued at acquisition as of stop, and at the sale price in force
    	// at stop.
    	double stocValAcz=computeValueBackwards(materiiPrimeId, stocCant, magazie.getId(),stopt);
    	double stovValVz=getPretVzLaData(materiiPrimeId,stopt)*stocCant;
    	bean.setStocValAcz(stocValAcz);
    	bean.setStocValVz(stovValVz);
    	matPrimeBeans.put(materiiPrimeId, bean);
    }
    
    /*Lots management*/
    
    public int addLotNoCommit(int idFurnizor,String nrLot,Date expirare,Date lotReceptie,int idStock) throws SQLException{
    	int result=-1;
    	// A lot is written only when the function is licensed. Otherwise nothing is stored and -1
    	// is returned.
    	if(LicenseManager.getInstance().isFunctionLicensed("ALLOW_LOT_CHOOSING_BY_USER")){
    		// The barcode is generated before the insert, taking the next index from the
    		// lotBarcodePrefix/lotBarcodeIndex settings.
    		String barcodeLot=getNewBarcodeLotNoCommit();
    		getDao().addLot(idFurnizor,nrLot,new Timestamp(expirare.getTime()),barcodeLot,new Timestamp(lotReceptie.getTime()),idStock);
    		// Must run right after the insert on the same connection to read that insert's
    		// identity. The caller commits.
    		result=pool.getIdentityLocal();
    	}
    	return result;
    }
    
    public void updateLotNoCommit(Lot lot) throws SQLException{
    	getDao().updateLot(lot);
    }
    
    public Lot getLotByIdNoCommit(int id) throws SQLException{
    	return getDao().getLotById(id);
    }
    
    public Lot getLotByCodbareNoCommit(String codbare)throws SQLException{
    	return getDao().getLotByCodbare(codbare);
    }
    
    /**
     * Returns null when the lookup throws.
     */
    public Lot getLotByIdCodbareCommit(String codbare){
    	try{
    		return getLotByCodbareNoCommit(codbare);
    	}catch(SQLException e){
    		Logger.logException(this, e);
    	}finally{
    		try{
    			pool.commit();
    		}catch(SQLException e){
    			Logger.logException(this, e);
    		}
    		pool.releaseConnection();
    	}
    	return null;
    }
    
    public Lot getLotByIdCommit(int id){
    	try {
			return getLotByIdNoCommit(id);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return null;
		}finally{
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
    }

    public String getNewBarcodeLotNoCommit()throws SQLException{
    	String barcodePrefixConfigName="lotBarcodePrefix";
    	String barcodeIndexConfigName="lotBarcodeIndex";
    	String result=RestLogic.getInstance().getNewBarcodeGenericNoCommit(barcodePrefixConfigName, barcodeIndexConfigName);
    	return result;
    }
    
    public boolean deleteLotsForFactura(int idFactura)throws SQLException{
    	Vector<Integer> idLots=getDao().getIdLotForFactura(idFactura);
    	return deleteLotsByIds(idLots);
    }
    
    /**
     * Keeps deleting after a failure and returns false if any deletion failed. An empty list
     * returns true. The caller owns the transaction.
     */
    public boolean deleteLotsByIds(Vector<Integer> idLots) throws SQLException{
    	boolean result=true;
    	for(Integer idLot:idLots){
    		try{
    			getDao().deleteLotById(idLot);
    		}catch(SQLException e){
    			e.printStackTrace();
    			result=false;
    		}
    	}
    	return result;
    }
    
    public Vector<LoturiReportEntry> loturiReport(Hashtable criteria){
		try{
			return getDao().loturiReport(criteria);
		}catch(Exception e){
			Logger.logException(this, e);
			return new Vector<LoturiReportEntry>();
		}finally{
			try{
				pool.commit();
			}catch(SQLException e){
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
    }
    
    public static enum EXPIRARE_STATUS{
    	NO_WARNINGS(Color.WHITE),WARNING(Color.YELLOW),CRITICAL(Color.RED);
    	Color color;
    	
    	private EXPIRARE_STATUS(Color color){
    		this.color=color;
    	}
    	
    	public Color getColor(){
    		return color;
    	}
    }
    
    /**
     * Past expiry minus the warning days it is WARNING, and past expiry minus the critical days it
     * is CRITICAL. With expiry on day 30, warning 10 and critical 3: day 22 is WARNING and day 28
     * is CRITICAL. The critical test is reached only past the warning date, so if critical days ≥
     * warning days, WARNING is never returned.
     */
    public static EXPIRARE_STATUS getExpirareStatus(Date dataExpirare){
    	Date dataWarning=DateUtils.addDaysToDate(dataExpirare, -VpConfig.getInstance().lotExpirareZileWarning);
    	Date dataCritical=DateUtils.addDaysToDate(dataExpirare, -VpConfig.getInstance().lotExpirareZileCritical);
    	Date currentDate=new Date();
    	if(currentDate.after(dataWarning)){
    		if(currentDate.after(dataCritical)){
    			return EXPIRARE_STATUS.CRITICAL;
    		}else{
    			return EXPIRARE_STATUS.WARNING;
    		}
    	}else{
    		return EXPIRARE_STATUS.NO_WARNINGS;
    	}
    }
}
