/*
 * Robolectric tests that launch MainActivity from the package's launch intent and drive the
 * registration form. Tests that need Play Services install the Proves.PlayServices shadow. The
 * form test waits for the stub HTTPS server so that its registration lands in
 * target/registres.txt.
 */
package com.sylavik.pflloret;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** L'arrencada des del launcher i el registre de l'usuari. */
@RunWith(RobolectricTestRunner.class)
public class ArrencadaTest {

	/**
	 * Gives MainActivity the same intent the launcher would send.
	 */
	private static Intent launcher() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.sylavik.pflloret");
	}

	@Test
	@Config(shadows = Proves.PlayServices.class)
	public void ambUsuariDesatObreElMenu() {
		// With a saved name and phone, the test expects MainActivity to go straight to MenuInici
		// and finish.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("nom", "Anna").putString("telefon", "600111222").commit();

		MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();

		assertEquals(MenuInici.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void senseGooglePlayServicesMostraElDialegINoObreRes() {
		// Without the shadow, Robolectric reports no Play Services, so an error dialog is expected
		// and no activity should be started.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();

		assertNotNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void elMenuDOpcionsEsCarrega() {
		// Only create() runs here, and onCreateOptionsMenu is then called directly with the
		// shadow's menu.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher()).create().get();
		Menu menu = shadowOf(main).getOptionsMenu();

		assertTrue(main.onCreateOptionsMenu(menu));
	}

	@Test
	@Config(shadows = Proves.PlayServices.class)
	public void elFormulariRegistraLaFamiliaEnElServidor() throws Exception {
		Proves.servidor();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
		// Nothing is saved, so the next started activity is taken to be the registration form.
		Intent formulari = shadowOf(main).getNextStartedActivity();
		RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class, formulari).setup().get();

		// The register button is the fourth child of the name field's parent layout.
		View registra = ((ViewGroup) form.findViewById(R.id.nom).getParent()).getChildAt(3);
		((EditText) form.findViewById(R.id.nom)).setText("Joan Serra");
		// The phone is still empty, so Registra must stop at the missing-data toast and start
		// nothing.
		registra.performClick();
		assertEquals(form.getString(R.string.falten_dades), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());

		((EditText) form.findViewById(R.id.telefon)).setText("611222333");
		((EditText) form.findViewById(R.id.codi)).setText("AB12");
		registra.performClick();
		// Registra finishes the form and starts MainActivity with the name and phone as extras,
		// and that intent drives the second MainActivity.
		MainActivity main2 = Robolectric.buildActivity(MainActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();

		assertEquals(MenuInici.class.getName(), shadowOf(main2).getNextStartedActivity().getComponent().getClassName());
		// registre waits for the stub server's line for this name. That line must also carry the
		// phone, the code and usu_pk, and the phone must end up in preferences.
		String registre = Proves.registre("nom=Joan Serra");
		assertTrue(registre, registre.contains("telefon=611222333") && registre.contains("codi=AB12") && registre.contains("usu_pk=669"));
		assertEquals("611222333", PreferenceManager.getDefaultSharedPreferences(main2).getString("telefon", null));
	}
}
