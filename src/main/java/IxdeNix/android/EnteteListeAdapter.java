/*
 * ArrayAdapter for the section header names of the home list. Each header row is inflated from
 * liste_entete_accueil and keeps its two TextViews in a ViewEntete tag, so recycled rows skip the
 * lookups. Three known names, matched without regard to case, are split into two words with a
 * fixed color on the first. Any other name leaves the row's texts as they were.
 */
package IxdeNix.android;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class EnteteListeAdapter extends ArrayAdapter<String> 
{
	  private final Activity context;
	  private final ArrayList<String> values;

	  public EnteteListeAdapter(Activity context, ArrayList<String> values) 
	  {
	    super(context, R.layout.liste_entete_accueil, values);
	    this.context = context;
	    this.values = values;
	  }
	  
	  /**
	   * Appends straight to the list given to the constructor, which ArrayAdapter also reads from.
	   * Unlike ArrayAdapter.add, it sends no change notification.
	   */
	  public void add(String chaine)
	  {
		  values.add(chaine);
	  }
	  
	  @Override
	  public View getView(int position, View convertView, ViewGroup parent)
	  {
		    View rowView = convertView;
		    // Only newly inflated rows get a holder. Recycled rows reuse the holder stored in
		    // their tag.
		    if (rowView == null)
		    {	
		        LayoutInflater inflater = context.getLayoutInflater();
		        rowView = inflater.inflate(R.layout.liste_entete_accueil, null);
		        
		        ViewEntete viewEntete = new ViewEntete();
		        
		        viewEntete.entete = (TextView) rowView.findViewById(R.id.list_header_title);
		        viewEntete.entete2 = (TextView) rowView.findViewById(R.id.list_header_title_2);
		        
		        rowView.setTag(viewEntete);
		    }

		    ViewEntete holder = (ViewEntete) rowView.getTag();
		    
		    String s = values.get(position);
		    
		    // equalsIgnoreCase lets "Top Music" from Accueil match "Top music". Only the first
		    // TextView gets a color, and entete2 keeps its layout color.
		    if (s.equalsIgnoreCase("Derniers Albums"))
		    {
		    	holder.entete.setTextColor(Color.rgb(231, 59, 18));
		    	holder.entete.setText("Derniers");
		    	holder.entete2.setText("Albums");
		    }
		    else if (s.equalsIgnoreCase("Top music"))
		    {
		    	holder.entete.setText("Top");
		    	holder.entete.setTextColor(Color.rgb(128, 148, 33));
		    	holder.entete2.setText("Music");
		    }
		    else if (s.equalsIgnoreCase("Top chanteurs"))
		    {
		    	holder.entete.setTextColor(Color.rgb(37, 154, 224));
		    	holder.entete.setText("Top");
		    	holder.entete2.setText("Chanteurs");
		    }
		     
		    return rowView;
	  }	  
}
