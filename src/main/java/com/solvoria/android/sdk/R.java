package com.solvoria.android.sdk;

/** Generated resource references. */
public final class R
{
	/** Resources for layout. */
	public static final class layout
	{
		/** Layout R.layout.web_dialog. */
		public static final int web_dialog = 0x7F020000;
	}

	/** Resources for id. */
	public static final class id
	{
		/** Id R.id.progress. */
		public static final int progress = 0x7F030000;

		/** Id R.id.progressLabel. */
		public static final int progressLabel = 0x7F030001;

		/** Id R.id.webview. */
		public static final int webview = 0x7F030002;

	}

	/** Resources for attr. */
	public static final class attr
	{
	}

}
