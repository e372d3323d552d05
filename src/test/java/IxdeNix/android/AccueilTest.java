/*
 * Robolectric tests of the home list built from the "derniers titre" extra. They check its three
 * sections and their headers, which rows open the player and with what playlist and position, and
 * the back-button dialog. They also cover an empty list, a short list and a row that opens an
 * artist's playlist. demarree() reads the intent of the activity that was started, or null if none
 * was.
 */
package IxdeNix.android;

import static IxdeNix.android.Outils.demarree;
import static IxdeNix.android.Outils.intentOnglet;
import static IxdeNix.android.Outils.toucher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** J3 et J4 : la liste d'accueil en trois sections et la lecture depuis l'accueil. */
@RunWith(RobolectricTestRunner.class)
public class AccueilTest
{
	@Rule
	public final Outils.Serveur serveur = new Outils.Serveur();
	
	private static ListView liste(Accueil accueil)
	{
		return (ListView) accueil.findViewById(R.id.listeChansonAccueil);
	}
	
	private static String texte(View ligne, int id)
	{
		return ((TextView) ligne.findViewById(id)).getText().toString();
	}
	
	/**
	 * Checks that the Lecteur was started with a five-song playlist beginning at "titre" +
	 * premier, positioned on the touched row.
	 */
	private static void lecteurOuvert(int premier, int position)
	{
		Intent intent = demarree();
		assertEquals(Lecteur.class.getName(), intent.getComponent().getClassName());
		ArrayList<Chanson> playlist = intent.getParcelableArrayListExtra("playlist");
		assertEquals(5, playlist.size());
		assertEquals("titre" + premier, playlist.get(0).getTitre());
		assertEquals(position, intent.getIntExtra("position", -1));
	}
	
	@Test
	public void troisSectionsEtLectureDUneChanson()
	{
		Onglet onglet = OngletTest.onglet();
		Accueil accueil = Outils.enfant(onglet, intentOnglet(onglet, "Accueil"), Accueil.class);
		ListView liste = liste(accueil);
		ListAdapter adapteur = liste.getAdapter();
		// 15 songs split into three sections of 5, plus 3 headers.
		assertEquals(18, adapteur.getCount());
		
		// Each entry is a header's position followed by its two title texts; the headers sit at 0,
		// 6 and 12 because each section holds 5 rows.
		String[][] entetes = { { "0", "Derniers", "Albums" }, { "6", "Top", "Music" }, { "12", "Top", "Chanteurs" } };
		for (String[] entete : entetes)
		{
			View ligne = adapteur.getView(Integer.parseInt(entete[0]), null, liste);
			assertEquals(entete[1], texte(ligne, R.id.list_header_title));
			assertEquals(entete[2], texte(ligne, R.id.list_header_title_2));
		}
		assertEquals(Color.rgb(231, 59, 18), ((TextView) adapteur.getView(0, null, liste).findViewById(R.id.list_header_title)).getCurrentTextColor());
		// Position 7 is the first row of section 1, which is the sixth song, numbered 5.
		View chanson = adapteur.getView(7, null, liste);
		assertEquals("titre5", texte(chanson, R.id.titre));
		assertEquals("artiste5", texte(chanson, R.id.artiste));
		// Position 13 is the first row of section 2, which is song 10, shown with the artist row
		// layout.
		assertEquals("artiste10", texte(adapteur.getView(13, null, liste), R.id.nomArtiste));
		
		// Touching header rows starts nothing.
		toucher(liste, 0);
		toucher(liste, 6);
		assertNull(demarree());
		// Position 3 is row 2 of section 0, so the playlist is songs 0 to 4 at position 2.
		toucher(liste, 3);
		lecteurOuvert(0, 2);
		// Position 11 is row 4 of section 1, so the playlist starts at song 5 at position 4.
		toucher(liste, 11);
		lecteurOuvert(5, 4);
		
		accueil.onBackPressed();
		assertEquals("Voulez-vous quitter l'application ?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}
	
	@Test
	public void listeVideDonneSonMessage()
	{
		Intent intent = new Intent().putParcelableArrayListExtra("derniers titre", new ArrayList<Chanson>());
		Accueil accueil = Robolectric.buildActivity(Accueil.class, intent).setup().get();
		// With no songs, no adapter is set and a toast reports it.
		assertNull(liste(accueil).getAdapter());
		assertEquals("Erreur connexion serveur! \n Aucun resultat", ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void listeCourteDonneDesSectionsIncompletes()
	{
		Intent intent = new Intent().putParcelableArrayListExtra("derniers titre", Outils.chansons(7));
		ListView liste = liste(Outils.enfant(OngletTest.onglet(), intent, Accueil.class));
		// 7 songs give sections of 5, 2 and 0 plus 3 headers, which is 10 rows; the third section
		// shows only its header.
		assertEquals(10, liste.getAdapter().getCount());
		
		// Position 8 is row 1 of the two-song section, hence a playlist of 2 at position 1.
		toucher(liste, 8);
		intent = demarree();
		assertEquals(2, intent.getParcelableArrayListExtra("playlist").size());
		assertEquals(1, intent.getIntExtra("position", -1));
	}
	
	@Test
	public void unChanteurOuvreSaPlaylist()
	{
		ArrayList<Chanson> chansons = Outils.chansons(15);
		chansons.get(12).setArtiste("Nour El Bahr");
		Intent intent = new Intent().putParcelableArrayListExtra("derniers titre", chansons);
		Onglet onglet = OngletTest.onglet();
		Accueil accueil = Outils.enfant(onglet, intent, Accueil.class);
		
		// Position 15 is row 2 of section 2, which is song 12, the one whose artist was changed.
		toucher(liste(accueil), 15);
		intent = Outils.attendreDemarrage();
		ArrayList<Chanson> playlist = intent.getParcelableArrayListExtra("playlist");
		// The playlist is not built from the list's own songs, since "Amour eternel" is not among
		// them, and its start is awaited with attendreDemarrage instead of being read right away.
		assertEquals(5, playlist.size());
		assertEquals("Nour El Bahr", playlist.get(0).getArtiste());
		assertEquals("Amour eternel", playlist.get(0).getTitre());
		assertEquals(0, intent.getIntExtra("position", -1));
	}
}
