/*
 * Tests Webradio, which lists the radios passed in the "webradio" extra. Touching a radio asks the
 * server for that radio's playlist, then either opens Lecteur on it or shows a toast when the
 * playlist is empty. An empty list of radios shows a toast as soon as the activity is created.
 */
package IxdeNix.android;

import static IxdeNix.android.Outils.attendre;
import static IxdeNix.android.Outils.demarree;
import static IxdeNix.android.Outils.toucher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** J7 : les webradios et leurs playlists. */
@RunWith(RobolectricTestRunner.class)
public class WebradioTest
{
	@Rule
	public final Outils.Serveur serveur = new Outils.Serveur();
	
	private static Webradio webradio(ArrayList<Chanson> radios)
	{
		// Built as a child of a fresh Onglet, as the tab would start it.
		return Outils.enfant(OngletTest.onglet(), new Intent().putParcelableArrayListExtra("webradio", radios), Webradio.class);
	}
	
	@Test
	public void uneRadioOuvreSaPlaylist()
	{
		ArrayList<Chanson> radios = new ArrayList<Chanson>();
		// The last argument is the key that the server's catalogue is searched with: "rai" has
		// four songs and "andalouse" has none.
		radios.add(new Chanson("", "", "", "Radio Rai", "rai"));
		radios.add(new Chanson("", "", "", "Radio Andalouse", "andalouse"));
		ListView liste = (ListView) webradio(radios).findViewById(R.id.listeChansonAccueil);
		assertEquals(2, liste.getAdapter().getCount());
		
		toucher(liste, 0);
		// The playlist arrives from the server on another thread, so the test waits for the start
		// rather than reading it at once.
		Intent intent = Outils.attendreDemarrage();
		assertEquals(Lecteur.class.getName(), intent.getComponent().getClassName());
		ArrayList<Chanson> playlist = intent.getParcelableArrayListExtra("playlist");
		assertEquals(4, playlist.size());
		assertEquals("Amour perdu", playlist.get(0).getTitre());
		
		toucher(liste, 1);
		// Waits for the toast because the empty answer also arrives asynchronously.
		attendre(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("Aucune playlist associé avec cette webradio", ShadowToast.getTextOfLatestToast());
		// The earlier intent was already taken by attendreDemarrage, so null means this touch
		// started nothing.
		assertNull(demarree());
	}
	
	@Test
	public void aucuneRadio()
	{
		webradio(new ArrayList<Chanson>());
		// The toast is already shown once creation returns, so no waiting is needed.
		assertEquals("Aucun resultat", ShadowToast.getTextOfLatestToast());
	}
}
