/*
 * Replaces the analytics and push SDK's missing DefaultRetryPolicy: ConnectionConfig's default.
 */
package com.evriza.capptain;

final class DefaultRetryPolicy implements RetryPolicy {
}
