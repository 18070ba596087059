/*
 * Empty serializable type with no fields or behaviour of its own.
 */
package com.rendato.android.bean.video;

import java.io.Serializable;

@SuppressWarnings("serial")
public class AcShow implements Serializable {}
