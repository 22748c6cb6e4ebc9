/*
 * Holds one record's six values behind plain getters and setters, and renders them through
 * toString as a single tab-separated line in the order nrIntern, nrBC, data, magazie, valAcz,
 * valVz.
 */
package ro.ixsanix.stocks.export;

import java.util.Date;

import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;

public class ExportBCPlatforma {
  private int nrIntern;
  private int nrBC;
  private Date data;
  private String magazie;
  private double valAcz;
  private double valVz;

  @Override
  public String toString() {
    // Tabs go only between values, with no trailing tab or line break, so a caller writing several
    // records must add its own line endings; a null magazie prints as the text null.
    return nrIntern+"\t"+
           nrBC+"\t"+
           Formatters.PLATFORMA_DATE_AND_TIME_FORMAT.format(data)+"\t"+
           magazie+"\t"+
           Utils.getString2Decimals(valAcz)+"\t"+
           Utils.getString2Decimals(valVz);
  }

  public int getNrIntern() {
    return nrIntern;
  }

  public void setNrIntern(int nrIntern) {
    this.nrIntern = nrIntern;
  }

  public int getNrBC() {
    return nrBC;
  }

  public void setNrBC(int nrBC) {
    this.nrBC = nrBC;
  }

  public Date getData() {
    return data;
  }

  public void setData(Date data) {
    this.data = data;
  }

  public String getMagazie() {
    return magazie;
  }

  public void setMagazie(String magazie) {
    this.magazie = magazie;
  }

  public double getValAcz() {
    return valAcz;
  }

  public void setValAcz(double valAcz) {
    this.valAcz = valAcz;
  }

  public double getValVz() {
    return valVz;
  }

  public void setValVz(double valVz) {
    this.valVz = valVz;
  }
}
