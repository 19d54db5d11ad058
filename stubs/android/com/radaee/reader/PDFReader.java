// Stand-in for the PDF renderer SDK's reader.PDFReader (a native renderer, not served by any
// registry and not rebuilt here): a view that shows which page of the opened Document it is on
// and reports page changes to its listener; it draws no page content.
package com.radaee.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.radaee.pdf.Document;
import com.radaee.pdf.Page;
import com.radaee.view.PDFVPage;

public class PDFReader extends View {
	public interface PDFReaderListener {
		void OnPageChanged(int pageno);

		void OnAnnotClicked(PDFVPage vpage, Page.Annotation annot);

		void OnSelectEnd(String text);

		void OnOpenURI(String uri);

		void OnOpenMovie(String path);

		void OnOpenSound(int[] paras, String path);

		void OnOpenAttachment(String path);

		void OnOpen3D(String path);
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Document mDocument;
	private PDFReaderListener mListener;
	private int mPage;

	public PDFReader(Context context) {
		this(context, null);
	}

	public PDFReader(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(32);
	}

	/**
	 * Shows the document from its first page.
	 *
	 * @param option a viewing option of the SDK; the stand-in has none
	 */
	public void PDFOpen(Document document, boolean option, PDFReaderListener listener) {
		mDocument = document;
		mListener = listener;
		mPage = 0;
		invalidate();
		if (mListener != null) {
			mListener.OnPageChanged(mPage);
		}
	}

	/** Goes to a page of the open document; a page it does not have is ignored. */
	public void PDFGotoPage(int pageno) {
		if (mDocument == null || pageno < 0 || pageno >= mDocument.GetPageCount()) {
			return;
		}
		mPage = pageno;
		invalidate();
		if (mListener != null) {
			mListener.OnPageChanged(mPage);
		}
	}

	/** Lets go of the open document; the reader shows nothing until the next PDFOpen. */
	public void PDFClose() {
		mDocument = null;
		mListener = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDocument != null) {
			canvas.drawText("Pagina " + (mPage + 1) + " di " + mDocument.GetPageCount(),
					getWidth() / 2f, getHeight() / 2f, mPaint);
		}
	}
}
