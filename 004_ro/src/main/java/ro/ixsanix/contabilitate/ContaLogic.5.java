package ro.ixsanix.contabilitate;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.contabilitate.export.NotaContabila;
import ro.ixsanix.contabilitate.gui.EditNirPanel;
import ro.ixsanix.contabilitate.gui.IntrariFurnizoriEntry;
import ro.ixsanix.contabilitate.tvalaincasare.TvaLaIncasareInterface;
import ro.ixsanix.contabilitate.tvalaincasare.TvaLaIncasareNUSeAplicaImpl;
import ro.ixsanix.contabilitate.tvalaincasare.TvaLaIncasareSeAplicaImpl;
import ro.ixsanix.facturi.FacturatEntry;
import ro.ixsanix.facturi.FacturatKey;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.FacturiDataProvider;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.simplestocks.CheckStockInDepositInterface;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.ReceptieFromStockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.GenericListenersLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

public class ContaLogic implements CheckStockInDepositInterface
{
    private ConnectionPool pool=ConnectionPool.getInstance();
    private Config config;
    private StockLogic stockLogic;
    private DocumentInterface documentInterface; 
    private FacturiDataProvider inter;

    public boolean importNiruriFromFactura(String xmlFile, final Magazie magazieDefault, final EditNirPanel parent){
        ReceptieFromStockInterface interface1=new ReceptieFromStockInterface() {
            boolean okSoFar=true;
            public Magazie getMagazieForStock(int magazieFromFile)
            {
                return magazieDefault;
            }

            public void addNirItem(int idStock, String productName,
                                   String unitName, double cant, double ppuc, double pretCuTva, int idUnit,int idMagazie,String magazie,boolean incarcaStoc,double cotaTva,int idTva) {
               parent.addEntryFixedTva(idStock,productName,unitName,cant,ppuc,pretCuTva,idUnit, idMagazie,magazie,cotaTva, idTva);
            }

            public void addNir(int nrNir, int idFurnizor,String auto, String serieFactura,Timestamp dataT, double total, double totalTva, double totalGeneral,int idSocietateaNoastra,int tipFactura,Timestamp scadenta) {
            }

            public boolean okSoFar() {
                return okSoFar;
            }
        };

        try {
	        XMLReader r = new SAXParser();
	        // fara entitati externe in fisierul importat
	        r.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        r.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            ImportFacturaXmlHandler handler=new ImportFacturaXmlHandler(interface1,stockLogic,parent.getIdSocietateaNoastra());
	        r.setContentHandler(handler);
	        r.setErrorHandler(handler);
	        r.parse(xmlFile);
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (SAXException e) {
            Logger.logException(this, e);
        }
        return interface1.okSoFar();
    }

    public boolean importNiruriFromXml(String xmlFile,int idSocietateaNoastra){
        final Vector items=new Vector();
        ReceptieFromStockInterface interface1=new ReceptieFromStockInterface() {
            boolean okSoFar=true ;
            double tvaNoi = TvaLogic.getInstance().getCotaTva();
            public Magazie getMagazieForStock(int magazieFromFile)
            {
                return stockLogic.getMagazieById(magazieFromFile);
            }

            public void addNirItem(int idStock, String productName,
                                   String unitName, double cant, double ppuc, double pretCuTva, int idUnit,int idMagazie,String magazie,boolean incarcaStoc,double cotaTva,int idTva) {
                try {
                    Product p=stockLogic.getProductForStockNoCommit(idStock);
                    if(p!=null){
                        Categorie cat=NomeclaturaLogic.getInstance().getCategoryByIdNoCommit(p.getIdCategorie());
                        Tva t= TvaLogic.getInstance().getTvaByIdNoCommit(cat.getIdTva());
                        tvaNoi = t.getCota();
                    }
                    NirEntryFull toAdd=new NirEntryFull(-1,-1, idStock,productName,unitName,cant,ppuc,-1.0,-1.0,pretCuTva,tvaNoi,idUnit,tvaNoi,idMagazie,magazie,idTva);
                    toAdd.setNrCrt(items.size()+1);
                    toAdd.compute();
                    items.add(toAdd);
                } catch (SQLException e) {
                    Logger.logException(this, e);
                    okSoFar=false;
                }
            }

            public void addNir(int nrNir, int idFurnizor,String auto, String serieFactura,Timestamp dataT, double total, double totalTva, double totalGeneral,int idSocietateaNoastra,int tipFactura,Timestamp scadenta) {
                try {
                    int idNir=ContaLogic.getInstance().addNirNoCommit(serieFactura, auto, dataT, idFurnizor,nrNir,items,false,new Vector(),true,idSocietateaNoastra,tipFactura,StockLogic.COMANDA_TYPE.EFECTUAT,scadenta);
                    ContaLogic.getInstance().closeNirNoCommit(idNir,0,0,0,total,totalTva,totalGeneral);
                } catch (SQLException e) {
                    Logger.logException(this, e);
                    okSoFar=false;
                }
                items.clear();
            }

            public boolean okSoFar() {
                return okSoFar;
            }
        };
        readFacturaXml(xmlFile, interface1,idSocietateaNoastra);
        try {
            if(!interface1.okSoFar())
                return false;
            pool.commit();
        } catch (SQLException e) {
           Logger.logException(this,e); 
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this,e1);
            }
            return false;
        } finally {
            pool.releaseConnection();
        }
        return true;
    }


    public boolean exportFacturiToXml(Vector data,String outFile){
        StringBuffer xmlBuf=new StringBuffer();
        xmlBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xmlBuf.append("<document>\n");
        for(int i=0;i<data.size();i++){
            FacturiEntry fe=(FacturiEntry)data.elementAt(i);
            Factura f=getFacturaById(fe.getIdFactura());
            Nir n=getNirByFacturaId(f.getId());
            StringBuffer line=prepareExportFacturaXml(f,n);
            xmlBuf.append(line);
            xmlBuf.append('\n');
        }
        xmlBuf.append("</document>\n");
        try {
            FileUtils.writeTextToFile(outFile, xmlBuf.toString(), "UTF-8");
        } catch (IOException e) {
            Logger.logException(this,e);
            return false;
        }
        return true;
    }

    public Vector<Integer> getProduseForFurnizor(int idFurnizor,int idStoc){
        Vector<Integer> result = new Vector<Integer>();
        try {
            result =getCommonsDao().getProdusePerFurnizor(idFurnizor,idStoc);
        } catch (SQLException e) {
            Logger.logException(this,e);
            return new Vector<Integer>();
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

    public void platesteFactura(int idFactura,int status)
    {
       try{
          getFacturiDao().setFacturaPlatita(idFactura,status);
          pool.commit();
       }catch(SQLException e)
       {
          Logger.logException(this,e);
          try
          {
            pool.rollBack();
          }catch(SQLException ex)
          {
             Logger.logException(this,ex);
          }
       }finally{
          pool.releaseConnection();
       }
    }

    public void stergeFacturaFaraNir(int idFactura){
       try{
          getFacturiDao().delete(idFactura);
          pool.commit();
       }catch(SQLException e)
       {
          Logger.logException(this,e);
          try
          {
            pool.rollBack();
          }catch(SQLException ex)
          {
             Logger.logException(this,ex);
          }
       }finally{
          pool.releaseConnection();
       }
    }


    public boolean isFacturaCuNir(int idFactura)
    {
        try {
            Nir n=getNiruriDao().getByFacturaId(idFactura);
            if(n!=null)
                return true;
        } catch (SQLException e) {
            Logger.logException(this,e); 
        }finally{
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this,e);
            }
            pool.releaseConnection();
        }
        return false;
    }


    public void notifyFacturaFaraNir(String nume,double totalGeneral,Timestamp newData,String serieFactura,TipCheltuiala tipCheltuiala) {
        Hashtable o=new Hashtable();
        o.put("Total",new Double(totalGeneral));
        o.put("Data",newData);
        o.put("Furnizor",nume);
        o.put("Serie",serieFactura);
        String furnizor = nume;
        SimpleDateFormat formatSimple = new SimpleDateFormat("dd-MM-yyyy");
        String data = formatSimple.format(newData);
        totalGeneral= FloatUtils.roundDouble(totalGeneral,VpConfig.getInstance().facturareRoundDecimals);
        String nodeTitle="Alte Facturi "+furnizor+" "+serieFactura+" "+totalGeneral;
        String nodeDescription="";
        nodeDescription+="Furnizor : "+furnizor+"<br/>";
        nodeDescription+="Data : "+data+"<br/>";
        nodeDescription+="Total : "+totalGeneral+"<br/>";
        if(tipCheltuiala!=null) {
            nodeDescription+="TipCheltuiala : "+tipCheltuiala.getNume()+" cont "+tipCheltuiala.getCont();
        }
        o.put("node_title",nodeTitle);
        o.put("node_description",nodeDescription);
        GenericListenersLogic.getInstance().notifyObjectListeners(89,o);
    }

    public int addFacturaFaraNir(int idFurnizor, String serieFactura, Timestamp newData,int idTva, double total, double totalTva, double totalGeneral,int idTipCheltuiala,boolean fiscal,int idSocietateaNoastra,int tipFactura, StockLogic.COMANDA_TYPE comandaType, Timestamp scadenta) {
       try{

          int idFactura = addFacturaNoCommit(idFurnizor,serieFactura,newData,"",false,idTipCheltuiala,fiscal,idSocietateaNoastra,tipFactura,scadenta);
          newData = documentInterface.getTimeDocument(2,newData);
          documentInterface.facturaAdded(idFactura,newData,"Factura "+serieFactura,fiscal,comandaType);
          Factura f= getFacturaById(idFactura);
          f.setTotal(total);
          f.setTotalGeneral(totalGeneral);
          f.setTotalTva(totalTva);
          getFacturiDao().update(f);
          pool.commit();
          return idFactura;
       }catch(SQLException e)
       {
          Logger.logException(this,e);
          try
          {
            pool.rollBack();
          }catch(SQLException ex)
          {
             Logger.logException(this,ex);
          }
       }finally{
          pool.releaseConnection();
       }
        return -1;
    }

    public void updateFacturaFaraNir(Factura toUpdate) {
       try{
          getFacturiDao().update(toUpdate);
          pool.commit();
       }catch(SQLException e)
       {
          Logger.logException(this,e);
          try
          {
            pool.rollBack();
          }catch(SQLException ex)
          {
             Logger.logException(this,ex);
          }
       }finally{
          pool.releaseConnection();
       }
    }

    public Vector getNoteContabileRegCasa(Timestamp start, Timestamp stop) {
        Vector result=new Vector();
        try {
            Vector tipRegistre=getAllTipRegistru(AdministrationPanel.loggedUser.getLanguage());
            Vector<Client> clientTvaLaIncasare=ClientLogic.getInstance().getPartnersInGroupNoCommit("pers_juridice_groups_tvaincasare",-1);

            boolean tvaLaIncasareEnabled=config.getBooleanNoCommit("contaTvaLaIncasareEnabled");
            String contTvaNeexigibilAdaosIncasare=config.getStringNoCommit("contaTvaLaIncasareContTvaNeexigibil");            
            String contaContTvaDeductibil=config.getStringNoCommit("contaContTvaDeductibil");

            for(int i=0;i<tipRegistre.size();i++){
                TipRegistru tipRegistru =(TipRegistru) tipRegistre.elementAt(i);
                if(Validators.correctString(tipRegistru.getCont())) {
                    Vector<RegistruCasaEntry> regCasa=getRegistruCasa(start, stop, tipRegistru.getId(), 2);
                    for(int j=0;j<regCasa.size();j++){
                        RegistruCasaEntry registruCasaEntry = regCasa.elementAt(j);
                        int idFurnizor=getFacturiDao().getIdFurnizori(registruCasaEntry.getId());
                        Client f=ClientLogic.getInstance().getClientByIdNoCommit(idFurnizor);
                        if(f!=null){
                            ClientPersJuridica cpj=(ClientPersJuridica)f;
                            boolean partenerCuTvaLaIncasare=clientTvaLaIncasare.contains(cpj);
                            TvaLaIncasareInterface inter=getTvaLaIncasareInterface(partenerCuTvaLaIncasare,tvaLaIncasareEnabled);
                            Tva tva= TvaLogic.getInstance().getTvaByIdNoCommit(registruCasaEntry.getIdCotaTva());
                            if(tva!=null){
                                double procent=tva.getCota();
                                Vector<NotaContabila> noteContabile=inter.getNoteContabileRegistruCasa(registruCasaEntry,contTvaNeexigibilAdaosIncasare,cpj,tipRegistru.getCont(),procent,contaContTvaDeductibil);
                                result.addAll(noteContabile);
                            }
                        }
                    }
                }
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (Exception e) {
               Logger.logException(this,e);
            }
            pool.releaseConnection();
        }
        return result;
    }

    /**
     * Alege implementarea notelor contabile in functie de TVA la incasare
     * (setarea generala sau partenerul cu TVA la incasare).
     */
    private TvaLaIncasareInterface getTvaLaIncasareInterface(boolean partenerCuTvaLaIncasare, boolean tvaLaIncasareEnabled) {
        TvaLaIncasareInterface inter;
        if(!tvaLaIncasareEnabled&&!partenerCuTvaLaIncasare)
            inter=new TvaLaIncasareNUSeAplicaImpl();
        else
            inter=new TvaLaIncasareSeAplicaImpl();
        return inter;
    }

    public Vector getNoteContabileNiruri(Timestamp start, Timestamp stop){
        Vector result=new Vector();
        try {
            Vector magazii = stockLogic.getMagazii();
            Vector<Client> clientTvaLaIncasare=ClientLogic.getInstance().getPartnersInGroupNoCommit("pers_juridice_groups_tvaincasare",-1);
            boolean tvaLaIncasareEnabled=config.getBooleanNoCommit("contaTvaLaIncasareEnabled");
            String contTvaNeexigibilAdaosIncasare=config.getStringNoCommit("contaTvaLaIncasareContTvaNeexigibil");
            String contaContTvaDeductibil=config.getStringNoCommit("contaContTvaDeductibil");
            for(int i=0;i<magazii.size();i++){
                Magazie magazie =(Magazie) magazii.elementAt(i);
                Vector<IntrariFurnizoriEntry> intrari=getFacturiDao().getIntrariFurnizori(magazie.getId(),start, stop,2,-1,null, pool.requestConnection().getConnection(),-1,null,true);
                for(int j=0;j<intrari.size();j++){
                    IntrariFurnizoriEntry intrariFurnizoriEntry = intrari.elementAt(j);
                    Client f=ClientLogic.getInstance().getClientByIdNoCommit(intrariFurnizoriEntry.getIdFurnizor());
                    ClientPersJuridica cpj=(ClientPersJuridica)f;
                    boolean partenerCuTvaLaIncasare=clientTvaLaIncasare.contains(cpj);
                    TvaLaIncasareInterface inter=getTvaLaIncasareInterface(partenerCuTvaLaIncasare,tvaLaIncasareEnabled);
                    Vector<NotaContabila> noteContabileNiruri = inter.getNoteContabileNiruri(intrariFurnizoriEntry, magazie, contTvaNeexigibilAdaosIncasare, cpj,contaContTvaDeductibil);
                    result.addAll(noteContabileNiruri);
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
        return result;
    }


    public Vector getInvoicedCollectedCategories(Hashtable criteria) {
        String tip = (String)criteria.get("Colectat");
        if(tip.equalsIgnoreCase("in luna respectiva")) {
            return getInvoicedCollectedCategories(criteria,new GetTotalIncasariCategoriesInterface() {
                public Hashtable<FacturatKey,FacturatEntry> getTotalIncasariAsHash(Timestamp start, Timestamp stop, int idCategorie) throws SQLException {
                    return getTotalIncasariInPerioadaForCategorieAsHash(start,stop,idCategorie);
                }
            });
        } else {
            return getInvoicedCollectedCategories(criteria,new GetTotalIncasariCategoriesInterface() {
                public Hashtable<FacturatKey,FacturatEntry> getTotalIncasariAsHash(Timestamp start, Timestamp stop, int idCategorie) throws SQLException {
                    return getTotalIncasariAferentePerioadaForCategorieNoCommit(start,stop,idCategorie);
                }
            });
        }
    }

    private double[] getInvoiceCollectedForCategories(Categorie categorie, Timestamp[][] months, int i, GetTotalIncasariCategoriesInterface inter,int idClientForced) throws SQLException {
        double[] result=getInvoiceCollectedForCategoriesEndOfRecurse(categorie,months,i,inter,idClientForced);
        Vector copii=NomeclaturaLogic.getInstance().getCategoriiCopil(categorie);
        for(int j=0;j<copii.size();j++){
            Categorie categorie1 = (Categorie)copii.elementAt(j);
            double[] result1=getInvoiceCollectedForCategories(categorie1,months,i,inter,idClientForced);
            result[0]+=result1[0];
            result[1]+=result1[1];
            result[2]+=result1[2];
            result[3]+=result1[3];
            result[4]+=result1[4];
            result[5]+=result1[5];
        }
        return result;
    }

}
