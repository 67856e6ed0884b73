/*
 * Substitut del servidor de l'escola per a les proves: un servidor HTTPS a 127.0.0.1:443 per a
 * www.escola-app.example (stubs/hosts hi apunta l'app; certificat a stubs/escola.p12).
 * - POST /app_escoles/register.php: afegeix la família rebuda (nom, telefon, codi, regId, usu_pk)
 *   com una línia a target/registres.txt, que es buida en engegar, i respon 200.
 * - GET /app_escola/comunicats.php?tel=… i missatges.php?tel=…: descodifica el telèfon (Base64) i
 *   respon en XML els comunicats o missatges d'aquella família que hi ha a stubs/dades.tsv.
 * S'engega com a procés propi: java stubs/EscolaServer.java
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.Base64;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class EscolaServer {

	static final Path REGISTRES = Path.of("target/registres.txt");

	public static void main(String[] args) throws Exception {
		char[] clau = "escolaexemple".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(new FileInputStream("stubs/escola.p12"), clau);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, clau);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		Files.deleteIfExists(REGISTRES);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/app_escoles/register.php", EscolaServer::registra);
		server.createContext("/app_escola/comunicats.php", EscolaServer::llista);
		server.createContext("/app_escola/missatges.php", EscolaServer::llista);
		server.start();
		System.out.println("EscolaServer a https://www.escola-app.example (127.0.0.1:443)");
	}

	static void registra(HttpExchange ex) throws java.io.IOException {
		String cos = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Files.writeString(REGISTRES, URLDecoder.decode(cos, StandardCharsets.UTF_8) + "\n", StandardCharsets.UTF_8,
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		respon(ex, "ok");
	}

	/** Els elements de la família: a dades.tsv, una línia per element (tipus, telefon i les claus de la capçalera). */
	static void llista(HttpExchange ex) throws java.io.IOException {
		String pagina = ex.getRequestURI().getPath().replaceAll(".*/|\\.php$", "");
		String tipus = pagina.substring(0, pagina.length() - 1);
		String query = ex.getRequestURI().getRawQuery();
		String telefon = new String(Base64.getDecoder().decode(query.replaceAll(".*tel=([^&]*).*", "$1")), StandardCharsets.UTF_8);

		List<String> linies = Files.readAllLines(Path.of("stubs/dades.tsv"), StandardCharsets.UTF_8);
		String[] claus = linies.get(0).split("\t");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + pagina + ">\n");
		for (String linia : linies.subList(1, linies.size())) {
			String[] camps = linia.split("\t", -1);
			if (!camps[0].equals(tipus) || !camps[1].equals(telefon)) continue;
			xml.append("<").append(tipus).append(">");
			for (int c = 2; c < claus.length; c++) {
				if (camps[c].isEmpty()) continue;
				xml.append("<").append(claus[c]).append(">")
						.append(camps[c].replace("&", "&amp;").replace("<", "&lt;"))
						.append("</").append(claus[c]).append(">");
			}
			xml.append("</").append(tipus).append(">\n");
		}
		respon(ex, xml.append("</").append(pagina).append(">\n").toString());
	}

	static void respon(HttpExchange ex, String text) throws java.io.IOException {
		byte[] cos = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, cos.length);
		ex.getResponseBody().write(cos);
		ex.close();
	}
}
