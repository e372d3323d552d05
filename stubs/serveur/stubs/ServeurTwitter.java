/*
 * Remplacant de Twitter (service de connexion qu'on ne peut pas avoir ici), servi par
 * ServeurMusique sur cette machine : il repond aux appels request_token, access_token et
 * statuses/update de twitter4j, que les proprietes systeme twitter4j.* des tests dirigent ici, et
 * garde les statuts recus. Il ne verifie aucune signature.
 */
package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class ServeurTwitter {
	/** Les statuts recus, dans l'ordre. */
	public final List<String> statuts = Collections.synchronizedList(new ArrayList<String>());

	/** @return le type et le corps de la reponse, ou null pour un chemin inconnu */
	String[] repondre(String chemin, InputStream corps) throws IOException {
		if (chemin.equals("/oauth/request_token"))
			return new String[] { "text/plain", "oauth_token=" + UUID.randomUUID() + "&oauth_token_secret="
					+ UUID.randomUUID() + "&oauth_callback_confirmed=true" };
		if (chemin.equals("/oauth/access_token"))
			return new String[] { "text/plain", "oauth_token=" + UUID.randomUUID() + "&oauth_token_secret="
					+ UUID.randomUUID() + "&user_id=1&screen_name=ixdenix" };
		if (chemin.equals("/1.1/statuses/update.json")) {
			String statut = ServeurMusique.parametres(new String(corps.readAllBytes(), StandardCharsets.UTF_8)).get("status");
			statuts.add(statut);
			// The reply holds only an id, which is the count of statuses received, and the text;
			// Twitter returns a full tweet object.
			return new String[] { "application/json", "{\"id\":" + statuts.size() + ",\"text\":\""
					+ statut.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}" };
		}
		return null;
	}
}

