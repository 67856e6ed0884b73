/*
 * Robolectric tests of the two XML lists. Each test opens a list from a MenuInici button and waits
 * for the rows served by the stub server. It then checks the icon, background and text each
 * adapter chose per row, and the page a row click opens. The phone saved in preferences selects
 * which family's rows the server returns.
 */
package com.sylavik.pflloret;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Els comunicats i els missatges del tutor, del servidor de stubs/ (stubs/dades.tsv). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1024dp")
public class LlistesTest {

	/**
	 * Kept so each test can press a menu button and read the intents started afterwards.
	 */
	private MenuInici menu;

	@Before
	public void obreElMenu() throws Exception {
		// The list activities download from the stub server, so setup waits until it accepts
		// connections.
		Proves.servidor();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("telefon", "600111222").commit();
		menu = Robolectric.buildActivity(MenuInici.class).setup().get();
	}

	/** Obre la llista del botó del menú i espera les files del servidor. */
	private RecyclerView llista(String metode, Class<? extends AndroidXMLParsingActivity> activitat, int files) throws Exception {
		// The button handler is called by reflection with a null view, which is enough because the
		// handler only starts an intent.
		MenuInici.class.getMethod(metode, View.class).invoke(menu, (View) null);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		AndroidXMLParsingActivity llista = Robolectric.buildActivity(activitat, intent).setup().get();
		RecyclerView rv = llista.findViewById(R.id.llista);
		// CarregaXML fills the list on a background thread, so espera keeps idling the main looper
		// until onPostExecute has set the adapter and the expected number of rows is laid out. The
		// tall-screen qualifier lets every row fit on screen.
		Proves.espera(() -> rv.getAdapter() != null && rv.getChildCount() == files);
		return rv;
	}

	private static int icona(RecyclerView rv, int fila) {
		// getCreatedFromResId returns the drawable resource the adapter set, so rows can be
		// compared with R.drawable ids.
		return shadowOf(((ImageView) rv.getChildAt(fila).findViewById(R.id.imatge_sobre)).getDrawable()).getCreatedFromResId();
	}

	private static int fons(RecyclerView rv, int fila) {
		return shadowOf(rv.getChildAt(fila).findViewById(R.id.pastilla).getBackground()).getCreatedFromResId();
	}

	@Test
	public void elsComunicatsMostrenLesIconesIElsFonsDeLAdapter() throws Exception {
		RecyclerView rv = llista("MostraComunicats", AndroidXMLParsingActivity.class, 4);

		// 101 no vist, 102 amb remitent i resposta, 103 demana resposta i té imatge, 104 vist
		assertEquals("Excursió a Montserrat", ((TextView) rv.getChildAt(0).findViewById(R.id.descripcio)).getText().toString());
		assertEquals(R.drawable.ico_sobre, icona(rv, 0));
		assertEquals(R.drawable.customshape3, fons(rv, 0));
		assertEquals(R.drawable.ico_resposta, icona(rv, 1));
		assertEquals(R.drawable.customshape, fons(rv, 1));
		assertEquals(R.drawable.ico_sobre_on, icona(rv, 2));
		assertEquals("Imatge adjunta", ((TextView) rv.getChildAt(2).findViewById(R.id.txt_imatgeadjunta)).getText().toString());
		assertEquals(R.drawable.ico_doblecheck, icona(rv, 3));
		assertEquals("", ((TextView) rv.getChildAt(3).findViewById(R.id.txt_imatgeadjunta)).getText().toString());

		// Robolectric records started activities through a shared instrumentation, so the intent
		// started by the list can be read through the menu's shadow. The id is the clicked row's
		// own, and tel has no trailing newline because the list encodes with NO_WRAP.
		rv.getChildAt(1).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals("https://www.escola-app.example/app_escola/comunicat.php?id=102&tel=NjAwMTExMjIy",
				intent.getStringExtra("URL"));
	}

	@Test
	public void elsMissatgesAmaguenLIconaSenseRemitentIResposta() throws Exception {
		RecyclerView rv = llista("MostraTutor", AndroidXMLParsingActivityMessages.class, 2);

		assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.imatge_sobre).getVisibility());
		assertEquals(R.drawable.ico_sobre, icona(rv, 0));
		// The second message's icon is expected to be hidden while still taking up its space,
		// since the state checked is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, rv.getChildAt(1).findViewById(R.id.imatge_sobre).getVisibility());

		rv.getChildAt(0).performClick();
		assertEquals("https://www.escola-app.example/app_escola/missatge.php?id=201&tel=NjAwMTExMjIy",
				shadowOf(menu).getNextStartedActivity().getStringExtra("URL"));
	}
}
