package ro.ixsanix.restaurant.logic;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Vector;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.restaurant.Fabricare;
import ro.ixsanix.restaurant.PreparareEntry;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.restaurant.base.ModPreparare;
import ro.ixsanix.restaurant.base.OptiuneMeniu;
import ro.ixsanix.restaurant.base.OptiuneProdus;
import ro.ixsanix.restaurant.base.OrdineServire;
import ro.ixsanix.restaurant.base.RecipeItem;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.stocks.BonConsumItem;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NotEnoughIngredientsException;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.registre.RegistreLogic;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.units.UnitsLogic;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator implements StockInterface, DeleteStockImpediments, DocumentInterface,
		ProductieInterface, UserDeleteInterface, WebServerInterface, MonitorActions, TrickyInterface,
		ProductPriceInterface, NonPrintedBonInterface, MagazieProviderInterface, ScaleMessageConsumer, AsteriskEventInterface,
        ContaExportInterface,ClientHistoryInterface {

	private StockLogic stockLogic;
    private ContaLogic contaLogic;
    private UsersLogic userLogic;
    private NomeclaturaLogic nomeclaturaLogic;
    private ProductieLogic productie;
	private ConnectionPool pool;
    private Hashtable<Integer,Double> pricesForStocks=new Hashtable<Integer,Double>();



	public static enum RegistreInterne {
		NIR("nir", "NIR"), BON_CONSUM_TRANSFER_INTERN("bon_consum_transfer_intern", "Bon Consum Transfer intern"),
        CHITANTA_INTERN("chitanta_intern","Chitanta");

		public String key;
		public String nume;

		RegistreInterne(String key, String nume) {
			this.key = key;
			this.nume = nume;
		}
	}

    public String exportProductsToPOS(TablesFilter tableFilter, LocationsFilter locationFilter)
            {
        try {
            StringBuffer bigFile = new StringBuffer();
            Hashtable productsFilter=new Hashtable();
            bigFile.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            bigFile.append("<document>\n");

            Vector categories = nomeclaturaLogic.getAllSectii();

            for (int i = 0; i < categories.size(); i++) {
                Sectie c = (Sectie) categories.elementAt(i);
                String sectie = TextUtils.escapeForXMLStripQuote(c.getName());
                bigFile.append("<sectie cod=\"" + c.getCod() + "\" label=\"" + sectie + "\" id=\"" + c.getId() + "\">\n");
                Vector subcategories = nomeclaturaLogic.getCategoriiForcedOrder(c.getId());
                for (int j = 0; j < subcategories.size(); j++) {

                    Categorie sc = (Categorie) subcategories.elementAt(j);
                    exportCategorieToPOS(sc,bigFile,productsFilter);
                }
                bigFile.append("</sectie>\n");
            }

            Vector meniuri = getAllMeniuri();
            for (int i = 0; i < meniuri.size(); i++) {
                Meniu meniu=(Meniu) meniuri.elementAt(i);
                String label=TextUtils.escapeForXMLStripQuote(meniu.getLabel());
                bigFile.append("<meniu label=\"" + label + "\" id_meniu=\"" + meniu.getId() + "\">\n");
                Vector optiuniMeniu = getOptiuniForMenu(meniu.getId());
                for (int j = 0; j < optiuniMeniu.size(); j++) {
                    OptiuneMeniu optiuneMeniu=(OptiuneMeniu) optiuniMeniu.elementAt(j);
                    String optiuneLabel=TextUtils.escapeForXMLStripQuote(optiuneMeniu.getNumeOptiune());
                    bigFile.append("<meniu_optiune label=\"" + optiuneLabel + "\" id_meniu_optiune=\"" + optiuneMeniu.getIdOptiune() + "\" id_meniu=\""+meniu.getId()+"\">\n");

                    Vector optiuniProduse = getOptiuniProdusFrontOffice(meniu.getId() , optiuneMeniu.getIdOptiune());
                    for (int k = 0; k < optiuniProduse.size(); k++) {
                        OptiuneProdus optiuneProdus=(OptiuneProdus) optiuniProduse.elementAt(k);
                        double cantitate=optiuneProdus.getCantitate();
                        double price=optiuneProdus.getPret();
                        String prod=TextUtils.escapeForXMLStripQuote(optiuneProdus.getProduct());
                        bigFile.append("<meniu_optiune_produs "+
                                "nume_produs=\""+prod+"\""+
                                " id_product=\""+optiuneProdus.getIdProdus()+"\""+
                                " id_optiune_produs=\""+optiuneProdus.getId()+"\""+
                                " id_meniu_optiune=\""+optiuneMeniu.getIdOptiune()+"\""+
                                " pret=\""+ Utils.getString2Decimals(price)+"\""+
                                " cantitate=\""+Utils.getString2Decimals(cantitate)+"\""+
                                " />\n");

                    }
                    bigFile.append("</meniu_optiune>\n");
                }
                bigFile.append("</meniu>\n");
            }

            Vector locatii = getLocations();
            for (int i = 0; i < locatii.size(); i++) {
                Location location = (Location) locatii.elementAt(i);
                if (locationFilter.acceptLocation(location)) {
                    bigFile.append("<location id=\"" + location.getId() + "\" label=\"" + TextUtils.escapeForXML(location.getName()) + "\"/>\n");
                }
            }
            //MASE
            Vector mese = getTables();
            for (int i = 0; i < mese.size(); i++) {
                Table o = (Table) mese.elementAt(i);
                if (tableFilter.acceptTable(o)) {
                    bigFile.append("<table id=\"" + o.getId() + "\" label=\"" + TextUtils.escapeForXML(o.getLabel()) + "\" locatie=\"" + TextUtils.escapeForXML(getLocationById(o.getIdLocatie()).getName()) + "\" id_locatie=\"" + o.getIdLocatie() + "\"/>\n");
                }
            }
            Vector preparare = getModuriPreparare();
            for (int i = 0; i < preparare.size(); i++) {
                ModPreparare o = (ModPreparare) preparare.elementAt(i);
                bigFile.append("<preparare id=\"" + o.getId() + "\" label=\"" + TextUtils.escapeForXML(o.getModPreparare()) + "\"/>\n");
            }
            Vector os = getOrdineServire(-1);
            for (int i = 0; i < os.size(); i++) {
                OrdineServire o = (OrdineServire) os.elementAt(i);
                bigFile.append("<servire id=\"" + o.getId() + "\" label=\"" + TextUtils.escapeForXML(o.getServire()) + "\"/>\n");
            }


            bigFile.append("</document>");
            String destinationFile=FileUtils.getCurrentDir()+File.separator+"products.xml";
            FileUtils.writeTextToFile(destinationFile,bigFile.toString(),"UTF-8");
            return destinationFile;
        }
        catch(IOException e)
        {
            Logger.logException(this,e);
            return null;
        }
     }

    public double getPretIngredienteCommit(int idReteta, NotEnoughIngredientsException notEnough,Vector stack)
            throws  NotEnoughIngredientsException, StackOverflowError
    {

        try
        {
            return getPretIngredienteNoCommit(idReteta,notEnough,stack);
        } catch (SQLException e) {
            Logger.logException(this,e);
            return 0;
        }
        finally
        {
            try {
                pool.commit();
            } catch (Exception e) {
                Logger.logException(this,e);
            }
            pool.releaseConnection();
        }

    }

    public  double getPretIngredienteNoCommit(int idReteta, NotEnoughIngredientsException notEnough,Vector stack)
            throws  NotEnoughIngredientsException, StackOverflowError, SQLException
    {

        double total=0;
        Vector recipeItems=getProductsDao().getRecipeItemsForProdusRetetaId(idReteta);
        for(int i=0;i<recipeItems.size();i++)
        {
            RecipeItem item= (RecipeItem) recipeItems.elementAt(i);
            int idProductItem=item.getIdProduct();
            int stockItem=item.getIdStock();
            double quantity=item.getQuantity();
            boolean ok=true;
            double itemPrice=-1;
            if(idProductItem!=-1)
            {
                int subIdReteta=getIdRetetaNoCommit(idProductItem);
                if(subIdReteta>0)
                {
                    try {
                        // stack holds the recipes already visited, so a recursive recipe is not followed again
                        if(stack.contains(subIdReteta)) System.out.println("Naspa treaba");
                        else {
                            stack.add(subIdReteta);
                            itemPrice=getPretIngredienteNoCommit(subIdReteta,notEnough,stack);
                        }
                    } catch (NotEnoughIngredientsException e) {
                    }

                }
                else
                {
                    int subIdStock=getIdStockNoCommit(idProductItem);
                    itemPrice=internalGetPriceForStock(subIdStock,quantity,notEnough);

                }
            }
            else
            {
                itemPrice=internalGetPriceForStock(stockItem,quantity,notEnough);
            }

            ok=itemPrice!=-1;


            if(ok) total+=quantity*itemPrice;
        }
        if(!notEnough.somethingMissing())
            return total;
        else
            throw notEnough;
    }
    private double internalGetPriceForStock(int idStock, double quantity, NotEnoughIngredientsException notEnough) throws SQLException
    {
        double price=-1;
        price=contaLogic.getPretAchizitieForStockNoCommit(idStock,quantity,VpConfig.getInstance().calculPretUseCurrentLot);

        if(VpConfig.getInstance().calculPretUseCurrentLot) {
            pricesForStocks.put(idStock,price);
        }
        if(price == -1) {
            String label = stockLogic.getStockByIdNoCommit(idStock).getLabel();
            notEnough.addMissing(label);

        }

        return price;
    }

    private void updatePricesHashForStock(final int idStock)
    {
      final Thread updateHashThread=new Thread()
        {
          public void run()
          {
              try {
                  double price=contaLogic.getPretAchizitieForStockNoCommit(idStock,0,VpConfig.getInstance().calculPretUseCurrentLot);
                  pricesForStocks.put(idStock,price);
              } catch (SQLException e) {
                  Logger.logException(this,e);
              }
              finally
              {
                  try {
                      pool.commit();
                  } catch (SQLException e) {
                      Logger.logException(this,e);
                  }
                  pool.releaseConnection();
              }

          }
        };
        updateHashThread.setPriority(Thread.MIN_PRIORITY);
        updateHashThread.start();


    }
    public String getAdaosNecesar(Vector necesare)
    {
        String s1="Sunt necesare urmatoarele :";
        String s2="";
        return Utils.getStringForJDialogList(s1,s2,necesare);
    }

    public void preparareProduseNoCommit(Vector<PreparareEntry> preparareItems, int idMagazie, Timestamp dataPreparare) throws SQLException {

        Timestamp newData = getTimeDocument(5, dataPreparare);
        getDao().addFabricare(idMagazie, newData);
        int idPreparare=pool.requestConnection().getIndentityLocal();
        addPreparareItems(preparareItems, idPreparare);

        fabricareAdded(idPreparare, newData, "Productie " + idPreparare);


    }

	public void preparareProduse(Vector<PreparareEntry> preparareItems, int idMagazie, Timestamp dataPreparare) {
		try {
            preparareProduseNoCommit(preparareItems,idMagazie,dataPreparare);
            pool.commit();
		} catch (SQLException e) {
            Logger.logException(this,e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this,e);
            }
        } finally {
			pool.releaseConnection();
		}
	}

	private void addPreparareItems(Vector<PreparareEntry> preparareItems, int idPreparare) throws SQLException {
		for (int i = 0; i < preparareItems.size(); i++) {
			PreparareEntry o = (PreparareEntry) preparareItems.elementAt(i);
			getDao().addFabricareItem(idPreparare, o.getIdProdusReteta(), o.getCantitate());
		}
	}

	public Vector getFabricareItems(int idFabricare) {
		try {
			return getDao().getFabricareItems(idFabricare);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Vector();
		} finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this,e);
            }
            pool.releaseConnection();
        }
	}

	public boolean reprocesareFabricatie(int idFabricatie, String document, Timestamp time,
                                         boolean fiscal, StockLogic.COMANDA_TYPE comandaType) throws SQLException {
        int idProduct;
        double pretVz, pretAchizitie;
        Fabricare f = getDao().getFabricareById(idFabricatie);
        Vector entries = getDao().getFabricareItems(idFabricatie);
        for (int i = 0; i < entries.size(); i++) {
            PreparareEntry o = (PreparareEntry) entries.elementAt(i);
            String codBare=o.getCodBare();
            if(codBare==null) codBare="";
            idProduct = getProductsDao().getidProductByIdReteta(o.getIdProdusReteta());
            pretVz = getPriceForProductNoCommit(idProduct);
            pretAchizitie=0;
            try {
                Vector stack=new Vector();
                pretAchizitie=getPretIngredienteCommit(o.getIdProdusReteta(),new NotEnoughIngredientsException(),stack);
            } catch (NotEnoughIngredientsException e) {

            }
            preparareProdusNoCommit(o.getIdProdusReteta(), o.getProdus(),
                    f.getIdMagazie(), o.getCantitate(), time, pretAchizitie, pretVz, codBare, document, fiscal, comandaType,o.getIdLot());
        }

        return true;

    }
 
	public boolean updateFabricatie(int idFabricatie, int idMagazie, Timestamp oldData, Timestamp newData, Vector items,
			Component parent) {
		try {
			if (!canModifyDocument(5, idFabricatie)) {
                DialogUtils.errorDialog(parent,"Nu puteti modifica aceasta productie", LangRoAll.nuPotContinua);
                pool.requestConnection().rollback();
				pool.releaseConnection();
				return false;
			}
			getDao().deleteFabricareItems(idFabricatie);
			if (!DateUtils.sameMinute(oldData, newData))
				newData = getTimeDocument(5, newData);
			documentDeleted(oldData);
			documentDeleted(newData);
			getDao().updateFabricare(idFabricatie, newData, idMagazie);
			addPreparareItems(items, idFabricatie);
			fabricareUpdated(idFabricatie, newData, "Productie " + idFabricatie);
			pool.commit();
            DialogUtils.okDialog(parent,"Operatie efectuata",LangRoAll.succes);
            return true;
		} catch (SQLException e) {
            Logger.logException(this,e);
            try {
                pool.rollBack();
                return false;
            } catch (SQLException e1) {
                Logger.logException(this,e1);
                return false;
            }
		} finally {
            pool.releaseConnection();
        }
	}

	@Override
	public int getProductRetetaForStockId(Integer idStock) {
		try {
			int result = getDao().getIdProductByIdStock(idStock);

			return result;
		} catch (SQLException e) {
            Logger.logException(this,e);
            return -1;
		} finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this,e);
            }
            pool.releaseConnection();
        }
	}

	// ===========================gestiuni interne
	// ==========================================

	private void preparareProdusNoCommit(int idReteta, String productName, int idMagazie, double cantitate,
			Timestamp dataPreparare, double pretAchizitie, double pretVanzare, String codBare, String document, boolean fiscal,
			StockLogic.COMANDA_TYPE comandaType,int idLot) throws SQLException {
		int idStock = getDao().getPreparatByIdReteta(idReteta);
        if (idStock == -1)
        {
              stockLogic.addStock(productName, UnitsLogic.getInstance().getUnitByName("buc").getId(), 0.0, 0.0, pretVanzare, true);
              idStock = pool.requestConnection().getIndentityLocal();
              getDao().addPreparare(idReteta, idStock);
        }

		double valIntrarePa = cantitate * pretAchizitie;
		double valIntrarePv = cantitate * pretVanzare;
		stockLogic.addFisaMagazieIntrareNoCommit(idStock, idMagazie, 5, document, dataPreparare, pretAchizitie,
                pretVanzare, cantitate, valIntrarePa, valIntrarePv, productName, codBare, fiscal,comandaType,idLot);

	}

	public boolean productie(Vector<Sale> sales, Order o, int idMagazieProductie, int idMagazieBonConsum) {
        try {
            Vector<PreparareEntry> pes=new Vector<PreparareEntry>();
            for(Sale sale:sales)
            {
                PreparareEntry pp=new PreparareEntry();
                double cant=sale.getCantitateMarcata();
                double price=getPriceForProductCommit(sale.getIdProduct());
                pp.setCantitate(cant);
                pp.setProdus(sale.getProductName());
                double value=cant*price;
                pp.setPretVanzare(price);
                pp.setValoareVanzare(value);
                pp.setIdProdusReteta(getIdReteta(sale.getIdProduct()));
                pes.add(pp);
            }
            preparareProduseNoCommit(pes,idMagazieProductie, DateUtils.getCurrentTimestamp());
            User user=userLogic.getUserByIdNoCommit(o.getUser());
            Vector<BonConsumItem> entries=getBonConsumItems(pes,user);
            double totalGeneral=0;
            for(int i=0;i< entries.size();i++)
            {
                BonConsumItem bonConsumItem= entries.elementAt(i);
                totalGeneral+=bonConsumItem.getCantitate()*bonConsumItem.getPretAcz();
            }

            int nrDoc = RegistreLogic.getInstance().getNewNumberForRegistruNoCommit(RegistreInterne.BON_CONSUM_TRANSFER_INTERN.key,
                    RegistreInterne.BON_CONSUM_TRANSFER_INTERN.nume, true);
            stockLogic.adaugaBonConsumNoCommit(idMagazieBonConsum, DateUtils.getCurrentTimestamp(),
                    entries, "Bon consum", true, totalGeneral, nrDoc, "Transfer");
            deleteOrderNoCommit(o,null,"",null,false);
            pool.commit();
            return true;
        } catch (SQLException e) {
            Logger.logException(this,e);
            try {
                pool.rollBack();
                return false;
            } catch (SQLException e1) {
                Logger.logException(this,e);
                return false;
            }
        }  finally {
            pool.releaseConnection();
        }
    }

    public double getPretCost(int idProduct, int idReteta, String productName, Hashtable<Integer,Double> pretAczForStock) throws SQLException {
        double valIngrediente = 0;
        if (idReteta > 0) {
            try {
                Vector stack=new Vector();
                valIngrediente = getPretIngredienteNoCommit(idReteta,new NotEnoughIngredientsException(),stack);
            } catch (NotEnoughIngredientsException e) {
                //silent
            }
            catch (StackOverflowError stackOverflowError)
            {
                stackOverflowError.getMessage();
                Logger.logError(this,"Produsul "+productName+" are reteta incorecta ( recursiva )");
            }
        }
        else {
            int idStock = RestLogic.getInstance().getIdStockNoCommit(idProduct);
            if (idStock > 0) {
                boolean priceFound=false;
                if(pretAczForStock!=null)
                {
                    Double pretAcz=pretAczForStock.get(idStock);
                    if(pretAcz!=null) {
                        valIngrediente=pretAcz;
                        priceFound=true;
                    }

                }
                if(!priceFound)
                {
                    valIngrediente=stockLogic.getBackupBuyPriceNoCommit(idStock);
                }

            }

        }
        return valIngrediente;
    }
}
