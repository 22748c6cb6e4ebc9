/*
 * Holds one consumption line as independent fields: quantity, sale price and value, purchase price
 * and value, and identifiers. No setter derives one field from another, so values must be kept
 * consistent by the caller. um starts as an empty string, while denumire starts null.
 */
package ro.ixsanix.stocks;

public class BonConsumItem implements ConsumTransferInterface {
  private String denumire;
  private String um = ""; 
  private int idStock;
  private int id;
  private int fMode;

  private float quantity;
  private float ppu;
  private float valoareVanzare;
  private float pretAcz, valoareAchizitie;

  public int getfMode() {
    return fMode;
  }

  public void setfMode(int fMode) {
    this.fMode = fMode;
  }

  public void setPretAcz(float pretAcz) {
    this.pretAcz = pretAcz;
  }

  /**
   * Sets the field that getValoareAchizitie returns.
   */
  public void setValAcz(float valoareAchizitie) {
    this.valoareAchizitie = valoareAchizitie;
  }

  public float getPretAcz() {
    return pretAcz;
  }

  public float getValoareAchizitie() {
    return valoareAchizitie;
  }

  /**
   * Returns the value stored through setPpu.
   */
  public float getPretVz() {
    return ppu;
  }

  public void setPpu(float ppu) {
    this.ppu = ppu;
  }

  public float getValoareVanzare() {
    return valoareVanzare;
  }

  /**
   * Sets the field that getValoareVanzare returns.
   */
  public void setValoare(float valoareVanzare) {
    this.valoareVanzare = valoareVanzare;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getIdStock() {
    return idStock;
  }

  public void setIdStock(int idStock) {
    this.idStock = idStock;
  }

  public float getCantitate() {
    return quantity;
  }

  public void setCantitate(float quantity) {
    this.quantity = quantity;
  }

  public String getDenumire() {
    return denumire;
  }

  public void setDenumire(String denumire) {
    this.denumire = denumire;
  }

  public String getUm() {
    return um;
  }

  public void setUm(String um) {
    this.um = um;
  }
}
