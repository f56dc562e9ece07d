package stubs.fresco;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.TypedValue;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowBitmapFactory;

/**
 * Robolectric's LEGACY BitmapFactory shadow (the only graphics mode available on linux-arm64:
 * nativeruntime-dist-compat has no linux/aarch64 library) decodes real pixels via ImageIO but
 * ignores {@link BitmapFactory.Options#inBitmap}. Fresco's DefaultDecoder always decodes into a
 * pooled bitmap and throws IllegalStateException if a different Bitmap comes back. This shadow
 * keeps the legacy decoding and only adds Android's inBitmap semantics (copy the decoded pixels
 * into the supplied bitmap and return it). Both decodeFile forms also return null, as Android's
 * do, for a file that is empty, cut short or no image, where the legacy shadow throws or makes up a
 * 100x100 bitmap.
 */
@Implements(BitmapFactory.class)
public class ShadowBitmapFactoryWithInBitmap extends ShadowBitmapFactory {

  private static Bitmap reuse(Bitmap decoded, BitmapFactory.Options opts) {
    if (decoded == null || opts == null || opts.inJustDecodeBounds || opts.inBitmap == null) {
      return decoded;
    }
    Bitmap target = opts.inBitmap;
    int w = decoded.getWidth();
    int h = decoded.getHeight();
    Bitmap.Config config = decoded.getConfig() != null ? decoded.getConfig() : Bitmap.Config.ARGB_8888;
    target.reconfigure(w, h, config);
    int[] pixels = new int[w * h];
    decoded.getPixels(pixels, 0, w, 0, 0, w, h);
    target.setPixels(pixels, 0, w, 0, 0, w, h);
    decoded.recycle();
    return target;
  }

  /**
   * ImageIO in the standard JDK reads no WebP, so a WebP file gives null here, where Android's
   * decodeFile decodes it.
   */
  private static boolean decodable(String pathName) {
    try {
      return ImageIO.read(new File(pathName)) != null;
    } catch (IOException | RuntimeException e) {
      return false;
    }
  }

  @Implementation
  protected static Bitmap decodeResourceStream(
      Resources res, TypedValue value, InputStream is, Rect pad, BitmapFactory.Options opts) {
    return reuse(ShadowBitmapFactory.decodeResourceStream(res, value, is, pad, opts), opts);
  }

  @Implementation
  protected static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options opts) {
    return reuse(ShadowBitmapFactory.decodeResource(res, id, opts), opts);
  }

  @Implementation
  protected static Bitmap decodeFile(String pathName) {
    return decodeFile(pathName, null);
  }

  @Implementation
  protected static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
    return decodable(pathName) ? reuse(ShadowBitmapFactory.decodeFile(pathName, opts), opts) : null;
  }

  @Implementation
  protected static Bitmap decodeFileDescriptor(FileDescriptor fd, Rect pad, BitmapFactory.Options opts) {
    return reuse(ShadowBitmapFactory.decodeFileDescriptor(fd, pad, opts), opts);
  }

  @Implementation
  protected static Bitmap decodeStream(InputStream is) {
    return ShadowBitmapFactory.decodeStream(is);
  }

  @Implementation
  protected static Bitmap decodeStream(InputStream is, Rect pad, BitmapFactory.Options opts) {
    return reuse(ShadowBitmapFactory.decodeStream(is, pad, opts), opts);
  }

  @Implementation
  protected static Bitmap decodeByteArray(byte[] data, int offset, int length) {
    return ShadowBitmapFactory.decodeByteArray(data, offset, length);
  }

  @Implementation
  protected static Bitmap decodeByteArray(byte[] data, int offset, int length, BitmapFactory.Options opts) {
    return reuse(ShadowBitmapFactory.decodeByteArray(data, offset, length, opts), opts);
  }

  @Resetter
  public static void reset() {
    ShadowBitmapFactory.reset();
  }
}
