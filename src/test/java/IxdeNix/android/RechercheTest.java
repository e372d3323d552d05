/*
 * Tests the Recherche tab, whose WorkspaceView holds three screens: 0 is the search field, 1 is
 * the artists and 2 is the songs. Recherche runs as a child of the Onglet against ServeurMusique.
 * The tests measure progress by counting the list requests the server has received, and by waiting
 * for the progress dialog to close. Searches are started from the button or from the keyboard.
 * Screens change by buttons, swipes and back presses, and touching a result opens the player.
 */
package IxdeNix.android;

import static IxdeNix.android.Outils.attendre;
import static IxdeNix.android.Outils.intentOnglet;
import static IxdeNix.android.Outils.toucher;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** J5 et J6 : la recherche, ses trois ecrans et la lecture d'un resultat. */
@RunWith(RobolectricTestRunner.class)
public class RechercheTest
{
	@Rule
	public final Outils.Serveur serveur = new Outils.Serveur();
	private Recherche recherche;
	private WorkspaceView ecrans;
	private ListView artistes, chansons;
	
	@Before
	public void ouvrir()
	{
		Onglet onglet = OngletTest.onglet();
		recherche = Outils.enfant(onglet, intentOnglet(onglet, "Recherche"), Recherche.class);
		// The WorkspaceView is the root of the layout, the first child of the content frame.
		ecrans = (WorkspaceView) ((ViewGroup) recherche.findViewById(android.R.id.content)).getChildAt(0);
		artistes = (ListView) recherche.findViewById(R.id.listeDArtiste);
		chansons = (ListView) recherche.findViewById(R.id.listeDeChansons);
	}
	
	/** Les requetes de listes recues par le serveur (les images a part). */
	private long listes()
	{
		// Image requests start with /images/ and are left out, so the count follows list downloads
		// only.
		return serveur.musique.requetes.stream().filter(r -> r.startsWith("/Android/")).count();
	}
	
	/** Attend la fin des telechargements, une fois le serveur arrive a ce nombre de listes. */
	private void attendreListes(long nombre)
	{
		// Needs both conditions: the server has seen the expected number of list requests, and the
		// latest dialog, which must already exist, is closed.
		attendre(() -> listes() == nombre && !ShadowDialog.getLatestDialog().isShowing());
	}
	
	/** Lance la recherche par le bouton. */
	private void chercher(String mot)
	{
		// Counting from the current total keeps the wait correct after earlier searches in the
		// same test.
		long avant = listes();
		((EditText) recherche.findViewById(R.id.editionRecherche)).setText(mot);
		recherche.findViewById(R.id.boutonRecherche).performClick();
		// Each search sends two list requests, one for artists and one for titles, hence avant +
		// 2.
		attendreListes(avant + 2);
	}
	
	private void cliquer(int id)
	{
		recherche.findViewById(id).performClick();
	}
	
	private void glisser(float de, float a)
	{
		long t = SystemClock.uptimeMillis();
		// A horizontal drag at y = 100, with events 10 ms apart. Going from 200 to 50 moves to the
		// next screen, and going from 50 to 200 moves back, as the asserts below show.
		ecrans.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, de, 100, 0));
		ecrans.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, a, 100, 0));
		ecrans.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, a, 100, 0));
	}
	
	@Test
	public void chercherParcourirEtRevenir()
	{
		chercher("amour");
		// This word matches no artist but does match titles, so the songs screen is shown with its
		// first 20 results.
		assertEquals("Aucune artiste trouvé avec votre mot clé", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ecrans.getCurrentScreen());
		assertEquals(20, chansons.getAdapter().getCount());
		
		// arrive en bas de la liste : les 20 suivants
		chansons.setSelection(19);
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric does not scroll by itself, so the idle scroll state (0) is passed to the
		// listener by hand, which loads the next page.
		shadowOf(chansons).getOnScrollListener().onScrollStateChanged(chansons, 0);
		assertEquals(21, chansons.getAdapter().getCount());
		
		// par la touche recherche du clavier
		EditText champ = (EditText) recherche.findViewById(R.id.editionRecherche);
		champ.setText("nour");
		// The keyboard's search action, the second way to start a search.
		champ.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// 4 means two searches of two list requests each, so the paging above sent no list request
		// to the server.
		attendreListes(4);
		assertEquals("Aucune chanson trouvé avec votre mot clé", ShadowToast.getTextOfLatestToast());
		// One artist and no songs leaves the artists screen showing.
		assertEquals(1, ecrans.getCurrentScreen());
		assertEquals(1, artistes.getAdapter().getCount());
		
		// Each of these buttons moves by exactly one screen, forward or back.
		cliquer(R.id.pageSuivArstiste);
		assertEquals(2, ecrans.getCurrentScreen());
		cliquer(R.id.pagePrecedenteChanson);
		assertEquals(1, ecrans.getCurrentScreen());
		cliquer(R.id.pagePrecArtiste);
		assertEquals(0, ecrans.getCurrentScreen());
		cliquer(R.id.pageSuivanteRecherche);
		assertEquals(1, ecrans.getCurrentScreen());
		glisser(200, 50);
		assertEquals(2, ecrans.getCurrentScreen());
		glisser(50, 200);
		assertEquals(1, ecrans.getCurrentScreen());
		
		// Back goes from screen 1 to screen 0; a second back on screen 0 asks whether to quit
		// instead.
		recherche.onBackPressed();
		assertEquals(0, ecrans.getCurrentScreen());
		recherche.onBackPressed();
		assertEquals("Voulez-vous quitter l'application ?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}
	
	@Test
	public void fermerPendantLaRecherche() throws Exception
	{
		((EditText) recherche.findViewById(R.id.editionRecherche)).setText("amour");
		cliquer(R.id.boutonRecherche);
		// Destroys the activity right after the search starts. The test then joins the static
		// search thread and runs what it posted to the main thread.
		recherche.onDestroy();
		((Thread) ReflectionHelpers.getStaticField(Recherche.class, "recherche")).join();
		shadowOf(Looper.getMainLooper()).idle();
		// Both list requests still reached the server even though the activity was destroyed.
		assertEquals(2, listes());
	}
	
	@Test
	public void sansResultat()
	{
		chercher("zzz");
		assertEquals("Aucune chanson trouvé avec votre mot clé", ShadowToast.getTextOfLatestToast());
		// One toast for no artist and one for no song, and the search screen stays in front.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(0, ecrans.getCurrentScreen());
	}
	
	@Test
	public void unArtistePuisUneChansonOuvrentLeLecteur()
	{
		chercher("lila");
		// Touching the artist sends one more list request, for that artist's songs, making 3 in
		// all; its 4 songs are then shown on screen 2.
		toucher(artistes, 0);
		attendreListes(3);
		assertEquals(4, chansons.getAdapter().getCount());
		assertEquals(2, ecrans.getCurrentScreen());
		
		// Touching song 1 starts the player with the whole list of 4 songs and position 1.
		toucher(chansons, 1);
		Intent intent = Outils.demarree();
		ArrayList<Chanson> playlist = intent.getParcelableArrayListExtra("playlist");
		assertEquals(4, playlist.size());
		assertEquals("Lila Amrani", playlist.get(1).getArtiste());
		assertEquals(1, intent.getIntExtra("position", -1));
	}
}
