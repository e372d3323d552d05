package IxdeNix.android;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.IOException;
import java.util.ArrayList;

public class Lecteur extends Activity implements MediaPlayer.OnErrorListener {
	
	// Constantes nécessaires pour le partage Facebook
	private static final String[] PERMISSIONS =
		new String[] {"publish_stream", "read_stream", "offline_access"};
	private Facebook authenticatedFacebook;
	public SharedPreferences prefs;
	
	// Différentes constantes pour les statuts du lecteur
	private static final int EN_PAUSE = 0;
	private static final int EN_LECTURE = 1;
	private static final int STOPPER = 2;
	/**
	 * Static so that DataUpdateReceiver can read and change it without a Lecteur instance.
	 */
	private static int statutMediaPlayer;
	
	private boolean retour = false;
	private Chanson chanson ;
	private ArrayList<Chanson> playlist;
	private int position ;
	private TextView artiste, titre;
	private ImageView imageArtiste;
	private ImageButton precedent, playPause, suivant; // les boutons
	private ImageButton partage, twitter, mail, sms;
	private SeekBar barreProgression;
	private TextView dureeEcoute, dureeTotale;
	private int dureeTotaleMusique ;
	private Thread lecteur;
	private ProgressDialog progress; // Le dialog affiché le temps de faire écouter 
	private int clicPrecedent, clicSuivant; // Permet de mémoriser le nombre de clic et permet par conséquent le k sur suivant/p..
	private static MediaPlayer mediaPlayer; // L'objet principal : le lecteur MP3
	private String duree; // La durée de la musique
	private int currentPosition; // La durée déjà passée à écouter la musique
	private int musiquePasse; // Nombre de tentative d'ecoute en cas de musiques non jouées
	private boolean boucle; // Permet de surveiller le thread calculerTempsEcoute

