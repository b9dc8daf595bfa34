package com.telveza;

/**
 * The same two-level thumbnail loader as imgTwoCache, under the name its channel's adapter uses.
 */
public class imgTwoCacheDl extends imgTwoCache {
}
