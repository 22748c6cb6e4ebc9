/*
 * Holds the data for one displayed entry: eight strings, an int id, a selection flag, three
 * boolean flags and a ClientPersJuridica reference. Each field has a getter that returns it as
 * stored and a setter that overwrites it, with no checks or derived values, so setters may be
 * called in any order. Unset fields keep Java defaults: null, 0 or false.
 */
package ro.ixsanix.clienti;

public class PersJuridicaViewEntry{
  private String societate;
  private String cui;
  private String tara;
  private String oras;
  private String adresa;
  private String banca;
  private String iban;
  private String alias;
  /**
   * Defaults to 0, so from this class alone an id of 0 cannot be told apart from one never set.
   */
  private int id;
  private boolean selected;
  /**
   * These three flags are set only through their setters and are never computed from the string
   * fields here.
   */
  private boolean hasEmailSet;
  private boolean hasMobilSet;
  private boolean hasFaxSet;
  /**
   * Kept by reference, so the getter returns the very instance passed to the setter.
   */
  private ClientPersJuridica clientObject;
  public ClientPersJuridica getClientObject() {
    return clientObject;
  }
  public void setClientObject(ClientPersJuridica clientObject) {
    this.clientObject = clientObject;
  }
  public boolean isHasEmailSet() {
    return hasEmailSet;
  }
  public void setHasEmailSet(boolean hasEmailSet) {
    this.hasEmailSet = hasEmailSet;
  }
  public boolean isHasMobilSet() {
    return hasMobilSet;
  }
  public void setHasMobilSet(boolean hasMobilSet) {
    this.hasMobilSet = hasMobilSet;
  }
  public boolean isHasFaxSet() {
    return hasFaxSet;
  }
  public void setHasFaxSet(boolean hasFaxSet) {
    this.hasFaxSet = hasFaxSet;
  }
  public boolean isSelected() {
    return selected;
  }
  public void setSelected(boolean selected) {
    this.selected = selected;
  }
  public String getAlias() {
    return alias;
  }
  public void setAlias(String alias) {
    this.alias = alias;
  }
  public int getId() {
    return id;
  }
  public void setId(int id) {
    this.id = id;
  }
  public String getOras() {
    return oras;
  }
  public void setOras(String oras) {
    this.oras = oras;
  }
  public String getSocietate() {
    return societate;
  }
  public void setSocietate(String societate) {
    this.societate = societate;
  }
  public String getCui() {
    return cui;
  }
  public void setCui(String cui) {
    this.cui = cui;
  }
  public String getTara() {
    return tara;
  }
  public void setTara(String tara) {
    this.tara = tara;
  }
  public String getAdresa() {
    return adresa;
  }
  public void setAdresa(String adresa) {
    this.adresa = adresa;
  }
  public String getBanca() {
    return banca;
  }
  public void setBanca(String banca) {
    this.banca = banca;
  }
  public String getIban() {
    return iban;
  }
  public void setIban(String iban) {
    this.iban = iban;
  }
}
