package com.welmelor.common.util.luban;

import java.io.IOException;
import java.io.InputStream;

/**
 * This provides an interface to pass an {@link InputStream} in for compression.
 */
public interface InputStreamProvider {

    /**
     * Get path.
     */
    String getPath();

    /**
     * obtain the {@link InputStream}.
     *
     * @return {@link InputStream}
     */
    InputStream open() throws IOException;

    /**
     * Counterpart to open(), meant to release the stream it handed out.
     */
    void close();
}
