/*
 * Replaces the analytics and push SDK's missing ParamKey: the key type Sink.write takes (nothing
 * in this tree writes to a sink).
 */
package com.evriza.capptain;

interface ParamKey {
}
