package com.sylavik.pflloret;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Llistat dels comunicats de l'usuari, llegits en XML del servidor.
 */
public class AndroidXMLParsingActivity extends AppCompatActivity implements MyRecyclerViewAdapter.ItemClickListener {

	static final String URL_ESCOLA = "https://www.escola-app.example/app_escola/";

	// Claus de cada element que llegeixen els adapters
	static final String[] CLAUS = {"id", "desc", "data", "img", "llegit", "vist", "remitent", "demanaresposta", "resposta"};

	// Pàgina del llistat, pàgina de cada element i nom de l'element a l'XML
	String llista = "comunicats.php";
	String fitxa = "comunicat.php";
	String element = "comunicat";

	// Telèfon de l'usuari en Base64
	String tel;

	private MyRecyclerViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.llista);

		String telefon = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("telefon", "");
		tel = Base64.encodeToString(telefon.getBytes(), Base64.NO_WRAP);

		new CarregaXML().execute(URL_ESCOLA + llista + "?tel=" + tel);
	}

	RecyclerView.Adapter<?> creaAdapter(ArrayList<HashMap<String, String>> dades) {
		adapter = new MyRecyclerViewAdapter(this, dades);
		adapter.setClickListener(this);
		return adapter;
	}

	String getItem(int position) {
		return adapter.getItem(position);
	}

	/**
	 * Obre l'element premut en el WebView.
	 */
	@Override
	public void onItemClick(View view, int position) {
		Intent i = new Intent(this, WebViewDialogActivity.class);
		i.putExtra("URL", URL_ESCOLA + fitxa + "?id=" + getItem(position) + "&tel=" + tel);
		startActivity(i);
	}

	/**
	 * Llegeix els elements de l'XML de la URL, cadascun amb les claus que llegeixen els adapters.
	 * La clau img només hi és si l'element en té; les altres absents queden buides.
	 */
	ArrayList<HashMap<String, String>> llegeix(String url) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new URL(url).openStream());
		NodeList elements = doc.getElementsByTagName(element);

		ArrayList<HashMap<String, String>> dades = new ArrayList<HashMap<String, String>>();
		for (int n = 0; n < elements.getLength(); n++) {
			Element e = (Element) elements.item(n);
			HashMap<String, String> fila = new HashMap<String, String>();
			for (String clau : CLAUS) {
				NodeList valor = e.getElementsByTagName(clau);
				String text = valor.getLength() > 0 ? valor.item(0).getTextContent() : "";
				if (!clau.equals("img") || !text.isEmpty()) {
					fila.put(clau, text);
				}
			}
			dades.add(fila);
		}
		return dades;
	}

	/**
	 * Descarrega i llegeix l'XML en un fil independent i omple la llista.
	 */
	private class CarregaXML extends AsyncTask<String, Integer, ArrayList<HashMap<String, String>>> {
		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(String... url) {
			try {
				return llegeix(url[0]);
			} catch (Exception e) {
				Log.e("XML", "No s'ha pogut llegir " + url[0], e);
				return new ArrayList<HashMap<String, String>>();
			}
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> dades) {
			RecyclerView rv = findViewById(R.id.llista);
			rv.setLayoutManager(new LinearLayoutManager(AndroidXMLParsingActivity.this));
			rv.setAdapter(creaAdapter(dades));
		}
	}
}
