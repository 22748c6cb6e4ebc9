/*
 * Builds journal entries for the case where VAT on collection applies: receipt VAT is parked in
 * the non-exigible account given by contTvaNeexigibilTvaIncasare. Each cash register payment to
 * the supplier then moves the VAT contained in it to the deductible account. The receipt notes
 * otherwise match the other implementation, including the side effect of writing the supplier name
 * and CUI into the receipt entry.
 */
package ro.ixsanix.contabilitate.tvalaincasare;

import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.contabilitate.RegistruCasaEntry;
import ro.ixsanix.contabilitate.export.NotaContabila;
import ro.ixsanix.contabilitate.gui.IntrariFurnizoriEntry;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.utils.FloatUtils;

public class TvaLaIncasareSeAplicaImpl implements TvaLaIncasareInterface {

  @Override
  public Vector<NotaContabila> getNoteContabileNiruri(IntrariFurnizoriEntry ife,
                                                        Magazie magazie,
                                                        String contTvaNeexigibilTvaIncasare,
                                                        ClientPersJuridica cpj,
                                                        String contTvaDeductibil) throws SQLException{
    Vector<NotaContabila> result = new Vector<NotaContabila>();

    String contMP = magazie.getContMateriiPrime();
    String contMarfuri = magazie.getContMarfuri();
    String analiticFurnizor = cpj.getAnaliticFurnizor();
    ife.setFurnizor(cpj.toString());
    ife.setCui(cpj.getCui());

    // Goods warehouses debit contMarfuri, all others the raw materials account.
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

    NotaContabila nc2 = new NotaContabila();
    // Unlike the other implementation, invoice VAT is not deductible yet, so it waits in the
    // non-exigible account that the payment note later credits.
    nc2.setContDebitor(contTvaNeexigibilTvaIncasare);// TVA Neexigibil
    nc2.setContCreditor(analiticFurnizor);
    nc2.setData(ife.getDate());
    nc2.setExplicatie(cpj.toString());
    nc2.setGrupa("Grupa");
    nc2.setNumarArticolContabil(ife.getFactura());
    nc2.setSuma(ife.getTvaFurnizor());
    result.add(nc2);

    // Markup and VAT on markup are booked only for goods warehouses, giving four notes instead of
    // two.
    if (magazie.isMagazieMarfa()) {
      String contTvaNeexigibilAdaos = magazie.getContTvaNeexigibil();
      String contAdaos = magazie.getContAdaos();

      NotaContabila nc3 = new NotaContabila();
      nc3.setContDebitor(contMarfuri);
      nc3.setContCreditor(contAdaos);
      nc3.setData(ife.getDate());
      nc3.setExplicatie(cpj.toString());
      nc3.setGrupa("Grupa");
      nc3.setNumarArticolContabil(ife.getFactura());
      nc3.setSuma(ife.getAdaos());
      result.add(nc3);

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
  public Vector<NotaContabila> getNoteContabileRegistruCasa(RegistruCasaEntry rce,                                                              
                                                            String contTvaNeexigibilTvaIncasare,
                                                            ClientPersJuridica cpj,
                                                            String contRegistru,
                                                            double procentTva,
                                                            String contTvaDeductibil
                                                            ) throws SQLException {
    
    Vector<NotaContabila> result = new Vector<NotaContabila>();  
    
    // plati din registru de casa
    if (!rce.isIncasare() && rce.isPlata()) {
      NotaContabila nc1 = new NotaContabila();
      nc1.setContDebitor(cpj.getAnaliticFurnizor());
      nc1.setData(rce.getData());
      nc1.setGrupa("");
      nc1.setExplicatie(rce.getExplicatii());
      nc1.setNumarArticolContabil(rce.getNrActCasa());
      nc1.setContCreditor(contRegistru);
      nc1.setSuma(rce.getPlati());
      result.add(nc1);

      // The second note transfers the VAT part of the payment from contTvaNeexigibilTvaIncasare to
      // contTvaDeductibil.
      NotaContabila nc2 = new NotaContabila();
      nc2.setContDebitor(contTvaDeductibil);
      nc2.setData(rce.getData());
      nc2.setGrupa("");
      nc2.setExplicatie(rce.getExplicatii());
      nc2.setNumarArticolContabil(rce.getNrActCasa());
      nc2.setContCreditor(contTvaNeexigibilTvaIncasare);
      // VAT is extracted from the gross payment as plati / (1 + procentTva) * procentTva, so
      // procentTva must be a fraction. A payment of 100 at 0.19 gives 84.0336... * 0.19 =
      // 15.9664..., rounded to 2 decimals as 15.97; passing 19 instead would give 95.
      nc2.setSuma(FloatUtils.roundDoubleUp((rce.getPlati() / (1 + procentTva) * procentTva), 2));
      result.add(nc2);     

    }

    return result;
  }
}
