/* Stand-in for the payment library's text field item. */
package widget;

import android.widget.EditText;

public class TextFieldItem extends InputItem {
	public TextFieldItem(EditText editText) {
		super(editText);
	}

	public EditText getEditText() {
		return editText;
	}
}
