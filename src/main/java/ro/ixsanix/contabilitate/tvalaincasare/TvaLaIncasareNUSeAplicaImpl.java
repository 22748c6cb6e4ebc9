/*
 * Builds journal entries for the case without VAT on collection: receipt VAT is booked straight to
 * the deductible VAT account, and cash register payments produce only the supplier settlement.
 * contTvaNeexigibilTvaIncasare and procentTva are not read by either method.
 */
package ro.ixsanix.contabilitate.tvalaincasare;

import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.contabilitate.RegistruCasaEntry;
import ro.ixsanix.contabilitate.export.NotaContabila;
import ro.ixsanix.contabilitate.gui.IntrariFurnizoriEntry;
import ro.ixsanix.stocks.Magazie;

public class TvaLaIncasareNUSeAplicaImpl implements TvaLaIncasareInterface {

  @Override
  public Vector<NotaContabila> getNoteContabileNiruri(  IntrariFurnizoriEntry ife,
                                                        Magazie magazie,
                                                        String contTvaNeexigibilTvaIncasare,                                                        
                                                        ClientPersJuridica cpj,
                                                        String contTvaDeductibil) throws SQLException{

    Vector<NotaContabila> result = new Vector<NotaContabila>();

    // Both accounts are read, but only the one matching the warehouse type is debited for the
    // supplier value.
    String contMP = magazie.getContMateriiPrime();
    String contMarfuri = magazie.getContMarfuri();
    String analiticFurnizor = cpj.getAnaliticFurnizor();
    // Side effect: the receipt entry is updated with the supplier's name and CUI before any note
    // is built.
    ife.setFurnizor(cpj.toString());
    ife.setCui(cpj.getCui());

    //nc pt valoarea furnizor
    String cont = magazie.isMagazieMarfa() ? contMarfuri : contMP;
    NotaContabila nc1 = new NotaContabila();
    nc1.setContDebitor(cont);
    nc1.setContCreditor(analiticFurnizor);
    nc1.setData(ife.getDate());
    nc1.setGrupa("Grupa");
    nc1.setExplicatie(cpj.toString());
    nc1.setNumarArticolContabil(ife.getFactura());
    nc1.setSuma(ife.getValFurnizor());
    result.add(nc1);

    //nc pentru TVA ded EXIGIBIL
    NotaContabila nc2 = new NotaContabila();
    nc2.setContDebitor(contTvaDeductibil);// TVA deductibil
    nc2.setContCreditor(analiticFurnizor);
    nc2.setData(ife.getDate());
    nc2.setExplicatie(cpj.toString());
    nc2.setGrupa("Grupa");
    nc2.setNumarArticolContabil(ife.getFactura());
    nc2.setSuma(ife.getTvaFurnizor());
    result.add(nc2);

    // Goods warehouses add two more notes, both debiting the goods account: markup against
    // contAdaos and the VAT on that markup against the warehouse's non-exigible VAT account, so a
    // receipt yields two or four notes.
    if (magazie.isMagazieMarfa()) {
      String contTvaNeexigibilAdaos = magazie.getContTvaNeexigibil();
      String contAdaos = magazie.getContAdaos();

      //nc pentru adaos comercial
      NotaContabila nc3 = new NotaContabila();
      nc3.setContDebitor(contMarfuri);
      nc3.setContCreditor(contAdaos);
      nc3.setData(ife.getDate());
      nc3.setExplicatie(cpj.toString());
      nc3.setGrupa("Grupa");
      nc3.setNumarArticolContabil(ife.getFactura());
      nc3.setSuma(ife.getAdaos());
      result.add(nc3);  

      //nc pentru TVA aferent adaosului comercial
      NotaContabila nc4 = new NotaContabila();
      nc4.setContDebitor(contMarfuri);
      nc4.setContCreditor(contTvaNeexigibilAdaos);// TVA neexigibil
      nc4.setData(ife.getDate());
      nc4.setExplicatie(cpj.toString());
      nc4.setGrupa("Grupa");
      nc4.setNumarArticolContabil(ife.getFactura());
      nc4.setSuma(ife.getTvaVz());
      result.add(nc4);
    }
    return result;
  }

  
  @Override
  public Vector<NotaContabila> getNoteContabileRegistruCasa(               
                                                            RegistruCasaEntry rce,
                                                            String contTvaNeexigibilTvaIncasare,
                                                            ClientPersJuridica cpj, 
                                                            String contRegistru,
                                                            double procentTva,
                                                            String contTvaDeductibil
                                                            ) throws SQLException{

    Vector<NotaContabila> result = new Vector<NotaContabila>();
    // nc1 is created up front but only added for payments, so receipts and other entries return an
    // empty vector.
    NotaContabila nc1 = new NotaContabila();

    // plati din registru de casa
    if (!rce.isIncasare() && rce.isPlata()) {
      nc1.setContDebitor(cpj.getAnaliticFurnizor());
      nc1.setData(rce.getData());
      // Cash register notes carry an empty group, unlike the Grupa used for receipt notes.
      nc1.setGrupa("");
      nc1.setExplicatie(rce.getExplicatii());
      nc1.setNumarArticolContabil(rce.getNrActCasa());
      nc1.setContCreditor(contRegistru);
      nc1.setSuma(rce.getPlati());
      result.add(nc1);      
    }
    return result;
  }
}
