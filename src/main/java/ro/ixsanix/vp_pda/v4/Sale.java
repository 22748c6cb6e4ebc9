package ro.ixsanix.vp_pda.v4;

import java.io.Serializable;

/**
 * A sale line as the PDA sends and receives it inside messages.
 */
public class Sale implements Serializable {
  private int idProduct;
  private String numeProdus;
  private float pret;
  private float cantitateNoua;
  private int idPlatou;
  /**
   * preparare is not a constructor parameter and starts empty until set.
   */
  private String preparare = "";

  public Sale(int idProduct, String numeProdus, float pret, float cantitate, int idplatou) {
    super();
    this.idProduct = idProduct;
    this.numeProdus = numeProdus;
    this.pret = pret;
    this.cantitateNoua = cantitate;
    this.idPlatou = idplatou;
  }

  public int getIdPlatou() {
    return idPlatou;
  }

  public int getIdProduct() {
    return idProduct;
  }

  public float getCantitateNoua() {
    return cantitateNoua;
  }

  public String getPreparare() {
    return preparare;
  }

  public void setPreparare(String preparare) {
    this.preparare = preparare;
  }

  public String toString() {
    return "Produs: " + numeProdus + " (" + preparare + ")" +
            ", cantitate: " + cantitateNoua +
            ", pret: " + pret;
  }
}
