package com.welmelor.common.util.luban;

/**
 * Determines whether the file passed in needs to be compressed.
 * The main purpose of {@link CompressionPredicate} is to allow us to filter out some images that do not need compression.
 */
public interface CompressionPredicate {

    /**
     * Determine if image compression is necessary.
     *
     * @return The result returns true, which means compression, and vice versa
     */
    boolean apply(String path);
}
