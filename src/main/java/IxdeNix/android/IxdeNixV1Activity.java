package IxdeNix.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.security.NoSuchAlgorithmException;

/**
 * Classe qui gere l'activite de mon application
 *
 */
public class IxdeNixV1Activity extends Activity {
    /**
     * Variable qui represente la date en seconde 
     */
    private String date;
    /**
     * chaine qui va etre cryptee pour permettre l'authentification a l'application
     */
    private String secret;
    
    /**
     * Objet qui stocke la liste des donnees et qui va les passer au 'TabActivity'
     */
    private Bundle bundle;
    
    
    /**
     * Message 1 is sent only after both lists are in the bundle. This screen then finishes, so
     * Back does not return to it.
     */
    private final Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg){
    		if(msg.what == 1){
    			Intent intent = new Intent(IxdeNixV1Activity.this, Onglet.class);
    			intent.putExtras(bundle);
            	
    			startActivity(intent);
    			finish();
    		}
    		super.handleMessage(msg);
    	}
    };
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
              
        
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.premiere_page);
        bundle = new Bundle();
        
        // With no network the activity closes at once and no request is made.
        if(!isConnected(this)){
        	Toast.makeText(this, "Vous n'avez pas de connection internet",
	        	Toast.LENGTH_LONG).show();
        	finish();
        }else{
	        miseAJour();   
        }
    }
    
    /**
     * methode qui se connecte au site pour la mise à jour des chansons de la page d'accuiel
     */
    public void miseAJour(){
    	// Downloads run off the main thread. The bundle is handed to the tabs only through the
    	// handler, after accueilMAJ returns.
    	new Thread(new Runnable(){
    		public void run(){
    			try {
					date = AdresseServeur.recupererDate();

					// The key sent as Secret is the server date plus a fixed suffix, passed
					// through getEncodedPassword. The date itself goes along as Time.
					secret = date + "SECRET_PLACEHOLDER";
					secret = AdresseServeur.getEncodedPassword(secret);
				} catch (NoSuchAlgorithmException e) {} 
				
				accueilMAJ();
				handler.sendEmptyMessage(1);
    		}
    	}).start();
    }
    
    /**
     * methode qui teste si le telephone est connecte à internet
     * @param activity
     * @return true si le telephone est connecte
     */
    public boolean isConnected(Activity activity) {
        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        
        if (ni != null) {
            NetworkInfo.State netState = ni.getState();
            // Only the exact CONNECTED state counts. CONNECTING or any other state is treated as
            // offline.
            if (netState.compareTo(NetworkInfo.State.CONNECTED) == 0) {
                    connected = true;
            }
        }
        return connected;
    }
    
	/**
	 * Methode qui va faire la mise a jour des chansons
	 */
	public void accueilMAJ(){
		
		File file = AdresseServeur.recupereDonnes(getBaseContext(), 
				"http://www.serveur-musique.example/Android/Accueil9400.php?Time="
						+ date + "&Secret=" + secret);   
		// This key must match the one Onglet reads back from the intent extras.
		bundle.putParcelableArrayList("derniers titre", 
				ConteneurChanson.recupererListeChanson(getBaseContext(),file));
		
		// The web radio list is fetched after the home list, on the same thread, before the
		// handler is told.
		webradioMAJ();
	}
	
	/**
	 * Methode qui va recuperer les webradio
	 */
	public void webradioMAJ(){
		File file = AdresseServeur.recupereDonnes(getBaseContext(), 
				"http://www.serveur-musique.example/Android/Radios9481.php?Time="
						+ date + "&Secret=" + secret);
		
		bundle.putParcelableArrayList("webradio", 
				ConteneurChanson.recupererListeChanson(getBaseContext(),file));
	}
}
