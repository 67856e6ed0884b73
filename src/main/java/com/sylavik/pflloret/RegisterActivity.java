package com.sylavik.pflloret;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Formulari de registre de l'usuari: nom, telèfon i codi.
 */
public class RegisterActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
	}

	/**
	 * Desa el nom i torna a MainActivity perquè registri l'usuari en el servidor.
	 * @param v Element d'interfície.
	 */
	public void Registra(View v) {
		String nom = ((EditText) findViewById(R.id.nom)).getText().toString().trim();
		String telefon = ((EditText) findViewById(R.id.telefon)).getText().toString().trim();

		if (nom.isEmpty() || telefon.isEmpty()) {
			Toast.makeText(this, R.string.falten_dades, Toast.LENGTH_LONG).show();
			return;
		}

		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("nom", nom).commit();
		MainActivity.codi = ((EditText) findViewById(R.id.codi)).getText().toString().trim();

		Intent i = new Intent(this, MainActivity.class);
		i.putExtra("nom", nom);
		i.putExtra("telefon", telefon);
		startActivity(i);
		finish();
	}
}
