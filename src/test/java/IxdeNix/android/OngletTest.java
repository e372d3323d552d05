/*
 * Tests the tab host activity Onglet: the labels of its four tabs, the intent each tab launches
 * and its extras, the options menu, both answers to the back dialog, the Mon espace screen, and
 * the version and two text dialogs of Informations. onglet() is shared with AccueilTest and builds
 * an Onglet with 15 home songs and 2 radios.
 */
package IxdeNix.android;

import static IxdeNix.android.Outils.demarree;
import static IxdeNix.android.Outils.intentOnglet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** J2, J8 et J12 : les onglets, le menu, le retour, Mon espace et les informations. */
@RunWith(RobolectricTestRunner.class)
public class OngletTest
{
	static Onglet onglet()
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Onglet.class)
			.putParcelableArrayListExtra("derniers titre", Outils.chansons(15))
			.putParcelableArrayListExtra("webradio", Outils.chansons(2));
		return Robolectric.buildActivity(Onglet.class, intent).setup().get();
	}
	
	private static TextView indicateur(Onglet onglet, String tag)
	{
		// Reads the label text from the tab's custom indicator view, found by the tab's tag.
		return (TextView) shadowOf(shadowOf(onglet.getTabHost()).getSpecByTag(tag)).getIndicatorAsView().findViewById(R.id.texteOnglet);
	}
	
	@Test
	public void quatreOngletsMenuEtRetour()
	{
		Onglet onglet = onglet();
		assertEquals("Accueil", indicateur(onglet, "Accueil").getText().toString());
		assertEquals("Recherche", indicateur(onglet, "Recherche").getText().toString());
		// The tag here is "WebRadio", while the label reads "Webradio".
		assertEquals("Webradio", indicateur(onglet, "WebRadio").getText().toString());
		assertEquals("Mon \nespace", indicateur(onglet, "Mon espace").getText().toString());
		// seul Mon espace prend layout_onglet_2, sur deux lignes
		assertEquals(2, indicateur(onglet, "Mon espace").getMaxLines());
		// MAX_VALUE means the label has no line limit.
		assertEquals(Integer.MAX_VALUE, indicateur(onglet, "Accueil").getMaxLines());
		assertEquals(0, onglet.getTabHost().getCurrentTab());
		
		assertEquals(Accueil.class.getName(), intentOnglet(onglet, "Accueil").getComponent().getClassName());
		// Each tab receives only its own list: home gets the songs, search gets no extras,
		// webradio gets the 2 radios.
		assertEquals(15, intentOnglet(onglet, "Accueil").getParcelableArrayListExtra("derniers titre").size());
		assertNull(intentOnglet(onglet, "Accueil").getParcelableArrayListExtra("webradio"));
		assertNull(intentOnglet(onglet, "Recherche").getExtras());
		assertEquals(2, intentOnglet(onglet, "WebRadio").getParcelableArrayListExtra("webradio").size());
		assertEquals(MonEspace.class.getName(), intentOnglet(onglet, "Mon espace").getComponent().getClassName());
		
		RoboMenu menu = new RoboMenu(onglet);
		onglet.onCreateOptionsMenu(menu);
		assertEquals("Quitter", menu.findItem(R.id.quitter).getTitle().toString());
		onglet.onOptionsItemSelected(menu.findItem(R.id.informations));
		// The Informations item opens that screen without closing the tabs.
		assertEquals(Informations.class.getName(), demarree().getComponent().getClassName());
		assertFalse(onglet.isFinishing());
		
		onglet.onBackPressed();
		AlertDialog dialogue = (AlertDialog) ShadowDialog.getLatestDialog();
		// The message is in English here, unlike the French one shown by Accueil.
		assertEquals("Are you sure you want to exit?", shadowOf(dialogue).getMessage().toString());
		dialogue.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper lets the click handlers run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		// The negative button only closes the dialog; the positive one below finishes the
		// activity.
		assertFalse(dialogue.isShowing());
		assertFalse(onglet.isFinishing());
		onglet.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(onglet.isFinishing());
		
		Onglet autre = onglet();
		// The quitter item finishes the activity directly, without a dialog.
		autre.onOptionsItemSelected(new RoboMenuItem(R.id.quitter));
		assertTrue(autre.isFinishing());
	}
	
	@Test
	public void monEspaceOuvreSaVue()
	{
		Onglet onglet = onglet();
		MonEspace espace = Outils.enfant(onglet, intentOnglet(onglet, "Mon espace"), MonEspace.class);
		ViewGroup contenu = (ViewGroup) espace.findViewById(android.R.id.content);
		// The root of the mon_espace layout is a vertical LinearLayout.
		assertEquals(LinearLayout.VERTICAL, ((LinearLayout) contenu.getChildAt(0)).getOrientation());
	}
	
	@Test
	public void informationsMontreVersionEtTextes() throws Exception
	{
		Informations informations = Robolectric.setupActivity(Informations.class);
		assertEquals("IxdeNix, version 1.0", ((TextView) informations.findViewById(R.id.version)).getText().toString());
		
		// Pairs each button with the raw resource whose UTF-8 text its dialog must show exactly.
		int[][] boutons = { { R.id.mentionsLegale, R.raw.mentions }, { R.id.droits, R.raw.droits } };
		for (int[] bouton : boutons)
		{
			((Button) informations.findViewById(bouton[0])).performClick();
			AlertDialog dialogue = (AlertDialog) ShadowDialog.getLatestDialog();
			String attendu = new String(informations.getResources().openRawResource(bouton[1]).readAllBytes(), "UTF-8");
			assertEquals(attendu, ((TextView) dialogue.findViewById(R.id.texteAlerteDialog)).getText().toString());
			// The positive button closes the dialog without leaving the screen.
			dialogue.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialogue.isShowing());
		}
	}
}
