// Stand-in for the phone's camera app (MediaStore.ACTION_IMAGE_CAPTURE): it "takes" a plain picture,
// a light page with a dark band as a paper slip would show, or the document held up to it (a card
// with printed lines), and writes it as JPEG to the EXTRA_OUTPUT URI the app handed it, then answers
// RESULT_OK as the camera does.
package standin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class CameraApp extends Activity {

    /** The lines printed on the document held up to the camera, or null when there is none. */
    public static String[] document;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            if (document != null) {
                ImageIO.write(printed(document), "jpg", out);
            } else {
                Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(picture);
                canvas.drawColor(Color.rgb(240, 240, 230));
                canvas.clipRect(20, 100, 300, 140);
                canvas.drawColor(Color.rgb(40, 40, 60));
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** A white card with the lines in black type; Robolectric's canvas draws no text, so java.awt prints them. */
    private static BufferedImage printed(String[] lines) {
        BufferedImage card = new BufferedImage(640, 60 + 50 * lines.length, BufferedImage.TYPE_INT_RGB);
        Graphics2D pen = card.createGraphics();
        pen.setColor(java.awt.Color.WHITE);
        pen.fillRect(0, 0, card.getWidth(), card.getHeight());
        pen.setColor(java.awt.Color.BLACK);
        pen.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        pen.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 30));
        for (int i = 0; i < lines.length; i++) {
            pen.drawString(lines[i], 40, 65 + 50 * i);
        }
        pen.dispose();
        return card;
    }
}
