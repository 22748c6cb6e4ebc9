/*
 * Carries one row of an orders report: the client, location and product, each as a name plus an
 * id, the points consumed, the quantity and a timestamp. It is a plain holder with getters and
 * setters filled by whatever builds the report.
 */
package ro.ixsanix.restaurant.modules.fidelitybo;

import java.sql.Timestamp;

public class RaportComenziView
{
  /**
   * Every field is a reference type and starts as null. Callers that do arithmetic on
   * puncteConsumate or cantitate must check for null before unboxing.
   */
  private String client;
  private Integer idClient;
  private String locatie;
  private Integer idLocatie;
  private String produs;
  private Integer idProdus;
  private Double puncteConsumate;
  private Double cantitate;
  /**
   * The row has no equals or hashCode, so duplicate rows stay distinct in collections.
   */
  private Timestamp data;

  public String getClient()
  {
    return client;
  }

  public void setClient(String client)
  {
    this.client = client;
  }

  public Integer getIdClient()
  {
    return idClient;
  }

  public void setIdClient(Integer idClient)
  {
    this.idClient = idClient;
  }

  public String getLocatie()
  {
    return locatie;
  }

  public void setLocatie(String locatie)
  {
    this.locatie = locatie;
  }

  public Integer getIdLocatie()
  {
    return idLocatie;
  }

  public void setIdLocatie(Integer idLocatie)
  {
    this.idLocatie = idLocatie;
  }

  public String getProdus()
  {
    return produs;
  }

  public void setProdus(String produs)
  {
    this.produs = produs;
  }

  public Integer getIdProdus()
  {
    return idProdus;
  }

  public void setIdProdus(Integer idProdus)
  {
    this.idProdus = idProdus;
  }

  public Double getPuncteConsumate()
  {
    return puncteConsumate;
  }

  public void setPuncteConsumate(Double puncteConsumate)
  {
    this.puncteConsumate = puncteConsumate;
  }

  public Timestamp getData()
  {
    return data;
  }

  public void setData(Timestamp data)
  {
    this.data = data;
  }

  public Double getCantitate() {
    return cantitate;
  }

  public void setCantitate(Double cantitate) {
    this.cantitate = cantitate;
  }
}
