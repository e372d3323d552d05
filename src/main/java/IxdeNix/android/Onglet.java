package IxdeNix.android;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * 
 * Classe qui definit les differents onglets accessible a partir de l'application
 */

public class Onglet extends TabActivity{
	/**
	 * Instance de la classe TabHost
	 * Vue contenant les onglets
	 */
	private TabHost tabHost;
	
	/**
	 * Vue contenant le texte des differents onglets
	 */
	private View view;
	
	/**
	 * vue qui va etre associe aux onglet
	 */
	private TabHost.TabSpec tabSpec;
	
	/**
	 * TextView contenant le titre des onglets
	 */
	private TextView tv;
		
	/**
	 * Builds four tabs from the lists passed by the start activity. The intent extras must hold
	 * both "derniers titre" and "webradio".
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    setContentView(R.layout.main);
	    tabHost = getTabHost(); 
	    
	    //Onglet1
	    Intent intent;  // Reusable Intent for each tab
	    
	    // One bundle is reused. Accueil gets a copy holding only the home list, while Webradio
	    // gets both lists because the second key is added later.
	    Bundle objetbundle = new Bundle();  
	    
	    intent = new Intent().setClass(this, Accueil.class); 
	    
	    //Recuperation du tableau contenant les différents titres et leur artiste
	    objetbundle.putParcelableArrayList("derniers titre", 
	    		this.getIntent().getExtras().getParcelableArrayList("derniers titre"));
	    
	    //Passe les donnes à l'activity
	    intent.putExtras(objetbundle);
	    
	    view = createTabView(this, "Accueil");
	    /*
		Creation d'une TabSpec  avec le titre "Accueil", 
		affiche la view associee a l'onglet,
		et le layout associe a l'onglets
		*/
	    tabSpec = tabHost.newTabSpec("Accueil").setIndicator(view).setContent(intent);
	    tabHost.addTab(tabSpec);
	    
	    //Onglet2
	    intent = new Intent().setClass(this, Recherche.class);
	    
	    view = createTabView(this, "Recherche");
	    // Recherche receives no extras. Mon espace receives none either.
	    tabSpec = tabHost.newTabSpec("Recherche").setIndicator(view).setContent(intent);
	    tabHost.addTab(tabSpec);
	    
	    //Onglet3 
	    intent = new Intent().setClass(this, Webradio.class);
	    
	    objetbundle.putParcelableArrayList("webradio", 
	    		this.getIntent().getExtras().getParcelableArrayList("webradio"));
	    
	    intent.putExtras(objetbundle);
	    
	    
	    view = createTabView(this, "Webradio");
	    // The tag "WebRadio" differs in case from the label. Tab lookups by tag must use the tag.
	    tabSpec = tabHost.newTabSpec("WebRadio").setIndicator(view).setContent(intent);
	    tabHost.addTab(tabSpec);
	    
	    //Onglet4 
	    intent = new Intent().setClass(this, MonEspace.class);
	    // The newline is part of the label. createTabView matches this text to choose the second
	    // layout, so editing it changes the layout.
	    view = createTabView(this, "Mon \nespace");
	    tabSpec = tabHost.newTabSpec("Mon espace").setIndicator(view).setContent(intent);
	    tabHost.addTab(tabSpec);
	    
	    // The app opens on the home tab.
	    tabHost.setCurrentTab(0); 
	  }
 
	  /**
	   * Methode qui gere l'affichage de mes onglets
	   * @param context
	   * @param text : Intitule de l'onglets
	   * @return view
	   */
	  private View createTabView(Context context, String text){
		  View view;
		  // Only this label, ignoring case, uses layout_onglet_2; every other label uses
		  // layout_onglet. Both layouts need a texteOnglet view.
		  if(text.equalsIgnoreCase("mon \nespace")){
			  view = LayoutInflater.from(context).inflate(R.layout.layout_onglet_2, null);
		  }else{
			  view = LayoutInflater.from(context).inflate(R.layout.layout_onglet, null);
		  }
		  tv = (TextView) view.findViewById(R.id.texteOnglet);
	      tv.setText(text);
	      return view;
	  }
	  
	  @Override
	  public void onBackPressed(){
		  // Back asks before closing. The dialog cannot be dismissed without choosing Yes or No.
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Are you sure you want to exit?")
				   .setCancelable(false)
			       .setPositiveButton("Yes", 
			    		new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                	Onglet.this.finish();
			           }
			       })
			       .setNegativeButton("No", 
			    		   new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			       });
			AlertDialog alert = builder.create();
			alert.show();
	  }
	  
	  @Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	      MenuInflater inflater = getMenuInflater();
	      inflater.inflate(R.layout.menu, menu);
	      return true;
	  }
	  
	  @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
		    switch (item.getItemId()) {
		        case R.id.quitter:
			    	finish();
		            return true;
		        case R.id.informations:
		            // Informations opens on top of the tabs, which stay alive.
		            Intent info = new Intent(this,Informations.class);
		            startActivity(info);
		            return true;
		        default:
		            // Unhandled items return false so the system can process them.
		            return false;
		    }
		}
}
