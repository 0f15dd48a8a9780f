/*
 * Robolectric tests of the member's notifications: the home page bell opening the notification
 * list, push messages raising the badge and sometimes the balance, and the push token reaching the
 * server. Each test starts from StandIn.server() and logs the member in through StandIn.home. It
 * then drives screens, services and a receiver directly, waits with StandIn.await for the
 * asynchronous results, and reads the member's record on the server to see what arrived.
 */
package com.aldedex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.BeansLib.ResponseString;
import com.aldedex.HelperLib.SessionManage;
import com.aldedex.PushNotification.MessagingService;
import com.aldedex.PushNotification.RegistrationIntentService;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void bellListsTheMembersNotifications() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        home.findViewById(R.id.notification_img).performClick();
        // The bell starts an intent by action only. Resolving it through the package manager
        // checks that the manifest routes that action to NotificationList, and the same intent
        // then builds the screen.
        Intent bell = StandIn.awaitAction(home, "com.aldedex.NotificationList");
        assertEquals(NotificationList.class.getName(),
                home.getPackageManager().resolveActivity(bell, 0).activityInfo.name);
        NotificationList list = Robolectric.buildActivity(NotificationList.class, bell).setup().get();
        RecyclerView rows = list.findViewById(R.id.settinglist);
        // The adapter is set only once the list has loaded, so the rows cannot be read before this
        // wait returns; the two labels must come in this order.
        StandIn.await(() -> rows.getAdapter() != null);
        assertEquals(Arrays.asList("Your top-up request of 5000.00 was approved", "New FASTag service is live"),
                Arrays.asList(HomeTest.label(HomeTest.row(rows, 0)), HomeTest.label(HomeTest.row(rows, 1))));
    }

    @Test
    public void pushWithABalanceUpdatesTheBalanceAndTheBadge() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        Intent push = new Intent().putExtra("title", "Recharge").putExtra("body", "Recharge of 100 done (BAL:2400.00)");
        // The balance in the body's BAL:2400.00 part goes into ResponseString and the toolbar,
        // while the badge counts this message as 1.
        Robolectric.buildService(MessagingService.class, push).create().startCommand(0, 1);
        TextView badge = home.findViewById(R.id.notification_counter);
        StandIn.await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        assertEquals("2400.00", ResponseString.getBal());
        assertEquals("Balance : ₹2400.00", ((TextView) home.findViewById(R.id.toolbar_bal)).getText().toString());
        // a later message without a balance leaves the balance as it stands since
        ResponseString.setBal("2350.00");
        // Setting the balance to 2350.00 first lets the check below show that a body without BAL
        // leaves the balance unchanged while the badge counts on to 2.
        push = new Intent().putExtra("title", "Offer").putExtra("body", "New FASTag service is live");
        Robolectric.buildService(MessagingService.class, push).create().startCommand(0, 2);
        StandIn.await(() -> badge.getText().toString().equals("2"));
        assertEquals("2350.00", ResponseString.getBal());
    }

    @Test
    public void aNewPushTokenReachesTheServer() throws Exception {
        StandInServer server = StandIn.server();
        StandIn.home("RT1001", "retail@101");
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        StandIn.await(() -> server.member("RT1001").optString("NOTIFYKEY").equals(token));

        // the install's new token also went to the app's messaging service, which registers it again
        server.member("RT1001").put("NOTIFYKEY", "");
        // The next started service carries the install's token under the extra token. Feeding it
        // to MessagingService makes that service start RegistrationIntentService, which is run by
        // hand here to send the token again.
        Intent newToken = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(token, newToken.getStringExtra("token"));
        Robolectric.buildService(MessagingService.class, newToken).create().startCommand(0, 1);
        StandIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();
        StandIn.await(() -> server.member("RT1001").optString("NOTIFYKEY").equals(token));
    }

    @Test
    public void aTokenTheServerHasNotGotIsSentWhenTheNetworkReturns() throws Exception {
        StandInServer server = StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        // The session's token flag turns true once the login has sent the token. Clearing both the
        // server's NOTIFYKEY and the flag leaves the connectivity broadcast as the only way the
        // key can be set again.
        StandIn.await(() -> new SessionManage(home).getTokenStatus());
        server.member("RT1001").put("NOTIFYKEY", "");
        new SessionManage(home).setTokenStatus(false);
        new NetworkStateReceiver().onReceive(home, new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", 1));
        StandIn.await(() -> !server.member("RT1001").optString("NOTIFYKEY").isEmpty());
    }
}
