/*
 * Wraps one HTTP post as a Callable so it can run on an executor: call() posts the bean's post
 * value, stores the reply in that same bean and returns the bean.
 */
package ro.ixsanix.restaurant.logic.exports;

import java.util.concurrent.Callable;

import ro.ixsanix.utils.HttpUtils;

public class HttpPost implements Callable{

	private HttpBean bean;
	
	public HttpPost( HttpBean bean){
		this.bean = bean;
	}
	
	public Object call() throws Exception {
		String reply = HttpUtils.postHttpPage( bean.getPost());
		bean.setReply(reply);
		return bean;
	}

	public HttpBean getBean(){
		return bean;
	}
}
