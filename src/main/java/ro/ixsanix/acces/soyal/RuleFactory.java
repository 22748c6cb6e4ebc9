package ro.ixsanix.acces.soyal;

import ro.ixsanix.acces.AccesInterface;
import ro.ixsanix.utils.Logger;

public class RuleFactory
{
  private static String [] availableModels =
  {
    "InReader", "OutReader", "FoReader" };

  // returneaza un obiect de accesInterface ce contine regulile de acces ale
  // unui card reader
  public static AccesInterface buildAccesInterface(String requested)
      throws RuntimeException
  {

    // A null model name gives a null interface, so callers must check the result before use.
    if (requested == null)
    { // daca e null, nu interesesaza..asa returnam null
      return null;
    }

    String realType = null;
    String allTypesString = "";

    for (int i = 0; i < availableModels.length; i++)
    { // aici facem string-ul de exceptie
      String current = availableModels[i];
      if (current.equalsIgnoreCase(requested))
      {
        realType = current;
      }

      allTypesString += current + ",";
    }

    // An unknown model is only logged, not thrown; realType stays null and the lookup below then
    // fails on a class name ending in "null", which the catches log, so null is returned.
    if (realType == null)
    { // daca nu este gasit, doar logam exceptia
      RuntimeException ex = new RuntimeException(
          "Modelul cerut nu este disponibil. Va rugam incercati unul dintre : "
              + allTypesString);
      Logger.logException("EcrFactory", ex);
    }

    String packageName = "ro.ixsanix.acces.soyal.rules";
    AccesInterface result = null;
    try
    { // cream obiectul
      // The model name is the simple class name inside the rules package; the class needs a public
      // no-argument constructor.
      result = (AccesInterface) Class.forName(packageName + '.' + realType)
          .newInstance();

    }
    catch (ClassNotFoundException e)
    {
      Logger.logException("RuleFactory", e);
    }
    catch (InstantiationException e)
    {
      Logger.logException("RuleFactory", e);
    }
    catch (IllegalAccessException e)
    {
      Logger.logException("RuleFactory", e);
    }
    catch (RuntimeException e)
    {
      Logger.logException("RuleFactory", e);
    }

    return result;
  }
}
