/*
 * Reads a saved XML answer into a list of songs with a pull parser. A chanson start tag creates a
 * new Chanson, and each following child tag sets one field from its text. The chanson end tag adds
 * that song to the list. Any failure while opening, reading or parsing discards what was collected
 * and yields an empty list, so callers never receive a partial list.
 */
package IxdeNix.android;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * Lit la reponse du serveur sauvegardee par AdresseServeur :
 * <liste><chanson><artiste/><titre/><url/><image/><lien/></chanson>...</liste>
 */
public class ConteneurChanson 
{
	public static ArrayList<Chanson> recupererListeChanson(Context context, File fichier)
	{
		ArrayList<Chanson> liste = new ArrayList<Chanson>();
		// Stays null until the first chanson tag, so a child tag seen before it throws a
		// NullPointerException; the catch below turns that into an empty list.
		Chanson chanson = null;
		
		try 
		{
			FileReader lecteur = new FileReader(fichier);
			
			try
			{
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(lecteur);
				
				for (int evenement = parser.getEventType(); evenement != XmlPullParser.END_DOCUMENT; evenement = parser.next())
				{
					// Null for text and document events; it is only dereferenced once the event is
					// known to be a tag.
					String balise = parser.getName();
					
					if (evenement == XmlPullParser.START_TAG)
					{
						if (balise.equals("chanson"))
							chanson = new Chanson();
						else if (balise.equals("artiste"))
							chanson.setArtiste(parser.nextText());
						else if (balise.equals("titre"))
							chanson.setTitre(parser.nextText());
						else if (balise.equals("url"))
							chanson.setURL(parser.nextText());
						else if (balise.equals("image"))
							chanson.setImage(parser.nextText());
						else if (balise.equals("lien"))
							chanson.setLien(parser.nextText());
					}
					else if (evenement == XmlPullParser.END_TAG && balise.equals("chanson"))
					{
						// The reference is added as is; the next chanson start tag builds a fresh
						// object, so entries are never shared.
						liste.add(chanson);
					}
				}
			}
			finally
			{
				lecteur.close();
			}
		} 
		//fichier absent, vide ou illisible : aucune chanson
		catch (Exception e) 
		{
			Log.e("ConteneurChanson", "reponse du serveur illisible");
			
			// A fresh empty list is returned rather than liste, dropping songs already parsed
			// before the error.
			return new ArrayList<Chanson>();
		}
		
		return liste;
	}
}
