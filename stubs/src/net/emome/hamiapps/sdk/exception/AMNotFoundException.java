// Stand-in for the Hami Apps SDK's "store app not found" exception
// (net.emome.hamiapps.sdk.exception.AMNotFoundException).
package net.emome.hamiapps.sdk.exception;

public class AMNotFoundException extends Exception {
}
