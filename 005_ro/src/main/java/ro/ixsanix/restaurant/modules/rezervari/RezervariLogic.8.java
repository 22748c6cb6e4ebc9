/*
 * Builds the invoice lines for a hotel reservation and summarises how the invoiced sales were
 * paid. getFacturaItemsWrapper loads the configured accommodation, tax and per-VAT service
 * products and asks the user, through dialogs, how to group the lines. It then hands off to
 * getFacturaItems, which either prices accommodation sales one by one with getCazareTaxeForItem or
 * groups them per calendar id with addCazareBeanToHash and getCazareNoua, and which lists services
 * per sale or summed per VAT rate. The wrapper may then append a negative advance line. The plain
 * variants only work on the shared pooled connection; the Commit wrappers commit and release that
 * connection in finally, so callers of the plain variants must do both themselves.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.Component;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.gui.hotel.HotelNrNoptiZeroException;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.AtrFloat;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlataValue;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;

public class RezervariLogic extends EventGenerator {
    /**
     * Shared pool singleton; every wrapper in this class commits or rolls back through it and
     * releases the connection in a finally block.
     */
    private ConnectionPool pool = ConnectionPool.getInstance();
    
    /**
     * Does not commit, so the reversal can be part of a larger transaction owned by the caller.
     */
    private void setAvansStornatBFNoCommit(int idCalendar) throws SQLException {
        getDao().storneazaAvansBF(idCalendar);
    }

    /**
     * Runs the reversal as its own transaction: commit on success, rollback on SQLException, and
     * release in all cases. Errors are only logged, so the caller gets no sign that the reversal
     * failed.
     */
    public void setAvansStornatBF(int idCalendar) {
        try {
            setAvansStornatBFNoCommit(idCalendar);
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
    
    /**
     * The invoice total is summed over every accepted sale, but payments are gathered only from
     * sales marked printed, grouped by payment type. Example: totals of 100 and 80 with printed
     * payments CASH 100 and CARD 50 give the two type pairs followed by Neachitat=30. The order of
     * the pairs follows Hashtable key iteration, not the order in which they were added.
     */
    public String buildModPlata(Vector<Sale> acceptedSales) {
        Hashtable<String,AtrFloat> plati = new Hashtable<String,AtrFloat>();
        double totalFactura = 0;
        Vector<Integer> allIds = new Vector<Integer>();
        double totalNeachitatPeFactura = 0;
        double totalAchitatPeFactura = 0;
        for (Sale sale : acceptedSales) {
            totalFactura += sale.getTotal();
            if (sale.isPrinted()) {
                allIds.addAll(sale.getIdSales());
            }
        }
        // The payment lookup runs only when at least one printed sale exists, so no query is made
        // for an empty id list.
        if (allIds.size() > 0) {
            Hashtable<Integer,TipPlataValue> allPlati = RestLogic.getInstance().getTipPlataForSale(allIds);
            for (Integer idSale : allIds) {
                TipPlataValue tpv = allPlati.get(idSale);
                // A printed sale with no payment record is logged and adds nothing to the paid
                // total, so its amount ends up counted as unpaid.
                if (tpv != null) {
                    totalAchitatPeFactura += tpv.getSuma();
                    String tp = tpv.getTipPlata();
                    AtrFloat f = plati.get(tp);
                    if (f == null) {
                        f = new AtrFloat();
                        plati.put(tp, f);
                    }
                    f.setValue(f.getValue()+tpv.getSuma());
                } else {
                    Logger.logWarning(this,"WARNING : TipPlata negasit dar sale marcat ca printat pt idsale : "+idSale);
                }
            }
        }
        totalNeachitatPeFactura = totalFactura - totalAchitatPeFactura;
        String result = "";
        for (String tipPlata : plati.keySet()) {
            result = result + tipPlata + "=" + Utils.getString2Decimals(plati.get(tipPlata).getValue()) + " ";
        }
        // Cuts the space left after the last pair; when there were no payments the string stays
        // empty.
        if (result.length()>1) {
            result = result.substring(0,result.length()-1);
        }
        
        // The unpaid amount is appended only when something was paid, so with zero paid the result
        // is an empty string even if the invoice total is not zero.
        if (totalAchitatPeFactura > 0) {
            result += " Neachitat="+Utils.getString2Decimals(totalNeachitatPeFactura);
        }
        return result;
    }
    
    /**
     * Commits and releases the connection in finally, whether the call succeeded or not. An
     * SQLException is logged and turns into a null return, while HotelNrNoptiZeroException reaches
     * the caller.
     */
    public Vector<NoteView> getFacturaItemsWrapperCommit(int idOrder,Vector<Sale> selectedSales,Component parent,
            RezervareBean currentRezervare,AvansStornatInterface avansStornatInterface,CumuleazaInterface cumuleazaInterface) 
                throws HotelNrNoptiZeroException {
        try {
            return getFacturaItemsWrapper(idOrder,selectedSales,parent,currentRezervare,avansStornatInterface,cumuleazaInterface);
        } catch (SQLException e) {
            Logger.logException(this,e);
            return null;
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this,e);
            }
            pool.releaseConnection();
        }
    }
    
    /**
     * Each configuration problem shows an error dialog and returns an empty vector rather than
     * throwing. avansStornatInterface is used only when accommodation is present and the
     * reservation has a positive advance; cumuleazaInterface is used only when accommodation is
     * present without services.
     */
    public Vector<NoteView> getFacturaItemsWrapper(int idOrder,Vector<Sale> selectedSales,Component parent,
            RezervareBean currentRezervare,AvansStornatInterface avansStornatInterface,CumuleazaInterface cumuleazaInterface) 
        throws HotelNrNoptiZeroException, SQLException {
        Product productTaxe = NomeclaturaLogic.getInstance().getProductByCodNoCommit(VpConfig.getInstance().hotelTaxeCodProdus);
        if (productTaxe == null) {
            DialogUtils.errorDialog(parent,"Produs Taxe neconfigurat",LangRoAll.nuPotContinua);
            return new Vector<NoteView>();
        }
        Product productCazare = NomeclaturaLogic.getInstance().getProductByCodNoCommit(VpConfig.getInstance().hotelCodProdusCazare);
        if (productCazare == null) {
            DialogUtils.errorDialog(parent,"Produs Cazare neconfigurat",LangRoAll.nuPotContinua);
            return new Vector<NoteView>();
        }
        
        String hotelCodProdusServicii = VpConfig.getInstance().hotelCodProdusServicii;
        Hashtable<Tva,Product> productServiciiPerTva = new Hashtable<Tva,Product>();
        // Each comma-separated entry must split on '=' into exactly two parts. The first part is
        // looked up as a VAT rate and the second must be an integer product code; any bad entry
        // aborts the whole invoice.
        Vector<String> pairs = Utils.splitString(hotelCodProdusServicii,',');
        for (String pair : pairs) {
            Vector<String> values = Utils.splitString(pair,'=');
            if (values.size() != 2) {
                DialogUtils.errorDialog(parent,"hotelCodProdusServicii : configurare incorecta !! (cotaTva=codProdus)",LangRoAll.nuPotContinua);
                return new Vector<NoteView>();
            }
            String cotaTvaS = values.get(0);
            String codProdus = values.get(1);
            if (!Validators.correctInteger(codProdus)) {
                DialogUtils.errorDialog(parent,"hotelOrder: codProdus "+codProdus+" nu e un numar !!",LangRoAll.nuPotContinua);
                return new Vector<NoteView>();
            }
            int codProdusI = Integer.parseInt(codProdus);
            Product p = NomeclaturaLogic.getInstance().getProductByCodNoCommit(codProdusI);
            if (p == null) {
                DialogUtils.errorDialog(parent,"hotelOrder: nu am gasit produsul cu codul "+codProdusI,LangRoAll.nuPotContinua);
                return new Vector<NoteView>();
            }
            Tva tva = TvaLogic.getInstance().getTvaByCotaNoCommit(Utils.parseDouble(cotaTvaS));
            if (tva == null) {
                DialogUtils.errorDialog(parent,"hotelOrder: Nu am gasit cota TVA "+cotaTvaS,LangRoAll.nuPotContinua);
                return new Vector<NoteView>();
            }
            // If two entries name the same rate, the later product replaces the earlier one.
            productServiciiPerTva.put(tva, p);
        }
        
        // Accommodation counts as present as soon as one selected sale matches the accommodation
        // product.
        boolean cazarePresenta = false;
        for (Sale sale : selectedSales) {
            if (isProdusCazare(sale,productCazare)) {
                cazarePresenta = true;
                break;
            }
        }
        
        // Category names that do not resolve to a category are skipped without a message.
        Vector<Categorie> categoriiServicii = new Vector<Categorie>();
        Vector<String> numeCategorii = Utils.splitString(VpConfig.getInstance().hotelCategoriiServicii, ',');
        for (String categName : numeCategorii) {
            Categorie c = NomeclaturaLogic.getInstance().getCategoryByNameNoCommit(categName);
            if (c != null) {
                categoriiServicii.add(c);
            }
        }

        // Services count as present when any selected sale matches any configured service product,
        // or one of the service categories, according to isProdusServiciu.
        boolean serviciiPrezente = false;
        for (Sale sale : selectedSales) {
            for (Product product : productServiciiPerTva.values()) {
                if (isProdusServiciu(sale,product,categoriiServicii)) {
                    serviciiPrezente = true;
                    break;
                }
            }
        }
                
        boolean mutaServiciiPeCazare;
        boolean cumuleazaCazare;
        boolean cumuleazaServicii;
        
        // With both kinds present, choosing to include the services in accommodation forces both
        // grouping flags on; otherwise two separate questions are asked. With services only, one
        // question is asked. With accommodation only, the choice is left to cumuleazaInterface.
        // With neither, all three flags are false.
        if (serviciiPrezente && cazarePresenta) {
            // exista cel putin un serviciu la selected sales + cazare
            mutaServiciiPeCazare = DialogUtils.confirmDialog(parent,"Includem serviciile in cazare",LangRoAll.confirmare);
            if (mutaServiciiPeCazare) {
                cumuleazaCazare = true;
                cumuleazaServicii = true;
            } else {
                cumuleazaServicii = DialogUtils.confirmDialog(parent,"Cumulam SERVICIILE ",LangRoAll.confirmare);
                cumuleazaCazare = DialogUtils.confirmDialog(parent,"Cumulam toate CAZARILE pe produsul \""+productCazare.getName()+"\"",LangRoAll.confirmare);
            }
        } else if (serviciiPrezente){
            mutaServiciiPeCazare=false;
            cumuleazaCazare=false;
            
            cumuleazaServicii = DialogUtils.confirmDialog(parent,"Cumulam SERVICIILE ",LangRoAll.confirmare);
        } else if (cazarePresenta) {
            mutaServiciiPeCazare = false;
            cumuleazaServicii = false;
            
            cumuleazaCazare = cumuleazaInterface.cumuleazaCazari(productCazare.getName());
        } else {
            mutaServiciiPeCazare = false;
            cumuleazaCazare = false;
            
            cumuleazaServicii = false;
        }

        Vector<NoteView> newData = getFacturaItems(mutaServiciiPeCazare, cumuleazaServicii, cumuleazaCazare, idOrder,
                selectedSales, productCazare, productServiciiPerTva, productTaxe, serviciiPrezente, parent);
        
        // The lines are summed and the total is rounded up to two decimals, so that it is compared
        // with the advance at the same precision.
        double total = 0;
        for (NoteView noteView : newData) {
            total += noteView.getSuma();
        }
        // totalul se compara cu avansul la 2 zecimale
        total = FloatUtils.roundDoubleUp(total, 2);
        double avans = currentRezervare.getAvans();
        // The advance is reversed only when accommodation is being invoiced, the advance is
        // positive and avansStornatInterface reports that it has not been reversed yet.
        if (cazarePresenta && avans > 0 && !avansStornatInterface.isAvansStornat(currentRezervare)) {
            avans = FloatUtils.roundDoubleUp(avans, 2);
            if (!avansStornatInterface.checkAvansBiggerThanProducts(avans, total)) {
                DialogUtils.errorDialog(parent, "Avansul este mai mare decat total facturat ! Nu pot storna avans !" ,LangRoAll.confirmare);
                // continua cu toate itemii calculati mai sus ; consideram ca avansul nu se va storna
            } else {
                int idCodProdusAvans = VpConfig.getInstance().hotelCodProdusAvans;
                if (idCodProdusAvans > 0) {
                    Product p = NomeclaturaLogic.getInstance().getProductByCodNoCommit(idCodProdusAvans);
                    if (p != null) {
                        // The advance line has quantity -1, a negative amount, idOrder -1 and no
                        // sale ids, so it lowers the invoice total. Example: lines totalling 500
                        // with an advance of 200 net to 300.
                        NoteView nv = new NoteView();
                        nv.setCantitate(-1);
                        nv.setProdus(p.getName());
                        nv.setIdProdus(p.getId());
                        nv.setSuma(-avans);
                        nv.setIdOrder(-1);
                        nv.setIdCategorie(p.getIdCategorie());
                        newData.add(nv);
                    } else {
                        DialogUtils.errorDialog(parent,"Produsul cu codul intern " + idCodProdusAvans + " nu a fost gasit ! Nu pot storna avans !",LangRoAll.confirmare);
                    }
                } else {
                    DialogUtils.errorDialog(parent,"Configurati codul de produs pentru avans ! Nu pot storna avansul !",LangRoAll.confirmare);
                }
            }
        }
        return newData;
    }
    
    /**
     * Same transaction handling as getFacturaItemsWrapperCommit: commit and release in finally,
     * null on SQLException.
     */
    public Vector<NoteView> getFacturaItemsCommit(boolean mutaServiciiPeCazare,boolean cumuleazaServicii,boolean cumuleazaCazare,
            int idOrder,Vector<Sale> selectedSales,Product productCazare,
            Hashtable<Tva,Product> productServicii,Product productTaxe,boolean serviciiPrezente,Component panel)
            throws HotelNrNoptiZeroException {
        try {
            return getFacturaItems(mutaServiciiPeCazare, cumuleazaServicii, cumuleazaCazare, idOrder,
                    selectedSales, productCazare, productServicii, productTaxe, serviciiPrezente, panel);
        } catch (SQLException e) {
            Logger.logException(this,e);
            return null;
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this,e);
            }
            pool.releaseConnection();
        }
    }
    
    /**
     * Requires that the accommodation product's category and that category's VAT exist, because
     * neither is checked for null here. Each selected sale becomes one of three things: an
     * accommodation line priced on its own, an entry in a per-calendar group, or a service line
     * that is either listed or summed per VAT.
     */
    public Vector<NoteView> getFacturaItems(boolean mutaServiciiPeCazare,boolean cumuleazaServicii,boolean cumuleazaCazare,
            int idOrder,Vector<Sale> selectedSales,Product productCazare,
            Hashtable<Tva,Product> productServicii,Product productTaxe,boolean serviciiPrezente,Component panel)
            throws HotelNrNoptiZeroException, SQLException {
        int idCazareCateg = productCazare.getIdCategorie();
        Categorie cazareCateg = NomeclaturaLogic.getInstance().getCategoryByIdNoCommit(idCazareCateg);
        int idTva = cazareCateg.getIdTva();
        Tva cazareTva = TvaLogic.getInstance().getTvaByIdNoCommit(idTva);

        Vector<NoteView> result = new Vector<NoteView>();
        // Grouping per VAT uses Tva as a Hashtable key, so sales fall into the same bucket only
        // when their Tva objects are equal by equals and hashCode.
        Hashtable<Tva,Double> totalServicii = new Hashtable<Tva,Double>();
        double taxeProcent = VpConfig.getInstance().hotelTaxePercent;
        
        Hashtable<Integer,Vector<RezervariMeseView>> meseHash = new Hashtable<Integer,Vector<RezervariMeseView>>();
        Hashtable<String,CazareTaxeBean> recalculHash = new Hashtable<String,CazareTaxeBean>();
        // id-urile sale-urilor de servicii, pe cota TVA
        Hashtable<Tva, Vector<Integer>> serviciiSales = new Hashtable<Tva, Vector<Integer>>();

        for (Sale sale : selectedSales) {
            // A sale whose product id equals the configured stay-interruption code produces no
            // invoice line.
            if (sale.getIdProduct() == VpConfig.getInstance().hotelCodProdusIntrerupereSejur) {
                // produsul de intrerupere sejur nu se factureaza
                continue;
            }
            if (isProdusCazare(sale,productCazare)) {
                if (cumuleazaCazare) {
                    addCazareBeanToHash(sale,meseHash,recalculHash,productCazare,mutaServiciiPeCazare,serviciiPrezente);
                } else {
                    // calculez cit se da pentru servicii
                    int idCalendar = sale.getIdCalendar();
                    // meseHash caches the meal rows per calendar id, so each calendar is queried
                    // once even when several of its sales are processed.
                    Vector<RezervariMeseView> mese = meseHash.get(idCalendar);
                    if (mese == null) {
                        mese = getInstance().getRezervariMeseViewsNoCommit(idCalendar);
                        meseHash.put(idCalendar, mese);
                    }
                    double pretServicii = 0;
                    // The included-meal value is unit price times persons times marked quantity
                    // for each meal row. Example: one meal at 30 for 2 persons over 3 nights gives
                    // 180, which is taken out of the base before the tax split.
                    for (RezervariMeseView meseView : mese) {
                        int nrPers = meseView.getNrPersoane();
                        int idProduct = meseView.getIdProduct();
                        double pppu = RestLogic.getInstance().getPriceForProductNoCommit(idProduct);
                        pretServicii += pppu*nrPers*sale.getCantitateMarcata();
                    }
                    // The marked quantity is cast to int, so any fractional part is dropped from
                    // the night count.
                    Vector<NoteView> recalculate = getCazareTaxeForItem((int)sale.getCantitateMarcata(),sale.getTotal(),pretServicii,
                            taxeProcent,cazareTva,productCazare,productTaxe,sale.getIdSales(),idOrder);
                    result.addAll(recalculate);
                }
            } else {
                Product product = NomeclaturaLogic.getInstance().getProductByIdNoCommit(sale.getIdProduct());
                Categorie serviciuCateg = NomeclaturaLogic.getInstance().getCategoryByIdNoCommit(product.getIdCategorie());
                int idTvaServiciu = serviciuCateg.getIdTva();
                Tva serviciuTva = TvaLogic.getInstance().getTvaByIdNoCommit(idTvaServiciu);

                // A service is merged into accommodation only when merging was chosen and its VAT
                // rate equals the accommodation rate, as judged by Utils.isValueZero on the
                // difference. Services at other rates fall through to the normal service handling.
                if (mutaServiciiPeCazare && Utils.isValueZero(serviciuTva.getCota()-cazareTva.getCota())) {
                    addCazareBeanToHash(sale,meseHash,recalculHash,productCazare,mutaServiciiPeCazare,serviciiPrezente);
                } else {
                    // Summed per VAT rate, with the sale ids collected alongside, so the single
                    // combined line still refers to every original sale.
                    if (cumuleazaServicii) {
                        Double totalPerTva = totalServicii.get(serviciuTva);
                        if (totalPerTva == null) {
                            totalPerTva = 0.0;
                        }
                        totalPerTva += sale.getTotal();
                        totalServicii.put(serviciuTva, totalPerTva);

                        Vector<Integer> idServiciiPerTva = serviciiSales.get(serviciuTva);
                        if (idServiciiPerTva == null) {
                            idServiciiPerTva = new Vector<Integer>();
                            serviciiSales.put(serviciuTva, idServiciiPerTva);
                        }
                        idServiciiPerTva.addAll(sale.getIdSales());
                    } else {
                        // An itemised service keeps its own product, category and total, with
                        // quantity 1.
                        NoteView nv = new NoteView();
                        nv.setCantitate(1);
                        nv.setSuma(sale.getTotal());
                        nv.setProdus(sale.getProductName());
                        nv.setIdProdus(sale.getIdProduct());
                        nv.setIdOrder(idOrder);
                        nv.setIdSales(sale.getIdSales());
                        nv.setIdCategorie(sale.getIdCategorie());
                        result.add(nv);
                    }
                }
            }
        }
        // Grouped accommodation lines come after all the lines built per sale.
        if (recalculHash.size() > 0) {
            Vector<NoteView> recalculate = getCazareNoua(productCazare,productTaxe,cazareTva,taxeProcent,idOrder,recalculHash);
            result.addAll(recalculate);
        }
        // calculez servicii pe fiecare cota 
        for (Tva tva : totalServicii.keySet()) {
            double totalServiciiValue = totalServicii.get(tva);
            if (totalServiciiValue>0) {
                NoteView nv = new NoteView();
                Product product = productServicii.get(tva);
                // daca setarile sunt gresite nu se face factura ; obligam sa completeze setarile !
                if (product == null) {
                    DialogUtils.errorDialog(panel,"Produs servicii neconfigurat pentru TVA "+tva.getCota(),LangRoAll.nuPotContinua);
                    return new Vector<NoteView>();
                }
                String produsServiciiLabel = product.getName();
                nv.setProdus(produsServiciiLabel);
                nv.setCantitate(1);
                nv.setSuma(totalServiciiValue);
                nv.setIdProdus(product.getId());
                nv.setIdOrder(idOrder);
                nv.setIdSales(serviciiSales.get(tva));
                nv.setIdCategorie(product.getIdCategorie());
                result.add(nv);
            }
        }
        return result;
    }
    
    private Vector<NoteView> getCazareNoua(Product produsCazare,Product produsTaxe,Tva cotaTvaCazare,double procentTaxa,int idOrder,
            Hashtable<String,CazareTaxeBean> serviciiHash) throws HotelNrNoptiZeroException {
        Vector<NoteView> result = new Vector<NoteView>();
        // Each calendar group yields one accommodation line and, when taxes are enabled, one tax
        // line. The order of the groups follows Hashtable key iteration.
        for (String key : serviciiHash.keySet()) {
            System.out.println("key : "+key);
            CazareTaxeBean bean = serviciiHash.get(key);
            double pretServicii = bean.getTotalServiciiIncluse();
            double totalCazare = bean.getTotalCazare();
            int nrNopti = bean.getNrNopti();

                Vector<NoteView> cazareTaxe = getCazareTaxeForItem(nrNopti,totalCazare,pretServicii,
                        procentTaxa,cotaTvaCazare,produsCazare,produsTaxe,bean.getIdSales(),idOrder);
                result.addAll(cazareTaxe);
        }
        return result;
    }
    
    private Vector<NoteView> getCazareTaxeForItem(int nrNopti,double totalCazare,double pretServicii,
            double procentTaxa,Tva cotaTvaCazare,Product produsCazare,Product produsTaxe,Vector<Integer> idSales,int idOrder) throws HotelNrNoptiZeroException {
        Vector<NoteView> result = new Vector<NoteView>();
        // taxa vine asa : totalCazare-servicii 
        // impartit la total nopti 
        // recalculat taxe : impartit la 1+procentul taxei
        double totalFaraServicii = (totalCazare - pretServicii)/ nrNopti;
        double totalFaraTaxe = totalFaraServicii / (1.0+(procentTaxa/100.0));
        totalFaraTaxe = FloatUtils.roundFloat(totalFaraTaxe,2);
        // recalculat TVA
        double totalFaraTva = totalFaraTaxe / (1+cotaTvaCazare.getCota());
        totalFaraTva = FloatUtils.roundFloat(totalFaraTva,2);
        // The tax percentage is applied to the per-night amount with both the tax and the VAT
        // removed, and it is rounded before being multiplied by the number of nights.
        double taxa  = totalFaraTva * procentTaxa / 100.0;
        taxa = FloatUtils.roundFloat(taxa,2);

        NoteView taxeView = new NoteView();
        taxeView.setProdus(produsTaxe.getName());
        taxeView.setCantitate(nrNopti);
        taxeView.setSuma(taxa*nrNopti);
        taxeView.setIdProdus(produsTaxe.getId());
        taxeView.setIdOrder(idOrder);
        taxeView.setIdCategorie(produsTaxe.getIdCategorie());
        
        // The variable is reused to hold the accommodation amount. With taxes enabled this is the
        // full total minus the tax line, 1000 - 74.38 = 925.62 in the example, so the two lines
        // still add up to totalCazare, included meals among them.
        totalFaraTaxe = totalCazare - (VpConfig.getInstance().hotelAddTaxeEnabled ? taxa*nrNopti : 0);
        NoteView cazare = new NoteView();
        cazare.setProdus(produsCazare.getName());
        cazare.setCantitate(nrNopti);
        cazare.setSuma(totalFaraTaxe);
        cazare.setIdProdus(produsCazare.getId());
        cazare.setIdOrder(idOrder);
        cazare.setIdSales(idSales);
        cazare.setIdCategorie(produsCazare.getIdCategorie());
        
        // The accommodation line always comes first and the tax line second.
        result.add(cazare);
        // When taxes are disabled, the accommodation line keeps the full totalCazare and no tax
        // line is added.
        if (VpConfig.getInstance().hotelAddTaxeEnabled) {
            result.add(taxeView);
        }
        return result;
    }
    
    // recalculateHash : grupeaza dupa idCalendar sumand totalul si noptile
    private void addCazareBeanToHash(Sale s,Hashtable<Integer,Vector<RezervariMeseView>> meseHash,
            Hashtable<String,CazareTaxeBean> recalculateHash,Product productCazare,boolean mutaServiciiPeCazare,
            boolean serviciiPrezente) throws SQLException {
        // Only accommodation sales add nights and included-meal value to a group; a merged service
        // adds just its total. Example: a 600 stay of 3 nights plus a 50 service on the same
        // calendar give a total of 650, 3 nights, and both sale ids.
        int idCalendar = s.getIdCalendar();
        Vector<RezervariMeseView> mese = meseHash.get(idCalendar);
        if (mese == null) {
            mese = getInstance().getRezervariMeseViewsNoCommit(idCalendar);
            meseHash.put(idCalendar, mese);
        }
        
        boolean isCazare = isProdusCazare(s,productCazare);
        
        double pretServicii=0.0;
        for (RezervariMeseView meseView : mese) {
            int nrPers = meseView.getNrPersoane();
            int idProduct = meseView.getIdProduct();
            
            double pppu = RestLogic.getInstance().getPriceForProductNoCommit(idProduct);
            pretServicii += pppu*nrPers*s.getCantitateMarcata();
        }
        
        // grupez dupa idCalendar
        String key = s.getIdCalendar()+"";
        
        CazareTaxeBean existing = recalculateHash.get(key);
        if (existing == null) {
            existing = new CazareTaxeBean();
            recalculateHash.put(key, existing);
        }
        
        existing.setTotalCazare(existing.getTotalCazare()+s.getTotal());
        if (isCazare) {
            existing.setTotalServiciiIncluse(existing.getTotalServiciiIncluse()+pretServicii);
            existing.setNrNopti(existing.getNrNopti()+(int)s.getCantitateMarcata());
        }
        // Collects the sale ids of every sale in the group, so the accommodation line built from
        // it points back to all of them.
        existing.addIdSale(s.getIdSales());
    }
    
    
    /**
     * Kinds of checkout blocker, used as the keys of the map that canCheckoutGroup returns.
     */
    public enum CHECKOUT_ERROR {
        NEINCASAT,NEFACTURAT,
    }
    
    /**
     * Looks at the group's stays for the period from the start of the day to its end. An empty map
     * means nothing blocks checkout; otherwise each key present lists the affected rooms,
     * separated by spaces and ending with a trailing space, such as "101 102 ".
     */
    public Map<CHECKOUT_ERROR,String> canCheckoutGroup(int idGrup, Component panel) {

        Hashtable criteria = new Hashtable();
        criteria.put(Constants.START_KEY,DateUtils.getStartOfDays());
        criteria.put(Constants.STOP_KEY,DateUtils.getEndOfDays());
        criteria.put(Constants.GROUP_KEY,idGrup);
        Vector<CazariBean> cazariForGroup = getListaCazariRezervari(criteria,panel);
        
        String camereNeincasate="";
        String camereNefacturate="";
        Map<CHECKOUT_ERROR,String> result = new Hashtable<CHECKOUT_ERROR,String>();
        
        for (CazariBean cazariBean : cazariForGroup) {
            if (cazariBean.getTotalNefacturat()>0) {
                camereNefacturate += cazariBean.getCamera()+" ";
                // The put is repeated with a longer string each time, so the final value lists
                // every room that has an amount not yet invoiced.
                result.put(CHECKOUT_ERROR.NEFACTURAT, camereNefacturate);
            }
            if (cazariBean.getTotalNeincasat()>0) {
                camereNeincasate += cazariBean.getCamera()+" ";
                result.put(CHECKOUT_ERROR.NEINCASAT, camereNeincasate);
            }
        }
        
        return result;
    }
}
