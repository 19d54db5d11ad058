package it.galrivex.mobile.custom;

import android.content.Context;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that takes no more text than fits in its maximum number of lines (setMaxLines):
 * an edit that would wrap onto a further line is refused. A typed newline always passes, since
 * the screens read it as Enter.
 */
public class EditTextLimited extends EditText {

	/**
	 * No limit until setMaxLines is called; every edit passes before that.
	 */
	private int mMaxLines = Integer.MAX_VALUE;

	public EditTextLimited(Context context) {
		super(context);
		addLinesFilter();
	}

	public EditTextLimited(Context context, AttributeSet attrs) {
		super(context, attrs);
		addLinesFilter();
	}

	@Override
	public void setMaxLines(int maxLines) {
		mMaxLines = maxLines;
		super.setMaxLines(maxLines);
	}

	private void addLinesFilter() {
		InputFilter[] current = getFilters();
		InputFilter[] filters = new InputFilter[current.length + 1];
		System.arraycopy(current, 0, filters, 0, current.length);
		filters[current.length] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Only an edit that is exactly one newline passes; pasted text containing newlines
				// is measured like any other.
				if ("\n".equals(source.subSequence(start, end).toString())) {
					return null;
				}
				int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
				// Before the first layout the width is unknown and nothing is refused.
				if (mMaxLines == Integer.MAX_VALUE || width <= 0) {
					return null;
				}
				// The text as it would read after the edit: dest with [dstart, dend) replaced.
				String result = new StringBuilder(dest).replace(dstart, dend,
						source.subSequence(start, end).toString()).toString();
				StaticLayout layout = new StaticLayout(result, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
						1f, 0f, false);
				// "" refuses the whole edit and null keeps it. With 2 lines allowed, an edit that
				// wraps to a third leaves the text as it was.
				return layout.getLineCount() > mMaxLines ? "" : null;
			}
		};
		setFilters(filters);
	}
}
