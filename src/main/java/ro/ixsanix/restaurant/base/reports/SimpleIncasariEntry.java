/*
 * Pairs a name and a category with a float sum, all given at construction and changeable through
 * setters. Unlike IncasariEntry, it keeps no quantity, unit price or date, only the amount itself.
 */
package ro.ixsanix.restaurant.base.reports;

public class SimpleIncasariEntry
{
    private String name;

    private String categorie;

    private float suma;

    public SimpleIncasariEntry(String name, String categorie, float suma)
    {
        this.name = name;
        this.categorie = categorie;
        this.suma = suma;
    }

    public String getCategorie()
    {
        return categorie;
    }

    public void setCategorie(String categorie)
    {
        this.categorie = categorie;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public float getSuma()
    {
        return suma;
    }

    public void setSuma(float suma)
    {
        this.suma = suma;
    }

}
