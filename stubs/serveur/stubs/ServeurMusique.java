/*
 * Remplacant du serveur de musique de l'application (www.serveur-musique.example,
 * www.portail-musique.example, www.radio-musique.example), qu'on ne peut pas avoir ici. Il tourne
 * dans la JVM des tests, sur le port 80 de l'adresse que le fichier stubs/hosts donne a ces noms,
 * et calcule chaque reponse a partir de stubs/catalogue.txt. Il sert aussi le remplacant de
 * Twitter (ServeurTwitter) et une image pour chaque adresse d'image. Le son n'est pas servi.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServeurMusique {
	// colonnes d'une chanson du catalogue
	private static final int ARTISTE = 1, TITRE = 2, MP3 = 3, IMAGE = 4, LIEN = 5, DATE = 6, ECOUTES = 7;

	private final String cle;
	private final List<String[]> chansons = new ArrayList<String[]>();
	private final List<String[]> radios = new ArrayList<String[]>();
	private final HttpServer serveur;

	/** Chemins et parametres des requetes recues, dans l'ordre. */
	public final List<String> requetes = Collections.synchronizedList(new ArrayList<String>());
	public final ServeurTwitter twitter = new ServeurTwitter();

	/** @param cle la cle de l'application, qui signe Time en Secret */
	public ServeurMusique(String cle) throws IOException {
		this.cle = cle;
		for (String ligne : Files.readAllLines(Paths.get("stubs", "catalogue.txt"), StandardCharsets.UTF_8)) {
			String[] champs = ligne.split("\t", -1);
			if (champs[0].equals("chanson"))
				chansons.add(champs);
			else if (champs[0].equals("radio"))
				radios.add(champs);
		}
		serveur = HttpServer.create(new InetSocketAddress(InetAddress.getByName("www.serveur-musique.example"), 80), 0);
		serveur.createContext("/", this::repondre);
		serveur.start();
	}

	public void arreter() {
		serveur.stop(0);
	}

	private void repondre(HttpExchange echange) throws IOException {
		String chemin = echange.getRequestURI().getPath();
		Map<String, String> parametres = parametres(echange.getRequestURI().getRawQuery());
		requetes.add(chemin + " " + parametres);
		if (chemin.startsWith("/images/")) {
			envoyer(echange, 200, "image/png", Files.readAllBytes(Paths.get("stubs", "image.png")));
		} else if (chemin.startsWith("/Android/")) {
			List<String[]> entrees = signatureValide(parametres) ? entrees(chemin, parametres) : new ArrayList<String[]>();
			StringBuilder xml = new StringBuilder("<liste>\n");
			for (String[] e : entrees) {
				xml.append("<chanson><artiste>").append(e[0]).append("</artiste><titre>").append(e[1])
					.append("</titre><url>").append(e[2]).append("</url><image>").append(e[3])
					.append("</image><lien>").append(e[4]).append("</lien></chanson>\n");
			}
			xml.append("</liste>\n");
			envoyer(echange, 200, "text/xml; charset=ISO-8859-1", xml.toString().getBytes(StandardCharsets.ISO_8859_1));
		} else {
			String[] reponse = twitter.repondre(chemin, echange.getRequestBody());
			if (reponse == null)
				envoyer(echange, 404, "text/plain", new byte[0]);
			else
				envoyer(echange, 200, reponse[0], reponse[1].getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Chaque entree : artiste, titre, url, image, lien. */
	private List<String[]> entrees(String chemin, Map<String, String> p) {
		List<String[]> entrees = new ArrayList<String[]>();
		if (chemin.equals("/Android/Accueil9400.php")) {
			List<String[]> tri = new ArrayList<String[]>(chansons);
			tri.sort(Comparator.comparing((String[] c) -> c[DATE]).reversed());
			for (String[] c : tri.subList(0, 5))
				entrees.add(chanson(c));
			tri.sort(Comparator.comparing((String[] c) -> Integer.parseInt(c[ECOUTES])).reversed());
			for (String[] c : tri.subList(0, 5))
				entrees.add(chanson(c));
			List<String[]> chanteurs = chanteurs("");
			chanteurs.sort(Comparator.comparing((String[] c) -> ecoutes(c[0])).reversed());
			entrees.addAll(chanteurs.subList(0, Math.min(5, chanteurs.size())));
		} else if (chemin.equals("/Android/Radios9481.php")) {
			for (String[] r : radios)
				entrees.add(new String[] { r[1], "", "", r[2], r[3] });
		} else if (chemin.equals("/Android/indexXMLBase94666.php")) {
			if (p.containsKey("ChanteurFind"))
				return chanteurs(p.get("ChanteurFind").toLowerCase());
			for (String[] c : chansons) {
				if ((p.containsKey("C") && c[ARTISTE].equalsIgnoreCase(p.get("C")))
						|| (p.containsKey("TitreFind") && c[TITRE].toLowerCase().contains(p.get("TitreFind").toLowerCase())))
					entrees.add(chanson(c));
			}
			for (String[] r : radios) {
				if (r[3].equalsIgnoreCase(p.get("R")))
					for (String lien : r[4].split(","))
						for (String[] c : chansons)
							if (c[LIEN].equals(lien))
								entrees.add(chanson(c));
			}
		}
		return entrees;
	}

	private static String[] chanson(String[] c) {
		return new String[] { c[ARTISTE], c[TITRE], c[MP3], c[IMAGE], c[LIEN] };
	}

	/** Un chanteur par entree, avec son image, dans l'ordre du catalogue. */
	private List<String[]> chanteurs(String mot) {
		Map<String, String[]> chanteurs = new LinkedHashMap<String, String[]>();
		for (String[] c : chansons)
			if (c[ARTISTE].toLowerCase().contains(mot) && !chanteurs.containsKey(c[ARTISTE]))
				chanteurs.put(c[ARTISTE], new String[] { c[ARTISTE], "", "", c[IMAGE], "" });
		return new ArrayList<String[]>(chanteurs.values());
	}

	private int ecoutes(String artiste) {
		int total = 0;
		for (String[] c : chansons)
			if (c[ARTISTE].equals(artiste))
				total += Integer.parseInt(c[ECOUTES]);
		return total;
	}

	/** Secret doit etre le MD5, en hexadecimal, de Time suivi de la cle de l'application. */
	private boolean signatureValide(Map<String, String> p) {
		if (!p.containsKey("Time") || !p.containsKey("Secret"))
			return false;
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest((p.get("Time") + cle).getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString().equals(p.get("Secret"));
		} catch (Exception e) {
			return false;
		}
	}

	static Map<String, String> parametres(String requete) {
		Map<String, String> parametres = new HashMap<String, String>();
		if (requete != null) {
			for (String paire : requete.split("&")) {
				String[] cleValeur = paire.split("=", 2);
				parametres.put(URLDecoder.decode(cleValeur[0], StandardCharsets.UTF_8),
						cleValeur.length > 1 ? URLDecoder.decode(cleValeur[1], StandardCharsets.UTF_8) : "");
			}
		}
		return parametres;
	}

	private static void envoyer(HttpExchange echange, int code, String type, byte[] corps) throws IOException {
		echange.getResponseHeaders().set("Content-Type", type);
		echange.sendResponseHeaders(code, corps.length == 0 ? -1 : corps.length);
		try (OutputStream sortie = echange.getResponseBody()) {
			sortie.write(corps);
		}
	}
}
