/*
 * A gson-rmi transport session that carries a remote call's outcome, a result object or an
 * RpcError, through plain getters and setters.
 */
package ro.ixsanix.restaurant.logic.exports;

import com.google.code.gsonrmi.RpcError;
import com.google.code.gsonrmi.transport.rmi.AbstractSession;

public class GSONSession extends AbstractSession {

   private Object result;
   private RpcError rpcError;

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
