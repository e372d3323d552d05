/*
 * Home screen that takes a list of songs from the launching intent, splits it into three sections
 * of up to five entries and shows them in one sectioned list. The handler builds the adapter when
 * it gets message 0, which onCreate sends only after dernierTitre has been read from the extras.
 * Tapping a row in the first two sections starts Lecteur with that section as the playlist and a
 * start index. Tapping a row in the third section fetches that artist's playlist on a worker
 * thread and then starts Lecteur. The back button asks for confirmation before finishing.
 */
package IxdeNix.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

public class Accueil extends Activity
{   
	private ListView listeDernierTitre;
	
	//les derniers titre pour les afficher
	private ArrayList<Chanson> dernierTitre;
	
	/**
	 * Shown by recupererPlaylistArtiste before its worker thread starts, and dismissed by that
	 * thread once the player has been started.
	 */
	private ProgressDialog progress;
	
	//la date du jour envoyée au serveur
	private String date;
	
	//on récupère le mot de passe crypté
	private String secret;
				
	//un handler pour le declenchement a la fin d'une fonction
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Only message 0 is handled, and onCreate sends it once.
			if (msg.what == 0)
			{
				//si on a une liste
				if (dernierTitre.size() > 0)
				{
					//on créé l'adapteur
					ListeChansonAccueilAdapteur adapter = new ListeChansonAccueilAdapteur(Accueil.this.getParent());
					
					//on découpe la liste des d'artiste en 3, une sous partie represente une liste de chanson
					//(une liste plus courte que 15 laisse les dernieres parties incompletes ou vides)
					int n = dernierTitre.size();
					// Math.min keeps every bound within the list, so a short list never throws:
					// with n = 12 the slices are 0..5, 5..10 and 10..12, so the third section gets
					// two entries.
					ArrayList<Chanson> derniersAlbum = new ArrayList<Chanson>(dernierTitre.subList(0, Math.min(5, n)));
					ArrayList<Chanson> topMusique = new ArrayList<Chanson>(dernierTitre.subList(Math.min(5, n), Math.min(10, n)));
					ArrayList<Chanson> topChanteur = new ArrayList<Chanson>(dernierTitre.subList(Math.min(10, n), Math.min(15, n)));
													
					//on ajoute les 3 listes à nos section
					adapter.addSection("Derniers Albums", new ListChansonAdapter(Accueil.this.getBaseContext(), derniersAlbum));
					adapter.addSection("Top Music", new ListChansonAdapter(Accueil.this.getBaseContext(), topMusique));
					// The third slice goes to ListArtisteAdapter rather than ListChansonAdapter,
					// so its rows are shown as artists.
					adapter.addSection("Top Chanteurs", new ListArtisteAdapter(Accueil.this.getBaseContext(), topChanteur));
					
					//on affecte sur notre vue de liste l'adapteur
					listeDernierTitre.setAdapter(adapter);								
				}
				//sinon affiche un message d'erreur
				else
				{
					//on vide l'adapteur
					listeDernierTitre.setAdapter(null);
				
					// An empty list clears the view and only shows the toast.
					Toast.makeText(Accueil.this.getBaseContext(), "Erreur connexion serveur! \n Aucun resultat", Toast.LENGTH_LONG).show();
				}
			}				
		}
	};
				
    /**
     * Expects to be launched with extras holding a parcelable list under the key "derniers titre".
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accueil);
                        
        listeDernierTitre = (ListView)findViewById(R.id.listeChansonAccueil);
                
        Bundle objetbundle = this.getIntent().getExtras();
        
        //on récupère la liste des derniers titres dans notre bundle
        dernierTitre = objetbundle.getParcelableArrayList("derniers titre");
        
        // The message is queued on the main thread, so the adapter is built after onCreate
        // returns, and always from the list assigned just above.
        handler.sendEmptyMessage(0);
        
        //lors d'une selection sur la liste
        listeDernierTitre.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) 
			{
				// Positions count the sectioned list's rows. Up to 11 they are treated as songs,
				// and up to 5 as the first section.
				if (position <= 11)
				{
					Bundle objetbundle = new Bundle();
					
					Intent intent = new Intent(Accueil.this, Lecteur.class);
					
					//si la selection appartient a la liste des derniers albums
					if (position <= 5)
					{
						//on stocke dans le bundle la liste des derniers album
						objetbundle.putParcelableArrayList("playlist", new ArrayList<Chanson>(dernierTitre.subList(0, Math.min(5, dernierTitre.size()))));
						
						//on stocke dans le bundle la position de la chanson selectionné dans la liste des dernieres chansons
						objetbundle.putInt("position", position - 1);
					}
					//sinon si la selection appartient a la liste des tops music
					else
					{
						//on stocke dans le bundle la liste des tops music
						objetbundle.putParcelableArrayList("playlist", new ArrayList<Chanson>(dernierTitre.subList(5, Math.min(10, dernierTitre.size()))));
						
						//on stocke dans le bundle la position de la chanson selectionné dans la liste des tops music
						objetbundle.putInt("position", position - 7);
					}
					
					intent.putExtras(objetbundle);
					
					startActivity(intent);
				}
				//sinon c'est qu'elle appartient a la liste des tops artistes
				//on reccupere la liste des chansons de l'artiste
				else
				{
					// Position 13 reads dernierTitre.get(10), the first entry of the third slice.
					recupererPlaylistArtiste(dernierTitre.get(position - 3).getArtiste());
				}
			}
		});
    }
    
    //fonction asynchrone
    private void recupererPlaylistArtiste(final String artiste)
	{
    	// The progress dialog is indeterminate and is opened on the UI thread before the worker
    	// starts.
    	progress = ProgressDialog.show(Accueil.this, "Patientez svp", "Recherche de la playlist...", true);
    	
		new Thread(new Runnable() 
		{
			public void run()
			{
				date = AdresseServeur.recupererDate();
				
				// secret gets a value before the hash is tried. This value stays if
				// getEncodedPassword throws, because the exception is caught with nothing done.
				secret = date + "SECRET_PLACEHOLDER";
		        
		        try {
					// The MD5 hex of the date plus the constant is sent next to the date in the
					// query.
					secret = AdresseServeur.getEncodedPassword(date + "SECRET_PLACEHOLDER");
				} catch (NoSuchAlgorithmException e) {				
				}
				
				// recupereDonnes URL-encodes the artist and appends it after "C=", then saves the
				// response in the app's files directory.
				File f = AdresseServeur.recupereDonnes(Accueil.this.getBaseContext(), "http://www.portail-musique.example/Android/indexXMLBase94666.php?Time=" + date + "&Secret=" + secret + "&C=", artiste);
			
				Bundle objetbundle = new Bundle();
														
				Intent intent = new Intent(Accueil.this, Lecteur.class);
				
				//on ajoute a notre bundle la liste de chanson récupérer
				objetbundle.putParcelableArrayList("playlist", ConteneurChanson.recupererListeChanson(Accueil.this.getBaseContext(), f));
				
				// Playback of an artist playlist always starts at its first song.
				objetbundle.putInt("position", 0);
							
				intent.putExtras(objetbundle);
				
				startActivity(intent);
				
				progress.dismiss();
			}
		}).start();
	}
    
    //lorsqu'on appui sur le bouton retour
    @Override
    public void onBackPressed() 
    {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// The dialog is not cancelable, so only Oui or Non closes it.
		builder.setMessage("Voulez-vous quitter l'application ?").setCancelable(false).setPositiveButton("Oui",new DialogInterface.OnClickListener() {
		
			public void onClick(DialogInterface dialog,int id) 
			{
				Accueil.this.finish();
			}
		
		}).setNegativeButton("Non", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		});
		
		AlertDialog alert = builder.create();
		
		alert.show();
	}
}
