package org.andengine.util.adt.io.in;

import java.io.IOException;
import java.io.InputStream;

/** Stand-in for AndEngine's IInputStreamOpener: opens the stream a texture is read from. */
public interface IInputStreamOpener {
	InputStream open() throws IOException;
}
