/*
 * Callback contract for building receptions. BalantaXmlHandler calls addNirItem once for each
 * stock line it accepts.
 */
package ro.ixsanix.stocks;

import java.sql.Timestamp;

public interface ReceptieFromStockInterface {
    void addNirItem(int idStock, String stockLabel, String um, float cantitateUmb, float valAcz, float valVz,
                    int umBaza, int magazieId, String magazieDenumire, boolean updateNir, float capacitatePungaNir);
    void addNir(int idMagazie, int idPartener, int idNir, String serieNir, String numarNir, Timestamp dataNir,
                float capacitateNir, float valoareDeclaratNir, float sumaValsAcz, int idNirUm);
    boolean okSoFar();
    Magazie getMagazieForStock(int stockId);
}
