package com.sylavik.pflloret;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class MenuInici extends AppCompatActivity {
	private Boolean exit = false;

	private static final int  PERMISSIONS_REQUEST_ACCESS_POST_NOTIFICATIONS = 1;

	/** Called when the activity is first created. */

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= 33) {
			getNotificationsPermission();
		}
        setContentView(R.layout.menu);
    }

	/**
	 * Mostra l'activitat amb el llistat de comunicats.
	 * @param v Element d'interfície.
     */
	public void MostraComunicats(View v) {
		Intent i = new Intent(this, AndroidXMLParsingActivity.class);
		startActivity(i);
	}

	/**
	 * Mostra l'agenda del centre a través una WEB
	 * @param v Element d'interfície.
     */
	public void MostraAgenda(View v) {
		// Obtenim el telèfon de l'usuari de les SharedPreferences
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		String telefon = prefs.getString("telefon", null);

		String s = Base64.encodeToString(telefon.getBytes(), Base64.DEFAULT);
		
		Intent i = new Intent(this, WebViewDialogActivity.class);
		i.putExtra("URL", "https://www.escola-app.example/app_escola/agenda.php?tel="+s);
		startActivity(i);
	}
	
	/**
	 * Mostra les comunicacions amb el tutor.
	 * @param v Element d'interfície.
     */
	public void MostraTutor(View v) {
		Intent i = new Intent(this, AndroidXMLParsingActivityMessages.class);
		startActivity(i);
	}

	public void MostraWeb(View v) {
		 Intent i = new Intent(this, WebViewDialogActivity.class);
		 i.putExtra("URL", "http://www.escola-app.example/app_escola/infocaps_android.php?id=11032");
		 startActivity(i);
	}

	public void MostraAMPA(View v) {
		 Intent i = new Intent(this, WebViewDialogActivity.class);
		 i.putExtra("URL", "http://www.escola-app.example/app_escola/infocaps_android.php?id=12583");
		 startActivity(i);
	}

	public void MostraContacta(View v) {
		Intent i = new Intent(this, WebViewDialogActivity.class);
		i.putExtra("URL", "http://www.escola-app.example/app_escola/contacta.php");
		startActivity(i);
	}
	
	/**
	 * Mostra els alumnes associats amb el telefon de l'usuari.
	 * @param v Element d'interfície.
     */
	public void MostraAlumnes(View v) {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				
		String telefon = prefs.getString("telefon", null);		
		 
		 Intent i = new Intent(this, WebViewDialogActivity.class);
		 i.putExtra("URL", "https://www.escola-app.example/app_escola/alumnes.php?tel="+telefon);
		 startActivity(i);	
	}
	
	/**
	 * Mostra la informació general del centre.
	 * @param v Element d'interfície.
     */
	 public void MostraInfo(View v) {
		 Intent i = new Intent(this, WebViewDialogActivity.class);
		 i.putExtra("URL", "http://www.escola-app.example/app_escola/informacio.php");
		 startActivity(i);
	 }


	public void MostraHoraris(View v) {
	}

    
     /**
     * Mostra el menjador del centre.
     * @param v Element d'interfície.
     */
	 public void MostraMenjador(View v) {	 
		 Intent i = new Intent(this, WebViewDialogActivity.class);
		 i.putExtra("URL", "http://www.escola-app.example/app_escola/infocaps_android.php?id=11033");
		 startActivity(i);
	 }

	 
	 /**
	  * Mostra els documents penjats als alumnes.
	  * @param v Element d'interfície.
	  */
	 	 
	 public void MostraDocuments(View v) {
		 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				
		 String telefon = prefs.getString("telefon", null);
		 String s = Base64.encodeToString(telefon.getBytes(), Base64.DEFAULT);
		 
		 Intent i = new Intent(this, WebViewDialogActivity.class);
		 i.putExtra("URL", "https://www.escola-app.example/app_escola/documents.php?tel="+s);
		 Log.i("URL", "https://www.escola-app.example/app_escola/documents.php?s="+s);
		 startActivity(i);		 
	}
	 
	 
	 public void MostraPagaments(View v) {

		 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		 String telefon = prefs.getString("telefon", null);
		 String s = Base64.encodeToString(telefon.getBytes(), Base64.DEFAULT);

		 Intent i = new Intent(this, WebViewDialogActivity.class);
		 i.putExtra("URL", "https://www.escola-app.example/app_escola/payment_menu.php?s="+s);
		 startActivity(i);
	 }
	 
	 /**
	  * Mostra l'accés del professorat de l'escola.
	  * @param v Element d'interfície.
	  */
	 public void MostraProfessorat(View v) {					 
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());				
		String profe = prefs.getString("usu_PK", "");
		
		String telefon = prefs.getString("telefon", null);

		final String tel_ofuscat = Base64.encodeToString(telefon.getBytes(), Base64.DEFAULT);

		Intent i = new Intent(this, WebViewDialogActivity.class);
		 i.putExtra("URL", "https://www.escola-app.example/app_escola/acces_professorat.php?s="+tel_ofuscat+"&id="+profe);

		 startActivity(i);
	 }
	 
	 /**
	  * Comprova si una aplicació externa està instal·lada.
	  * @param uri el nom de l'aplicació externa
	  * @return <code>true</code> si l'aplicació està instal·lada o bé false si no ho està.
	  */
	 private boolean isAppInstalled(String uri) {
	    PackageManager pm = getPackageManager();
	    
	    try {
	    	pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
	        return true;
	    } catch (PackageManager.NameNotFoundException e) {
	    	
	    }
	    return false;
	 }
	 
	 
	 /**
	 * Mostra el perfil d'Instagram del centre.
	 * @param v Element d'interfície.
     */
	public void MostraInsta(View v) {
		final String urlInsta = "http://instagram.com/escola.example";
                
		Intent appinsta = new Intent(Intent.ACTION_VIEW, Uri.parse(urlInsta));
		startActivity(appinsta);
	}


	/**
	 * Mostra la informació d'Alexia.
	 * @param v Element d'interfície.
	 */
	public void MostraAlexia(View v) {
		Intent appalexia = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.escola-app.example/app_escola/alexia.php"));
		startActivity(appalexia);
	}

	@Override
    protected void onDestroy() {
    	super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (exit){
			finish();
		} else {
			Toast.makeText(this, R.string.exit, Toast.LENGTH_SHORT).show();
			exit = true;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					exit = false;
				}
			}, 3 * 1000);
		}
	}

	private void getNotificationsPermission() {
		if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
			// Permission not granted yet, request it
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, PERMISSIONS_REQUEST_ACCESS_POST_NOTIFICATIONS);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case PERMISSIONS_REQUEST_ACCESS_POST_NOTIFICATIONS: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					getNotificationsPermission();
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}
}
