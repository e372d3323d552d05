/*
 * Plain holder for one song's artist, title, image and MP3-link views, without behaviour.
 */
package IxdeNix.android;

import android.widget.ImageView;
import android.widget.TextView;

public class VueChanson
{
	public TextView artiste;
	
	public TextView titre;
	
	public ImageView image;
	
	public TextView urlMP3;
	
    public VueChanson()
    {
    	super();
    }
}
