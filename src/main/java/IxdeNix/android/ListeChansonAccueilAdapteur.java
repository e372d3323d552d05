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
	
	public Object getItem(int position)
	{
		for (int i = 0; i < sections.size(); i++)
		{
			Adapter adapter = sections.get(i);
			
			if (position == 0)
				return entetes.getItem(i);
			
			if (position <= adapter.getCount())
				return adapter.getItem(position - 1);
			
			position -= adapter.getCount() + 1;
		}
		
		return null;
	}
	
	public long getItemId(int position)
	{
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
		int type = 1;
		
		for (Adapter adapter : sections)
		{
			if (position == 0)
				return TYPE_ENTETE;
			
			if (position <= adapter.getCount())
				return type + adapter.getItemViewType(position - 1);
			
			position -= adapter.getCount() + 1;
			type += adapter.getViewTypeCount();
		}
		
		return IGNORE_ITEM_VIEW_TYPE;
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
		return getItemViewType(position) != TYPE_ENTETE;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		for (int i = 0; i < sections.size(); i++)
		{
			Adapter adapter = sections.get(i);
			
			if (position == 0)
				return entetes.getView(i, convertView, parent);
			
			if (position <= adapter.getCount())
				return adapter.getView(position - 1, convertView, parent);
			
			position -= adapter.getCount() + 1;
		}
		
		return null;
	}
}
