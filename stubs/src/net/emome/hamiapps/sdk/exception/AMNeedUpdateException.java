// Stand-in for the Hami Apps SDK's "store app needs an update" exception
// (net.emome.hamiapps.sdk.exception.AMNeedUpdateException).
package net.emome.hamiapps.sdk.exception;

public class AMNeedUpdateException extends Exception {
}
