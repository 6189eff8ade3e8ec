/*
 * Static facade whose methods each forward their arguments unchanged to one call on q_2 or r_2 and
 * return that result. The File, OutputStream and Socket variants build a z_2 through q_2, and the
 * File, InputStream and Socket variants build a b0_2 through q_2. c and d hand an existing z_2 or
 * b0_2 to r_2 and return its wrapper, and b returns r_2's no-argument z_2.
 */
package pa;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class p_2 {
    public static final z_2 a(File file) throws FileNotFoundException {
        return q_2.b(file);
    }

    public static final z_2 b() {
        return r_2.a();
    }

    public static final g_2 c(z_2 sink) {
        return r_2.b(sink);
    }

    public static final h_2 d(b0_2 source) {
        return r_2.c(source);
    }

    /**
     * Returns q_2's boolean verdict for the given AssertionError.
     */
    public static final boolean e(AssertionError e) {
        return q_2.c(e);
    }

    public static final z_2 f(File file, boolean append) throws FileNotFoundException {
        return q_2.d(file, append);
    }

    public static final z_2 g(OutputStream stream) {
        return q_2.e(stream);
    }

    public static final z_2 h(Socket socket) throws IOException {
        return q_2.f(socket);
    }

    /**
     * Passes mask and marker through to q_2.g untouched, so their meaning is set there.
     */
    public static z_2 i(File file, boolean append, int mask, Object marker) throws FileNotFoundException {
        return q_2.g(file, append, mask, marker);
    }

    public static final b0_2 j(File file) throws FileNotFoundException {
        return q_2.h(file);
    }

    public static final b0_2 k(InputStream stream) {
        return q_2.i(stream);
    }

    public static final b0_2 l(Socket socket) throws IOException {
        return q_2.j(socket);
    }
}
