/*
 * Describes one event definition: an account-type id, a point value, SMS and email periods, before
 * and after deltas, a label, a sync code, an active flag, a nullable status and an event kind from
 * FidelityLogic.TIP_EVENIMENT. toString returns only the label, so lists and combo boxes display
 * the label. equals and hashCode treat two definitions as the same when all their content matches,
 * whatever their id.
 */
package ro.ixsanix.restaurant.modules.fidelitybo;

public class EventDef
{
  private int id;
  private int idTipCont;
  private int puncte;
  private int smsPeriod;
  private int emailPeriod;
  private int deltaInainte;
  private int deltaDupa;
  private String label;
  private String codSync;
  private boolean activ;
  /**
   * Status is the only boxed field, so it can be null. equals handles a null status through
   * Objects.equals.
   */
  private Integer status;
  private FidelityLogic.TIP_EVENIMENT tip_eveniment;

  public boolean isActiv ()
  {
    return this.activ;
  }

  public void setActiv(boolean value)
  {
    this.activ = value;
  }

  public String getCodSync ()
  {
    return this.codSync;
  }

  public void setCodSync(String value)
  {
    this.codSync = value;
  }

  public int getDeltaDupa()
  {
    return deltaDupa;
  }

  public void setDeltaDupa(int deltaDupa)
  {
    this.deltaDupa = deltaDupa;
  }

  public int getDeltaInainte()
  {
    return deltaInainte;
  }

  public void setDeltaInainte(int deltaInainte)
  {
    this.deltaInainte = deltaInainte;
  }

  public int getEmailPeriod()
  {
    return emailPeriod;
  }

  public void setEmailPeriod(int emailPeriod)
  {
    this.emailPeriod = emailPeriod;
  }

  public int getId()
  {
    return id;
  }

  public void setId(int id)
  {
    this.id = id;
  }

  public int getIdTipCont()
  {
    return idTipCont;
  }

  public void setIdTipCont(int idTipCont)
  {
    this.idTipCont = idTipCont;
  }

  public String getLabel()
  {
    return label;
  }

  public void setLabel(String label)
  {
    this.label = label;
  }

  public int getPuncte()
  {
    return puncte;
  }

  public void setPuncte(int puncte)
  {
    this.puncte = puncte;
  }

  public int getSmsPeriod()
  {
    return smsPeriod;
  }

  public void setSmsPeriod(int smsPeriod)
  {
    this.smsPeriod = smsPeriod;
  }

  public FidelityLogic.TIP_EVENIMENT getTip_eveniment()
  {
    return tip_eveniment;
  }

  public void setTip_eveniment(FidelityLogic.TIP_EVENIMENT tip_eveniment)
  {
    this.tip_eveniment = tip_eveniment;
  }

  /**
   * This returns null when no label has been set.
   */
  @Override
  public String toString(){
    return label;
  }

  public Integer getStatus()
  {
    return status;
  }

  public void setStatus(Integer status)
  {
    this.status = status;
  }

  /**
   * This throws a NullPointerException when tip_eveniment is null, because toString is called on
   * it directly. The other fields are concatenated and print "null" when unset.
   */
  public String getDebugString()
  {
    return "EventDef { label : " + label
        + " id : " + id
        + " tip_eveniment : " + tip_eveniment.toString()
        + " activ : " + activ
        + " codSync : " + codSync
        + " puncte : " + puncte
        + " deltaInainte : " + deltaInainte
        + " deltaDupa : " + deltaDupa
        + " smsPeriod : " + smsPeriod
        + " emailPeriod : " + emailPeriod + " }";
  }

  /**
   * id is left out, so two rows loaded with different ids but the same content compare equal.
   * getClass is used instead of instanceof, so a subclass instance never equals an EventDef. The
   * enum is compared by identity at the end.
   */
  @Override
  public boolean equals (Object o)
  {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass())
      return false;

    EventDef eventDef = (EventDef) o;

    if (idTipCont != eventDef.idTipCont)
      return false;

    if (puncte != eventDef.puncte)
      return false;

    if (smsPeriod != eventDef.smsPeriod)
      return false;
    if (emailPeriod != eventDef.emailPeriod)
      return false;
    if (deltaInainte != eventDef.deltaInainte)
      return false;

    if (deltaDupa != eventDef.deltaDupa)
      return false;

    if (!java.util.Objects.equals(status, eventDef.status))
      return false;

    if (activ != eventDef.activ)
      return false;

    if (label != null ? !label.equals(eventDef.label) : eventDef.label != null)
      return false;

    if (codSync != null ? !codSync.equals(eventDef.codSync) : eventDef.codSync != null)
      return false;

    return tip_eveniment == eventDef.tip_eveniment;
  }

  /**
   * Combines the same fields as equals except status and id, using the usual 31-multiplier fold.
   * For example, idTipCont 1 and puncte 2 give 31*1+2=33 before smsPeriod is folded in. Leaving
   * status out still keeps equal objects on equal hashes, because status is only ever an extra
   * equals check.
   */
  @Override
  public int hashCode ()
  {
    int result = idTipCont;
    result = 31 * result + puncte;
    result = 31 * result + smsPeriod;
    result = 31 * result + emailPeriod;
    result = 31 * result + deltaInainte;
    result = 31 * result + deltaDupa;
    result = 31 * result + (label != null ? label.hashCode() : 0);
    result = 31 * result + (codSync != null ? codSync.hashCode() : 0);
    result = 31 * result + (activ ? 1 : 0);
    result = 31 * result + (tip_eveniment != null ? tip_eveniment.hashCode() : 0);
    return result;
  }
}
