/* Remplacant du SDK Facebook : l'erreur d'un dialogue. */
package com.facebook.android;

public class DialogError extends Throwable {
	public DialogError(String message) {
		super(message);
	}
}
