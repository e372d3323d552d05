/*
 * Shows a list of web radios received from the launching activity and, when one is tapped, fetches
 * its playlist on a worker thread and opens Lecteur on it. List updates and error toasts go
 * through a Handler created on the main thread: message 0 binds the list or reports no results,
 * message 1 reports a radio with no playlist. A wait dialog covers each playlist fetch and is
 * dismissed by the worker once it has started Lecteur or sent message 1.
 */
package IxdeNix.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class Webradio extends Activity 
{
	private ArrayList<Chanson> webradio;
	private String secret;
	private ListView listeWebradio;
	private ProgressDialog progress;
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accueil);	
		listeWebradio = (ListView) findViewById(R.id.listeChansonAccueil);
		// Requires the launching intent to carry extras holding a webradio list; without extras
		// this line throws.
		webradio = this.getIntent().getExtras().getParcelableArrayList("webradio");
		// Queued rather than called, so the adapter is bound on the main thread after onCreate
		// returns.
		handler.sendEmptyMessage(0);
		listeWebradio.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			
			public void onItemClick(AdapterView<?> a, View v, int position, long id) 
			{
				// Position indexes webradio directly, which matches the rows because the adapter
				// is built from that same list.
				Chanson ch = webradio.get(position);
				recuperePlaylistWebradio(ch.getLien());
			}
		});
		
	}
	
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(msg.what == 0)
			{
				if(webradio.size() > 0)
				{
					ListArtisteAdapter adapter = new ListArtisteAdapter(getBaseContext(), webradio);
					listeWebradio.setAdapter(adapter);
				}
				else
				{
					listeWebradio.setAdapter(null);
					Toast.makeText(getBaseContext(),"Aucun resultat", Toast.LENGTH_LONG).show();
				}
			}
			else if(msg.what == 1)
			{
				Toast.makeText(getBaseContext(), "Aucune playlist associé avec cette webradio", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	public void recuperePlaylistWebradio(final String webRadio)
	{
		progress = ProgressDialog.show(this, "Patientez svp","Recuperation de la webradio", true);
        new Thread(new Runnable()
        {
        	public void run()
        	{
        		//authentification
    		    String date = AdresseServeur.recupererDate();
    		    secret = date + "SECRET_PLACEHOLDER";
    		    try 
    		    {
    				secret = AdresseServeur.getEncodedPassword(date+"SECRET_PLACEHOLDER");
    			} 
    				catch (NoSuchAlgorithmException e) 
    			{
    			}
        		// The radio link goes through Uri.encode so characters such as spaces or
        		// ampersands cannot break the query string.
        		File fichier = AdresseServeur.recupereDonnes(getBaseContext(), "http://www.radio-musique.example/Android/indexXMLBase94666.php?R=" + Uri.encode(webRadio)+"&Time="+date+"&Secret="+secret);
        		Bundle objetbundle = new Bundle();
        		Intent intent = new Intent(Webradio.this, Lecteur.class);
        		ArrayList<Chanson> playlist = ConteneurChanson.recupererListeChanson(getBaseContext(), fichier);
        		// An empty parse means no playlist: the user gets a toast and Lecteur is not
        		// opened.
        		if(playlist.size() == 0)
        		{
        			handler.sendEmptyMessage(1);
        		}
        		else
        		{
		            objetbundle.putParcelableArrayList("playlist", playlist);
		            // Playback starts at the first entry of the playlist.
		            objetbundle.putInt("position", 0);
		            intent.putExtras(objetbundle);
		            startActivity(intent);
        		}
        		// Reached on both branches, so the dialog closes once the fetch returns either
        		// way.
        		progress.dismiss();
        	}
        }).start();
	}
	
	public void recupererListeWebradio()
	{
		new Thread(new Runnable()
        {
        	public void run()
        	{
        		// Reloads the radio list from the server off the main thread, then lets message 0
        		// rebind it or report an empty result.
        		File fichier = AdresseServeur.recupereDonnes(getBaseContext(), "http://www.radio-musique.example/Android/Radios9481.php");
        		webradio = ConteneurChanson.recupererListeChanson(getBaseContext(), fichier);
        		handler.sendEmptyMessage(0);
        	}
        }).start();
	}
	 @Override
	 public void onBackPressed() 
	 {
		 // This activity has a single page, so back always asks before quitting.
		 AlertDialog.Builder builder = new AlertDialog.Builder(Webradio.this);
		 builder.setMessage("Voulez-vous quitter l'application ?")
		 .setCancelable(false)
		 .setPositiveButton("Oui", new DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int id) {
		 Webradio.this.finish();
		 }
		 })
		 .setNegativeButton("Non", new DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int id) {
		 dialog.cancel();
		 }
		 });
		 AlertDialog alert = builder.create();
		 alert.show();
		 }
	 

}
