package ro.ixsanix.restaurant.store.cl;

public class TableCodsBean {
	private String cod;
	private String tableName;
	private String locatieName;
	
	public TableCodsBean() {
	}
	
	public String getCod() {
		return cod;
	}
	
	public void setCod(String cod) {
		this.cod = cod;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getLocatieName() {
		return locatieName;
	}

	public void setLocatieName(String locatieName) {
		this.locatieName = locatieName;
	}

}
