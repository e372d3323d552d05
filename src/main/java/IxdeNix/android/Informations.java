/*
 * Shows an information screen whose version line is built from a formatted string resource, with
 * two buttons that each open a dialog of plain text. Each button calls showDialog with its own id;
 * the Activity then calls onCreateDialog, which inflates a custom view, fills its text from a raw
 * resource via lireFichier, and wraps it in an AlertDialog. The alertDialogView field holds the
 * view inflated by the most recent onCreateDialog call.
 */
package IxdeNix.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class Informations extends Activity {
	final Activity activity = this;
	private Button mentions;
	private Button droits;
	/**
	 * These ids link each button's showDialog call to its case in onCreateDialog.
	 */
	static final int DIALOG_MENTIONS = 0;
	static final int DIALOG_DROITS = 1;
	private View alertDialogView;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.informations);
		
		Resources res = getResources();
		// The info string is a format pattern; the version string replaces its placeholder.
		String message = String.format(res.getString(R.string.info), res.getString(R.string.version));
		TextView v = (TextView) findViewById(R.id.version);
		v.setText(message);
		
		mentions = (Button) findViewById(R.id.mentionsLegale);
		droits = (Button) findViewById(R.id.droits);
		
		
		mentions.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				showDialog(DIALOG_MENTIONS);
				
			}
			
		});
		droits.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				showDialog(DIALOG_DROITS);
			}
			
		});
	}
	
	/**
	 * Android calls this only when no cached dialog exists for the id, and an unknown id returns
	 * null.
	 */
	protected Dialog onCreateDialog(int id){
		
		Dialog dialog = null;
		LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		// A new layout is inflated on each call, so each dialog gets its own view even though the
		// field is overwritten.
		alertDialogView = inflater.inflate(R.layout.alert_dialog_perso, null);
	
		switch(id){
		case DIALOG_MENTIONS :
			
			/*Texte brut affiché dans un textView*/
			TextView texteMentions = (TextView)alertDialogView.findViewById(R.id.texteAlerteDialog);
			texteMentions.setText(lireFichier(R.raw.mentions));
			
            dialog = new AlertDialog.Builder(this)
            .setView(alertDialogView)
            .setTitle("Mentions légales")
            .setPositiveButton("Fermer", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	dialog.cancel();
                	// removeDialog drops the Activity's cached dialog, so the next tap builds it
                	// again and rereads the file instead of reusing this instance.
                	removeDialog(DIALOG_MENTIONS);
                }
            })
            .create();
            
			break;
		case DIALOG_DROITS :
			
			/*Texte brut affiché dans un textView*/
			TextView texteDroits = (TextView)alertDialogView.findViewById(R.id.texteAlerteDialog);
			texteDroits.setText(lireFichier(R.raw.droits));

        	dialog = new AlertDialog.Builder(this)
        	.setView(alertDialogView)
        	.setTitle("Droits d'auteur")
        	.setPositiveButton("Fermer", new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int whichButton) {
        			dialog.cancel();
        			removeDialog(DIALOG_DROITS);
        		}
        	})
        	.create();
			
			break;
		default : 
			break;
		}
		return dialog;
	}
	//Fonction pour lire le texte brut d'un fichier à partir d'une ressource raw
	public String lireFichier(int ressource){
		
		InputStream inputStream = getResources().openRawResource(ressource); 
		InputStreamReader inReader = null;
		try {
			inReader = new InputStreamReader(inputStream, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			Log.e("Encodage fichier","problème d'encodage");
		}
		BufferedReader bufferReader = new BufferedReader(inReader);
		String strLine;
		StringBuffer sb = new StringBuffer();  
		try {
			// readLine strips line endings, so a newline is appended after every line; an empty
			// file gives an empty string.
			while ((strLine = bufferReader.readLine()) != null)  {   
			  sb.append(strLine);
			  sb.append("\n");        
			}
		} catch (IOException e) {
			// On a read error, whatever text was read before the failure is still returned.
			Log.e("Lecture","Erreur lecture fichier");
		}       
         				      
		try {
			// The stream is closed even after a read error, because that error is caught above.
			inputStream.close();
		} catch (IOException e) {
			Log.e("InputStream","Erreur fermeture inputStream");
		}
		return sb.toString();
	}
}
