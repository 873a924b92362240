/*
 * Declares a public class with no members beyond Java's implicit no-argument constructor.
 */
package io.fenteno.google;

public class GoogleProduct {

}
