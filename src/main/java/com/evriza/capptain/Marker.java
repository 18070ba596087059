/*
 * Empty interface with no methods; implementing it only adds a type.
 */
package com.evriza.capptain;

public interface Marker {
}
