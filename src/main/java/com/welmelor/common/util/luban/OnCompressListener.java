package com.welmelor.common.util.luban;

import java.io.File;

/**
 * Reports a compression's start, then its resulting file or its failure.
 */
public interface OnCompressListener {
    /**
     * Fired before compression starts.
     */
    void onStart();

    /**
     * Compress success.
     */
    void onSuccess(File file);


    /**
     * Compression failure.
     */
    void onError(Throwable e);
}
