// Stand-in for the SVGA player (com.opensource.svgaplayer): a parsed animation file, kept as its bytes.
package com.opensource.svgaplayer;

/**
 * Keeps raw bytes only, with no parsed frames.
 */
public class SVGAVideoEntity {

    private final String cacheKey;
    private final byte[] data;

    SVGAVideoEntity(String cacheKey, byte[] data) {
        this.cacheKey = cacheKey;
        this.data = data;
    }
}
