package com.fendeno.galvafen;

public final class R {

	public static final class drawable {
		/** Application icon. */
		public static final int app_icon = 0x7f020001;
		/** Application banner. */
		public static final int app_banner = 0x7f020000;
	}

	public static final class string {
		/** Application label. */
		public static final int app_name = 0x7f040000;
	}
}
