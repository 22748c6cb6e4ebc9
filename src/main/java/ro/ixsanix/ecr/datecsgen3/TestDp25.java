/*
 * Dumps two serialized lists of receipts to the console, then opens a DP25 serial connection whose
 * callbacks use Swing dialogs. Each file is read with an ObjectInputStream and cast to a raw
 * Vector of Bon. For each Bon, main prints every Command in its bon vector and sums price times
 * quantity over the Sale commands. Only after both dumps does it set up the log file and construct
 * the Dp25SerialImpl on ttyUSB0 at 38400 baud. The two static helpers each prepare an X or Z
 * report on a ProtocolThread and print it as an auxiliary receipt.
 */
package ro.ixsanix.ecr.datecsgen3;

import java.io.ObjectInputStream;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.prinezo.drivers.datecs.gen3.noarch.Bon;
import ro.prinezo.drivers.datecs.gen3.noarch.ProtocolThread;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.sales.Sale;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.sales.Total;

public class TestDp25 {
		
	public static final void main(final String[] args) {
		try {
			java.io.ObjectInputStream obj = new java.io.ObjectInputStream(
				new java.io.FileInputStream("_datecs_gen3_persistent_product_list_client")
			);
			// The file is looked up in the working directory; if it is missing or does not
			// deserialize, control jumps to the catch below, so the second file is not read
			// either.
			final Vector bonuri = (Vector)obj.readObject();
			Iterator iterator = bonuri.iterator();
			while(iterator.hasNext()) {
				Bon b = (Bon)iterator.next();

				// The sum restarts at zero for each Bon; a Sale with price 2.5 and quantity 4 adds
				// 10.
				double total = 0;
				System.out.println("\n\n ----------------" + b + "\n---------------------\n");
				final Vector commands = b.getBonVector();
				Iterator iterator2 = commands.iterator();
				while( iterator2.hasNext() ) {
					Command o = (Command) iterator2.next();

					System.out.println(o);
					if (o instanceof Sale) {
						final Sale s = (Sale) o;
						total += s.getPrice() * s.getQuantity();
					}

					// A Total command prints a marker only and does not change the running sum.
					if (o instanceof Total) {
						System.out.println("total !");
					}
				}
				System.out.println("TOTAL SALES : " + total);		
			}
			System.out.println("client: " + bonuri);

			
			// The second file gets the same per-Bon dump and sum as the first.
			ObjectInputStream sno  = new java.io.ObjectInputStream( new java.io.FileInputStream("_datecs_gen3_persistent_product_list_noi") );
			Vector bnoi = (Vector)sno.readObject();
			iterator = bnoi.iterator();
			while(iterator.hasNext()) {
				Bon b = (Bon)iterator.next();

				double total = 0;
				System.out.println("\n\n ----------------" + b + "\n---------------------\n");
				final Vector commands = b.getBonVector();
				Iterator iterator2 = commands.iterator();
				while( iterator2.hasNext() ) {
					Command o = (Command) iterator2.next();

					System.out.println(o);
					if (o instanceof Sale) {
						final Sale s = (Sale) o;
						total += s.getPrice() * s.getQuantity();
					}

					if (o instanceof Total) {
						System.out.println("total !");
					}
				}
				System.out.println("TOTAL SALES : " + total);		
			}			
			System.out.println("noi: " + bnoi);	
		} catch (Exception ex) {
			// Any failure in either dump is only logged, so execution always goes on to the serial
			// setup below.
			Logger.logException(TestDp25.class, ex);
		}



		// Logging to the file is configured only here, after the dump phase has finished.
		Logger.getInstance(6, "dp25_testing.log");


		// The callbacks route messages to an error dialog and questions to a confirm dialog, both
		// parented on GuiUtils.currentFrame.
		new Dp25SerialImpl("ttyUSB0",38400, new UserNotifiyInterface(){
			public void showTextToUserAndWait(String text){
				DialogUtils.errorDialog(GuiUtils.currentFrame, text, LangRoAll.atentie);
			}

			public void bonFinished(int nrBon, int nrZ, int idOrder, String orderIdentifier, final int idCasa, final boolean lastBon){
				System.out.println("bon printed : " + nrBon);
				// The process exits only when the driver reports the last receipt; other receipts
				// just print their number.
				if (lastBon) {
					Utils.systemExit();
				}
			}

			public boolean askTextToUserAndWait(String text){
				return DialogUtils.confirmDialog(GuiUtils.currentFrame, text, LangRoAll.confirmare);
			}
		});
	}

	/**
	 * Prepares the X report on the given thread and passes the result straight to
	 * printAuxiliaryBon; testRaportZ does the same with the Z report.
	 */
	public static void testRaportX(final ProtocolThread instance){
		instance.printAuxiliaryBon(instance.prepareRaportX());
	}

	public static void testRaportZ(final ProtocolThread instance){
		instance.printAuxiliaryBon(instance.prepareRaportZ());
	}

}
