/*
 * Receipt line kinds, each with the label that toString returns; PRODUCT has an empty label.
 */
package ro.ixsanix.ecr_online_native;

public enum MessageTypes
{
	TOTAL("TOTAL"),
	DISCOUNT("reducere"),
	ADAOS("majorare"),
	PRODUCT(""),
	BLOCARE_TASTATURA("BLOCARE TASTATURA"),
	DEBLOCARE_TASTATURA("DEBLOCARE TASTATURA"),
	COMMENTS("comentariu"),
	ZGOLIRE("Z-GOLIRE"),
	SERTAR("NUMERAR DIN SERTAR");

	private String name;

	MessageTypes(String n)
	{
		name = n;
	}

	public String toString()
	{
		return name;
	}
}
