/*
 * Replaces the analytics and push SDK's missing Checksum: ZStream's Adler-32, java.util.zip's.
 */
package com.evriza.capptain;

final class Checksum extends java.util.zip.Adler32 {
}
