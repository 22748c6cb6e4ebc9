/*
 * Holds one row linking a client, an event definition and a location with a number of points, a
 * points timestamp, and card and sync fields, with plain getters and setters. It has no behaviour
 * of its own.
 */
package ro.ixsanix.restaurant.modules.fidelitybo;

import java.sql.Timestamp;

public class EventClients
{
  /**
   * Every numeric field is a boxed Integer that starts as null. Unboxing a getter result into an
   * int before a setter has run throws a NullPointerException.
   */
  private Integer id;
  private Integer idEventDef;
  private Integer idClient;
  private Integer idLocatie;
  private Integer nrPuncte;
  private Timestamp dataPuncte;
  /**
   * nrCard is kept as text while tipCard is numeric. In RaportPuncteView, by contrast, tipCard is
   * a String.
   */
  private String nrCard;
  private Integer tipCard;
  private String codSync;
  /**
   * locatie and evDefName are stored separately from idLocatie and idEventDef, and nothing here
   * keeps each name in step with its id.
   */
  private String locatie;
  private String evDefName;

  /**
   * There is no equals or hashCode, so two rows with identical values are still different objects
   * in sets and maps.
   */
  public Integer getId()
  {
    return id;
  }

  public void setId(Integer id)
  {
    this.id = id;
  }

  public Integer getIdEventDef()
  {
    return idEventDef;
  }

  public void setIdEventDef(Integer idEventDef)
  {
    this.idEventDef = idEventDef;
  }

  public Integer getIdClient()
  {
    return idClient;
  }

  public void setIdClient(Integer idClient)
  {
    this.idClient = idClient;
  }

  public Integer getIdLocatie()
  {
    return idLocatie;
  }

  public void setIdLocatie(Integer idLocatie)
  {
    this.idLocatie = idLocatie;
  }

  public Integer getNrPuncte()
  {
    return nrPuncte;
  }

  public void setNrPuncte(Integer nrPuncte)
  {
    this.nrPuncte = nrPuncte;
  }

  public Timestamp getDataPuncte()
  {
    return dataPuncte;
  }

  public void setDataPuncte(Timestamp dataPuncte)
  {
    this.dataPuncte = dataPuncte;
  }

  public String getNrCard()
  {
    return nrCard;
  }

  public void setNrCard(String nrCard)
  {
    this.nrCard = nrCard;
  }

  public Integer getTipCard()
  {
    return tipCard;
  }

  public void setTipCard(Integer tipCard)
  {
    this.tipCard = tipCard;
  }

  public String getCodSync ()
  {
    return this.codSync;
  }

  public void setCodSync(String value)
  {
    this.codSync = value;
  }

  public String getLocatie ()
  {
    return this.locatie;
  }

  public void setLocatie(String value)
  {
    this.locatie = value;
  }

  public String getEvDefName()
  {
    return evDefName;
  }

  public void setEvDefName(String evDefName)
  {
    this.evDefName = evDefName;
  }

}
