package ro.ixsanix.restaurant.remote;

public class Runner extends Thread {
	
}
