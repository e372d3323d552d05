/*
 * Holder for two header TextView references, with no behaviour.
 */
package IxdeNix.android;

import android.widget.TextView;

public class ViewEntete {
	
	public TextView entete;
	
	public TextView entete2;
	
    public ViewEntete()
    {
    	super();
    }
}
