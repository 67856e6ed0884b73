/*
 * Robolectric tests of MyFirebaseMessagingService that call its callbacks directly. A new token
 * must reach the stub server's registration log once MainActivity starts. A data message must
 * raise a notification that opens the comunicats list.
 */
package com.sylavik.pflloret;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** El servei de Firebase: el token i els missatges, cridats com ho faria Firebase. */
@RunWith(RobolectricTestRunner.class)
public class NotificacionsTest {

	@Test
	@Config(shadows = Proves.PlayServices.class)
	public void elTokenNouEsEnviaAlServidorEnArrencar() throws Exception {
		Proves.servidor();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("nom", "Marta Vila").putString("telefon", "622333444").commit();

		// The token arrives before MainActivity starts. The registration line carrying that token
		// must also hold the saved name and phone.
		Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-de-firebase");
		Robolectric.buildActivity(MainActivity.class).setup();

		String registre = Proves.registre("regId=token-de-firebase");
		assertTrue(registre, registre.contains("telefon=622333444") && registre.contains("nom=Marta Vila"));
	}

	@Test
	public void unMissatgeMostraLaNotificacioQueObreElsComunicats() {
		MyFirebaseMessagingService servei = Robolectric.setupService(MyFirebaseMessagingService.class);
		NotificationManager nm = (NotificationManager) servei.getSystemService(Context.NOTIFICATION_SERVICE);

		// The notification title comes from the title data key and its text from titol. It must
		// use the app's small icon and default channel, and tapping it must open
		// AndroidXMLParsingActivity.
		servei.onMessageReceived(new RemoteMessage.Builder("escola").addData("title", "Escola").addData("titol", "Nou comunicat").build());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Escola", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Nou comunicat", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.ic_stat_name, n.getSmallIcon().getResId());
		assertEquals(servei.getString(R.string.default_notification_channel_id), n.getChannelId());
		assertEquals(AndroidXMLParsingActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// Without a title key, the notification is expected to fall back to a fixed title.
		servei.onMessageReceived(new RemoteMessage.Builder("escola").addData("titol", "Sense títol").build());
		n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Escola Exemple", n.extras.getString(Notification.EXTRA_TITLE));
	}
}
