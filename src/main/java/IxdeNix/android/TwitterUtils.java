/*
 * Holds the Twitter consumer credentials, the callback address and the preference keys, and builds
 * twitter4j clients from them. isAuthenticated and sendTweet read the access token that
 * PrepareRequestTokenActivity stores under OAUTH_TOKEN and OAUTH_TOKEN_SECRET.
 */
package IxdeNix.android;

import android.content.SharedPreferences;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Partage sur Twitter avec les jetons d'acces sauvegardes dans les preferences.
 */
public class TwitterUtils
{
	//cles de l'application Twitter
	public static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	
	//adresse de retour apres l'autorisation, recue par PrepareRequestTokenActivity
	public static final String CALLBACK_URL = "ixdenix://twitter";
	
	//cles des jetons dans les preferences
	public static final String OAUTH_TOKEN = "oauth_token";
	public static final String OAUTH_TOKEN_SECRET = "oauth_token_secret";
	
	public static boolean isAuthenticated(SharedPreferences prefs)
	{
		// Both the token and its secret must be stored; either one alone counts as not
		// authenticated.
		return prefs.getString(OAUTH_TOKEN, null) != null && prefs.getString(OAUTH_TOKEN_SECRET, null) != null;
	}
	
	public static void sendTweet(SharedPreferences prefs, String msg) throws TwitterException
	{
		Twitter twitter = nouveauTwitter();
		// With no stored token, the default values are used, so isAuthenticated is the check to
		// make before calling this.
		twitter.setOAuthAccessToken(new AccessToken(prefs.getString(OAUTH_TOKEN, ""), prefs.getString(OAUTH_TOKEN_SECRET, "")));
		// A rejected update throws TwitterException out to the caller.
		twitter.updateStatus(msg);
	}
	
	public static Twitter nouveauTwitter()
	{
		// Each call builds a new client, so no token set on one client leaks into another.
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
		
		return twitter;
	}
}
