/*
 * Concatenates several adapters into one list, with each section led by a header row taken from an
 * EnteteListeAdapter that addSection fills. situer maps a flat position to a section index and a
 * row within it, and item, view type, enabled state and view all go through it. View type 0 is the
 * header, followed by one consecutive block of types per section in order. ListView reads
 * getViewTypeCount when the adapter is set, so every section is meant to be added before that.
 */
package IxdeNix.android;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapteur de sections : chaque section est une entete suivie des lignes de son propre adapteur.
 */
public class ListeChansonAccueilAdapteur extends BaseAdapter
{
	public static final int TYPE_ENTETE = 0;
	
	private final EnteteListeAdapter entetes;
	private final ArrayList<Adapter> sections = new ArrayList<Adapter>();
	
	public ListeChansonAccueilAdapteur(Activity context)
	{
		entetes = new EnteteListeAdapter(context, new ArrayList<String>());
	}
	
	public void addSection(String section, Adapter adapter)
	{
		entetes.add(section);
		sections.add(adapter);
	}
	
	public int getCount()
	{
		int total = 0;
		
		for (Adapter adapter : sections)
			total += adapter.getCount() + 1;
		
		return total;
	}
	
	//la section d'une position et la ligne dans cette section (-1 pour son entete)
	private int[] situer(int position)
	{
		// Example with sections of 5, 5 and 5: for position 7, i=0 fails 7 ≤ 5 and position
		// becomes 1; for i=1, 1 ≤ 5 gives {1, 0}. Position 6 gives {1, -1}, the header. Past the
		// end it returns null.
		for (int i = 0; i < sections.size(); i++)
		{
			if (position <= sections.get(i).getCount())
				return new int[] { i, position - 1 };
			
			position -= sections.get(i).getCount() + 1;
		}
		
		return null;
	}
	
	public Object getItem(int position)
	{
		int[] place = situer(position);
		
		if (place == null)
			return null;
		
		return place[1] < 0 ? entetes.getItem(place[0]) : sections.get(place[0]).getItem(place[1]);
	}
	
	public long getItemId(int position)
	{
		// The id is just the flat position, so it changes when sections are added before it.
		return position;
	}
	
	//l'entete puis, pour chaque section, ses propres types de lignes
	@Override
	public int getViewTypeCount()
	{
		int total = 1;
		
		for (Adapter adapter : sections)
			total += adapter.getViewTypeCount();
		
		return total;
	}
	
	@Override
	public int getItemViewType(int position)
	{
		int[] place = situer(position);
		
		if (place == null)
			return IGNORE_ITEM_VIEW_TYPE;
		
		if (place[1] < 0)
			return TYPE_ENTETE;
		
		//les types des sections d'avant viennent en premier
		int type = 1;
		
		for (int i = 0; i < place[0]; i++)
			type += sections.get(i).getViewTypeCount();
		
		// Example where every section has one type: a row of section 2 gets 1 + 1 + 1 + 0 = 3.
		return type + sections.get(place[0]).getItemViewType(place[1]);
	}
	
	//les entetes ne sont pas cliquables
	@Override
	public boolean areAllItemsEnabled()
	{
		return false;
	}
	
	@Override
	public boolean isEnabled(int position)
	{
		// Header rows report type 0, so ListView delivers no clicks for them.
		return getItemViewType(position) != TYPE_ENTETE;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		int[] place = situer(position);
		
		// Expects a position below getCount(), since situer returns null past the end.
		if (place[1] < 0)
			return entetes.getView(place[0], convertView, parent);
		
		return sections.get(place[0]).getView(place[1], convertView, parent);
	}
}
