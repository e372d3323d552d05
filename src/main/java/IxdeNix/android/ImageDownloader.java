/*
 * Downloads a bitmap on a new thread for each request and posts it to the main looper. There it is
 * shown only if attentes still maps the view to that same address. download records the address
 * before the thread starts, so a later download or annuler for the same view replaces or removes
 * the entry, and the older result is dropped. The map is synchronized, and its weak keys let
 * discarded views be collected.
 */
package IxdeNix.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Telecharge une image hors du thread principal puis l'affiche sur le thread principal, seulement
 * si la vue attend toujours cette adresse (les lignes des listes sont recyclees).
 */
public class ImageDownloader
{
	//l'adresse que chaque vue attend
	private final Map<ImageView, String> attentes = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	
	/**
	 * Bound to the main looper so setImageBitmap always runs on the UI thread, even though the
	 * post comes from the worker thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	
	public void download(final String url, final ImageView imageView)
	{
		attentes.put(imageView, url);
		
		new Thread(new Runnable()
		{
			public void run()
			{
				final Bitmap image = telecharger(url);
				
				//une adresse qui echoue laisse la vue comme elle etait
				if (image == null)
					return;
				
				handler.post(new Runnable()
				{
					public void run()
					{
						// Example: a view asks for A, then for B, and A arrives last; attentes
						// holds B, so A is not shown.
						if (url.equals(attentes.get(imageView)))
						{
							// Removing the entry means a repeated post for the same view and
							// address would not apply the image twice.
							attentes.remove(imageView);
							imageView.setImageBitmap(image);
						}
					}
				});
			}
		}).start();
	}
	
	//la vue n'attend plus d'image : un telechargement en cours ne l'affichera pas
	public void annuler(ImageView imageView)
	{
		attentes.remove(imageView);
	}
	
	private static Bitmap telecharger(String url)
	{
		try
		{
			InputStream entree = new URL(url).openStream();
			
			try
			{
				// decodeStream returns null for data that is not an image, which download treats
				// like a failed download.
				return BitmapFactory.decodeStream(entree);
			}
			finally
			{
				entree.close();
			}
		}
		catch (Exception e)
		{
			Log.w("ImageDownloader", "image introuvable : " + url);
			
			return null;
		}
	}
}
