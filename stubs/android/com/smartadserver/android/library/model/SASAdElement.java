/*
 * Stand-in for Smart AdServer's SDK (com.smartadserver.android.library), an ad service that isn't
 * rebuilt: a loaded ad. The stand-in loads none, so none is ever made.
 */
package com.smartadserver.android.library.model;

public class SASAdElement {
}
