/*
 * Stand-in for the engine library's music stream sources (outside code, not served by any
 * registry).
 */
package sound;

import java.io.IOException;
import java.io.InputStream;

public class StreamSources {
	/** Opens one file of a stream when the stream reaches it. */
	public interface StreamOpener {
		InputStream open() throws IOException;
	}
}
