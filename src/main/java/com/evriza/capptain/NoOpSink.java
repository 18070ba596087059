/*
 * Implements Sink so that every call does nothing and returns this same instance, letting chained
 * calls run when output should be discarded.
 */
package com.evriza.capptain;

class NoOpSink implements Sink {

	@Override
	public Sink open() {
		return this;
	}

	@Override
	public Sink flush() {
		return this;
	}

	@Override
	public Sink close() {
		return this;
	}

	@Override
	public Sink begin() {
		return this;
	}

	@Override
	public Sink write(ParamKey key, String value) {
		return this;
	}

	@Override
	public Sink finish() {
		return this;
	}

	@Override
	public Sink skip() {
		return this;
	}

}
