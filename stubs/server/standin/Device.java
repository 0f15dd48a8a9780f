// Stand-in for the device's part in starting the app's process: a phone has its shared storage
// mounted, and Android creates the content providers the manifest declares (Picasso's among them)
// before the app runs; Robolectric leaves both to its host. It also stands in for the other apps on
// the phone whose answers the app reads (the stand-in activities beside this file): each is
// registered for the action of the intents it answers, and its result goes back to the app.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

public final class Device {

    /** The stand-in apps, by the action of the intents they answer. */
    private static final Map<String, Class<? extends Activity>> apps = new HashMap<>();

    public static void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as on a phone, the public folders (DCIM...) lie in the shared storage, which Robolectric puts elsewhere
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        ProviderInfo[] providers = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        register("com.google.zxing.client.android.SCAN", QRScanner.class);
        register("in.gov.uidai.rdservice.fp.INFO", RDService.class);
        register("in.gov.uidai.rdservice.fp.CAPTURE", RDService.class);
        IntentFilter contacts = new IntentFilter(Intent.ACTION_PICK);
        contacts.addDataType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        register(contacts, ContactsApp.class);
        register("in.gov.uidai.rdservice.face.CAPTURE", FaceRdStandIn.class);
        register(MediaStore.ACTION_IMAGE_CAPTURE, CameraApp.class);
        IntentFilter upi = new IntentFilter(Intent.ACTION_VIEW);
        upi.addDataScheme("upi");
        register(upi, UpiApp.class);
    }

    /** Installs app as the activity that answers intents with action, as its manifest would. */
    static void register(String action, Class<? extends Activity> app) throws Exception {
        register(new IntentFilter(action), app);
    }

    /** The same for the intents the filter matches (its first action, with the data schemes it names). */
    static void register(IntentFilter filter, Class<? extends Activity> app) throws Exception {
        ComponentName name = new ComponentName("standin", app.getName());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(name);
        // as an app's manifest declares it for implicit intents (queryIntentActivities with MATCH_DEFAULT_ONLY finds it)
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(name, filter);
        apps.put(filter.getAction(0), app);
    }

    /** Runs the stand-in app for the intent the activity last started for a result, and hands the app's result back (and returns it). */
    public static Intent answer(Activity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // a chooser (Intent.createChooser) hands on to the app of the intent it wraps
        Intent intent = Intent.ACTION_CHOOSER.equals(started.intent.getAction()) ? started.intent.getParcelableExtra(Intent.EXTRA_INTENT) : started.intent;
        // an explicit intent starts the SDK stand-in it names; an implicit one the app registered for its action
        Class<? extends Activity> type = intent.getComponent() != null ? classOf(intent.getComponent().getClassName()) : apps.get(intent.getAction());
        // a copy: building the activity sets its component on the intent, which then no longer matches the request
        Activity app = Robolectric.buildActivity(type, new Intent(intent)).setup().get();
        shadowOf(activity).receiveResult(started.intent, shadowOf(app).getResultCode(), shadowOf(app).getResultIntent());
        return shadowOf(app).getResultIntent();
    }

    private static Class<? extends Activity> classOf(String name) {
        try {
            return Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user backs out of the app the activity last started for a result. */
    public static void cancel(Activity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
    }
}
