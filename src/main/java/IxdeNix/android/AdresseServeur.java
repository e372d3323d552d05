/*
 * Static helpers for talking to the music server: a date stamp, an MD5 hex digest used as a
 * request key, and an HTTP GET whose response is saved to a file in the app's private storage.
 * Both recupereDonnes overloads follow the same flow. They delete the old file, send the request,
 * decode the body as ISO-8859-1, unescape XML on each line, escape ampersands again and write the
 * lines back to back. They differ only in the target file name and in whether a URL-encoded
 * keyword is appended. The date fields are static and shared, and each call to recupererDate
 * overwrites them.
 */
package IxdeNix.android;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AdresseServeur {
	protected static final String FICHIERDERNIERTITRE = "dernier titre"; //le fichier qui sauvegarde les derniers titres
	
	protected static final String SERVEURWEBRADIO = "http://www.portail-musique.example/Android/Radios9481.php"; //le lien d'accès au serveur web qui nous fourni la liste des web radio
	
	protected static final String SERVEURREQUETE = "http://www.portail-musique.example/Android/indexXMLBase94666.php"; //le lien d'accès au serveur de requete
	
	protected static final String DERNIERTITRE = "http://www.portail-musique.example/Android/Accueil9400.php"; //lien d'issue pour recuperer les derniers titres
	
	protected static final String MOTDEPASSE = "SECRET_PLACEHOLDER";
	
	//les constantes de noms de nos fichier de sauvegarde
	public static final String LISTEWEBRADIO = "listeWebradio";
	/**
	 * These names are joined to context.getFilesDir(), and each download replaces the file of the
	 * same name.
	 */
	public static final String FICHIERRECHERCHEARTISTE = "fichierRechercheArtiste";
	public static final String FICHIERRECHERCHECHANSON = "fichierRechercheChanson";
	public static final String FICHIERRECHERCHEPLAYLISTARTISTE = "fichierRecherchePlaylistArtiste";
	public static final String PLAYLISTARTISTE = "fichierPlaylistArtiste";
		
	/**
	 * Hold the parts from the most recent recupererDate call, shared by every caller.
	 */
	private static String annee;
	private static String mois;
	private static String jour;
	
	public AdresseServeur()
	{}
	
	/**
	 * Month and day are not zero-padded, so month 3 and day 7 add just "37" after the year.
	 */
	public static String recupererDate()
	{
		Calendar calendrier = Calendar.getInstance();
		
	    annee = String.valueOf(calendrier.get(Calendar.YEAR));
	    // Calendar.MONTH counts from zero, hence the +1.
	    mois = String.valueOf(calendrier.get(Calendar.MONTH) + 1);
	    jour = String.valueOf(calendrier.get(Calendar.DATE));
	
		return annee + mois + jour;
	}
	
	/**
	 * key.getBytes() uses the platform default charset, so the digest depends on that charset for
	 * non-ASCII keys.
	 */
	public static String getEncodedPassword(String key) throws NoSuchAlgorithmException
	{
		byte uniqueKey[] = key.getBytes();
		byte hash[] = MessageDigest.getInstance("MD5").digest(uniqueKey);
		StringBuffer hashString = new StringBuffer();
		for (int i = 0; i < hash.length; ++i) {
			// toHexString sign-extends negative bytes, so (byte)0xAB gives "ffffffab" and the last
			// two characters "ab" are kept. A byte such as 0x0A gives "a" and is padded to "0a",
			// so the 16 MD5 bytes always give 32 lowercase hex characters.
			String hex = Integer.toHexString(hash[i]);
			if (hex.length() == 1) {
				hashString.append('0');
				hashString.append(hex.charAt(hex.length() - 1));
			} else
				hashString.append(hex.substring(hex.length() - 2));
		}
		return hashString.toString();
	}
    
	/**
	 * Always returns the File for FICHIERRECHERCHECHANSON, even when the request fails. In that
	 * case the file has already been deleted, so callers get a path that may not exist or may hold
	 * only part of the body.
	 */
	public static File recupereDonnes(Context context, String adresseServeur, String motCle)
	{
		// pour la connection bas niveau au fichier
		HttpClient client;
		HttpGet requete;
		HttpResponse reponse;
		BufferedReader in = null;
		BufferedWriter out = null;

		//le fichier dans lequel on sauvegarde la réponse du serveur
		File f = null;

		try 
		{	
			 try 
			 {
				 //on créé nos dossier ou fichier temporaire
				 f = new File(context.getFilesDir(), AdresseServeur.FICHIERRECHERCHECHANSON);
				 
				 // The old response is removed first, so a failed request leaves no stale content
				 // behind.
				 if(f.exists())
					 f.delete();
			 }
			 catch(Exception ex)
			 {
				 ex.printStackTrace();
			 }
			
			//on créé notre client
			client = new DefaultHttpClient();

			//on envois notre la methode avec notre requete (le mot cle encode pour l'adresse)
			requete = new HttpGet(adresseServeur + Uri.encode(motCle));
			
			//on recupere la reponse
			try 
			{
				reponse = client.execute(requete);
			} 
			catch (Exception ex) 
			{
				Log.e("requete", "erreur de requete");
				
				// The file was deleted above, so on a network failure the returned file does not
				// exist.
				return f;
			}
			
			//on recupere l'entité
			HttpEntity entity = reponse.getEntity();
			
			//si tout c'est pas bien passé on s'arrete la
			if (entity == null)
				return f;

			//on recupere le flux d'entrée
			InputStream entree = entity.getContent();
			in = new BufferedReader(new InputStreamReader(entree, "ISO-8859-1"),
									1024);
			
			//on recupere le flux de sortie
			out = new BufferedWriter(new FileWriter(f), 1024);

			//on affecte chaque ligne
			String tmp = StringEscapeUtils.unescapeXml(in.readLine());
			 
			// readLine returns null at the end of the stream, and unescapeXml passes null through,
			// which ends the loop.
			while (tmp != null)
			{
				// Every ampersand is escaped again after unescaping: "Rock &amp; Roll" becomes
				// "Rock & Roll" and then "Rock &amp; Roll". Entities such as &lt; stay decoded.
				tmp = tmp.replace("&", "&amp;");

				// No line separator is written, so all lines of the body end up joined on one
				// line.
				out.write(tmp);

				tmp = StringEscapeUtils.unescapeXml(in.readLine());
			}
		} 
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		finally
		{
			//on ferme le flux
			try 
			{
				// out is null when the method failed before the file writer was opened.
				if (out != null) 
				{
					out.flush();

					out.close();
				}

				if (in != null)
					in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		//on return notre fichier qui contient la réponse du serveur
		return f;
	}
	
	/**
	 * Same flow as the keyword overload, but the URL is used unchanged and the response goes to
	 * PLAYLISTARTISTE.
	 */
	public static File recupereDonnes(Context context, String adresseServeur)
	{
		// pour la connection bas niveau au fichier
		HttpClient client;
		HttpGet requete;
		HttpResponse reponse;
		BufferedReader in = null;
		BufferedWriter out = null;

		//le fichier dans lequel on sauvegarde la réponse du serveur
		File f = null;

		try 
		{	
			 try 
			 {
				 //on créé nos dossier ou fichier temporaire
				 f = new File(context.getFilesDir(), AdresseServeur.PLAYLISTARTISTE);
				 
				 if(f.exists())
					 f.delete();
			 }
			 catch(Exception ex)
			 {
				 ex.printStackTrace();
			 }
			
			//on créé notre client
			client = new DefaultHttpClient();

			//on envois notre la methode avec notre requete
			requete = new HttpGet(adresseServeur);
			
			//on recupere la reponse
			try 
			{
				reponse = client.execute(requete);
			} 
			catch (Exception ex) 
			{
				Log.e("requete", "erreur de requete");
				
				return f;
			}
			
			//on recupere l'entité
			HttpEntity entity = reponse.getEntity();
			
			//si tout c'est pas bien passé on s'arrete la
			if (entity == null)
				return f;

			//on recupere le flux d'entrée
			InputStream entree = entity.getContent();
			in = new BufferedReader(new InputStreamReader(entree, "ISO-8859-1"),
									1024);
			
			//on recupere le flux de sortie
			out = new BufferedWriter(new FileWriter(f), 1024);

			//on affecte chaque ligne
			String tmp = in.readLine();

			// Also unescapes the first line before the loop, so a null first line skips the loop
			// and leaves the file empty.
			tmp = StringEscapeUtils.unescapeXml(tmp);
					
			while (tmp != null)
			{
				tmp = tmp.replace("&", "&amp;");
				
				out.write(tmp);

				tmp = StringEscapeUtils.unescapeXml(in.readLine());
			}
		} 
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		finally
		{
			//on ferme le flux
			try 
			{
				if (out != null) 
				{
					out.flush();

					out.close();
				}

				if (in != null)
					in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		//on return notre fichier qui contient la réponse du serveur
		return f;
	}
}
