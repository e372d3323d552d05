/*
 * Tests the share buttons of Lecteur. Each test opens the player on a one-song playlist. Mail and
 * SMS are checked through the intents they start and the toast shown when no application can
 * handle them. Facebook is checked through the stub's log. Twitter is checked with saved tokens,
 * and also without them, when sharing goes through the authorization activity before the status
 * reaches ServeurTwitter.
 */
package IxdeNix.android;

import static IxdeNix.android.Outils.attendre;
import static IxdeNix.android.Outils.demarree;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** J11 : le partage depuis les boutons du lecteur. */
@RunWith(RobolectricTestRunner.class)
public class PartageTest
{
	@Rule
	public final Outils.Serveur serveur = new Outils.Serveur();
	private Lecteur lecteur;
	private SharedPreferences prefs;
	
	@Before
	public void ouvrir()
	{
		ArrayList<Chanson> playlist = Outils.chansons(1);
		// Registers the song's URL with the media-player shadow, with a 60 s duration and no
		// preparation delay, so the player can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(playlist.get(0).getURL()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		lecteur = LecteurTest.lecteur(playlist, 0).get();
		// The player's default preferences, where the tests write Twitter tokens and check for
		// them after authorization.
		prefs = PreferenceManager.getDefaultSharedPreferences(lecteur);
	}
	
	private void cliquer(int id)
	{
		lecteur.findViewById(id).performClick();
	}
	
	@Test
	public void mailSmsEtFacebook()
	{
		cliquer(R.id.mail);
		// The mail button starts a chooser, so the mail intent itself is nested under
		// EXTRA_INTENT.
		Intent mail = demarree().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("IxdeNix", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body is built from the song's link, which is the link of song 0 in
		// Outils.chansons(1).
		assertEquals("Ecoutez : http://lien/0", mail.getStringExtra(Intent.EXTRA_TEXT));
		
		cliquer(R.id.sms);
		assertEquals("Ecoutez : http://lien/0", demarree().getStringExtra("sms_body"));
		// From here on, startActivity throws ActivityNotFoundException when nothing resolves the
		// intent. The second SMS click therefore takes the no-application path and shows a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		cliquer(R.id.sms);
		assertEquals("Aucune application trouvé", ShadowToast.getTextOfLatestToast());
		
		cliquer(R.id.facebook);
		// The confirmation can come after the click returns, so the test waits for it rather than
		// reading the toast at once.
		attendre(() -> "Message posté sur votre mur !".equals(ShadowToast.getTextOfLatestToast()));
	}
	
	@Test
	public void facebookSansImageOuAvecEspaces()
	{
		ArrayList<Chanson> sansImage = Outils.chansons(1), avecEspaces = Outils.chansons(1);
		sansImage.get(0).setImage(null);
		avecEspaces.get(0).setImage("http://www.serveur-musique.example/images/Nour El Bahr.png");
		// Each player is built after a setImage call on its own list: first with no image, then
		// with an image path that contains spaces.
		lecteur = LecteurTest.lecteur(sansImage, 0).get();
		cliquer(R.id.facebook);
		lecteur = LecteurTest.lecteur(avecEspaces, 0).get();
		cliquer(R.id.facebook);
		// The Facebook stub logs every dialog under this tag. Two entries mean both clicks posted,
		// including the one without an image.
		List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag("Facebook");
		assertEquals(2, messages.size());
		// The spaces in the image path reach the dialog as %20. The surrounding spaces in the
		// expected string come from how the stub separates the parameters it logs.
		assertTrue(messages.get(1).msg.contains(" picture=http://www.serveur-musique.example/images/Nour%20El%20Bahr.png "));
	}
	
	@Test
	public void tweetAvecJetons()
	{
		// commit writes synchronously, so the tokens are stored before the click reads them.
		prefs.edit().putString(TwitterUtils.OAUTH_TOKEN, "jeton").putString(TwitterUtils.OAUTH_TOKEN_SECRET, "secret").commit();
		cliquer(R.id.tweet);
		attendre(() -> "Tweet envoyé !".equals(ShadowToast.getTextOfLatestToast()));
		// The sending toast is no longer the latest one, so it is checked through the list of all
		// toasts shown.
		assertTrue(ShadowToast.showedToast("Tweet en cours d'envoi !"));
		assertEquals("Ecoutez http://lien/0", serveur.musique.twitter.statuts.get(0));
	}
	
	@Test
	public void tweetSansJetonsPasseParLAutorisation()
	{
		// Without tokens, the click starts an activity carrying the message as tweet_msg instead
		// of posting.
		cliquer(R.id.tweet);
		Intent intent = Outils.attendreDemarrage();
		assertEquals("Ecoutez http://lien/0", intent.getStringExtra("tweet_msg"));
		
		// Robolectric only records started activities, so the test launches
		// PrepareRequestTokenActivity itself with the recorded intent.
		ActivityController<PrepareRequestTokenActivity> controleur = Robolectric.buildActivity(PrepareRequestTokenActivity.class, intent).setup();
		// The activity then starts another intent whose data is the authorization URL, holding the
		// request token that ServeurTwitter handed out.
		Uri autorisation = Outils.attendreDemarrage().getData();
		assertTrue(autorisation.toString().startsWith("http://twitter.stub.example/oauth/authorize?oauth_token="));
		
		// Acts as the browser returning to the callback URL with the same token and a verifier.
		// ServeurTwitter accepts any verifier.
		controleur.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(TwitterUtils.CALLBACK_URL + "?oauth_token="
				+ autorisation.getQueryParameter("oauth_token") + "&oauth_verifier=verificateur")));
		// The activity finishes once it has the access token and has sent the tweet, so finishing
		// is the signal to check.
		attendre(() -> controleur.get().isFinishing());
		assertTrue(TwitterUtils.isAuthenticated(prefs));
		assertEquals("Ecoutez http://lien/0", serveur.musique.twitter.statuts.get(0));
	}
}
