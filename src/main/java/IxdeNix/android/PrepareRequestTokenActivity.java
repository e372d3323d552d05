/*
 * Runs the two OAuth steps with twitter4j. onCreate, on a background thread, gets a request token
 * for CALLBACK_URL and opens its authorization page. onNewIntent handles an intent carrying that
 * callback and, on another thread, exchanges the request token and verifier for an access token.
 * It then stores the access token in the default shared preferences and sends message. The twitter
 * and requestToken fields carry state from the first step to the second, so both steps must run on
 * the same instance.
 */
package IxdeNix.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import twitter4j.Twitter;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Obtient un jeton de demande, ouvre la page d'autorisation de Twitter puis, au retour, sauvegarde
 * les jetons d'acces et envoie le tweet passe dans "tweet_msg".
 */
public class PrepareRequestTokenActivity extends Activity
{
	private final Twitter twitter = TwitterUtils.nouveauTwitter();
	private RequestToken requestToken;
	private String message;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		message = getIntent().getStringExtra("tweet_msg");
		
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					requestToken = twitter.getOAuthRequestToken(TwitterUtils.CALLBACK_URL);
					
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthorizationURL()));
					// With NO_HISTORY, the authorization page is not kept in the back stack once
					// the user leaves it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(intent);
				}
				catch (Exception e)
				{
					Log.e("Twitter", "jeton de demande non obtenu", e);
					// On failure, nothing but the log reports it; the activity simply closes.
					finish();
				}
			}
		}).start();
	}
	
	//retour de la page d'autorisation
	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		
		final Uri uri = intent.getData();
		
		// Only intents whose data starts with the callback address continue; any other intent is
		// ignored.
		if (uri == null || !uri.toString().startsWith(TwitterUtils.CALLBACK_URL))
			return;
		
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, uri.getQueryParameter("oauth_verifier"));
					
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PrepareRequestTokenActivity.this);
					// commit writes synchronously, and it must come before sendTweet because
					// sendTweet reads the token back from these preferences.
					prefs.edit().putString(TwitterUtils.OAUTH_TOKEN, accessToken.getToken())
						.putString(TwitterUtils.OAUTH_TOKEN_SECRET, accessToken.getTokenSecret()).commit();
					
					TwitterUtils.sendTweet(prefs, message);
				}
				catch (Exception e)
				{
					Log.e("Twitter", "tweet non envoye", e);
				}
				
				// Runs whether the tweet succeeded or not, so the activity always closes after the
				// callback.
				finish();
			}
		}).start();
	}
}
