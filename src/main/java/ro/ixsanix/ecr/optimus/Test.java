/*
 * Holds manual checks for the optimus Generic driver. testurl starts an embedded Jetty server on
 * port 8080, hands it to the ECR, sends test.xml URL-encoded to /ecrPrint/all and prints the
 * reply. test feeds 100 random receipts straight to processBon and prints the expected total. Both
 * first set up the Logger and the EcrLogic instance, and main calls neither.
 */
package ro.ixsanix.ecr.optimus;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;

import org.eclipse.jetty.server.Server;

import ro.ixsanix.ecr.EcrLogic;
import ro.ixsanix.ecr.optimus.nativeImpl.Bon;
import ro.ixsanix.ecr.optimus.nativeImpl.Produs;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.web.WebServerInterface;

public class Test {
	public static void testurl() throws Exception {
		Logger.getInstance(6, "protocol.log");
		EcrLogic l = EcrLogic.getInstance(new String[]{"-ecrType", "optimus.Generic"}, false, null);
		Server s = Utils.buildWebServer(8080);
		l.getEcr().setWebserver(new WebServerInterface() {
				// Ignores its port argument and returns the server built above.
				public Object prepareWebServer(int port) {
					return s;
				}
			});
		
		s.start();

		String address = "http://localhost:8080/ecrPrint/all?xml=";
		String xml = FileUtils.readFileToString("test.xml");
		System.out.println("xml = "+xml);
		String tmp = URLEncoder.encode(xml, "UTF-8");
		URL url = new URL(address+tmp);
		BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
		String inputLine;
		while ((inputLine = in.readLine()) != null)
			System.out.println(inputLine);
		in.close();
	}

	public static void test() {
		Logger.getInstance(6, "protocol.log");
		EcrLogic l = EcrLogic.getInstance(new String[]{"-ecrType", "optimus.Generic"}, false, null);
		
		Random r = new Random();
		String[] names = {"Cola", "Pepsi", "Paine", "Cascaval"};
		int max_products = 3;
		int nr_of_bons = 100;
		double total = 0;
		for(int i=0; i<nr_of_bons; i++) {
			Bon b = new Bon();
			// Each receipt gets 1 to max_products items. Price lies in [1, 21) and quantity in 1
			// to 10: nextInt results 4 and 2 with nextFloat 0.5 give price 5.5 and quantity 3.
			int n = r.nextInt(max_products)+1;
			for(int j=0; j<n; j++) {
				String name = names[r.nextInt(names.length)];
				double price = r.nextInt(20)+1+r.nextFloat();
				double quantity = r.nextInt(10)+1;
				Produs p = new Produs(name, price, quantity, 'A');
				b.add(p);
				// The total uses the values Produs reports back, not the raw price and quantity.
				total += p.getPrice()*p.getQuantity();
			}
			((Generic )l.getEcr()).processBon(b);
		}
		System.out.println("total = "+total);
	}

	public static void main(String[] args) throws Exception {	
	}
}
