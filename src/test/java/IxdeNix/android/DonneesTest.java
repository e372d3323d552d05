/*
 * Tests the failure cases of ConteneurChanson, the image loading of the song and artist row
 * adapters, and how AdresseServeur sends a keyword. serveur.musique.requetes records each request
 * that reached the server as its path followed by its decoded query parameters.
 */
package IxdeNix.android;

import static IxdeNix.android.Outils.attendre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** La lecture des reponses du serveur et le telechargement des images des lignes. */
@RunWith(RobolectricTestRunner.class)
public class DonneesTest
{
	@Rule
	public final Outils.Serveur serveur = new Outils.Serveur();
	
	private final Context context = RuntimeEnvironment.getApplication();
	
	@Test
	public void fichierAbsentOuMalFormeDonneUneListeVide() throws Exception
	{
		assertTrue(ConteneurChanson.recupererListeChanson(context, new File(context.getFilesDir(), "absent")).isEmpty());
		
		File fichier = new File(context.getFilesDir(), "malforme");
		// The titre tag is never closed, so the parser throws and the result is empty.
		Files.writeString(fichier.toPath(), "<liste><chanson><artiste>A</artiste><titre>T</chanson>");
		assertTrue(ConteneurChanson.recupererListeChanson(context, fichier).isEmpty());
	}
	
	@Test
	public void imageDuServeurDansLaLigne()
	{
		ArrayList<Chanson> chansons = Outils.chansons(2);
		// Only the first row gets an image address; the second keeps the default logo.
		chansons.get(0).setImage("http://www.serveur-musique.example/images/Nour El Bahr.png");
		ListChansonAdapter adapteur = new ListChansonAdapter(context, chansons);
		FrameLayout parent = new FrameLayout(context);
		ImageView image = (ImageView) adapteur.getView(0, null, parent).findViewById(R.id.img);
		ImageView vide = (ImageView) adapteur.getView(1, null, parent).findViewById(R.id.img);
		Drawable avant = image.getDrawable(), logo = vide.getDrawable();
		
		// The download runs on its own thread and is posted to the main looper, so the test waits
		// until the drawable changes.
		attendre(() -> image.getDrawable() != avant);
		assertEquals(60, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		// The space in the file name arrives decoded in the recorded path, and the request has no
		// query parameters.
		assertEquals("/images/Nour El Bahr.png {}", serveur.musique.requetes.get(0));
		// Same object as before: no download replaced the second row's drawable.
		assertSame(logo, vide.getDrawable());
		
		// une ligne d'artiste recyclee pour un artiste sans image reprend le logo
		chansons.get(1).setImage(null);
		ListArtisteAdapter artistes = new ListArtisteAdapter(context, chansons);
		View ligne = artistes.getView(0, null, parent);
		ImageView photo = (ImageView) ligne.findViewById(R.id.imageArtiste);
		Drawable sansPhoto = photo.getDrawable();
		attendre(() -> photo.getDrawable() != sansPhoto);
		// The row that already shows a photo is reused for an artist with no image, and it must
		// fall back to logo90x90.
		artistes.getView(1, ligne, parent);
		assertEquals(R.drawable.logo90x90, shadowOf(photo.getDrawable()).getCreatedFromResId());
	}
	
	@Test
	public void motCleEncodeDansLaRequete()
	{
		// The keyword contains &, an apostrophe and accents, and it still arrives as one intact C
		// parameter; an unencoded & would have split it into two parameters.
		AdresseServeur.recupereDonnes(context, "http://www.serveur-musique.example/Android/indexXMLBase94666.php?C=", "Rai & Chaabi d'été");
		assertEquals("/Android/indexXMLBase94666.php {C=Rai & Chaabi d'été}", serveur.musique.requetes.get(0));
	}
}
