package com.evriza.capptain;

/**
 * Input/output state of a compression stream.
 */
public final class ZStream
{

	
	//***************************************************************************
    // Members
    //***************************************************************************

	public byte[] nextIn; // next input byte
	public int nextInIndex;
	public int availIn; // number of bytes available at nextIn
	public long totalIn; // total nb of input bytes read so far

	public byte[] nextOut; // next output byte should be put there
	public int nextOutIndex;
	public int availOut; // remaining free space at nextOut
	public long totalOut; // total nb of bytes output so far

	public String msg;

	DeflateState deflateState;
	InflateBlocks inflateState;

	int dataType;

	/**
	 * Returns -2 without touching the buffers when no inflate state is attached. Callers must
	 * check the code.
	 */
	public final int inflate(int f)
	{
		if(inflateState == null)
		{
			return -2; // stream error
		}
		return inflateState.inflate(this, f);
	}

	public final int deflate(int flush)
	{
		if(deflateState == null)
		{
			return -2; // stream error
		}
		return deflateState.deflate(this, flush);
	}

	/**
	 * Adler-32 value
	 */
    public long adler;
    /**
     * Adler 32 checksum
     */
    Checksum checksum = new Checksum();

	/**
	 * Flush pending data
	 */
	final void flushPending()
	{
		// Copies no more than both the pending bytes and the output space allow. With 100 pending
		// and availOut 40, 40 bytes move and 60 stay pending.
		int len = deflateState.pending;

		if (len > availOut) len = availOut;
		if (len == 0) return;
		
		if (deflateState.pendingBuf.length <= deflateState.pendingOut || nextOut.length <= nextOutIndex || deflateState.pendingBuf.length < (deflateState.pendingOut+len) || 
				nextOut.length < (nextOutIndex+len)) {
			System.out.println(deflateState.pendingBuf.length+", "+deflateState.pendingOut+", "+nextOut.length+", "+nextOutIndex+", "+len);
			System.out.println("avail_out="+availOut);
		}

		System.arraycopy(deflateState.pendingBuf, deflateState.pendingOut, nextOut, nextOutIndex, len);

		nextOutIndex += len;
		deflateState.pendingOut += len;
		totalOut += len;
		availOut -= len;
		deflateState.pending -= len;
		if (deflateState.pending == 0) {
			// Once drained, the next pending data starts again at the front of pendingBuf.
			deflateState.pendingOut = 0;
		}
	}
}
