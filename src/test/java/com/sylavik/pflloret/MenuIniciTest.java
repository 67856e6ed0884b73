/*
 * Robolectric tests of the home menu. Every button is pressed once, and the intent it starts is
 * checked against an expected page or activity. The back key must close the menu only on a second
 * press within the time window. Preferences supply the phone and a user key that some menu pages
 * embed.
 */
package com.sylavik.pflloret;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/** El menú: cada botó obre el que construeix el seu mètode, i la sortida amb enrere. */
@RunWith(RobolectricTestRunner.class)
public class MenuIniciTest {

	/**
	 * Pages that carry the user's phone are expected over https, while fixed pages are expected
	 * over http.
	 */
	private static final String WEB = "https://www.escola-app.example/app_escola/";
	private static final String WEB_HTTP = "http://www.escola-app.example/app_escola/";
	// 600111222 en Base64, amb el salt de línia de Base64.DEFAULT
	private static final String TEL = "NjAwMTExMjIy\n";

	private MenuInici menu;

	@Before
	public void obreElMenu() {
		// The saved usu_PK is expected as the id parameter of the Professorat page.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("telefon", "600111222").putString("usu_PK", "7").commit();
		menu = Robolectric.buildActivity(MenuInici.class).setup().get();
	}

	@Test
	public void cadaBotoObreElQueConstrueixElSeuMetode() {
		// Maps each button's text to what it must open: a URL for pages or a class name for
		// activities. Lookup is by text, so the order of entries does not matter.
		Map<String, String> desti = new LinkedHashMap<String, String>();
		desti.put("Comunicats", AndroidXMLParsingActivity.class.getName());
		desti.put("Agenda", WEB + "agenda.php?tel=" + TEL);
		desti.put("Tutor", AndroidXMLParsingActivityMessages.class.getName());
		desti.put("Web", WEB_HTTP + "infocaps_android.php?id=11032");
		desti.put("AMPA", WEB_HTTP + "infocaps_android.php?id=12583");
		desti.put("Contacta", WEB_HTTP + "contacta.php");
		// The Alumnes page takes the phone as saved, not in Base64.
		desti.put("Alumnes", WEB + "alumnes.php?tel=600111222");
		desti.put("Informació", WEB_HTTP + "informacio.php");
		desti.put("Menjador", WEB_HTTP + "infocaps_android.php?id=11033");
		desti.put("Documents", WEB + "documents.php?tel=" + TEL);
		desti.put("Pagaments", WEB + "payment_menu.php?s=" + TEL);
		desti.put("Professorat", WEB + "acces_professorat.php?s=" + TEL + "&id=7");
		desti.put("Instagram", "http://instagram.com/escola.example");
		desti.put("Alexia", WEB_HTTP + "alexia.php");

		// Setting up the menu must request the notification permission.
		assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(menu).getLastRequestedPermission().requestedPermissions[0]);

		// The buttons sit two layouts below the content view, and the count check means every
		// button needs an entry in desti.
		ViewGroup botons = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
		botons = (ViewGroup) botons.getChildAt(0);
		assertEquals(desti.size(), botons.getChildCount());
		for (int n = 0; n < botons.getChildCount(); n++) {
			Button boto = (Button) botons.getChildAt(n);
			String esperat = desti.get(boto.getText().toString());
			assertTrue(boto.performClick());
			Intent intent = shadowOf(menu).getNextStartedActivity();

			// Browser intents carry the URL as data. WebViewDialogActivity intents are started so
			// the URL its WebView loaded can be read. Any other intent is compared by its target
			// class.
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				assertEquals(esperat, intent.getDataString());
			} else if (intent.getComponent().getClassName().equals(WebViewDialogActivity.class.getName())) {
				WebViewDialogActivity web = Robolectric.buildActivity(WebViewDialogActivity.class, intent).setup().get();
				WebView vista = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
				assertEquals(esperat, shadowOf(vista).getLastLoadedUrl());
			} else {
				assertEquals(esperat, intent.getComponent().getClassName());
			}
		}
	}

	@Test
	public void enrereDuesVegadesEn3sTancaElMenu() {
		// The first press only shows the exit toast and leaves the menu open.
		menu.onBackPressed();
		assertEquals(menu.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());

		// Passats els 3 s, el primer enrere torna només a avisar
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		menu.onBackPressed();
		assertFalse(menu.isFinishing());

		// A second press within the window finishes the activity.
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
	}
}
