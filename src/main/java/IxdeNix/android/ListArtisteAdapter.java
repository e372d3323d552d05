/*
 * Supplies the rows of an artist list, each showing one Chanson's picture and artist name. A row
 * is inflated from vue_liste_artiste only when the list has none to recycle. Its image and text
 * views are kept in a VueChanson holder set as the row's tag, so a reused row skips the lookups.
 * Pictures are loaded through one ImageDownloader owned by this adapter.
 */
package IxdeNix.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListArtisteAdapter extends BaseAdapter{ 

	private ArrayList<Chanson> chanson;
	private LayoutInflater inflater;
	
	private final ImageDownloader imageDownloader = new ImageDownloader();
	
	public ListArtisteAdapter(Context context, ArrayList<Chanson> chanson){
		inflater = LayoutInflater.from(context);	
		this.chanson = chanson;
	}
	
	/**
	 * Swaps the backing list; getCount, getItem and getView read the new list from their next
	 * call.
	 */
	public void setArrayList(ArrayList<Chanson> temp){
		this.chanson = temp;
	}
	
	public int getCount() {
		return chanson.size();
	}

	public Object getItem(int position) {
		return chanson.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View vue, ViewGroup parent) {
		VueChanson vueChanson;
		
		// A null view means there is no row to reuse, so one is inflated and its holder attached.
		if(vue == null){
			vueChanson = new VueChanson();
			vue = inflater.inflate(R.layout.vue_liste_artiste, null);
			vueChanson.image = (ImageView)vue.findViewById(R.id.imageArtiste);
			vueChanson.artiste = (TextView)vue.findViewById(R.id.nomArtiste);
			vue.setTag(vueChanson);
		} else {
			vueChanson = (VueChanson) vue.getTag();
		}
		
		String url = chanson.get(position).getImage();
		// A null image address shows the bundled logo and starts no download; a recycled row
		// drops the previous artist's picture and its pending download.
		if(url != null)
			imageDownloader.download(url, vueChanson.image);
		else
		{
			imageDownloader.annuler(vueChanson.image);
			vueChanson.image.setImageResource(R.drawable.logo90x90);
		}
		
		vueChanson.artiste.setText(chanson.get(position).getArtiste());
		return vue;
	}

}
