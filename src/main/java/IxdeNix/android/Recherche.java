/*
 * Runs a keyword search against the server and shows results on three swiped pages in a
 * WorkspaceView: 0 the search form, 1 matching artists, 2 matching songs. A worker thread fetches
 * artists then songs; each fetch replaces a static list and sends a Handler message so the main
 * thread refreshes the matching adapter, then a posted MyRunnable closes the wait dialog and jumps
 * to the first non-empty page. A fair one-permit semaphore orders these fetches and the
 * artist-playlist fetch. Lists show 20 items, growing by 20 whenever scrolled to the end, and
 * tapping a song hands the full list to Lecteur.
 */
package IxdeNix.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;

public class Recherche extends Activity 
{
	/**
	 * Static so results outlive a recreated activity; onCreate only resets them on a fresh start,
	 * and the worker threads replace them wholesale rather than filling them.
	 */
	private static ArrayList<Chanson> chansonRecherche;
	/**
	 * Artist matches, returned by the server as Chanson entries whose getArtiste value names the
	 * artist.
	 */
	private static ArrayList<Chanson> artisteRecherche;
	private EditText champRecherche;
	private Button boutonRecherche;
	private View pageRecherche;
	private View pageArtiste;
	private View pageChansons;
	private Button pageSuivanteArtiste;
	private Button pagePrecedenteArtiste;
	private Button pageSuivanteRecherche;
	private WorkspaceView work;
	private ListView listeDArtiste;
	private ListView listeDeChansons;
	private ListArtisteAdapter laa;
	private ListChansonAdapter lca;
	/**
	 * Number of 20-item pages of the artist list currently shown; reset to 1 by each new result
	 * and raised by the scroll listener.
	 */
	private int scrollArtiste;
	/**
	 * Same page counter for the song list.
	 */
	private int scrollChanson;
	private Button pagePrecenteChanson;
	/**
	 * Wait dialog shared by the search and playlist fetches; onDestroy may null it, so later
	 * dismiss calls check for null first.
	 */
	private ProgressDialog progress;
    /**
     * One permit with fair ordering, static so every instance shares it: each server fetch
     * releases it when done, letting the next step or fetch proceed in request order.
     */
    private static Semaphore sem= new Semaphore(1, true);
    /**
     * Timestamp and the credential derived from it, sent as the Time and Secret query parameters
     * of every fetch; computed once per onCreate.
     */
    String date, secret;
    private static Thread recherche;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A non-null bundle means the activity is being recreated, so the static lists keep their
		// previous results instead of being emptied.
		if(savedInstanceState == null)
		{
			// Both fields start as the same empty list; the search button and each fetch later
			// assign separate lists.
			chansonRecherche = artisteRecherche = new ArrayList<Chanson>();
		}
		
		//authentification
		date = AdresseServeur.recupererDate();
	    secret = date + "SECRET_PLACEHOLDER";
	    // If the digest algorithm is unavailable, the catch leaves secret at the plain
	    // concatenation set just above.
	    try 
	    {
			secret = AdresseServeur.getEncodedPassword(date+"SECRET_PLACEHOLDER");
		} 
			catch (NoSuchAlgorithmException e) 
		{
		}
	    			
		pageRecherche = inflater.inflate(R.layout.recherche, null, false); //recuperation layout element recherche
		champRecherche = (EditText) pageRecherche.findViewById(R.id.editionRecherche);
		boutonRecherche = (Button) pageRecherche.findViewById(R.id.boutonRecherche);
		pageSuivanteRecherche = (Button) pageRecherche.findViewById(R.id.pageSuivanteRecherche);
		
		pageArtiste = inflater.inflate(R.layout.liste_artiste_recherche, null, false); //recuperation layout element liste_artiste_recherche
		listeDArtiste = (ListView) pageArtiste.findViewById(R.id.listeDArtiste);
		pagePrecedenteArtiste = (Button) pageArtiste.findViewById(R.id.pagePrecArtiste);
		pageSuivanteArtiste = (Button) pageArtiste.findViewById(R.id.pageSuivArstiste);
		
		pageChansons = inflater.inflate(R.layout.liste_chanson_recherche, null, false); // recuperation layout element liste_chanson_recherche
		listeDeChansons = (ListView) pageChansons.findViewById(R.id.listeDeChansons);
		pagePrecenteChanson = (Button) pageChansons.findViewById(R.id.pagePrecedenteChanson);
		
		work = new WorkspaceView(this, null);
		work.setTouchSlop(30);
		
