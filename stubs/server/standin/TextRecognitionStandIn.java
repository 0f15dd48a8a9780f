// Stand-in for the phone's on-device text recognition (ML Kit's TextRecognition, whose native OCR
// library loads only on Android): it reads the text of the picture it is given with the Tesseract
// OCR engine (Debian's tesseract-ocr, which .ci/run installs), away from the main thread as ML Kit
// does. Robolectric uses it in place of TextRecognition (src/test/resources/robolectric.properties).
package standin;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TextRecognition.class)
public class TextRecognitionStandIn {

    private static final Executor READER = Executors.newSingleThreadExecutor();

    /** A recognizer whose process(InputImage) reads the picture's text; close(), called after each scan, frees nothing. */
    @Implementation
    protected static TextRecognizer getClient(TextRecognizerOptionsInterface options) {
        return (TextRecognizer) Proxy.newProxyInstance(TextRecognizer.class.getClassLoader(), new Class<?>[] {TextRecognizer.class},
                (recognizer, method, args) -> {
                    if (method.getName().equals("close")) {
                        return null;
                    }
                    if (!method.getName().equals("process") || !(args[0] instanceof InputImage)) {
                        throw new UnsupportedOperationException(method.getName());
                    }
                    Bitmap picture = ((InputImage) args[0]).getBitmapInternal();
                    return Tasks.call(READER, () -> read(picture));
                });
    }

    private static Text read(Bitmap picture) throws Exception {
        File file = File.createTempFile("picture", ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try {
            Process tesseract = new ProcessBuilder("tesseract", file.getPath(), "stdout")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text = new String(tesseract.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (tesseract.waitFor() != 0) {
                throw new IllegalStateException("tesseract could not read the picture");
            }
            return new Text(text, Collections.emptyList());
        } finally {
            file.delete();
        }
    }
}
