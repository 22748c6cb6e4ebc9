package ro.ixsanix.acces;

/**
 * A command queued for an access reader (SET_USERS, SET_AUTH, SET_TIMEZONE...), its payload and the callback that reports errors.
 */
public class AccesRequestToReaderBean {

	private String command;
	private String payload;
	private CallBackInterface callBackInterface;

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public CallBackInterface getCallBackInterface() {
		return callBackInterface;
	}

	public void setCallBackInterface(CallBackInterface callBackInterface) {
		this.callBackInterface = callBackInterface;
	}
}
