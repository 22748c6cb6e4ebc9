/*
 * Command-line check tool. It first loads two serialized receipt lists from the working directory
 * and prints every command and the summed sales of each receipt. It then sets up logging and
 * starts a serial driver on ttyUSB0 at 38400 baud, whose notifier uses dialogs and exits the
 * program once the last receipt is reported.
 */
package ro.ixsanix.ecr.datecsgen3;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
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

	public static final void main(String[] args) {
		try {
			ObjectInputStream obj = new ObjectInputStream(new FileInputStream("_datecs_gen3_persistent_product_list_client"));
			// This Bon is the protocol library's receipt type, not the feedback Bon the driver
			// stores.
			Vector<Bon> client = (Vector<Bon>) obj.readObject();
			for (Bon bon : client) {
				double total = 0;
				System.out.println("\n\n ----------------" + bon + "\n---------------------\n");
				Vector<Command> commands = bon.getBonVector();
				for (Command command : commands) {
					System.out.println(command);
					if (command instanceof Sale) {
						Sale s = (Sale) command;
						// Sums price times quantity over Sale commands only, so two items at 3.5
						// add 7.0.
						total += s.getPrice() * s.getQuantity();
					}
					if (command instanceof Total) {
						System.out.println("total !");
					}
				}
				System.out.println("TOTAL SALES : " + total);
			}
			System.out.println("client: " + client);
			// Not reached when the first file fails, since any exception jumps to the log below.
			ObjectInputStream noiS = new ObjectInputStream(new FileInputStream("_datecs_gen3_persistent_product_list_noi"));
			Vector<Bon> noi = (Vector<Bon>) noiS.readObject();
			for (Bon bon : noi) {
				double total = 0;
				System.out.println("\n\n ----------------" + bon + "\n---------------------\n");
				Vector<Command> commands = bon.getBonVector();
				for (Command command : commands) {
					System.out.println(command);
					if (command instanceof Sale) {
						Sale s = (Sale) command;
						total += s.getPrice() * s.getQuantity();
					}
					if (command instanceof Total) {
						System.out.println("total !");
					}
				}
				System.out.println("TOTAL SALES : " + total);
			}
			System.out.println("noi: " + noi);
		} catch (Exception e) {
			Logger.logException(TestDp25.class, e);
		}

		Logger.getInstance(6, "dp25_testing.log");
		// The constructor starts the driver thread itself; ecrId 0 gives file names without a
		// suffix.
		new Dp25SerialImpl("ttyUSB0", 38400, new UserNotifiyInterface() {

			@Override
			public void showTextToUserAndWait(String text) {
				DialogUtils.errorDialog(GuiUtils.currentFrame, text, LangRoAll.atentie);
			}

			@Override
			public void bonFinished(int nrBon, int nrZ, int idOrder, String orderIdentifier, int idCasa, boolean lastBon) {
				System.out.println("bon printed : " + nrBon);
				// Ends the program once the driver reports that the last queued receipt is
				// printed.
				if (lastBon) {
					Utils.systemExit();
				}
			}

			@Override
			public boolean askTextToUserAndWait(String text) {
				return DialogUtils.confirmDialog(GuiUtils.currentFrame, text, LangRoAll.confirmare);
			}
		}, 0);
	}

	/**
	 * Queues a prepared X report as an auxiliary receipt on the given driver.
	 */
	public static void testRaportX(ProtocolThread instance) {
		instance.printAuxiliaryBon(instance.prepareRaportX());
	}

	public static void testRaportZ(ProtocolThread instance) {
		instance.printAuxiliaryBon(instance.prepareRaportZ());
	}

}
