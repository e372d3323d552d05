/*
 * Activity that only shows the mon_espace layout when created.
 */
package IxdeNix.android;

import android.app.Activity;
import android.os.Bundle;

public class MonEspace extends Activity
{
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mon_espace);
	}
}
