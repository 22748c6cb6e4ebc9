/*
 * Holds the outcome of one doServerJob request: the reply value set by processResult and an
 * RpcError read afterwards. The object itself serves as the monitor the caller waits on.
 */
package eu.privovia.export.main;

import com.google.code.gsonrmi.RpcError;
import com.google.code.gsonrmi.transport.rmi.AbstractSession;

public class GSONSession extends AbstractSession {

    private Object result;
    private RpcError rpcError;

    public GSONSession() {
        super();
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public RpcError getRpcError() {
        return rpcError;
    }

    public void setRpcError(RpcError rpcError) {
        this.rpcError = rpcError;
    }
}
