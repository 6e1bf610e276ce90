package com.brirolor.info;

public final class R {
	private R() {

		super();
	}

	
	public static final class string {

		private string() {

			super();
		}
		public static final int app_name = 2131689588;
	}
}
