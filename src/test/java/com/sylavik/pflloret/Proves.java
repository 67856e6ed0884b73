package com.sylavik.pflloret;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/** Ajudes de les proves: Play Services al dispositiu, esperar els fils i el servidor de stubs/. */
public class Proves {

	/** Google Play Services presents al dispositiu (Robolectric no en té). */
	@Implements(GoogleApiAvailability.class)
	public static class PlayServices {
		@Implementation
		protected int isGooglePlayServicesAvailable(Context context) {
			return ConnectionResult.SUCCESS;
		}
	}

	/** Espera, processant el fil principal, que es compleixi la condició (10 s com a molt). */
	static void espera(BooleanSupplier condicio) throws InterruptedException {
		for (int n = 0; n < 200 && !condicio.getAsBoolean(); n++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condicio.getAsBoolean());
	}

	/** Espera que el servidor de stubs/, que engega el build, escolti. */
	static void servidor() throws InterruptedException {
		espera(() -> {
			try (Socket s = new Socket("127.0.0.1", 443)) {
				return true;
			} catch (IOException e) {
				return false;
			}
		});
	}

	/** Espera la família que ha rebut el servidor de stubs/ amb aquest text i en torna la línia. */
	static String registre(String text) throws InterruptedException {
		espera(() -> linia(text) != null);
		return linia(text);
	}

	private static String linia(String text) {
		try {
			return Files.readAllLines(Path.of("target/registres.txt")).stream().filter(l -> l.contains(text)).findFirst().orElse(null);
		} catch (IOException e) {
			return null;
		}
	}
}