	// Permet l'initialisation des paramètres nécessaires pour la notification
	private NotificationManager notificationManager;  // Le Manager des notifications
	private Notification notification; // Une instance de notification
	public static final int ID_NOTIFICATION = 600; // L'id de notre notification
	private boolean notif = false; // Vrai si une notification a étét envoyée
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_lecteur);
		
		// aussi quand le systeme recree l'activite : son intent garde la playlist
		{
			chanson = new Chanson() ;
	
			// The launching Intent must carry a "playlist" parcelable list and a "position" index
			// into it. The notification's intent carries neither, which the catch below handles.
			playlist = getIntent().getParcelableArrayListExtra("playlist") ;
			position = getIntent().getIntExtra("position", 0) ;
			
			try
			{
				// An invalid index or a missing playlist ends the activity with a short message.
				chanson = playlist.get(position) ;
			}
			catch (Exception e){
				Toast.makeText(getBaseContext(), "Playlist non valide", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			
			 prefs = PreferenceManager.getDefaultSharedPreferences(this);
			
			
			authenticatedFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
			
			initBouton();
			
			
			// Both counters start at 0. A non-zero value means a delayed jump is already
			// scheduled.
			clicPrecedent = 0 ; clicSuivant = 0 ;
			
			initialiserMediaPlayer();
			initialiserImageArtiste();
			
			ecouteurBouton();
		}
	}
	
	/**
	 * Méthode qui permet d'écouter certains boutons
	 */
	public void ecouteurBouton()
	{
		// le bouton pour lire la chanson précédente
				precedent.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// ces lignes de codes ci-dessous permettent de passer 
						//automatiquement à la chanson de la position k
						//si l'utilisateur a cliqué k fois
						if (clicPrecedent == 0) // si c'est le premier clic
						handler.postDelayed(
								new Runnable() {
									public void run() {
										currentPosition = 0 ;
									chansonPrecedente(); // on va à la chanson précédente
								}
								},
								1000 //nombre de millisecondes de retard
								);
						
						// Counts the clicks made during the one-second delay. Only the first click
						// schedules the jump; chansonPrecedente then goes back by the whole count
						// in one step and resets it to 0.
						clicPrecedent++;
						
					}
				});
				
				
				// pour la pause / lecture de la chanson 
				playPause.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mediaPlayer != null)
						{
							if(mediaPlayer.isPlaying())
							{
								mediaPlayer.pause();
								statutMediaPlayer = EN_PAUSE ;
								playPause.setImageResource(R.drawable.play_bouton);
							}
							else
							{
								mediaPlayer.start();
								statutMediaPlayer = EN_LECTURE ;
								playPause.setImageResource(R.drawable.pause);
							}
		}
						
					}
				});
				
				
				// le bouton pour lire la chanson suivante
				suivant.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// ces lignes de codes ci-dessous permettent de passer 
						//automatiquement à la chanson de la position k
						//si l'utilisateur a cliqué k fois
						if (clicSuivant == 0) // si c'est le premier clic
						handler.postDelayed(
								new Runnable() {
									public void run() {
										currentPosition = 0 ;
									chansonSuivante(); // on va à la chanson suivante
								}
								},
								1000 //nombre de millisecondes de retard
								);
						// Same scheme as the previous button: every click within the first second
						// adds one to the forward step that chansonSuivante applies.
						clicSuivant++;
						
					}
				}) ;
				
				// permet de changer l'affichage du barre de 
				barreProgression.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					
					@Override                        // appelé lorsqu'on ferme le doigt sur la barre
					public void onStopTrackingTouch(SeekBar seekBar) {
						
					}
					
					@Override                             // appelé quand on met le doigt sur la barre
					public void onStartTrackingTouch(SeekBar seekBar) {
						
					}
					
					@Override      // pour la mesure du changement de trackingTouch
								
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						
						// if(fromUser) != controller d'avoir un changement par notre part et non par le système
						if(fromUser)
						{
							currentPosition = progress ;
							
							// secondaryMesure == au pourcentage de téléchargement de la chanson
							// Par la suite on compare ce chiffre par rapport à la durée avancée dans la progressbar
							// si la position voulue est < à ce pourcentage on la modifie ( position)
							int secondaryMesure = seekBar.getSecondaryProgress();
							
							// Seeks only inside the part already buffered, as measured by the
							// secondary progress. A touch beyond it moves the bar but not the
							// player.
							if(mediaPlayer != null && progress < secondaryMesure)
							{
								mediaPlayer.seekTo(progress);
							}
							
						}
						
					}
				});
				
				/*
				 * Permet de partager la musique lancée sur le mur Facebook de l'utilisateur
				 */
				partage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
		// On demande d'abord l'autorisation de l'utilisateur pour lancer le partage Facebook
		
			// S'il accepte on lui laisse le partage Facebook
			authenticatedFacebook.authorize(Lecteur.this, // le contexte
				PERMISSIONS,      	 // les permissions necessaires
				Facebook.FORCE_DIALOG_AUTH, // avec des options							
				new Facebook.DialogListener() {
		 
						@Override
						public void onComplete(Bundle values) {
				
							// Une fois autorisé, on doit poster le message sur le mur de l'utilisateur
							Bundle params = new Bundle(); 							
							String image = chanson.getImage();
							String artiste = chanson.getArtiste();
							// Spaces in the image address are encoded before it is posted as the
							// picture. A song without an image posts none.
							if(image != null)
							image = image.replaceAll(" ", "%20");
							
							params.putString("link", chanson.getLien());
							params.putString("picture", image);
							params.putString("name", artiste +" - "+chanson.getTitre());
							params.putString("caption", "www.espace-musique.example");
							params.putString("description", "IxdeNix : Le plus grand espace de la musique arabe et maghrebine");
							authenticatedFacebook.dialog(Lecteur.this, "feed", params, new Facebook.DialogListener() {
								
								@Override
								public void onFacebookError(FacebookError e) { }
								
								@Override
								public void onError(DialogError e) { }
								
								@Override
								public void onComplete(Bundle values) {  
									// The dialog callback may not run on the UI thread, so the
									// toast goes through the handler.
									handler.post(facebookNotification);
								}
								
								@Override
								public void onCancel() {									
									
								}							
							});
							
						}

						@Override
						public void onFacebookError(FacebookError e) { }

						@Override
						public void onError(DialogError e) { }

						@Override
						public void onCancel() { }
							
							
							
				
		});
					}
				});
				
				/*
				 * Permet d'envoyer un tweet avec le lien de la musique
				 */
				twitter.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						tweeter();
					}
				});
				
				/*
				 * Permet d'envoyer un email avec le lien de la musique
				 */
				mail.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
						emailIntent.setType("plain/text");
						emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "IxdeNix"); 
						emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Ecoutez : " +chanson.getLien()); 
						startActivity(Intent.createChooser(emailIntent, "Envoi email")); 
					}
				});
				
				/*
				 * Permet d'envoyer un sms aux personnes spécifiées 
				 */
				sms.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					   Intent intent = new Intent(Intent.ACTION_VIEW);
					   // The text is passed as the "sms_body" extra. The catch handles devices
					   // with no application for this type.
					   intent.putExtra("sms_body", "Ecoutez : " +chanson.getLien());
					   intent.setType("vnd.android-dir/mms-sms");
					   
					   try {
					       startActivity(intent);
					   } catch (ActivityNotFoundException e) {
					       Toast.makeText(getBaseContext(), "Aucune application trouvé", Toast.LENGTH_SHORT).show();
					   }   					   
					}
				});
				
				
	}
	
	final Runnable twitterNotificationFin = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(),"Tweet envoyé !",Toast.LENGTH_LONG).show();
		}
	};
	final Runnable twitterNotificationDebut = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(),"Tweet en cours d'envoi !",Toast.LENGTH_LONG).show();
		}
	};
	final Runnable facebookNotification = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(),"Message posté sur votre mur !",Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * Tweet API
	 */
	public void tweeter() { 
		
    	// Runs off the UI thread. The toasts are therefore posted through the handler, which
    	// belongs to the main thread.
    	new Thread(new Runnable() {
			public void run() {
    			handler.post(twitterNotificationDebut);
		    	// Without stored Twitter credentials, the message is passed to
		    	// PrepareRequestTokenActivity instead of being sent here.
		    	if (TwitterUtils.isAuthenticated(prefs)) {
					sendTweet();  
				} else {      		
					// si l'utilisateur n'est pas encre connecté à twitter
	        		Intent i = new Intent(Lecteur.this, PrepareRequestTokenActivity.class);
	        		i.putExtra("tweet_msg", getTweetMsg());
	        		startActivity(i);
				}
			}
		}).start();
    }
	
    /**
     * Envoie le message dans le champ par défaut
     */	 
    public void sendTweet() {
    	try {
            TwitterUtils.sendTweet(prefs, getTweetMsg());
            handler.post(twitterNotificationFin);
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("Tweet error", "Message non envoyé");
		}
    }
    
     private String getTweetMsg() {
    	return "Ecoutez " + chanson.getLien();
    }
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		
			// Hands the result to the Facebook SDK so that the authorize call started by the share
			// button can complete.
			authenticatedFacebook.authorizeCallback(requestCode, resultCode,data);

	}
	
	/**
	 * Permet d'aller à la chanson précédente
	 */
	public void chansonPrecedente()
	{
		//on arrete le thread de durée d'écoute
		stopThreadTempsEcoute();
		
		// Setting STOPPER makes the listening-time loop stop reading the position of the player
		// that is about to be released.
		statutMediaPlayer = STOPPER ;
		
		// on patiete suffisamment pour que l'handler appelle la méthode message et que l'icone du son ne soit plus animée
					try {
						Thread.sleep(400);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

		if(mediaPlayer != null)
		mediaPlayer.release();
	
		currentPosition = 0 ;
		
		// Goes back by the number of clicks. Position 1 with 3 clicks in a playlist of 5 gives -2,
		// which wraps to 3; more clicks than the playlist holds wrap as many times.
		position-= clicPrecedent ;
		
		if(position < 0)
		{				
			position = (position % playlist.size() + playlist.size()) % playlist.size() ;
			chanson = playlist.get(position) ;
		}
		else // on est à une position > à 0 donc cela ne pose aucun problème
		{
			chanson = playlist.get(position) ;
		}
			
		initialiserMediaPlayer();
		initialiserImageArtiste();
		
		if(notif)
			createNotify();
		
		clicPrecedent = 0 ;
		
	}
	
	/**
	 * Permet d'aller à la chanson suivante
	 */
	
	public void chansonSuivante()
	{
		//on arrete le thread de durée d'écoute
		stopThreadTempsEcoute();
		statutMediaPlayer = STOPPER ;
		
// on patiete suffisamment pour que l'handler appelle la méthode message et que l'icone du son ne soit plus animée
		try {
			Thread.sleep(400);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
			// Released before initialiserMediaPlayer replaces the static reference with a new
			// player.
			mediaPlayer.release();
		
			// Goes forward by the number of clicks, or by one when a track ended or failed without
			// a click. Position 3 with 4 clicks in a playlist of 5 gives 7, which wraps to 2; more
			// clicks than the playlist holds wrap as many times.
			position+= clicSuivant == 0 ? 1 : clicSuivant ;
			
			if(position >= playlist.size())
			{
				position %= playlist.size() ;
				chanson = playlist.get(position) ;
			}
			else // on est à une position in ferieur à la taille de la liste
			{
				chanson = playlist.get(position) ;
			}
			initialiserMediaPlayer();
			initialiserImageArtiste();
			
			if(notif)
				createNotify();
			
			clicSuivant = 0 ;
				
	}
	
	
	public void initBouton()
	{
		artiste = (TextView) findViewById(R.id.artisteDeLaChanson) ;
		titre = (TextView) findViewById(R.id.titreDeLaChanson);
		imageArtiste = (ImageView) findViewById(R.id.imageArtisteLecteur) ;
		barreProgression = (SeekBar) findViewById(R.id.barreDeProgression);
		precedent = (ImageButton) findViewById(R.id.precedent);
		playPause = (ImageButton) findViewById(R.id.play_pause);
		suivant = (ImageButton) findViewById(R.id.suivant);
		dureeEcoute =(TextView) findViewById(R.id.dureeEcoute);
		dureeTotale = (TextView) findViewById(R.id.dureeTotale);
		partage = (ImageButton) findViewById(R.id.facebook);
		twitter = (ImageButton) findViewById(R.id.tweet);
		mail = (ImageButton) findViewById(R.id.mail);
		sms = (ImageButton) findViewById(R.id.sms);
		
		precedent.setImageResource(R.drawable.precedent) ;
		playPause.setImageResource(R.drawable.play_bouton) ;
		suivant.setImageResource(R.drawable.suivant) ;
		imageArtiste.setImageResource(R.drawable.logo90x90);
		
		musiquePasse = 0 ;
		
		// The buffered part starts at 0, which blocks seeking until buffering is reported.
		barreProgression.setSecondaryProgress(0);
		
		//Obtention de la police pour artiste et titre
		Typeface font = Typeface.createFromAsset(getAssets(), "altgot2n.ttf");
		
		artiste.setTypeface(font);
		titre.setTypeface(font);
	}
	
	/**
	 * Initialise le mediaPlayer et tente d'ecouter 
	 */
	public void initialiserMediaPlayer()
	{
		mediaPlayer = new MediaPlayer() ;
		mediaPlayer.setLooping(false);
		mediaPlayer. setAudioStreamType(AudioManager.STREAM_MUSIC) ;
		
		// Must be true before calculerTempsEcoute starts from onPrepared. Otherwise the new
		// listening-time thread ends at once, since the previous track's change set it to false.
		boucle = true ;
		
		
		// Closes a dialog left from the previous track before showing a new one, so only one is on
		// screen.
		if(progress != null && progress.isShowing()) // seulement on est entrain d'écouter une chanson
			progress.dismiss();
	
		// On affiche un dialog pour inviter l'utilisateur à patienter
		progress = ProgressDialog.show(this, "Patientez svp",
			            "Traitement de votre requete...", true, true);
		
		//  L'ecoute de la chanson sera executé dans un thread pour laisser le lecteur reagir et afficher le ProgressDialog
		lecteur = new Thread(new Runnable() {
			public void run() {

		     /*
		      * méthode de MediaPlayer qui permet de se connecter à l'url de la chanson
		      */
			// une adresse refusee passe par onError, comme une chanson qui ne se charge pas
			try{
				mediaPlayer.setDataSource(chanson.getURL());
			}
			catch(IllegalArgumentException e){ onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0); return; }
			catch (IllegalStateException e) { onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0); return; }
			catch (IOException e) { onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_IO, 0); return; }

                mediaPlayer.setOnErrorListener(Lecteur.this);
				
				
		        //On envoie un message à l'handler
		        handler.sendEmptyMessage(EN_PAUSE) ;
		        
		        // Méthode appelée lorsque la chanson se télécharge sur mobile 
		        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						
						if(mediaPlayer != null)
						barreProgression.setSecondaryProgress(dureeTotaleMusique * percent/100);					
						
					}
				});
		        
		        // on prépare les caractéristiques de l'ui pour quand l'écoute se lance
		        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					
					@Override
					public void onPrepared(MediaPlayer mp) {
						// Runs after preparation: starts playback, closes the waiting dialog,
						// clears the failure counter, lets the handler fill in duration and
						// titles, then starts polling the position.
						mediaPlayer.start();
						statutMediaPlayer = EN_LECTURE ;
						progress.dismiss();
						musiquePasse = 0 ;
						handler.sendEmptyMessage(EN_LECTURE) ;
						calculerTempsEcoute();
						
					}
				});
				// Preparation is asynchronous and starts once the listeners are set, so that
				// onPrepared cannot be missed; playback starts there.
				mediaPlayer.prepareAsync();
			}
		});
		lecteur.start();
	}
	
	/**
	 * Permet d'initialiser l'image de l'artiste (téléchargement à partir du serveur)
	 */
	public void initialiserImageArtiste()
	{
		ImageDownloader img = new ImageDownloader() ;
		String urlImage = chanson.getImage() ;
		
		// A null or empty image address leaves the default logo set by initBouton.
		if(urlImage != null && !urlImage.equals(""))
		img.download(urlImage, imageArtiste);
		
	}
	
	
	/**
	 * Permet de calculer la durée d'écoute de la chanson
	 */
	public void calculerTempsEcoute()
	{
		new Thread(new Runnable() {
			public void run() {
				// Polls every 500 ms until boucle is cleared. The position is read only while the
				// status is EN_LECTURE.
				while(boucle)
				{
				if(mediaPlayer != null && statutMediaPlayer == EN_LECTURE)
				{
					try
					{
						currentPosition = mediaPlayer.getCurrentPosition();
					}
					catch (IllegalStateException e) {Log.e("media player ", "illegal state exception");}
					duree = heureToString(currentPosition);
					
					handler.sendEmptyMessage(3) ;
					
				}
				
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
		}
		}).start();
		
	}
	
	/**
	 * Permet d'arreter le thread du calculTempsEcoute
	 */
	public void stopThreadTempsEcoute()
	{
		boucle = false ;
	}
	
	/**
	 * Permet de convertir le inutEcoute de la chanson en chaine de caractères
	 */
	private String heureToString(int dureeEcoute)
	{
		//c est toujours en mms donc on va diviser par 1000 pour obtenir en seconde
		int reste = dureeEcoute / 1000 ;
		// Seconds are padded to two digits: 5 becomes "05".
		String texte = reste % 60 + "" ;
		if(reste % 60 < 10)
			texte= "0"+texte ;
		texte = reste/60 %60 +":"+texte ;
		if(reste/60 %60 < 10)
			texte = "0"+texte ;
		
		// Hours are added only when non-zero. 3725000 ms gives "01:02:05", while 125000 ms gives
		// "02:05".
		if (reste/60/60 % 60 != 0)
		{
			texte = reste/60/60 %60 +":"+texte ;
			if(reste/60/60 % 60 < 10)
				texte = "0"+texte ;
		}
		return texte ;
	}
	
	/**
	 * La méthode finish est appelé lorsqu'on appuye sur le boutton retour
	 */
	public void onBackPressed()
	{
		super.onBackPressed();
	
		// On arrete le thread de durée d'écoute
		stopThreadTempsEcoute();		
			
		// on patiete suffisamment pour que l'handler appelle la méthode message et que l'icone du son ne soit plus animée
					try {
						// Same wait as in the track-change methods, now before the player is
						// released and cleared.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}	

					if (mediaPlayer != null){
						mediaPlayer.release();
						mediaPlayer = null;
					}
					// un changement de chanson encore attendu n'a plus de lecteur
					handler.removeCallbacksAndMessages(null);
					// Tells onPause that leaving was requested, so no notification is created.
					retour = true ;
					finish();       				
		}

	
	public void onPause()
	{
		super.onPause();
		// A notification is shown when the activity leaves the foreground while a player exists,
		// but not after the back button, which sets retour.
		if(!retour && mediaPlayer != null)
			createNotify();
	}
	
	
	// S'active lorsque on revient de la notification ou si l'on quitte le layout pause 
  public void onResume()
  {
	  super.onResume();
	  // Coming back clears the notification and the flags, and re-enables the listening-time loop.
	  if(notificationManager != null)
		  notificationManager.cancel(ID_NOTIFICATION);
	  notif = false;
	  retour = false;
	  boucle = true;
  }

	
	public void onDestroy()
	{
		super.onDestroy();
		// on arrete le thread de durée d'écoute
		stopThreadTempsEcoute();		
				
			// on patiete suffisamment pour que l'handler appelle la méthode message et que l'icone du son ne soit plus animée
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}	

						// The static reference is cleared so the call receiver sees no player
						// after the activity is destroyed.
						if (mediaPlayer != null){
							mediaPlayer.release();
							mediaPlayer = null;
						}
						handler.removeCallbacksAndMessages(null);

						finish();       				
	}
	
	public void onStop()
	{
		super.onStop();
	}
	
	public void onStart()
	{
		super.onStart();
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // Reloading the layout creates new views, so references, images, texts and listeners are
	    // all set again from the current player state.
	    setContentView(R.layout.layout_lecteur);
	    
	    initBouton();
	  
	    precedent.setImageResource(R.drawable.precedent) ;
	    
	    if (mediaPlayer != null && (mediaPlayer.isPlaying()))
			playPause.setImageResource(R.drawable.pause);
		else 
			playPause.setImageResource(R.drawable.play_bouton);
		
		suivant.setImageResource(R.drawable.suivant) ;
		
		// The duration is read from the player again. Without a player, the last known value is
		// kept.
		if(mediaPlayer != null)
			dureeTotaleMusique = mediaPlayer.getDuration() ;
		barreProgression.setMax(dureeTotaleMusique) ;
		
		dureeTotale.setText(heureToString(dureeTotaleMusique)) ;
		barreProgression.setProgress(currentPosition);
		
		artiste.setText(chanson.getArtiste()) ;
		titre.setText(chanson.getTitre());
		
		initialiserImageArtiste();
		ecouteurBouton();
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.layout.menu, menu);
        return true;
    }
	
	public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        switch (item.getItemId()) {
        case R.id.quitter:
        	finish();       	
        	break;
        case R.id.informations:
        	Intent intent = new Intent(this,Informations.class);
        	startActivity(intent);
        	break;
        default:
        	 result = false;
        }

        return result;
    }
	
	/**
	 * Energistre la musique dans la barre de notification en cours d'écoute
	 */
	@SuppressWarnings("deprecation")
	private void createNotify(){
		
        // Accesseur sur le NotificationManager
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        
        // On créé un PendingIntent qui ramène l'activité Lecteur au premier plan depuis la notification
        Intent intent = new Intent(this ,Lecteur. class );
        // With SINGLE_TOP, tapping the notification brings back the existing Lecteur instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent pendingIntent = PendingIntent.getActivity(this , 0, intent, 0);
    
        // Définition des informations de notre notification : l'artiste et le titre
        String texteNotification = chanson.getArtiste();
        String texteNotification2 = chanson.getTitre();
        // Création de la notification
        notification = new Notification.Builder(this).setSmallIcon(R.drawable.favicon).setTicker("IxdeNix")
        		.setWhen(System.currentTimeMillis()).setContentTitle(texteNotification)
        		.setContentText(texteNotification2).setContentIntent(pendingIntent).build();
        
        notification.vibrate = new long[] {0, 100};
        
        // Envoi de la notification via le notificationManager
        notificationManager.notify(ID_NOTIFICATION,notification);
        
        // While this is true, a track change refreshes the notification with the new artist and
        // title.
        notif = true;
}
	

		// un Handler participe à l'envoi de données entre threads
		private Handler handler = new Handler()
		{
			/**
			 * Permet de réception du message envoyé par l'un des threads donné en haut
			 */
			public void handleMessage(Message msg)
			{
				// Message codes reuse the status constants: 0 (EN_PAUSE) is sent once the
				// source is set, 1 (EN_LECTURE) from onPrepared, 2 (STOPPER) from onError, and 3
				// from the listening-time thread every 500 ms while playing.
				switch (msg.what) {
				
				// la préparation est lancée : on réactive les boutons
				case EN_PAUSE:
					precedent.setEnabled(true);
					playPause.setEnabled(true);
					suivant.setEnabled(true);
				break;
				
				// le son se met en lecture
				case EN_LECTURE:
					playPause.setImageResource(R.drawable.pause) ;
					artiste.setText(chanson.getArtiste());
					titre.setText(chanson.getTitre());
					
					dureeTotaleMusique = mediaPlayer.getDuration();
					barreProgression.setMax(dureeTotaleMusique);
					dureeTotale.setText(heureToString(dureeTotaleMusique));
					currentPosition = 0 ;
					barreProgression.setProgress(currentPosition);
					
					// After a track ends normally, playback moves on to the next track.
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer mp) {
							chansonSuivante();							
						}
					});

					
					break;	
					
				/*
				 * Lorsqu'on rencontre un problème de chargement du mp3 ou si l'url est introuvable
				 */
				case STOPPER:
					// Counts consecutive tracks that failed to load. onPrepared resets it to 0, so
					// the activity closes only on the fifth failure in a row.
					musiquePasse++;
					if(musiquePasse  > 4){
						finish();
					}
					else{
					Toast.makeText(getBaseContext(), "L'adresse URL de la chanson est introuvable! \n Chanson suivante!", 500000).show();
					chansonSuivante();}
					break;
					
					
				// Calcul du temps de l'ecoute
				case 3:					
					dureeEcoute.setText(duree);
					barreProgression.setProgress(currentPosition);
					break;
				case 4:
					chansonSuivante();
				
				default:
					break;
				}
				
					
			}
		};
		
		 /**
		  * A call that rings or is answered pauses a playing track and sets pauseAppel; the end of
		  * the call (idle state) resumes it, then clears the flag.
		  */
		 public static class DataUpdateReceiver extends BroadcastReceiver {
			 public static final String PHONE_STATE = "android.intent.action.PHONE_STATE";
			 private static boolean pauseAppel = false;
	 
			 public void onReceive(Context context, Intent intent) {
				 if (intent.getAction().equals(PHONE_STATE)) {
					 // The receiver is a static class, which is why the player and its status are
					 // static fields of Lecteur.
					 MediaPlayer mp = getMediaPlayer();
					 boolean finAppel = TelephonyManager.EXTRA_STATE_IDLE.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE));
				     if (mp != null) {
				    	 if (!pauseAppel) { //Afin de ne pas Pauser la musique s'il y a plusieurs appels émis en même temps
				    		 if (statutMediaPlayer == EN_LECTURE && !finAppel) {
				    			 mp.pause();
				    			 statutMediaPlayer = EN_PAUSE;
				    			 setMediaPlayer(mp);
				    			 pauseAppel = true;
				    		 }
				    	 } else if (finAppel) {
				    		 mp.start();
	    			 		 statutMediaPlayer = EN_LECTURE;
	    			 		 setMediaPlayer(mp);
	    			 		 pauseAppel = false;
				    	 }
				     }
				 }
			 }
		 }
	 
		 
		public static MediaPlayer getMediaPlayer() {
			 return mediaPlayer;
		 }
	 
		 public static void setMediaPlayer(MediaPlayer mp) {
			 mediaPlayer = mp;
		 }


		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			handler.sendEmptyMessage(STOPPER);

			String err = " (" +what + ") ";
			
			Log.e("activity", "Media Player Error: " + err + extra);
			// The waiting dialog is closed here too, since onPrepared will not run for this track.
			if (progress != null)
				progress.dismiss();
			
			// Returning true marks the error as handled, so MediaPlayer does not also call the
			// completion listener, which would skip a second track.
			return true; // error listener has handled the error
	
		}
}
