/*
 * Replaces the analytics and push SDK's missing DeflateState: ZStream's compressor, handed on to
 * JZlib's. JZlib keeps its own pending output, so nothing is ever pending here.
 */
package com.evriza.capptain;

import com.jcraft.jzlib.JZlib;

final class DeflateState {
	int pending;
	int pendingOut;
	byte[] pendingBuf = new byte[0];

	private final com.jcraft.jzlib.ZStream zlib = new com.jcraft.jzlib.ZStream();

	DeflateState() {
		zlib.deflateInit(JZlib.Z_DEFAULT_COMPRESSION);
	}

	final int deflate(ZStream z, int flush) {
		return run(zlib, z, true, flush);
	}

	/**
	 * Runs JZlib's stream on z's buffers, then moves z's positions and counts on.
	 */
	static int run(com.jcraft.jzlib.ZStream zlib, ZStream z, boolean deflate, int flush) {
		zlib.next_in = z.nextIn;
		zlib.next_in_index = z.nextInIndex;
		zlib.avail_in = z.availIn;
		zlib.next_out = z.nextOut;
		zlib.next_out_index = z.nextOutIndex;
		zlib.avail_out = z.availOut;
		int err = deflate ? zlib.deflate(flush) : zlib.inflate(flush);
		z.totalIn += zlib.next_in_index - z.nextInIndex;
		z.totalOut += zlib.next_out_index - z.nextOutIndex;
		z.nextInIndex = zlib.next_in_index;
		z.availIn = zlib.avail_in;
		z.nextOutIndex = zlib.next_out_index;
		z.availOut = zlib.avail_out;
		z.adler = zlib.adler;
		z.msg = zlib.msg;
		return err;
	}
}
