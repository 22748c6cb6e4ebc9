package ro.ixsanix.utils.licensing;

/**
 * Bean pentru restrictiile de licentiere a aplicatiei.<br><br>
 */
public class LicensingBean
{
    private String name;
    private String value;

    public LicensingBean()
    {
    }

    public LicensingBean(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    /**
     * Getter pentru <code>name</code>
     *
     * @return Numele functiei de aplicatie restrictionata de licentiere
     */
    public String getName()
    {
        return name;
    }

    /**
     * Setter pentru <code>name</code>
     *
     * @param name Numele functiei de aplicatie restrictionata de licentiere
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Getter pentru <code>value</code>
     *
     * @return Valoarea asociata functiei
     */
    public String getValue()
    {
        return value;
    }

    /**
     * Setter pentru <code>value</code>
     *
     * @param value Valoarea asociata functiei
     */
    public void setValue(String value)
    {
        this.value = value;
    }

}
