/* Stand-in for the payment library's input item: an edit text it focuses on request. */
package widget;

import android.widget.EditText;

public class InputItem {
	protected final EditText editText;

	public InputItem(EditText editText) {
		this.editText = editText;
	}

	public void requestFocusInput() {
		editText.requestFocus();
	}
}
