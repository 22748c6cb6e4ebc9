package ro.ixsanix.utils.tracking;

import java.sql.Timestamp;

public class TrackingBean 
{
	private String type;
	private String payload;
	private String ips;
	private Timestamp dateadd;
	private int id;
	private int status;
	
	
	
	public Timestamp getDateadd() 
	{
		return dateadd;
	}
	
	public void setDateadd(Timestamp dateadd) 
	{
		this.dateadd = dateadd;
	}
	
	public int getId() 
	{
		return id;
	}
	
	public void setId(int id) 
	{
		this.id = id;
	}
	
	public String getIps() 
	{
		return ips;
	}
	
	public void setIps(String ips) 
	{
		this.ips = ips;
	}
	
	public String getPayload() 
	{
		return payload;
	}
	
	public void setPayload(String payload) 
	{
		this.payload = payload;
	}
	
	public int getStatus() 
	{
		return status;
	}
	
	public void setStatus(int status) 
	{
		this.status = status;
	}
	
	public String getType() 
	{
		return type;
	}
	
	public void setType(String type) 
	{
		this.type = type;
	}
}
