/* Stand-in for the payment library's UI callback. */
package core;

public interface PayUiCallback {
}