		// Listeners are attached after every view above has been found, since ecouteurBouton
		// dereferences them; the adapters it uses are only read inside callbacks, after onCreate
		// has set them.
		ecouteurBouton(); //charger ecouteur bouton 
		
		// Pages are added in order 0, 1, 2; every setCurrentScreen2 and scrollToScreen index in
		// this class relies on that order.
		work.addView(pageRecherche);
		work.addView(pageArtiste);
		work.addView(pageChansons);
        setContentView(work); //affichage de l'interface
        scrollArtiste = 1;
        scrollChanson = 1;
        // Adapters start on the static lists, so a recreated activity shows the previous results
        // at once.
        lca = new ListChansonAdapter(getBaseContext(), chansonRecherche);
        listeDeChansons.setAdapter(lca); //remplissage de la listview avec la liste des chansons recherches
        laa = new ListArtisteAdapter(getBaseContext(), artisteRecherche);
	    listeDArtiste.setAdapter(laa); //remplissage de la listview avec la liste des artistes recherches
    }

	/**
	 * Created on the main thread, so every message and posted runnable from the worker threads
	 * runs on the UI thread, where adapters and views may be touched. Messages: 0 songs ready, 1
	 * artists ready, 2 no artist so show the song page, 3 close the wait dialog.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(msg.what == 0) //action a realiser lorsque un message avec l'id 0 est recu( chargement de la listview avec les chansons recherches)
			{
				// Example: 45 songs show a copied first 20; 12 songs show the list itself; exactly
				// 20 also take the copy branch, giving the same 20.
				int m = chansonRecherche.size();
				scrollChanson = 1; //une nouvelle liste repart de sa premiere page
				if(m > 0)
				{
					//verifie si le nombre de chansons recherches est superieur a 20 : liste longue
					//Dans ce cas seuls les 20 premiers elements sont affiches
					if(m < 20)
					{
						lca.setArrayList(chansonRecherche);
					}
					else
					{
						lca.setArrayList(new ArrayList<Chanson>(chansonRecherche.subList(0, 20)));
					}
					lca.notifyDataSetChanged();
					pageSuivanteRecherche.setVisibility(View.VISIBLE);
				}
				else
				{
					Toast.makeText(getBaseContext(),"Aucune chanson trouvé avec votre mot clé", Toast.LENGTH_SHORT).show();
					// With neither artists nor songs found, the user is sent back to the search
					// form to type again.
					if(artisteRecherche.size() == 0)
					work.scrollToScreen(0);
				}
			}
			else if(msg.what == 1) //action a realiser lorsque un message avec l'id 1 est recu( chargement de la listview avec les artiste recherches)
			{
				// Same paging as the song case: at most the first 20 artists, copied when the list
				// has 20 or more.
				int m = artisteRecherche.size();
				scrollArtiste = 1; //une nouvelle liste repart de sa premiere page
				if(m > 0)
				{
					//verifie si le nombre d'artistes recherches est superieur a 20 : liste longue
					//Dans ce cas seuls les 20 premiers elements sont affiches
					if(m < 20)
					{
						laa.setArrayList(artisteRecherche);
					}
					else
					{
						laa.setArrayList(new ArrayList<Chanson>(artisteRecherche.subList(0, 20)));
					}
					laa.notifyDataSetChanged();
					// Makes the search form's next button usable so the results can be reached
					// again after leaving their page.
					pageSuivanteRecherche.setVisibility(View.VISIBLE);
				}
				else
				{
					Toast.makeText(getBaseContext(),"Aucune artiste trouvé avec votre mot clé", Toast.LENGTH_SHORT).show();
				}
			}
			else if(msg.what == 2) //action a realiser lorsque un message avec l'id 2 est recu(Rediriger a la page liste chansons si pas d'artiste trouve)
			{
				// Sent before the song fetch starts, so the song page is already showing while
				// songs load.
				work.scrollToScreen(2);
			}
			else if(msg.what == 3) //action a realiser lorsque un message avec l'id 3 est recu(cacher le dialog d'attente)
			{
				if(progress != null) //onDestroy a pu fermer le dialog
				progress.dismiss();
			}
		}
	};
	
	public void ecouteurBouton()
	{
		//ecouteur bouton suivant recherche
		pageSuivanteRecherche.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				// Screen 1 is the artist page; the current display width is passed with the target
				// index, as in every page change here.
				work.setCurrentScreen2(1, getWindowManager().getDefaultDisplay().getWidth()); //scroll a la page qui suit(liste artiste)
			}
		});
		//ecouteur bouton precedent liste artiste recherche
		pagePrecedenteArtiste.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v) 
			{
				work.setCurrentScreen2(0, getWindowManager().getDefaultDisplay().getWidth()); //scroll a la page precedente(page recherche)
				
			}
		});
		//ecouteur bouton page precedent liste chanson
		pagePrecenteChanson.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v) 
			{
				work.setCurrentScreen2(1, getWindowManager().getDefaultDisplay().getWidth()); // scroll a la page precedente(page liste artiste recherche)
				
			}
		});
		//ecouteur bouton page suivante liste artiste
		pageSuivanteArtiste.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v) 
			{
				work.setCurrentScreen2(2, getWindowManager().getDefaultDisplay().getWidth());// scroll a la page suivante(page liste chanson)
			}
		});
		//ecouteur bouton lancer recherche
		boutonRecherche.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v) 
			{
				// Hidden until a result arrives; handler messages 0 and 1 show it again.
				pageSuivanteRecherche.setVisibility(View.INVISIBLE);
				// Fresh empty lists and adapter contents clear the previous search before the new
				// one starts, so stale rows never show while loading.
				artisteRecherche = new ArrayList<Chanson>();
		        laa.setArrayList(artisteRecherche);
				chansonRecherche = new ArrayList<Chanson>();
				lca.setArrayList(chansonRecherche);
				lca.notifyDataSetChanged();
				laa.notifyDataSetChanged();
				String champ = champRecherche.getText().toString(); //recuperation du contenu du champ de saisi
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(champRecherche.getWindowToken(), 0); //cacher clavier
				// Moves one page right, to the artist list, while the wait dialog covers the
				// fetch.
				work.scrollRight(); //scroller page
				effectuerRecherche(champ); //effectuer recherche (AdresseServeur encode le mot cle)
			}
		});
		//ecouteur bouton recherche(clavier)
		champRecherche.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			
			public boolean onEditorAction(TextView texte, int actionId, KeyEvent event) 
			{
				boolean action = false;
				// Only the keyboard's search action is consumed; returning false for any other
				// action keeps its default handling.
				if(actionId == EditorInfo.IME_ACTION_SEARCH) //verifier si l'utilisateur a clique sur rechercher sur le clavier
				{
					boutonRecherche.performClick(); //generer un click sur le bouton de recherche
					action = true;
				}
				return action;
			}
		});
		//ecouteur clic sur un element de la liste d'artistes
		listeDArtiste.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
	        public void onItemClick(AdapterView<?> a, View v, int position, long id) 
	        {  
	        	// Artist rows hold Chanson objects; only their artist name is used for the
	        	// playlist fetch.
	        	Chanson cs = (Chanson) listeDArtiste.getItemAtPosition(position);
	        	work.scrollRight();
				try {
					recupererPlaylistArtiste(cs.getArtiste()); //recuperation de la liste de chanson associee a l;artiste choisi
				} catch (IOException e) {
					e.printStackTrace();
				}
        }
    });
		//ecouteur sur un element de la liste de chansons(lancer la lecture de la playlist)
		listeDeChansons.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{			 
	        public void onItemClick(AdapterView<?> a, View v, int position, long id) 
	        {
	        	System.out.println(chansonRecherche.size()+" taille");
	        	Bundle objetbundle = new Bundle();//preparation d'une collection de donnees pour la lecture
	        	Intent intent = new Intent(Recherche.this, Lecteur.class);//intent vers le lecteur qui recevra les donnees envoyees
	            // The tapped position also indexes the full list, because the displayed rows are
	            // always a prefix of chansonRecherche.
	            objetbundle.putInt("position", position);
	            // The whole result list is sent, including rows not yet paged in.
	            objetbundle.putParcelableArrayList("playlist", chansonRecherche);//les chansons seront recuperer grace a la cle playlist
	            intent.putExtras(objetbundle);
	            startActivity(intent);//lancement de la lecture
	        } 
	    });
		//ecouteur scroll liste artiste recherche
		listeDArtiste.setOnScrollListener(new AbsListView.OnScrollListener() 
		{			
			@Override
			public void onScrollStateChanged(AbsListView a, int etat) //verifier si on a scroller jusqu'au bas de la page
			{
				// Checked only when scrolling stops, so one fling adds at most one page.
				if(etat == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
					int lastItem = a.getLastVisiblePosition(); //recuperer la dernier element visible dans la listview
		    		int totalItem = a.getCount(); //recuperer le nombre d'element dans la listview
		   			
		    		// Fires when the last visible position is within the final two rows: with 20
		    		// rows, position 18 gives 21 > 20 and fires, position 17 gives 20 and does
		    		// not.
		    		if(lastItem + 3 > totalItem)
		    		{
		    			scrollArtiste++; //recuperation de la prochaine page
		    			int m = artisteRecherche.size();
		    			// Example with 45 artists: page 2 shows the first 40; page 3 asks for 60,
		    			// more than 45, so all 45 are shown and further scrolls keep showing 45.
		    			if(m < (scrollArtiste * 20)) //verification si la liste a moins d'elements que les pages affichees
		    			{
		    				laa.setArrayList(new ArrayList<Chanson>(artisteRecherche.subList(0, m))); //découpage de la liste initiale
		    			}
		    			else
		    			{
		    				laa.setArrayList(new ArrayList<Chanson>(artisteRecherche.subList(0, scrollArtiste * 20)));
		    			}
		    			laa.notifyDataSetChanged();
		    		}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
				
			}
		});
		//ecouteur scroll liste chanson recherche(verifier si on a rechercher les elements de la page suivante)
		listeDeChansons.setOnScrollListener(new AbsListView.OnScrollListener() 
		{	
			@Override
			public void onScrollStateChanged(AbsListView a, int etat) //verifier si on est arriver au bas de la page
			{
				if(etat == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
		    		int lastItem = a.getLastVisiblePosition(); //recuperation du dernier element visible de la listview
		    		int totalItem = a.getCount(); //recuperation du nombre d'element de la listview
		   			
		    		// Same threshold and paging rule as the artist list, applied to the song
		    		// results.
		    		if(lastItem + 3 > totalItem)
		    		{
		    			scrollChanson++; //recurpreation page suivante
		    			int m = chansonRecherche.size();
		    			if(m < (scrollChanson * 20)) //verification si la liste a moins d'elements que les pages affichees
		    			{
		    				lca.setArrayList(new ArrayList<Chanson>(chansonRecherche.subList(0, m))); //decoupage de la liste initiale
		    			}
		    			else
		    			{
		    				lca.setArrayList(new ArrayList<Chanson>(chansonRecherche.subList(0, scrollChanson * 20)));
		    			}
		    			lca.notifyDataSetChanged();
		    		}
			}
		}
					
			@Override
			public void onScroll(AbsListView a, int premierItem, int dernierItem,int nbItem) 
			{
			}
		});
	}
	
	protected void effectuerRecherche(String champ)
	{
		// Shown on the main thread before the worker starts; MyRunnable dismisses it once both
		// fetches are done.
		progress = ProgressDialog.show(this, "Patientez svp","Recherche des chansons...", true); //dialog d'attente
		 recherche = new Thread(new Runnable()
	        {	public void run()
	        	{
	        		try {
						// This first acquire takes the permit; recupererArtiste releases it at its
						// end.
						sem.acquire();//bloque le sémaphore
						recupererArtiste(champ);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	        		try {
						// Keeps the song fetch from starting before the artist list has been
						// stored and announced.
						sem.acquire();//attend la liberation par la recherche d'artistes
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	        		// Read after the artist fetch stored its list, so an empty result sends the
	        		// user straight to the song page.
	        		if(artisteRecherche.isEmpty()) //verifie si aucun artiste n'est associe au resultat de la recherche
	        		{
	        			handler.sendEmptyMessage(2); //message avec id 2
	        		}
	        		
	        		try {
	        			// recupererChanson releases the permit held since the second acquire,
	        			// freeing it for the next search or playlist fetch.
	        			recupererChanson(champ);
	        		} catch (IOException e) {
	        			e.printStackTrace();
	        		}
	        			// Posted after messages 1 and 0 were sent, and the queue runs in order, so
	        			// both adapters are refreshed before MyRunnable picks the page to show.
	        			handler.post(new MyRunnable());
	        		}
	        });
		 recherche.start();
	}
	
	protected void recupererChanson(String champ) throws IOException
	{
		// Runs on the worker thread: downloads the server's reply to a file, with the keyword
		// passed apart from the query prefix, then parses it.
		File fichier = AdresseServeur.recupereDonnes(getBaseContext(), "http://www.radio-musique.example/Android/indexXMLBase94666.php?Time="+date+"&Secret="+secret+"&TitreFind=", champ);
		// Assigns a new list rather than filling the shown one, so the adapter keeps its old
		// contents until message 0 swaps them in.
		chansonRecherche = ConteneurChanson.recupererListeChanson(getBaseContext(), fichier); //retourne la liste des chansons trouve pour la recherche effectue
		handler.sendEmptyMessage(0);
		// Released only after the message is queued, so the next step sees the stored list and
		// this message goes ahead of later ones.
		sem.release();
	}
	
	protected void recupererArtiste(String champ) throws IOException
	{
		// Same fetch as recupererChanson with the artist search parameter; the result reaches the
		// artist page through message 1.
		File fichier = AdresseServeur.recupereDonnes(getBaseContext(), "http://www.radio-musique.example/Android/indexXMLBase94666.php?Time="+date+"&Secret="+secret+"&ChanteurFind=", champ);
		artisteRecherche = ConteneurChanson.recupererListeChanson(getBaseContext(), fichier); // retourne la liste des artiste trouve sous forme de chanson
		handler.sendEmptyMessage(1);
		sem.release();
	}
	
	protected void recupererPlaylistArtiste(String artiste) throws IOException
	{
		 // Called from the artist list click on the main thread; the fetch itself runs on a new
		 // thread.
		 progress = ProgressDialog.show(this, "Patientez svp","Recherche de la playlist...", true);//dialog d'attente
		 final String artist = artiste;
		 new Thread(new Runnable()
	        {
	        	public void run()
	        	{
	        		try {
	        			// Shares the search's semaphore, so this fetch waits while a search step
	        			// holds the permit.
	        			sem.acquire();//bloque le sémaphore, que libere la fin du chargement
	        		} catch (InterruptedException e) {
	        			e.printStackTrace();
	        		}
	        		File fichier = AdresseServeur.recupereDonnes(getBaseContext(), "http://www.radio-musique.example/Android/indexXMLBase94666.php?Time="+date+"&Secret="+secret+"&C=", artist);
	        		// Replaces the song results with the artist's playlist; message 0 then shows
	        		// its first 20 entries on the song page the click scrolled to.
	        		chansonRecherche = ConteneurChanson.recupererListeChanson(getBaseContext(), fichier);//retourne la playlist de l'artiste
	        		handler.sendEmptyMessage(0);
	        		if(progress != null) //onDestroy a pu fermer le dialog
	        		progress.dismiss();
	        		sem.release();
	        	}
	        }).start();
	}
	 //thread qui affiche une page a la fin du travail
	 public class MyRunnable implements Runnable 
	 {
       /**
        * Runs on the main thread via handler.post; prefers the artist page, falls back to the song
        * page, and stays put when both lists are empty, since message 0 has already returned to
        * the search form then.
        */
       public void run() 
       {
           	if(progress != null) //onDestroy a pu fermer le dialog
           	progress.dismiss();
           	if(artisteRecherche.size() > 0)
           	work.setCurrentScreen2(1, getWindowManager().getDefaultDisplay().getWidth());
           	else if(chansonRecherche.size() > 0)
           	work.setCurrentScreen2(2, getWindowManager().getDefaultDisplay().getWidth());
       }
	}
	// message d'annonce a la fermeture de l'application 
	 @Override
	 public void onBackPressed() 
	 {
		 // Back first returns to the search form from a results page; only on that page does it
		 // offer to quit.
		 if(!work.isDefaultScreenShowing())
		 {
			 work.showDefaultScreen();
		 }
		 else
		 {
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 // Not cancelable, so the dialog closes only through Oui, which finishes the activity, or
		 // Non.
		 builder.setMessage("Voulez-vous quitter l'application ?")
		 .setCancelable(false)
		 .setPositiveButton("Oui", new DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int id) {
		 Recherche.this.finish();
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
	 
	 @Override
	 public void onConfigurationChanged(Configuration newConfig) 
	 {
	 // Re-applies the current page with the new display width, which changes when the screen
	 // rotates.
	 work.setCurrentScreen2(work.getCurrentScreen(), getWindowManager().getDefaultDisplay().getWidth());
		super.onConfigurationChanged(newConfig);
	 }
	 
	 @Override
	 public void onResume() 
	 {
	 super.onResume();
	 // Realigns the current page with the display width on every return to the foreground.
	 work.setCurrentScreen2(work.getCurrentScreen(), getWindowManager().getDefaultDisplay().getWidth());
	 }
	 
	 @Override
	 protected void onDestroy() 
	 {
	  // Closes a still-showing wait dialog and clears the field, so the handler, MyRunnable and
	  // the playlist thread skip their own dismiss.
	  if(progress!=null)
	  {
	 	if (progress.isShowing()) 
	 	{
	 		progress.dismiss();
	 		progress=null;
	 	}
	  }
	  
	 super.onDestroy();
	 }
}
