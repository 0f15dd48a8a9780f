// Stand-in for the phone's OpenGL ES display (EGL), which the image cropper asks for the largest
// texture size (com.canhub.cropper.BitmapUtils.getMaxTextureSize): under Robolectric the EGL classes
// load from the host class path, where their native driver is missing, so the question can't be put.
// It answers 2048, the size the cropper itself takes when EGL gives no answer. Robolectric uses it in
// place of that method (src/test/resources/robolectric.properties).
package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.canhub.cropper.BitmapUtils")
public class EglStandIn {

    @Implementation
    protected int getMaxTextureSize() {
        return 2048;
    }
}
