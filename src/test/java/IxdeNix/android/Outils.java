/*
 * Shared helpers for the Robolectric tests. attendre lets the main looper run tasks that other
 * threads post to it, then polls a condition until a deadline. enfant starts a tab activity with
 * the Onglet as its parent. toucher sends a real tap to a list row. demarree and attendreDemarrage
 * read the application's queue of started activities. The Serveur rule gives each test a fresh
 * ServeurMusique and stops it afterwards, and chansons builds numbered test songs.
 */
package IxdeNix.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubs.ServeurMusique;

/** Aides des tests : attente des threads de l'application, onglets enfants d'Onglet, donnees. */
final class Outils
{
	/** Fait tourner le thread principal jusqu'a ce que la condition soit vraie (10 s au plus). */
	static void attendre(BooleanSupplier condition)
	{
		// The deadline is 10 s of wall-clock time, so a condition that never comes true fails the
		// test instead of hanging it.
		long fin = System.currentTimeMillis() + 10000;
		while (true)
		{
			// Running the queued main-thread tasks first means work that background threads posted
			// to the main looper has happened before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			// fail throws an AssertionError, which is how the loop ends once the deadline has
			// passed.
			if (System.currentTimeMillis() > fin)
				fail("condition jamais remplie");
			try
			{
				// A real sleep gives background threads time to progress between checks: at 20 ms
				// a round, that is at most about 500 rounds in 10 s.
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				// Turns an interruption into an unchecked exception so attendre needs no throws
				// clause.
				throw new RuntimeException(e);
			}
		}
	}
	
	/** L'intent que porte l'onglet de ce tag. */
	static Intent intentOnglet(Activity onglet, String tag)
	{
		// Goes from the Onglet's TabHost shadow to the tab spec with this tag, then reads that
		// spec's content as the intent the tab would launch.
		return shadowOf(shadowOf(((Onglet) onglet).getTabHost()).getSpecByTag(tag)).getContentAsIntent();
	}
	
	/** Demarre l'activite d'un onglet avec Onglet pour parent, comme le fait le TabHost. */
	static <T extends Activity> T enfant(final Activity onglet, Intent intent, Class<T> classe)
	{
		// buildActivity only creates the instance; setup below drives create, start and resume.
		final ActivityController<T> controleur = Robolectric.buildActivity(classe, intent);
		Application application = RuntimeEnvironment.getApplication();
		// The pre-create callback is the only hook that sees this instance before its onCreate
		// runs. Setting both the framework field mParent and the shadow's parent there makes
		// getParent() return the Onglet while the child's own code is running.
		Application.ActivityLifecycleCallbacks rappel = new Application.ActivityLifecycleCallbacks()
		{
			public void onActivityPreCreated(Activity activite, Bundle etat)
			{
				// Comparing with controleur.get() keeps any other activity created during setup
				// from being given this parent.
				if (activite == controleur.get())
				{
					ReflectionHelpers.setField(activite, "mParent", onglet);
					shadowOf(activite).setParent(onglet);
				}
			}
			public void onActivityCreated(Activity a, Bundle b) {}
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		};
		// The callback is registered only around setup, so activities built later are not affected
		// by it.
		application.registerActivityLifecycleCallbacks(rappel);
		controleur.setup();
		application.unregisterActivityLifecycleCallbacks(rappel);
		return controleur.get();
	}
	
	/** Un doigt pose puis leve sur la ligne de cette position, comme l'utilisateur la touche. */
	static void toucher(ListView liste, int position)
	{
		// la ligne d'avant en haut : une entete ne peut pas etre selectionnee
		if (position < liste.getFirstVisiblePosition() || position > liste.getLastVisiblePosition())
			liste.setSelection(Math.max(position - 1, 0));
		// Lets the list lay out after setSelection before its children are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// getChildAt counts only visible rows. For example, position 5 with first visible position
		// 4 gives child 1.
		View ligne = liste.getChildAt(position - liste.getFirstVisiblePosition());
		// Touches 5 px in from the row's left edge, at its vertical middle.
		float x = ligne.getLeft() + 5, y = (ligne.getTop() + ligne.getBottom()) / 2f;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 10 ms apart, are read as a tap rather than a drag or
		// a long press.
		liste.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		liste.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		// Advancing 500 ms of looper time runs the delayed tasks the tap posts, such as the item
		// click itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
	
	/** La prochaine activite demarree par l'application, ou null. */
	static Intent demarree()
	{
		// Removes the intent from the queue, so each started activity is returned once.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
	
	/** Attend que l'application demarre une activite, et la rend. */
	static Intent attendreDemarrage()
	{
		// peek leaves the intent in the queue, so the demarree call that follows returns that same
		// intent.
		attendre(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return demarree();
	}
	
	/** Le serveur de remplacement, demarre avec la cle de l'application pour chaque test. */
	static class Serveur extends ExternalResource
	{
		/**
		 * Set in before; tests read its requetes and twitter.statuts to see what the application
		 * sent.
		 */
		ServeurMusique musique;
		
		@Override
		protected void before() throws Exception
		{
			// The server answers list requests only when their Secret was made with this key, so
			// the key must be the one the application signs with.
			musique = new ServeurMusique(AdresseServeur.MOTDEPASSE);
		}
		
		@Override
		protected void after()
		{
			// Stopping closes the listening socket, so the next test's server can bind the same
			// address and port 80.
			musique.arreter();
		}
	}
	
	/** n chansons artisteI / titreI. */
	static ArrayList<Chanson> chansons(int n)
	{
		// For n = 2 this gives artiste0/titre0 and artiste1/titre1, each with its own mp3 and link
		// numbered 0 and 1; n = 0 gives an empty list.
		ArrayList<Chanson> liste = new ArrayList<Chanson>();
		for (int i = 0; i < n; i++)
			liste.add(new Chanson("", "titre" + i, "http://www.serveur-musique.example/mp3/" + i + ".mp3", "artiste" + i, "http://lien/" + i));
		return liste;
	}
}
