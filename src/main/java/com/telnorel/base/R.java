package com.telnorel.base;

public final class R {
	public static final class attr {
	}

	public static final class style {
		public static final int Law_AppTheme = 2131165194;
	};

	public static final class layout {
		public static final int activity_agreement = 2130903051;
		public static final int activity_private_law = 2130903055;
		public static final int activity_yougubaselib_single_fragment = 2130903067;
		public static final int fragment_yougubaselib_web_page = 2130903071;
	};

	public static final class id {
		public static final int backBtn = 2131230827;
		public static final int fragmentContainer = 2131230825;
		public static final int frame = 2131230826;
		public static final int textView4 = 2131230767;
		public static final int webView = 2131230833;
	};

	public static final class drawable {
		public static final int ui_zjm_fh = 2130837597;

	}

}
