package ro.ixsanix.utils;

/**
 * Defines the key structures for any location. A location has a name, id and a type.
 * The location is happyHourSupported if it can support the happy hour functionality
 */
public class Location {

	/** The name of the Location */
	private String name;
	/** The ID of the location */
	private int id;
	/** Type of the location */
	private int tip;
	/** HappyHourSupported */
	private boolean allowHappyHour;
	/** Code of the location */
	private String cod ;
	/** An inactive location is kept but no longer used; locations are active by default. */
	private boolean active = true;
	
	public String getCod() {
		return cod;
	}

	/**
	 * Creates a location.
	 *
	 * @param id
	 * @param name
	 * @param tip
	 * @param allowHappyHour
	 * @param cod
	 */
	public Location(int id, String name, int tip, boolean allowHappyHour, String cod){
		this.id = id;
		this.name = name;
		this.tip = tip;
		this.allowHappyHour = allowHappyHour;
		this.cod = cod;
	}

	public Location(int id, String name, int tip, boolean allowHappyHour, String cod, boolean active){
		this(id, name, tip, allowHappyHour, cod);
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isAllowHappyHour() {
		return allowHappyHour;
	}
	
	public int getTip() {
		return tip;
	}

	public void setTip(int tip) {
		this.tip = tip;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Equality uses id only, and hashCode below uses id only as well, so equal locations
	 * hash alike.
	 */
	@Override
	public boolean equals(Object obj) {
		
		if (obj instanceof Location == false){
			return false;
		}
		
		Location l = (Location)obj;
		
		if (l.getId() == this.getId()){
			return true;
		}
		else{
			return false;
		}
	}

	@Override
	public String toString() {
		return this.name;
	}
	
    @Override
	public int hashCode() {
		return this.id;
	}
}
