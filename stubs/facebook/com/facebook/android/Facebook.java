/*
 * Remplacant du SDK Facebook (service de connexion qu'on ne peut pas avoir ici) : il ne fait que
 * ce que Lecteur appelle. authorize reussit tout de suite, dialog renvoie les parametres recus et
 * journalise ce qui serait poste.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Facebook {
	public static final int FORCE_DIALOG_AUTH = -1;

	private final String appId;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/**
	 * Completes at once with an empty Bundle; the SDK shows a login first.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		listener.onComplete(new Bundle());
	}

	/**
	 * Logs instead of showing the SDK web dialog.
	 */
	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		StringBuilder message = new StringBuilder(appId + " " + action + " :");
		for (String cle : parameters.keySet()) {
			message.append(' ').append(cle).append('=').append(parameters.getString(cle));
		}
		Log.i("Facebook", message.toString());
		listener.onComplete(parameters);
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public static interface DialogListener {
		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}
