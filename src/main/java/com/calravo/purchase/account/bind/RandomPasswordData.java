/*
 * Wraps the single integer result returned for a random-password request.
 */
package com.calravo.purchase.account.bind;

import java.io.Serializable;

public class RandomPasswordData implements Serializable {
	private static final long serialVersionUID = 4577992901292887793L;	
	
	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

}
