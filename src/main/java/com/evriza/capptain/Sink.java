/*
 * Chainable output interface: each operation returns a Sink for fluent calls.
 */
package com.evriza.capptain;

interface Sink {
	public Sink flush();
	public Sink write(ParamKey param, String value);
	public Sink close();
	public Sink open();
	public Sink skip();
	public Sink begin();
	public Sink finish();
}
