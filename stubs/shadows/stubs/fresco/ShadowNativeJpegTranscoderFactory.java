package stubs.fresco;

import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.nativecode.NativeJpegTranscoderFactory;
import com.facebook.imagepipeline.transcoder.ImageTranscoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Fresco picks NativeJpegTranscoder (libnative-imagetranscoder.so, Android-only) for JPEGs; its
 * constructor throws UnsatisfiedLinkError on a Fresco executor thread, which silently hangs the
 * request. Returning null makes Fresco's MultiImageTranscoderFactory fall back to its pure-Java
 * SimpleImageTranscoder, exactly as it does for formats the native transcoder can't handle.
 */
@Implements(value = NativeJpegTranscoderFactory.class, isInAndroidSdk = false)
public class ShadowNativeJpegTranscoderFactory {

  /**
   * Returns null even for JPEG, where Fresco's real factory builds a NativeJpegTranscoder.
   */
  @Implementation
  protected ImageTranscoder createImageTranscoder(ImageFormat imageFormat, boolean isResizingEnabled) {
    return null;
  }
}
