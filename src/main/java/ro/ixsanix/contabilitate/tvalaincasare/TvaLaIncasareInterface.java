/*
 * Contract for turning a supplier receipt or a cash register entry into journal entries
 * (NotaContabila), with one implementation for when VAT on collection applies and one for when it
 * does not; callers pick the implementation and pass in the accounts to use.
 */
package ro.ixsanix.contabilitate.tvalaincasare;

import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.contabilitate.RegistruCasaEntry;
import ro.ixsanix.contabilitate.export.NotaContabila;
import ro.ixsanix.contabilitate.gui.IntrariFurnizoriEntry;
import ro.ixsanix.stocks.Magazie;

public interface TvaLaIncasareInterface {

  public Vector<NotaContabila> getNoteContabileNiruri(  IntrariFurnizoriEntry ife,
                                                        Magazie magazie,
                                                        String contTvaNeexigibilTvaIncasare,
                                                        ClientPersJuridica cpj, 
                                                        String contTvaDeductibil) throws SQLException;

  
  /**
   * procentTva is used as a fraction, e.g. 0.19, by the implementation that splits VAT out of a
   * payment.
   */
  public Vector<NotaContabila> getNoteContabileRegistruCasa(    
      RegistruCasaEntry rce,
      String contTvaNeexigibilTvaIncasare,
      ClientPersJuridica cpj, 
      String contRegistru,
      double procentTva,
      String contTvaDeductibil
      ) throws SQLException;  
}
