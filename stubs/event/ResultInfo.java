/* Stand-in for the payment library's payment result. */
package event;

public class ResultInfo {
}
