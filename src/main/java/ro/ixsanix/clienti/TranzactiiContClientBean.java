/*
 * Holds a client id with debit and credit amounts, each stored and returned unchanged; no balance
 * is derived here.
 */
package ro.ixsanix.clienti;

public class TranzactiiContClientBean{
  private int idClient;
  /**
   * As floats, amounts such as 0.1 are stored only approximately.
   */
  private float debit;
  private float credit;
  public float getCredit() {
    return credit;
  }
  public void setCredit(float credit) {
    this.credit = credit;
  }
  public float getDebit() {
    return debit;
  }
  public void setDebit(float debit) {
    this.debit = debit;
  }
  public int getIdClient() {
    return idClient;
  }
  public void setIdClient(int idClient) {
    this.idClient = idClient;
  }
}
