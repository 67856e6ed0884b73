package com.sylavik.pflloret;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	static final String TAG = "PROVADemo GCM";
	
	private Context context;	
	
	// nom de la variable guardada en el fitxer de preferences en la que s'emmagatzema l'identificador 
    // de registre
    private static final String PROPERTY_REG_ID = "registration_id";
    // nom de la variable de preferences per a la versió de l'aplicació
    private static final String PROPERTY_APP_VERSION = "appVersion";
    // nom de la variable guardada en el fitxer de preferences en la que s'emmagatzema el nom de l'usuari
    private static final String PROPERTY_USER = "nom";
    // nom de la variable guardada en el fitxer de preferences en la que s'emmagatzema el telèfon de l'usuari
    private static final String PROPERTY_TELEFON = "telefon";

    private static final String PROPERTY_CODI = "codi";
    public static String codi_prefs;
    public static String codi;

    public static String nom;
    public static String nom_prefs;
    
    public static String telefon;
    public static String tel_prefs;

	public static String updated;
    
    private String regid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getApplicationContext();

		// Nom i telèfon rebuts a través de l'intent, si n'hi ha.
		Intent intent = getIntent();
		nom 		= intent.getStringExtra("nom");
		telefon 	= intent.getStringExtra("telefon");
		
		if (checkPlayServices()) {
			
			// Obtenim el registre previ que existia des del fitxer de preferences
	        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	        regid 			= prefs.getString(PROPERTY_REG_ID, null);
	        nom_prefs 		= prefs.getString(PROPERTY_USER, null);
	        tel_prefs 		= prefs.getString(PROPERTY_TELEFON, null);
	        updated = prefs.getString("updated", null);

			Log.i("REGID", "REGID: "+ regid);

			//Comprovem si hi ha algún usuari registrat
			if(((nom_prefs == null) || (tel_prefs == null)) && ((telefon == null) || (nom == null))){
				Intent i = new Intent(this, RegisterActivity.class);
				startActivity(i);
				finish();
			}else{
				// Si l'intent porta nom i telèfon, els registrem i desem el telèfon
				if ((telefon != null) && (nom != null)){
					new GuardaRegistreServidor().execute(nom, telefon, codi, regid);
					
					SharedPreferences.Editor editor = prefs.edit();
	        		editor.putString(PROPERTY_TELEFON, telefon);
	        		editor.commit();
					
				}else{
					if ((tel_prefs != null) && (regid != null))
					new GuardaRegistreServidor().execute(nom_prefs, tel_prefs, codi, regid);
				}
				Intent i = new Intent(this, MenuInici.class);
				startActivity(i);
				finish();
			}
		}
        else {
            Log.i(TAG, "No se ha encontrado Google Play Services.");
        }
	}
	
	/**
	 * Torna a verificar, cada cop que l'activitat pren el focus,
	 * que el dispositiu disposa de Google Play Services.
	 */
    @Override
    protected void onResume() {
        super.onResume();

        checkPlayServices();
    }

    /**
     * Verifica que el dispositiu compte amb Google Play Services.
     * Cas que no existeixin i l'error sigui resoluble, es mostra un diàleg a l'usuari.
     * @return True si existeixen , false si no.
     */
	private boolean checkPlayServices() {
	    GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
	    int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
	    if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
	        return false;
	    }
	    
	    return true;
	}


	/**
	 * Registra l'usuari en el servidor.
	 *
	 * @param nom Nom de l'usuari
	 * @param telefon Telèfon de l'usuari
	 * @param codi Codi de l'usuari
	 * @param regId Identificador de registre
	 * @return <code>true</code> si s'ha registrat correctament o bé <code>false</code>
	 * si s'ha produït algún error.
	 */
    private boolean registroServidor(String nom, String telefon, String codi, String regId) {

    	// Construim el petició POST
    
    	// Ruta al servidor
    	String registro_url = "https://www.escola-app.example/app_escoles/register.php";
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("regId", regId);
    	params.put("telefon", telefon);
    	params.put("nom", nom);
    	params.put("codi", codi);
    	params.put("usu_pk", "669");

        boolean enviat = false;
    	
    	// Desem el reg_id
	    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    Log.d(TAG, "Guardem regId2:" + regId);
	    SharedPreferences.Editor editor = pref.edit();
	    editor.putString(PROPERTY_REG_ID, regId);
	    editor.commit();  
	    
    	try {
    		post(registro_url, params);
    		enviat = true;
    		
    	} catch (IOException e) {	    	
	    	// Error en el servidor es podria notificar a l'usuari
	    	e.printStackTrace();
	    	enviat = false;	    	
	    }
    	
		return (enviat);
    }
    
    
    /**
     * Executa en un fil independent la connexió al servidor per a registrar
     * l'usuari.
     *
     */
	private class GuardaRegistreServidor extends AsyncTask<String, Integer, String> {
		@Override
	    protected String doInBackground(String... params) {
	    	registroServidor(params[0], params[1], params[2], params[3]);
	    	Log.d(TAG, "Guardem dades POST: registration_id=" + regid);
	    	
	        return "";
	    }
	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	
	private static void post(String strUrl, Map<String, String> params) throws IOException {

		// create a url connection object
	    URL url;
	    try {
	      url = new URL(strUrl);
	    } catch (MalformedURLException e) {
	      throw new IllegalArgumentException("invalid url: " + strUrl);
	    }
	    
	    // mapa para el body
	    StringBuilder bodyBuilder = new StringBuilder();
	    Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
	    
	    // paràmetres
	    while (iterator.hasNext()) {
	      Map.Entry<String, String> param = iterator.next();
	      bodyBuilder.append(param.getKey()).append('=')
	          .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
	      if (iterator.hasNext()) {
	        bodyBuilder.append('&');
	      }
	    }
	    
	    // el body del mensaje POST codificado
	    String body = bodyBuilder.toString();
	    Log.v(TAG, "Posting '" + body + "' to " + url);
	    
	    // Pasar el mensaje a bytes.
	    byte[] bytes = body.getBytes();
	    HttpURLConnection conn = null;
	    try {
	    	
	      Log.e("URL", "> " + url);
	      conn = (HttpURLConnection) url.openConnection();
	      conn.setDoOutput(true);
	      conn.setUseCaches(false);
	      conn.setFixedLengthStreamingMode(bytes.length);
	      conn.setRequestMethod("POST");
	      conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
	      
	      // post the request
	      OutputStream out = conn.getOutputStream();
	      out.write(bytes);
	      out.close();
	      
	      // handle the response
	      int status = conn.getResponseCode();
	      if (status != 200) {
	        throw new IOException("Post failed with error code " + status);
	      }
	      
	    } finally {
	      	if (conn != null) {
	        	conn.disconnect();
	      	}
	    }
	}
	
}
