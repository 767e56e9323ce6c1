/* Stand-in for the payment library's payment context. */
package trade;

public class PayContext {
}
