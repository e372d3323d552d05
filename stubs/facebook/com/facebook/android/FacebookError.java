/* Remplacant du SDK Facebook : l'erreur renvoyee par le service. */
package com.facebook.android;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
