/*
 * Supplies the rows of a song list, each showing a Chanson's picture, title and artist from the
 * vue_liste_chanson layout. Row views are inflated once and their child views kept in a VueChanson
 * holder set as the tag, so a recycled row skips the lookups. Images go through this adapter's own
 * ImageDownloader.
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

public class ListChansonAdapter extends BaseAdapter{ 

	private ArrayList<Chanson> chanson;
	private LayoutInflater inflater;
	
	private final ImageDownloader imageDownloader = new ImageDownloader();
	
	public ListChansonAdapter(Context context, ArrayList<Chanson> chanson){
		inflater = LayoutInflater.from(context);	
		this.chanson = chanson;
	}
	
	public void setArrayList(ArrayList<Chanson> temp){
		this.chanson = temp;
	}
	
	/**
	 * The list must not be null; its size is the number of rows shown.
	 */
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
		
		if(vue == null){
			vueChanson = new VueChanson();
			vue = inflater.inflate(R.layout.vue_liste_chanson, null);
			vueChanson.image = (ImageView)vue.findViewById(R.id.img);
			vueChanson.titre = (TextView)vue.findViewById(R.id.titre);
			vueChanson.artiste = (TextView)vue.findViewById(R.id.artiste);
			vue.setTag(vueChanson);
		} else {
			vueChanson = (VueChanson) vue.getTag();
		}
		
		String url = chanson.get(position).getImage();
		// With no image address, the view is passed to annuler and then given the bundled logo,
		// replacing whatever a reused row showed before.
		if(url != null)
			imageDownloader.download(url, vueChanson.image);
		else
		{
			imageDownloader.annuler(vueChanson.image);
			vueChanson.image.setImageResource(R.drawable.logo90x90);
		}
		
		vueChanson.titre.setText(chanson.get(position).getTitre());
		vueChanson.artiste.setText(chanson.get(position).getArtiste());
		return vue;
	}
}
