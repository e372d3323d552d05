/*
 * Tests the Lecteur activity on three songs registered with ShadowMediaPlayer. They cover play and
 * pause, next and previous clicks grouped by a one-second delay and wrapping around the list, and
 * moving on after an error or at the end of a song. They also cover the notification while paused,
 * the options menu, back, recreation, invalid input, closing after five failures and pausing
 * during a phone call. Lecteur.getMediaPlayer() is static and gives the tests the current player,
 * or null once it is released.
 */
package IxdeNix.android;

import static IxdeNix.android.Outils.attendre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

/** J9 et J10 : le lecteur sur une playlist de trois titres que le lecteur du telephone connait. */
@RunWith(RobolectricTestRunner.class)
public class LecteurTest
{
	private final ArrayList<Chanson> playlist = Outils.chansons(3);
	
	@Before
	public void declarerLesTitres()
	{
		// Each address is registered with a duration of 125000 ms and a preparation delay of 0, so
		// setDataSource and prepare succeed; an unregistered address is refused.
		for (Chanson c : playlist)
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(c.getURL()), new ShadowMediaPlayer.MediaInfo(125000, 0));
	}
	
	/**
	 * setup() runs the activity through create, start and resume with the playlist and position
	 * extras.
	 */
	static ActivityController<Lecteur> lecteur(ArrayList<Chanson> playlist, int position)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Lecteur.class)
			.putParcelableArrayListExtra("playlist", playlist).putExtra("position", position);
		return Robolectric.buildActivity(Lecteur.class, intent).setup();
	}
	
	static String texte(Activity activite, int id)
	{
		return ((TextView) activite.findViewById(id)).getText().toString();
	}
	
	/** Attend que le titre de cette position joue. */
	private static void joue(Lecteur lecteur, int position)
	{
		// Both the displayed title and the playing state are checked, because the title can change
		// before the player is ready.
		attendre(() -> texte(lecteur, R.id.titreDeLaChanson).equals("titre" + position)
				&& Lecteur.getMediaPlayer() != null && Lecteur.getMediaPlayer().isPlaying());
	}
	
	@Test
	public void joueMetEnPauseChangeDeTitreEtPrevient()
	{
		ActivityController<Lecteur> controleur = lecteur(playlist, 1);
		Lecteur lecteur = controleur.get();
		joue(lecteur, 1);
		assertEquals("artiste1", texte(lecteur, R.id.artisteDeLaChanson));
		// 125000 ms is 2 min 5 s.
		assertEquals("02:05", texte(lecteur, R.id.dureeTotale));
		// The elapsed time is updated and still below ten seconds.
		attendre(() -> texte(lecteur, R.id.dureeEcoute).startsWith("00:0"));
		
		lecteur.findViewById(R.id.play_pause).performClick();
		assertFalse(Lecteur.getMediaPlayer().isPlaying());
		lecteur.findViewById(R.id.play_pause).performClick();
		assertTrue(Lecteur.getMediaPlayer().isPlaying());
		
		// deux clics dans la seconde : deux titres plus loin, la liste reprend au debut
		lecteur.findViewById(R.id.suivant).performClick();
		lecteur.findViewById(R.id.suivant).performClick();
		// Two clicks from position 1 reach 3, which wraps to 0 in a three-song list; advancing the
		// clock by one second runs the pending change once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		joue(lecteur, 0);
		
		// un titre qui ne se charge pas : message puis titre suivant
		shadowOf(Lecteur.getMediaPlayer()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("L'adresse URL de la chanson est introuvable! \n Chanson suivante!", ShadowToast.getTextOfLatestToast());
		joue(lecteur, 1);
		
		// un titre fini passe au suivant
		shadowOf(Lecteur.getMediaPlayer()).invokeCompletionListener();
		joue(lecteur, 2);
		
		NotificationManager notifications = (NotificationManager) lecteur.getSystemService(Context.NOTIFICATION_SERVICE);
		// Pausing posts a notification with the current artist and title; resuming cancels it.
		controleur.pause();
		Notification notification = shadowOf(notifications).getNotification(Lecteur.ID_NOTIFICATION);
		assertEquals("artiste2", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("titre2", notification.extras.getString(Notification.EXTRA_TEXT));
		controleur.resume();
		assertEquals(0, shadowOf(notifications).size());
		
		RoboMenu menu = new RoboMenu(lecteur);
		lecteur.onCreateOptionsMenu(menu);
		lecteur.onOptionsItemSelected(menu.findItem(R.id.informations));
		assertEquals(Informations.class.getName(), Outils.demarree().getComponent().getClassName());
		
		// retour avant la fin du delai de suivant : le changement attendu est abandonne
		lecteur.findViewById(R.id.suivant).performClick();
		lecteur.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(Lecteur.getMediaPlayer());
		assertTrue(lecteur.isFinishing());
	}
	
	@Test
	public void recreeEtClicsAuDelaDeLaListe()
	{
		ActivityController<Lecteur> controleur = lecteur(playlist, 0);
		// After recreation, playback still starts from position 0.
		controleur.recreate();
		Lecteur lecteur = controleur.get();
		joue(lecteur, 0);
		
		// sept clics sur trois titres : 0 + 7 revient a 1; puis cinq en arriere : 2
		for (int i = 0; i < 7; i++)
			lecteur.findViewById(R.id.suivant).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		joue(lecteur, 1);
		for (int i = 0; i < 5; i++)
			lecteur.findViewById(R.id.precedent).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		joue(lecteur, 2);
	}
	
	@Test
	public void adresseRefuseePasseAuSuivant()
	{
		// le quatrieme titre n'est pas connu du lecteur du telephone : setDataSource le refuse
		Lecteur lecteur = lecteur(Outils.chansons(4), 3).get();
		joue(lecteur, 0);
		assertTrue(ShadowToast.showedToast("L'adresse URL de la chanson est introuvable! \n Chanson suivante!"));
	}
	
	@Test
	public void positionInvalideFerme()
	{
		// Position 3 is out of range for three songs, so a toast is shown and the activity
		// finishes.
		Lecteur lecteur = lecteur(playlist, 3).get();
		assertEquals("Playlist non valide", ShadowToast.getTextOfLatestToast());
		assertTrue(lecteur.isFinishing());
		
		// l'intent de la notification, sans playlist, apres que le lecteur a ete quitte
		assertTrue(Robolectric.buildActivity(Lecteur.class).setup().get().isFinishing());
	}
	
	@Test
	public void cinqEchecsDeSuiteFerment()
	{
		// des titres qui ne finissent jamais de se charger
		for (Chanson c : playlist)
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(c.getURL()), new ShadowMediaPlayer.MediaInfo(125000, -1));
		Lecteur lecteur = lecteur(playlist, 0).get();
		// Each round checks that the activity is still open, waits for preparation, then fires an
		// error; the fifth failure in a row closes it.
		for (int i = 0; i < 5; i++)
		{
			assertFalse(lecteur.isFinishing());
			attendre(() -> shadowOf(Lecteur.getMediaPlayer()).getState() == ShadowMediaPlayer.State.PREPARING);
			shadowOf(Lecteur.getMediaPlayer()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(lecteur.isFinishing());
		
		Lecteur autre = lecteur(playlist, 0).get();
		// The quitter menu item finishes the activity directly.
		autre.onOptionsItemSelected(new RoboMenuItem(R.id.quitter));
		assertTrue(autre.isFinishing());
	}
	
	@Test
	public void appelTelephoniqueMetEnPausePuisRelance()
	{
		Lecteur lecteur = lecteur(playlist, 0).get();
		joue(lecteur, 0);
		// sonnerie puis communication : en pause; fin de l'appel : relance
		for (String etat : new String[] { TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE })
		{
			Intent appel = new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, etat);
			RuntimeEnvironment.getApplication().sendBroadcast(appel);
			shadowOf(Looper.getMainLooper()).idle();
			// The reference comparison works because the same constant objects are used for the
			// extra and for the check.
			assertEquals(etat == TelephonyManager.EXTRA_STATE_IDLE, Lecteur.getMediaPlayer().isPlaying());
		}
	}
}
