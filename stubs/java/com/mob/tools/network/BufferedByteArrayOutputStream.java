// Stand-in for MobTools (com.mob.tools.network): a small replacement written from the app's calls (the library is not served).
package com.mob.tools.network;

import java.io.ByteArrayOutputStream;

/** An in-memory output stream; the app compresses a bitmap into it and reads toByteArray(). */
public class BufferedByteArrayOutputStream extends ByteArrayOutputStream {
}
