/*
 * Serializable holder for a retry delay; this class fixes no unit.
 */
package com.alvivo.speedtest.activation;

import java.io.Serializable;

public class RetryFailAction implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public long delay; //retryFailAction.delay
}
