package org.andengine.opengl.texture.bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import android.graphics.BitmapFactory;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.util.adt.io.in.IInputStreamOpener;

/** Stand-in for AndEngine's BitmapTexture: an image opened from a stream, of the size the image has. */
public class BitmapTexture implements ITexture {

	private final TextureManager mTextureManager;
	private final int mWidth;
	private final int mHeight;

	public BitmapTexture(TextureManager pTextureManager, IInputStreamOpener pInputStreamOpener) throws IOException {
		mTextureManager = pTextureManager;
		int[] size = size(pInputStreamOpener.open());
		mWidth = size[0];
		mHeight = size[1];
	}

	/** Width and height of a PNG (from its header) or of another image BitmapFactory reads. */
	public static int[] size(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		byte[] b = out.toByteArray();
		// A PNG's size is read straight from its header, as big-endian ints at bytes 16 and 20,
		// without BitmapFactory; AndEngine decodes the bounds of every image with BitmapFactory.
		if (b.length > 24 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return new int[] { int32(b, 16), int32(b, 20) };
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(new ByteArrayInputStream(b), null, o);
		if (o.outWidth <= 0 || o.outHeight <= 0) {
			throw new IOException("not an image");
		}
		return new int[] { o.outWidth, o.outHeight };
	}

	private static int int32(byte[] b, int i) {
		return ((b[i] & 0xff) << 24) | ((b[i + 1] & 0xff) << 16) | ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
	}

	@Override
	public int getWidth() {
		return mWidth;
	}

	@Override
	public int getHeight() {
		return mHeight;
	}

	@Override
	public void load() {
		mTextureManager.loadTexture(this);
	}
}
