/*
 * Holds integer resource ids as compile-time constants, one nested class per kind: colors,
 * drawables, view ids, layouts and strings, plus an empty attr group. Nothing here runs; callers
 * read the fields by name, such as Res.layout.main or Res.id.wigPrice. Each group's values share
 * their upper sixteen bits, which differ from group to group, so no id repeats across the whole
 * class.
 */
package com.weltero.android.slimquote;

/**
 * Every field is a static final int literal, which javac copies into each class that reads it, so
 * a changed value reaches a reader only after that reader is recompiled.
 */
public final class Res 
{

	/**
	 * Left empty, so a reference to any Res.attr field does not compile.
	 */
	public static final class attr{}
	
	public static final class color{

        public static final int Black = 0x7f050000;
        public static final int LGray = 0x7f050001;
	}
	
	/**
	 * Twenty-eight drawable ids in alphabetical order of name, each one greater than the last,
	 * from the group's lowest value up to 0x7f02001b, so none is repeated.
	 */
	public static final class drawable{

		public static final int adr = 0x7f020000;
        public static final int books = 0x7f020001;
        public static final int broom = 0x7f020002;
        public static final int butbk_active = 0x7f020003;
        public static final int butbk_normal = 0x7f020004;
        public static final int butbk_setting = 0x7f020005;
        public static final int categories = 0x7f020006;
        public static final int chart_2 = 0x7f020007;
        public static final int cog_wheel = 0x7f020008;
        public static final int dkbk = 0x7f020009;
        public static final int documents = 0x7f02000a;
        public static final int economy_info = 0x7f02000b;
        public static final int facebook = 0x7f02000c;
        public static final int file_cabinet = 0x7f02000d;
        public static final int gd_quick_action_bar_grip_left = 0x7f02000e;
        public static final int group_quotes = 0x7f02000f;
        public static final int handshake = 0x7f020010;
        public static final int home = 0x7f020011;
        public static final int icon = 0x7f020012;
        public static final int leftbutton = 0x7f020013;
        public static final int life = 0x7f020014;
        public static final int lock = 0x7f020015;
        public static final int main = 0x7f020016;
        public static final int master = 0x7f020017;
        public static final int phone = 0x7f020018;
        public static final int rightbutton = 0x7f020019;
        public static final int thumbs_up = 0x7f02001a;
        public static final int tools = 0x7f02001b;
	}

	/**
	 * Sixty-four view ids whose low bits cover every value from 0x00 to 0x3f exactly once, though
	 * not in name order; linearLayout1 is 0x7f060000 and wigDiffPre closes the range at
	 * 0x7f06003f. Because the range is full, an added id needs a value above 0x7f06003f to stay
	 * unique.
	 */
	public static final class id{

		/**
		 * Names that differ only in case, such as HorizontalScrollView01 and
		 * horizontalScrollView1, are separate fields with separate values, since Java names are
		 * case-sensitive.
		 */
		public static final int HorizontalScrollView01 = 0x7f060022;
        public static final int LeftButton = 0x7f06000f;
        public static final int LinearLayout01 = 0x7f06000b;
        public static final int LinearLayout02 = 0x7f060023;
        public static final int LinearLayout03 = 0x7f06000e;
        public static final int LinearLayout04 = 0x7f060015;
        public static final int LinearLayout05 = 0x7f060018;
        public static final int LinearLayout06 = 0x7f06001b;
        public static final int MenuTitle = 0x7f060010;
        public static final int RightButton = 0x7f060011;
        public static final int RightButtonDown = 0x7f060013;
        public static final int RightButtonUp = 0x7f060012;
        public static final int StockNameLayout = 0x7f06001d;
        public static final int TableLayout01 = 0x7f06000c;
        public static final int TableLayout02 = 0x7f060019;
        public static final int TableRow01 = 0x7f06000d;
        public static final int TableRow02 = 0x7f060014;
        public static final int TableRow03 = 0x7f06001a;
        public static final int TableRow04 = 0x7f060021;
        /**
         * TextView01 to TextView14 don't follow their numbers in value: TextView03 is 0x7f06003e
         * while TextView04 is 0x7f060028.
         */
        public static final int TextView01 = 0x7f060026;
        public static final int TextView02 = 0x7f060016;
        public static final int TextView03 = 0x7f06003e;
        public static final int TextView04 = 0x7f060028;
        public static final int TextView05 = 0x7f060031;
        public static final int TextView06 = 0x7f060032;
        public static final int TextView07 = 0x7f06002f;
        public static final int TextView08 = 0x7f060030;
        public static final int TextView09 = 0x7f06002d;
        public static final int TextView10 = 0x7f06002e;
        public static final int TextView11 = 0x7f06002b;
        public static final int TextView12 = 0x7f06002c;
        public static final int TextView13 = 0x7f060029;
        public static final int TextView14 = 0x7f06002a;
        public static final int chlScl = 0x7f06001c;
        public static final int content = 0x7f060020;
        public static final int contentHScl = 0x7f06001f;
        public static final int contentVScl = 0x7f06001e;
        public static final int horizontalScrollView1 = 0x7f060005;
        public static final int horizontalScrollView2 = 0x7f060009;
        public static final int linearLayout1 = 0x7f060000;
        public static final int linearLayout2 = 0x7f060001;
        public static final int linearLayout3 = 0x7f060003;
        public static final int linearLayout4 = 0x7f060006;
        public static final int linearLayout5 = 0x7f060007;
        public static final int linearLayout6 = 0x7f060008;
        public static final int linearLayout7 = 0x7f06000a;
        public static final int newPasswd0 = 0x7f060034;
        public static final int newPasswd1 = 0x7f060035;
        public static final int oldPasswd = 0x7f060033;
        public static final int scrollView1 = 0x7f060002;
        public static final int service_account_id = 0x7f060025;
        public static final int service_cert_expired = 0x7f060027;
        public static final int setpasswd_canbut = 0x7f060037;
        public static final int setpasswd_okbut = 0x7f060036;
        public static final int textView1 = 0x7f060004;
        public static final int textView2 = 0x7f060024;
        public static final int textView3 = 0x7f060038;
        public static final int titScl = 0x7f060017;
        public static final int widgetLayout = 0x7f060039;
        public static final int wigChl = 0x7f06003b;
        public static final int wigDiff = 0x7f06003d;
        public static final int wigDiffPre = 0x7f06003f;
        public static final int wigName = 0x7f06003a;
        public static final int wigPrice = 0x7f06003c;
	}

	/**
	 * Ten layout ids, in alphabetical order and numbered one after another up to 0x7f030009.
	 */
	public static final class layout{

		public static final int button_pad = 0x7f030000;
        public static final int contentviewi = 0x7f030001;
        public static final int contentviewii = 0x7f030002;
        public static final int main = 0x7f030003;
        public static final int productitem = 0x7f030004;
        public static final int productname = 0x7f030005;
        public static final int service_view = 0x7f030006;
        public static final int set_passwrod = 0x7f030007;
        public static final int widgetlayout = 0x7f030008;
        public static final int wmlinearlayout = 0x7f030009;
	}

	/**
	 * Values run against the order shown: hello holds 0x7f040000 and app_name the next value, so
	 * the order of lines says nothing about which id is lower.
	 */
	public static final class string{
        public static final int app_name = 0x7f040001;
        public static final int hello = 0x7f040000;
	}
}
