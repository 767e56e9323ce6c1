/* Stand-in for the payment library's dialog button action. */
package event;

public class ActionButton {
}
