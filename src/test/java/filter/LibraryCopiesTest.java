/*
 * Checks a run-length decode filter, an encoder registry that orders encoders by named bucket, and
 * a cross-fade transition factory. Each object is built directly and judged only by its output or
 * by the instances it returns.
 */
package filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import app.cache.transition.NoTransition;
import app.cache.transition.CrossFadeTransitionFactory;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Encoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import org.junit.Test;
import registry.EncoderRegistry;

public class LibraryCopiesTest {
  @Test
  public void runLengthDataIsDecoded() throws Exception {
    // a literal run of 2, a byte repeated 3 times (257-254), then end of data
    byte[] encoded = {1, 'a', 'b', (byte) 254, 'x', (byte) 128, 'z'};
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new RunLengthDecodeFilter().decode(new ByteArrayInputStream(encoded), out, null, 0);
    // The trailing 'z' after the end-of-data byte is missing from the expected output, so decoding
    // stops at that marker, not at the end of the stream.
    assertArrayEquals("abxxx".getBytes(), out.toByteArray());
  }

  @Test
  public void encodersComeInBucketOrder() {
    EncoderRegistry registry = new EncoderRegistry();
    Encoder<Object> first = (data, file, options) -> true;
    Encoder<Object> second = (data, file, options) -> true;
    registry.append("b", second, Object.class, String.class);
    registry.append("a", first, Object.class, String.class);
    // With no order set, encoders come back in append order whatever their bucket names.
    assertEquals(Arrays.asList(second, first), registry.getEncoders(Object.class, String.class));
    registry.setOrder(Arrays.asList("a"));
    // setOrder names only "a", which moves that bucket first; the unnamed "b" bucket still follows
    // instead of being dropped.
    assertEquals(Arrays.asList(first, second), registry.getEncoders(Object.class, String.class));
  }

  @Test
  public void memoryCacheLoadsAreNotAnimated() {
    CrossFadeTransitionFactory factory = new CrossFadeTransitionFactory.Builder().build();
    // A memory-cache load gets the shared NoTransition even as the first resource, while a remote
    // load gets a real transition.
    assertSame(NoTransition.getInstance(), factory.create(DataSource.MEMORY_CACHE, true));
    assertNotSame(NoTransition.getInstance(), factory.create(DataSource.REMOTE, true));
  }
}
