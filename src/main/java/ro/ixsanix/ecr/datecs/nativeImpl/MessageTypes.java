/*
 * Item kinds a product can carry, each with the display label that toString returns.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

import java.io.Serializable;

public enum MessageTypes implements Serializable
{

    TOTAL("TOTAL"),
    DISCOUNT("reducere"),
    ADAOS("majorare"),
    /**
     * PRODUCT has an empty label; sell_product checks the total change only for this type.
     */
    PRODUCT(""),
    BLOCARE_TASTATURA("BLOCARE TASTATURA"),
    DEBLOCARE_TASTATURA("DEBLOCARE TASTATURA"),
    COMMENTS("comentariu"),
    ZGOLIRE("Z-GOLIRE"),
    X("X"),
    SERTAR("NUMERAR DIN SERTAR"),
    COPIE("COPIE");

    private String name;

    private MessageTypes(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return this.name;
    }
}
