/*
 * Replaces the analytics and push SDK's missing InflateBlocks: ZStream's decompressor, handed on
 * to JZlib's.
 */
package com.evriza.capptain;

final class InflateBlocks {
	private final com.jcraft.jzlib.ZStream zlib = new com.jcraft.jzlib.ZStream();

	InflateBlocks() {
		zlib.inflateInit();
	}

	final int inflate(ZStream z, int flush) {
		return DeflateState.run(zlib, z, false, flush);
	}
}
