package stubs.fresco;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;

import java.util.Map;
import java.util.TreeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Fresco's default memory-chunk type (Fresco.initialize(Context) gives NATIVE_MEMORY) is
 * NativeMemoryChunk, whose static initializer loads libimagepipeline.so and whose malloc/free/
 * memcpy are JNI. That .so only exists for Android ABIs inside Fresco's AAR (and isn't even in the
 * imagepipeline-native AAR's classes.jar), so on the host JVM this shadow replaces the 7 native
 * methods with heap byte[] blocks addressed by fake "pointers". All of NativeMemoryChunk's own Java
 * logic (bounds checks, copy, pools) still runs.
 */
@Implements(value = NativeMemoryChunk.class, isInAndroidSdk = false)
public class ShadowNativeMemoryChunk {

  private static final TreeMap<Long, byte[]> BLOCKS = new TreeMap<>();
  private static long nextAddress = 0x10000L;

  /** Skip NativeLoader.loadLibrary("imagepipeline"). */
  @Implementation
  protected static void __staticInitializer__() {}

  private static synchronized Map.Entry<Long, byte[]> block(long address, int count) {
    Map.Entry<Long, byte[]> e = BLOCKS.floorEntry(address);
    if (e == null || address - e.getKey() + count > e.getValue().length) {
      throw new IllegalStateException("bad fake native address " + address + " (+" + count + ")");
    }
    return e;
  }

  @Implementation
  protected static synchronized long nativeAllocate(int size) {
    long address = nextAddress;
    nextAddress += size + 4096L; // leave a gap so pointer arithmetic never aliases two blocks
    // Blocks start zeroed, unlike malloc, whose memory is uninitialized.
    BLOCKS.put(address, new byte[size]);
    return address;
  }

  @Implementation
  protected static synchronized void nativeFree(long address) {
    // An unknown or already freed address is silently ignored here, whereas free on such a pointer
    // is undefined.
    BLOCKS.remove(address);
  }

  @Implementation
  protected static void nativeCopyToByteArray(long address, byte[] array, int offset, int count) {
    Map.Entry<Long, byte[]> e = block(address, count);
    System.arraycopy(e.getValue(), (int) (address - e.getKey()), array, offset, count);
  }

  @Implementation
  protected static void nativeCopyFromByteArray(long address, byte[] array, int offset, int count) {
    Map.Entry<Long, byte[]> e = block(address, count);
    System.arraycopy(array, offset, e.getValue(), (int) (address - e.getKey()), count);
  }

  @Implementation
  protected static void nativeMemcpy(long toPtr, long fromPtr, int count) {
    Map.Entry<Long, byte[]> from = block(fromPtr, count);
    Map.Entry<Long, byte[]> to = block(toPtr, count);
    System.arraycopy(
        from.getValue(), (int) (fromPtr - from.getKey()), to.getValue(), (int) (toPtr - to.getKey()), count);
  }

  @Implementation
  protected static byte nativeReadByte(long fromPtr) {
    Map.Entry<Long, byte[]> e = block(fromPtr, 1);
    return e.getValue()[(int) (fromPtr - e.getKey())];
  }
}
