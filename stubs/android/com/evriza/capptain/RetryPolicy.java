/*
 * Replaces the analytics and push SDK's missing RetryPolicy: the type ConnectionConfig holds
 * (nothing in this tree reads a connection config).
 */
package com.evriza.capptain;

public interface RetryPolicy {
}
