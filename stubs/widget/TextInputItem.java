/* Stand-in for the payment library's text input item. */
package widget;

import android.widget.EditText;

public class TextInputItem extends InputItem {
	public TextInputItem(EditText editText) {
		super(editText);
	}

	public EditText getEditText() {
		return editText;
	}
}
