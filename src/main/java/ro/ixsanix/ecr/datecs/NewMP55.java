package ro.ixsanix.ecr.datecs;

import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.ecr.EcrFeedbackInterface;
import ro.ixsanix.ecr.EcrLicenseVerifier;
import ro.ixsanix.ecr.EcrLogic.ECR_GUI_CONFIGS;
import ro.ixsanix.ecr.EcrSerialNumberReadInterface;
import ro.ixsanix.ecr.EcrType;
import ro.ixsanix.ecr.SerialLibraryType;
import ro.ixsanix.ecr.datecs.nativeImpl.EcrPortParams;
import ro.ixsanix.ecr.datecs.nativeImpl.MP55Impl;
import ro.ixsanix.ecr.datecs.nativeImpl.NewMP55SerialImpl;
import ro.ixsanix.ecr.datecsgen3.UserNotifiyInterface;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Casele Datecs MP55, MP500T, MP5000, DP50_D, MP55_L_LD si MP55_B (EcrType, driver "datecs.NewMP55"):
 * bonul se scrie ca la datecs.Generic, iar NewMP55SerialImpl il trimite pe portul serial din
 * configurare (ecrPort, ecrSpeed, SERIAL_TYPE; ECR_TYPE da modelul si valorile lui implicite).
 */
public class NewMP55 extends Generic {

	private NewMP55SerialImpl casaNoua;
	private EcrPortParams portParams;
	private UserNotifiyInterface userNotifiyInterface;
	private Vector<EcrFeedbackInterface> feedbackListeners = new Vector<EcrFeedbackInterface>();

	@Override
	public void buildConfiguration(Properties conf) {
		super.buildConfiguration(conf);
		EcrType model = EcrType.valueOf(conf.getProperty(ECR_GUI_CONFIGS.ECR_TYPE.toString(), EcrType.Datecs_MP55.name()));
		SerialLibraryType serialType = SerialLibraryType.valueOf(conf.getProperty(ECR_GUI_CONFIGS.SERIAL_TYPE.toString(), SerialLibraryType.PureJava.name()));
		String port = conf.getProperty(ECR_GUI_CONFIGS.ecrPort.toString(), "/dev/ttyS0");
		int speed = Integer.parseInt(conf.getProperty(ECR_GUI_CONFIGS.ecrSpeed.toString(), model.getPreferredSpeed() + ""));
		portParams = new EcrPortParams(port, speed);
		portParams.setLibrary(serialType.getLibrary());
		portParams.setForceDtr(serialType.isForceDtr());
		portParams.setRts(rts);
		portParams.setShortTake(Boolean.parseBoolean(conf.getProperty("shortTake", "false")));

		userNotifiyInterface = new UserNotifiyInterface() {
			@Override
			public void showTextToUserAndWait(String text) {
				if (errorNotifications) {
					DialogUtils.errorDialog(GuiUtils.currentFrame, text, LangRoAll.atentie);
				}
			}

			@Override
			public boolean askTextToUserAndWait(String text) {
				if (errorNotifications) {
					return DialogUtils.confirmDialog(GuiUtils.currentFrame, text, LangRoAll.confirmare);
				}
				return true;
			}

			@Override
			public void bonFinished(int nrBon, int nrZ, int idOrder, String orderIdentifier, int idCasa, boolean lastBon) {
				for (EcrFeedbackInterface listener : feedbackListeners) {
					listener.bonFinished(idOrder, nrBon, nrZ, idCasa, MP55Impl.CASA_EXPLAIN_MESSAGES.BON_SELLED_NORMALLY, orderIdentifier, lastBon);
				}
			}
		};
	}

	@Override
	public synchronized void startECR() {
		Logger.logVerbose(this, "STARTING ECR DRIVER");
		if (casaNoua != null) {
			casaNoua.stopRunning();
		}
		casaNoua = new NewMP55SerialImpl(userNotifiyInterface, portParams);
		casaNoua.setSerialNumberInterface(new EcrSerialNumberReadInterface() {
			@Override
			public void licenseBySerieFiscala(String serieFiscala) {
				EcrLicenseVerifier.getInstance().setSerieFiscalaCasaAndLicenseOldSchool(serieFiscala, ecrLicenseCode);
			}
		});
		casaNoua.start();
	}

	@Override
	public synchronized void stopECR() {
		Logger.logVerbose(this, "STOPING ECR DRIVER");
		casaNoua.stopRunning();
	}

	@Override
	public void processBonFiscal(String items, String bonId, int orderId) {
		if (casaNoua != null) {
			casaNoua.process(items, orderId, bonId);
		}
	}

	@Override
	public void setEcrSerialNumberReadInterface(EcrSerialNumberReadInterface ecrSerialNumberInterface) {
		casaNoua.setSerialNumberInterface(ecrSerialNumberInterface);
	}

	@Override
	public void deleteNonPrintedBons() {
		if (inter != null) {
			stopECR();
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				Logger.logException(this, e);
			}
			startECR();
		}
	}

	@Override
	public void deleteBonByIdentifier(String identifier) {
	}

	@Override
	public void clearFeedbackFile() {
		casaNoua.clearFeedbackFile();
	}

	@Override
	public String getFeedbackByIdentifier(String identifier) {
		return casaNoua.getFeedback(identifier);
	}

	@Override
	public void addListener(EcrFeedbackInterface listener) {
		feedbackListeners.add(listener);
	}
}
