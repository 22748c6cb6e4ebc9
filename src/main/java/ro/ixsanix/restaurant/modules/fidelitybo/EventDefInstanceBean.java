/*
 * Pairs one EventDef with one EventInstance so both can be passed around together. The fields are
 * package-private, so code in this package can set them directly.
 */
package ro.ixsanix.restaurant.modules.fidelitybo;

public class EventDefInstanceBean
{
  EventDef definition;
  EventInstance instance;

  public EventDef getDefinition ()
  {
    return definition;
  }

  public void setDefinition (EventDef definition)
  {
    this.definition = definition;
  }

  public EventInstance getInstance ()
  {
    return instance;
  }

  public void setInstance (EventInstance instance)
  {
    this.instance = instance;
  }
}
