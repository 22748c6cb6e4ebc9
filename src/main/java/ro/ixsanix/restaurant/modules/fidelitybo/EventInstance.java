/*
 * Holds one scheduled occurrence of an event definition at a location: start and stop timestamps,
 * a sync code, the display names of definition and location, a point value and a deleted flag.
 * equals and hashCode compare content rather than database identity.
 */
package ro.ixsanix.restaurant.modules.fidelitybo;

import java.sql.Timestamp;

public class EventInstance
{
  private int id;
  private int idLocatie;
  private int idEventDef;
  private Timestamp dataStart;
  private Timestamp dataStop;
  private String codSync;
  private String numeEventDef;
  private String numeLocatie;
  /**
   * Points are a double here, whereas EventDef.puncte is an int.
   */
  private double nrPuncte;
  /**
   * The deleted flag is not part of equals or hashCode, so an instance marked deleted still equals
   * its undeleted copy.
   */
  private boolean deleted;

  public double getNrPuncte()
  {
    return nrPuncte;
  }

  public void setNrPuncte(double nrPuncte)
  {
    this.nrPuncte = nrPuncte;
  }

  public String getNumeLocatie()
  {
    return numeLocatie;
  }

  public void setNumeLocatie(String numeLocatie)
  {
    this.numeLocatie = numeLocatie;
  }

  public String getNumeEventDef() {

    return numeEventDef;
  }

  public void setNumeEventDef(String numeEventDef) {
    this.numeEventDef = numeEventDef;
  }

  public String getCodSync ()
  {
    return this.codSync;
  }

  public void setCodSync(String value)
  {
    this.codSync = value;
  }

  public Timestamp getDataStart ()
  {
    return dataStart;
  }

  public void setDataStart(Timestamp dataStart)
  {
    this.dataStart = dataStart;
  }

  public Timestamp getDataStop()
  {
    return dataStop;
  }

  public void setDataStop(Timestamp dataStop)
  {
    this.dataStop = dataStop;
  }

  public int getId()
  {
    return id;
  }

  public void setId(int id)
  {
    this.id = id;
  }

  public int getIdEventDef()
  {
    return idEventDef;
  }

  public void setIdEventDef(int idEventDef)
  {
    this.idEventDef = idEventDef;
  }

  public int getIdLocatie()
  {
    return idLocatie;
  }

  public void setIdLocatie(int idLocatie)
  {
    this.idLocatie = idLocatie;
  }

  /**
   * id and deleted are ignored. The Timestamp comparisons resolve to Timestamp.equals(Timestamp),
   * so two stamps with the same milliseconds but different nanoseconds are not equal.
   */
  @Override
  public boolean equals (Object o)
  {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass())
      return false;

    EventInstance that = (EventInstance) o;

    if (idLocatie != that.idLocatie)
      return false;

    if (idEventDef != that.idEventDef)
      return false;
    // Double.compare is used instead of ==, so NaN equals NaN while 0.0 and -0.0 count as
    // different. This matches the bit-based hash below.
    if (Double.compare(that.nrPuncte, nrPuncte) != 0)
      return false;
    if (dataStart != null ? !dataStart.equals(that.dataStart) : that.dataStart != null)
      return false;
    if (dataStop != null ? !dataStop.equals(that.dataStop) : that.dataStop != null)
      return false;
    if (codSync != null ? !codSync.equals(that.codSync) : that.codSync != null)
      return false;
    if (numeEventDef != null ? !numeEventDef.equals(that.numeEventDef) : that.numeEventDef != null)
      return false;
    return numeLocatie != null ? numeLocatie.equals(that.numeLocatie) : that.numeLocatie == null;
  }

  /**
   * Hashes the same fields as equals, in a different order, which is harmless.
   */
  @Override
  public int hashCode ()
  {
    int result;
    long temp;
    result = idLocatie;
    result = 31 * result + idEventDef;
    result = 31 * result + (dataStart != null ? dataStart.hashCode() : 0);
    result = 31 * result + (dataStop != null ? dataStop.hashCode() : 0);
    result = 31 * result + (codSync != null ? codSync.hashCode() : 0);
    result = 31 * result + (numeEventDef != null ? numeEventDef.hashCode() : 0);
    result = 31 * result + (numeLocatie != null ? numeLocatie.hashCode() : 0);
    // The double's 64 bits are folded into an int by XOR-ing the high half into the low half. For
    // 1.0 the bits are 0x3FF0000000000000, which gives 0x3FF00000.
    temp = Double.doubleToLongBits(nrPuncte);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  public boolean isDeleted ()
  {
    return deleted;
  }

  public void setDeleted(boolean deleted)
  {
    this.deleted = deleted;
  }
}
