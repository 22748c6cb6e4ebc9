/*
 * Carries one row of a points report: the event kind, location, client, card and card type as
 * text, a timestamp, the location, client and event ids, an event code, and the number of points.
 * Each member is a simple getter and setter pair.
 */
package ro.ixsanix.restaurant.modules.fidelitybo;

import java.sql.Timestamp;

public class RaportPuncteView
{
  private String tipEveniment;
  private String locatie;
  private String client;
  private String card;
  /**
   * tipCard is text in this row but an Integer in EventClients, so copying between the two needs a
   * conversion.
   */
  private String tipCard;
  private Timestamp data;
  private Integer idLocatie;
  private Integer idClient;
  /**
   * evenimentCode and idEveniment are two separate Integer fields, and nothing here ties one to
   * the other.
   */
  private Integer evenimentCode;
  private Integer idEveniment;
  /**
   * nrPuncte is a nullable Double, while EventClients.nrPuncte is an Integer. Summing rows must
   * handle null and the change of type.
   */
  private Double nrPuncte;

  public String getTipEveniment()
  {
    return tipEveniment;
  }

  public void setTipEveniment(String tipEveniment)
  {
    this.tipEveniment = tipEveniment;
  }

  public String getLocatie()
  {
    return locatie;
  }

  public void setLocatie(String locatie)
  {
    this.locatie = locatie;
  }

  public String getClient()
  {
    return client;
  }

  public void setClient(String client)
  {
    this.client = client;
  }

  public String getCard()
  {
    return card;
  }

  public void setCard(String card)
  {
    this.card = card;
  }

  public String getTipCard() {
    return tipCard;
  }

  public void setTipCard(String tipCard) {
    this.tipCard = tipCard;
  }

  public Timestamp getData()
  {
    return data;
  }

  public void setData(Timestamp data)
  {
    this.data = data;
  }

  public Integer getIdLocatie()
  {
    return idLocatie;
  }

  public void setIdLocatie(Integer idLocatie)
  {
    this.idLocatie = idLocatie;
  }

  public Integer getIdClient()
  {
    return idClient;
  }

  public void setIdClient(Integer idClient)
  {
    this.idClient = idClient;
  }

  public Integer getEvenimentCode()
  {
    return evenimentCode;
  }

  public void setEvenimentCode(Integer evenimentCode)
  {
    this.evenimentCode = evenimentCode;
  }

  public Double getNrPuncte()
  {
    return nrPuncte;
  }

  public void setNrPuncte(Double nrPuncte)
  {
    this.nrPuncte = nrPuncte;
  }

  public Integer getIdEveniment() {
    return idEveniment;
  }

  public void setIdEveniment(Integer idEveniment) {
    this.idEveniment = idEveniment;
  }
}
