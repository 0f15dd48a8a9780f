// Stand-in for the phone's camera app (MediaStore.ACTION_IMAGE_CAPTURE): it "takes" a plain picture,
// a light page with a dark band as a paper slip would show, and writes it as JPEG to the EXTRA_OUTPUT
// URI the app handed it, then answers RESULT_OK as the camera does.
package standin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.OutputStream;

public class CameraApp extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.rgb(240, 240, 230));
        canvas.clipRect(20, 100, 300, 140);
        canvas.drawColor(Color.rgb(40, 40, 60));
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
