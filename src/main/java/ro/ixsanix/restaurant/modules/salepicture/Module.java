package ro.ixsanix.restaurant.modules.salepicture;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.concurrent.Executors;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.logic.OrderEvent;
import ro.ixsanix.restaurant.logic.OrderEventReceiver;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

/**
 * Creates for every sale a picture.
 */
public class Module implements ro.ixsanix.utils.Module {


	public Module() {

	}

	public String getModuleName() {
		return "salepicture";
	}

	/**
	 * This module has not views to add.
	 * @return null
	 */
	public Collection getViews() {
		return null;
	}

	/**
	 * Reads in two commandline arguments
	 *
	 * takePictureCommand: Command to be run to take a snap. The command will treat as argument
	 *                     a string in the following format: [formatted sale date and time]_[productId].[pictureExtension]
	 *
	 * pictureExtension: The extension to be appended to the string description of the picture. E.g.: jpeg
	 *
	 * @param cmdArgs Array of commandline arguments
	 */
	public void init(String[] cmdArgs) throws ModuleInstantiationException {

		String rawCommand = null;
		String takePictureArg = Utils.getCmdlineValue("-takePictureCommand", cmdArgs);
		// If no value passes correctString, no receiver is registered and the module does nothing.
		if (Validators.correctString(takePictureArg)) {
			rawCommand = takePictureArg;
		}
		// With no -pictureExtension argument, the extension is jpeg.
		final String extension = Utils.getCmdlineValue("-pictureExtension", cmdArgs, "jpeg");
		if (rawCommand != null) {
			final String finalRawCommand = rawCommand;


			Executors.newCachedThreadPool();
			OrderEventReceiver receiver = new OrderEventReceiver() {
				public void processEvent(final OrderEvent event) {
					// A new MessageFormat is built for each event, so no instance is shared
					// between threads; MessageFormat is not thread-safe.
					final MessageFormat command = new MessageFormat(finalRawCommand);
					OrderEvent.OrderEventTypes type = event.getEventType();
					// Only SALE_ADDED is handled; every other event type is ignored.
					switch (type) {
						case SALE_ADDED: {
							Sale sale = (Sale) event.getValue();
							Date saleDate = new Date(sale.getSaledate());

							sale.getProductName();
							String dateFormatted = Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(saleDate);

							// For product 42 with the default extension, this gives the formatted
							// sale date followed by _42.jpeg.
							String pictureName = dateFormatted + "_" + sale.getIdProduct() + "." + extension;
							final String commandToRun = Utils.getTranslation(command, pictureName);

							try {
								Process exec = Runtime.getRuntime().exec(commandToRun);
								// Blocks the thread that delivered the event until the command
								// exits.
								int exitValue = exec.waitFor();
								Logger.logDebug(this, "Command exitValue: " + exitValue);
								System.out.println("Command exitValue: " + exitValue);
								// The picture name is stored only on exit code 0. A non-zero exit
								// or an exception leaves the sale's image unchanged.
								if (exitValue == 0) {
									sale.setImg(pictureName);
								}

							} catch (IOException ex) {
								ex.printStackTrace();
							} catch (InterruptedException ex) {
								ex.printStackTrace();

							}
							break;
						}

					}
				}
			};
			RestLogic.getInstance().addOrderEventReceiver(receiver);

		}
	}
}
