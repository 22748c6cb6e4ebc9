// Stand-in for gson-rmi (com.google.code.gsonrmi fork, not on Maven Central): only the members this program calls.
package com.google.code.gsonrmi;

/** Why a remote call failed; handed to the callback instead of a result. */
public class RpcError {
	public static final int METHOD_NOT_FOUND = -32601;
	public static final int INVALID_PARAMS = -32602;
	public static final int SERVER_ERROR = -32000;

	public int code;
	public String message;
	public Exception data;

	public RpcError(int code, String message, Exception data) {
		this.code = code;
		this.message = message;
		this.data = data;
	}

	@Override
	public String toString() {
		return "RpcError " + code + ": " + message + (data != null ? " (" + data.getMessage() + ")" : "");
	}
}
