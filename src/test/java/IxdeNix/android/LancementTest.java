/*
 * Tests the launcher activity. With a network, it fetches both lists, opens Onglet with them as
 * extras and finishes. Without a network, it shows a toast, finishes, starts nothing and sends no
 * request.
 */
package IxdeNix.android;

import static IxdeNix.android.Outils.attendre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** J1 : le lanceur, avec et sans reseau. C'est aussi la commande de demarrage du README. */
@RunWith(RobolectricTestRunner.class)
public class LancementTest
{
	@Rule
	public final Outils.Serveur serveur = new Outils.Serveur();
	
	@Test
	public void avecReseauOuvreLesOngletsAvecLesDeuxListes()
	{
		IxdeNixV1Activity splash = Robolectric.setupActivity(IxdeNixV1Activity.class);
		// Loading happens asynchronously, so the test waits until an activity has been started.
		attendre(() -> shadowOf(splash).peekNextStartedActivity() != null);
		
		Intent intent = shadowOf(splash).getNextStartedActivity();
		assertEquals(Onglet.class.getName(), intent.getComponent().getClassName());
		ArrayList<Chanson> accueil = intent.getParcelableArrayListExtra("derniers titre");
		// The checks at indexes 0, 5 and 10 fall on the first song of each home section.
		assertEquals(15, accueil.size());
		assertEquals("Ya amour", accueil.get(0).getTitre());
		assertEquals("Amour du matin", accueil.get(5).getTitre());
		assertEquals("Nour El Bahr", accueil.get(10).getArtiste());
		ArrayList<Chanson> radios = intent.getParcelableArrayListExtra("webradio");
		// In the radio list, the artiste field holds the station name and lien holds a short key.
		assertEquals("Radio Rai", radios.get(0).getArtiste());
		assertEquals("rai", radios.get(0).getLien());
		assertTrue(splash.isFinishing());
	}
	
	@Test
	public void sansReseauPrevientEtFerme()
	{
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the test puts the device offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		
		IxdeNixV1Activity splash = Robolectric.setupActivity(IxdeNixV1Activity.class);
		
		assertEquals("Vous n'avez pas de connection internet", ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
		// Nothing reached the stub server.
		assertTrue(serveur.musique.requetes.isEmpty());
	}
}
