/*
 * Builds one fixed catalogue of symbol-category menus for the quote view and hands the same
 * instance to every caller through getCatelog_Define. The static field creates that instance when
 * the class is initialised, so the constructor runs once. It fills each public
 * RequestSymbolCateInfo field with SymbolCateObj entries, each made of a number, a code string and
 * a Chinese label. The favourites list is the only one whose size depends on a runtime check, and
 * the only one given setType(1). The fields are public and not final, so a caller that reassigns
 * one changes what every other caller of the shared instance sees.
 */
package com.midero.wellaBex.ui.quoteview.custom;

import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.FGManager.Portfolio;

public class Catelog_Define {

	/**
	 * Assigned during class initialisation, so the constructor and its authorization check run the
	 * first time this class is touched. After that the favourites list keeps whatever that check
	 * returned at that moment.
	 */
	static Catelog_Define me = new Catelog_Define();

	public final int group = 5;
	/**
	 * Top-level choice with two entries, codes "0" and "1", both carrying number 0.
	 */
	public RequestSymbolCateInfo spinnerRoot = null;
	/**
	 * Group headings in which each entry's number and code string equal its position, from 0 for
	 * favourites to 6 for the hot rank categories.
	 */
	public RequestSymbolCateInfo spinnerGroup = null;
	/**
	 * Favourites list: five numbered slots, plus a sixth holdings-quote entry unless the
	 * cloud-version check in the constructor is true.
	 */
	public RequestSymbolCateInfo spinner_Self_Select = null;
	public RequestSymbolCateInfo spinner_TW_Stock = null;
	public RequestSymbolCateInfo spinner_Future = null;
	public RequestSymbolCateInfo spinner_Option = null;
	public RequestSymbolCateInfo spinner_OCS = null;
	public RequestSymbolCateInfo spinner_industry = null;
	// hot rank categories
	public RequestSymbolCateInfo spinner_Hot_Rank_Group = null;
	public RequestSymbolCateInfo spinner_Hot_Rank_Group_Hot_Symbol = null;
	public RequestSymbolCateInfo spinner_Hot_Rank_Group_Strong_Symbol = null;
	public RequestSymbolCateInfo spinner_Hot_Rank_Group_Weak_Symbol = null;
	public RequestSymbolCateInfo spinner_Hot_Rank_Group_Vol_Symbol = null;
	public RequestSymbolCateInfo spinner_Hot_Rank_Group_Open_Change_Symbol = null;
	public RequestSymbolCateInfo spinner_Hot_Rank_Group_Change_Symbol = null;
	public RequestSymbolCateInfo spinner_Hot_Rank_Group_HighLow_Symbol = null;

	/**
	 * Returns the instance created in the static initialiser. The JVM runs that initialiser once,
	 * so no lazy creation or locking is done here.
	 */
	public static Catelog_Define getCatelog_Define() {
		return me;
	}

	/**
	 * Package-private rather than private, so code in this package could build further instances
	 * that are not the shared one returned by getCatelog_Define.
	 */
	Catelog_Define() {

		// 分類選股
		spinnerRoot = new RequestSymbolCateInfo();
		// Type 0 is used by every list here except the favourites list, which uses 1.
		spinnerRoot.setType(0);
		// The root entries all carry number 0 and differ only by code and label.
		SymbolCateObj temp = new SymbolCateObj(0, "0", "分類選股");
		spinnerRoot.add(temp);
		SymbolCateObj temp1 = new SymbolCateObj(0, "1", "自選股");
		spinnerRoot.add(temp1);

		spinnerGroup = new RequestSymbolCateInfo();
		spinnerGroup.setType(0);
		// Number, code and position agree. For example, "期貨" (futures) is number 2, code "2" and
		// the third entry added.
		SymbolCateObj temp2 = new SymbolCateObj(0, "0", "自選股");
		spinnerGroup.add(temp2);
		SymbolCateObj temp3 = new SymbolCateObj(1, "1", "台灣類股");
		spinnerGroup.add(temp3);
		SymbolCateObj temp4 = new SymbolCateObj(2, "2", "期貨");
		spinnerGroup.add(temp4);
		SymbolCateObj temp5 = new SymbolCateObj(3, "3", "選擇權");
		spinnerGroup.add(temp5);
		SymbolCateObj temp6 = new SymbolCateObj(4, "4", "興櫃");
		spinnerGroup.add(temp6);
		SymbolCateObj temp7 = new SymbolCateObj(5, "5", "產業類股");
		spinnerGroup.add(temp7);
		SymbolCateObj temp8 = new SymbolCateObj(6, "6", "熱門排行");
		spinnerGroup.add(temp8);

		// favorites group
		spinner_Self_Select = new RequestSymbolCateInfo();
		// The only list given type 1.
		spinner_Self_Select.setType(1);
		// The five favourites slots share number 0 and are told apart by codes "0" to "4".
		SymbolCateObj temp9 = new SymbolCateObj(0, "0", "自選股1");
		spinner_Self_Select.add(temp9);
		SymbolCateObj temp10 = new SymbolCateObj(0, "1", "自選股2");
		spinner_Self_Select.add(temp10);
		SymbolCateObj temp11 = new SymbolCateObj(0, "2", "自選股3");
		spinner_Self_Select.add(temp11);
		SymbolCateObj temp12 = new SymbolCateObj(0, "3", "自選股4");
		spinner_Self_Select.add(temp12);
		SymbolCateObj temp13 = new SymbolCateObj(0, "4", "自選股5");
		spinner_Self_Select.add(temp13);

		// Evaluated once, inside the constructor, during class initialisation. If the check is
		// true the list stays at five entries; otherwise a sixth is appended.
		if(!AuthorizeController.getInstance().bVersionIsDeLiCloud()) {
			// stock inventory portfolio entry
			Portfolio.getInstance();
			// ""+10 yields the code "10". It does not continue the "0" to "4" run of the slots
			// above, so code that maps codes to slots must treat it separately.
			SymbolCateObj temp14 = new SymbolCateObj(0, ""+10, "庫存報價");
			spinner_Self_Select.add(temp14);
		}

		// Taiwan Stock group
		spinner_TW_Stock = new RequestSymbolCateInfo();
		spinner_TW_Stock.setType(0);
		// This temp14 is a new local. The one inside the if block went out of scope when that
		// block closed, so the names do not clash.
		SymbolCateObj temp14 = new SymbolCateObj(16, "10_S1", "台盤上市");
		spinner_TW_Stock.add(temp14);
		SymbolCateObj temp15 = new SymbolCateObj(16, "10_S2", "台盤上櫃");
		spinner_TW_Stock.add(temp15);
		SymbolCateObj temp16 = new SymbolCateObj(16, "10_S0_0", "台盤指數");
		spinner_TW_Stock.add(temp16);
		// Same number 122 and code "7A_S0" as the single entry of spinner_OCS, but built as a
		// separate SymbolCateObj instance.
		SymbolCateObj temp17 = new SymbolCateObj(122, "7A_S0", "興櫃分類");
		spinner_TW_Stock.add(temp17);

		// Future group
		spinner_Future = new RequestSymbolCateInfo();
		spinner_Future.setType(0);
		// The futures list holds two entries with number 1, told apart by codes "01_S1" and
		// "01_C2".
		SymbolCateObj temp18 = new SymbolCateObj(1, "01_S1", "台灣期貨分類");
		spinner_Future.add(temp18);
		SymbolCateObj temp19 = new SymbolCateObj(1, "01_C2", "台灣期貨全部");
		spinner_Future.add(temp19);

		// Option group
		spinner_Option = new RequestSymbolCateInfo();
		spinner_Option.setType(0);
		// The option list holds a single entry, number 109 with code "6D_C1".
		SymbolCateObj temp20 = new SymbolCateObj(109, "6D_C1", "國內選擇權");
		spinner_Option.add(temp20);

		// OCS group
		spinner_OCS = new RequestSymbolCateInfo("");
		spinner_OCS.setType(0);
		SymbolCateObj temp21 = new SymbolCateObj(122, "7A_S0", "興櫃分類");
		spinner_OCS.add(temp21);

		// industry group
		spinner_industry = new RequestSymbolCateInfo();
		spinner_industry.setType(0);
		// The industry entries are added in code order N4, N5, N1, N2, N3 rather than by suffix,
		// so list position does not follow the numeric suffix.
		SymbolCateObj temp22 = new SymbolCateObj(16, "10_N4", "台股指數");
		spinner_industry.add(temp22);
		SymbolCateObj temp23 = new SymbolCateObj(16, "10_N5", "台股時事");

		spinner_industry.add(temp23);
		SymbolCateObj temp24 = new SymbolCateObj(16, "10_N1", "台股產業");
		spinner_industry.add(temp24);
		SymbolCateObj temp25 = new SymbolCateObj(16, "10_N2", "台股集團");
		spinner_industry.add(temp25);
		SymbolCateObj temp26 = new SymbolCateObj(16, "10_N3", "台股概念");
		spinner_industry.add(temp26);

		// hot rank categories
		spinner_Hot_Rank_Group = new RequestSymbolCateInfo();
		spinner_Hot_Rank_Group.setType(0);
		// All seven category entries use number 16 with an empty code. Their order matches the
		// detail lists that follow, in the same order as the fields.
		SymbolCateObj temp27 = new SymbolCateObj(16, "", "熱門商品類");
		spinner_Hot_Rank_Group.add(temp27);
		SymbolCateObj temp28 = new SymbolCateObj(16, "", "強勢商品類");
		spinner_Hot_Rank_Group.add(temp28);
		SymbolCateObj temp29 = new SymbolCateObj(16, "", "弱勢商品類");
		spinner_Hot_Rank_Group.add(temp29);
		SymbolCateObj temp30 = new SymbolCateObj(16, "", "成交量值類");

		spinner_Hot_Rank_Group.add(temp30);
		SymbolCateObj temp31 = new SymbolCateObj(16, "", "開盤變化類");

		spinner_Hot_Rank_Group.add(temp31);
		SymbolCateObj temp32 = new SymbolCateObj(16, "", "漲跌變化類");
		spinner_Hot_Rank_Group.add(temp32);
		SymbolCateObj temp33 = new SymbolCateObj(16, "", "創新高低類");

		spinner_Hot_Rank_Group.add(temp33);

		// Hot Group
		spinner_Hot_Rank_Group_Hot_Symbol = new RequestSymbolCateInfo();
		spinner_Hot_Rank_Group_Hot_Symbol.setType(0);
		// The detail lists come in listed/OTC pairs. Codes ending in 1 carry the 上市
		// (exchange-listed) label and codes ending in 2 the 上櫃 (OTC) label. This list holds 14
		// entries, seven such pairs.
		SymbolCateObj temp34 = new SymbolCateObj(16, "R_VOL1", "上市成交量排行");
		spinner_Hot_Rank_Group_Hot_Symbol.add(temp34);
		SymbolCateObj temp35 = new SymbolCateObj(16, "R_VOL2", "上櫃成交量排行");

		spinner_Hot_Rank_Group_Hot_Symbol.add(temp35);
		SymbolCateObj temp36 = new SymbolCateObj(16, "R_UpPer1", "上市漲幅排行");

		spinner_Hot_Rank_Group_Hot_Symbol.add(temp36);
		SymbolCateObj temp37 = new SymbolCateObj(16, "R_UpPer2", "上櫃漲幅排行");

		spinner_Hot_Rank_Group_Hot_Symbol.add(temp37);
		SymbolCateObj temp38 = new SymbolCateObj(16, "R_DownPer1", "上市跌幅排行");

		spinner_Hot_Rank_Group_Hot_Symbol.add(temp38);
		SymbolCateObj temp39 = new SymbolCateObj(16, "R_DownPer2", "上櫃跌幅排行");

		spinner_Hot_Rank_Group_Hot_Symbol.add(temp39);
		SymbolCateObj temp40 = new SymbolCateObj(16, "R_HugeVol1", "上市瞬間巨量");

		spinner_Hot_Rank_Group_Hot_Symbol.add(temp40);
		SymbolCateObj temp41 = new SymbolCateObj(16, "R_HugeVol2", "上櫃瞬間巨量");

		spinner_Hot_Rank_Group_Hot_Symbol.add(temp41);
		// R_EVol1 and R_EVol2 also appear in the volume list, as do R_VOL1 and R_VOL2 above, so a
		// ranking can be reached from two categories.
		SymbolCateObj temp42 = new SymbolCateObj(16, "R_EVol1", "上市成交量擴增");

		spinner_Hot_Rank_Group_Hot_Symbol.add(temp42);
		SymbolCateObj temp43 = new SymbolCateObj(16, "R_EVol2", "上櫃成交量擴增");

		spinner_Hot_Rank_Group_Hot_Symbol.add(temp43);
		SymbolCateObj temp44 = new SymbolCateObj(16, "R_MaxBuy1", "上市最大買氣");

		spinner_Hot_Rank_Group_Hot_Symbol.add(temp44);
		SymbolCateObj temp45 = new SymbolCateObj(16, "R_MaxBuy2", "上櫃最大買氣");

		spinner_Hot_Rank_Group_Hot_Symbol.add(temp45);
		SymbolCateObj temp46 = new SymbolCateObj(16, "R_MaxSell1", "上市最大賣氣");

		spinner_Hot_Rank_Group_Hot_Symbol.add(temp46);
		SymbolCateObj temp47 = new SymbolCateObj(16, "R_MaxSell2", "上櫃最大賣氣");

		spinner_Hot_Rank_Group_Hot_Symbol.add(temp47);

		// Strong Group
		spinner_Hot_Rank_Group_Strong_Symbol = new RequestSymbolCateInfo();
		spinner_Hot_Rank_Group_Strong_Symbol.setType(0);
		// Strong-stock list: ten entries, five listed/OTC pairs, covering limit-up, locked
		// limit-up, near limit-up and two buying-pressure rankings.
		SymbolCateObj temp48 = new SymbolCateObj(16, "R_UpL1", "上市漲停股");
		spinner_Hot_Rank_Group_Strong_Symbol.add(temp48);
		SymbolCateObj temp49 = new SymbolCateObj(16, "R_UpL2", "上櫃漲停股");
		spinner_Hot_Rank_Group_Strong_Symbol.add(temp49);
		SymbolCateObj temp50 = new SymbolCateObj(16, "R_UpLLock1", "上市漲停鎖住股");
		spinner_Hot_Rank_Group_Strong_Symbol.add(temp50);
		SymbolCateObj temp51 = new SymbolCateObj(16, "R_UpLLock2", "上櫃漲停鎖住股");
		spinner_Hot_Rank_Group_Strong_Symbol.add(temp51);
		SymbolCateObj temp52 = new SymbolCateObj(16, "R_ToUpL1", "上市即將漲停股");
		spinner_Hot_Rank_Group_Strong_Symbol.add(temp52);
		SymbolCateObj temp53 = new SymbolCateObj(16, "R_ToUpL2", "上櫃即將漲停股");
		spinner_Hot_Rank_Group_Strong_Symbol.add(temp53);
		SymbolCateObj temp54 = new SymbolCateObj(16, "R_IBuy1", "上市買氣增強股");
		spinner_Hot_Rank_Group_Strong_Symbol.add(temp54);
		SymbolCateObj temp55 = new SymbolCateObj(16, "R_IBuy2", "上櫃買氣增強股");
		spinner_Hot_Rank_Group_Strong_Symbol.add(temp55);
		SymbolCateObj temp56 = new SymbolCateObj(16, "R_PBuy1", "上市買氣強大股");
		spinner_Hot_Rank_Group_Strong_Symbol.add(temp56);
		SymbolCateObj temp57 = new SymbolCateObj(16, "R_PBuy2", "上櫃買氣強大股");
		spinner_Hot_Rank_Group_Strong_Symbol.add(temp57);

		// Weak Group
		spinner_Hot_Rank_Group_Weak_Symbol = new RequestSymbolCateInfo();
		spinner_Hot_Rank_Group_Weak_Symbol.setType(0);
		// Weak-stock list mirrors the strong list with falling-side codes: ten entries, five
		// listed/OTC pairs, in the same order of meaning.
		SymbolCateObj temp58 = new SymbolCateObj(16, "R_DownL1", "上市跌停股");
		spinner_Hot_Rank_Group_Weak_Symbol.add(temp58);
		SymbolCateObj temp59 = new SymbolCateObj(16, "R_DownL2", "上櫃跌停股");
		spinner_Hot_Rank_Group_Weak_Symbol.add(temp59);
		SymbolCateObj temp60 = new SymbolCateObj(16, "R_DownLLock1", "上市跌停鎖住股");
		spinner_Hot_Rank_Group_Weak_Symbol.add(temp60);
		SymbolCateObj temp61 = new SymbolCateObj(16, "R_DownLLock2", "上櫃跌停鎖住股");
		spinner_Hot_Rank_Group_Weak_Symbol.add(temp61);
		SymbolCateObj temp62 = new SymbolCateObj(16, "R_ToDownL1", "上市即將跌停股");
		spinner_Hot_Rank_Group_Weak_Symbol.add(temp62);
		SymbolCateObj temp63 = new SymbolCateObj(16, "R_ToDownL2", "上櫃即將跌停股");
		spinner_Hot_Rank_Group_Weak_Symbol.add(temp63);
		SymbolCateObj temp64 = new SymbolCateObj(16, "R_ISell1", "上市賣壓增強股");
		spinner_Hot_Rank_Group_Weak_Symbol.add(temp64);
		SymbolCateObj temp65 = new SymbolCateObj(16, "R_ISell2", "上櫃賣壓增強股");
		spinner_Hot_Rank_Group_Weak_Symbol.add(temp65);
		SymbolCateObj temp66 = new SymbolCateObj(16, "R_PSell1", "上市賣壓沈重股");
		spinner_Hot_Rank_Group_Weak_Symbol.add(temp66);
		SymbolCateObj temp67 = new SymbolCateObj(16, "R_PSell2", "上櫃賣壓沈重股");
		spinner_Hot_Rank_Group_Weak_Symbol.add(temp67);

		// vol group
		spinner_Hot_Rank_Group_Vol_Symbol = new RequestSymbolCateInfo();
		spinner_Hot_Rank_Group_Vol_Symbol.setType(0);
		// Volume list: eight entries. Its first pair repeats the codes and labels of the
		// hot-symbol list's first pair as separate objects.
		SymbolCateObj temp68 = new SymbolCateObj(16, "R_VOL1", "上市成交量排行");
		spinner_Hot_Rank_Group_Vol_Symbol.add(temp68);
		SymbolCateObj temp69 = new SymbolCateObj(16, "R_VOL2", "上櫃成交量排行");
		spinner_Hot_Rank_Group_Vol_Symbol.add(temp69);
		SymbolCateObj temp70 = new SymbolCateObj(16, "R_Amt1", "上市成交重心股");
		spinner_Hot_Rank_Group_Vol_Symbol.add(temp70);
		SymbolCateObj temp71 = new SymbolCateObj(16, "R_Amt2", "上櫃成交重心股");
		spinner_Hot_Rank_Group_Vol_Symbol.add(temp71);
		SymbolCateObj temp72 = new SymbolCateObj(16, "R_EVol1", "上市成交量擴增");
		spinner_Hot_Rank_Group_Vol_Symbol.add(temp72);
		SymbolCateObj temp73 = new SymbolCateObj(16, "R_EVol2", "上櫃成交量擴增");
		spinner_Hot_Rank_Group_Vol_Symbol.add(temp73);
		// R_RVol is the shrinking-volume counterpart of the R_EVol expanding-volume pair just
		// added.
		SymbolCateObj temp74 = new SymbolCateObj(16, "R_RVol1", "上市成交量萎縮");
		spinner_Hot_Rank_Group_Vol_Symbol.add(temp74);
		SymbolCateObj temp75 = new SymbolCateObj(16, "R_RVol2", "上櫃成交量萎縮");
		spinner_Hot_Rank_Group_Vol_Symbol.add(temp75);

		// Open Change Group
		spinner_Hot_Rank_Group_Open_Change_Symbol = new RequestSymbolCateInfo();
		spinner_Hot_Rank_Group_Open_Change_Symbol.setType(0);
		// Opening-change list: eight entries, pairing strong and weak opens and then opening
		// limit-up and limit-down, each for listed and OTC.
		SymbolCateObj temp76 = new SymbolCateObj(16, "R_OpenHard1", "上市開盤強勢股");
		spinner_Hot_Rank_Group_Open_Change_Symbol.add(temp76);
		SymbolCateObj temp77 = new SymbolCateObj(16, "R_OpenHard2", "上櫃開盤強勢股");
		spinner_Hot_Rank_Group_Open_Change_Symbol.add(temp77);
		SymbolCateObj temp78 = new SymbolCateObj(16, "R_OpenWeak1", "上市開盤弱勢股");
		spinner_Hot_Rank_Group_Open_Change_Symbol.add(temp78);
		SymbolCateObj temp79 = new SymbolCateObj(16, "R_OpenWeak2", "上櫃開盤弱勢股");
		spinner_Hot_Rank_Group_Open_Change_Symbol.add(temp79);
		SymbolCateObj temp80 = new SymbolCateObj(16, "R_OUpL1", "上市開盤漲停股");
		spinner_Hot_Rank_Group_Open_Change_Symbol.add(temp80);
		SymbolCateObj temp81 = new SymbolCateObj(16, "R_OUpL2", "上櫃開盤漲停股");
		spinner_Hot_Rank_Group_Open_Change_Symbol.add(temp81);
		SymbolCateObj temp82 = new SymbolCateObj(16, "R_ODownL1", "上市開盤跌停股");
		spinner_Hot_Rank_Group_Open_Change_Symbol.add(temp82);
		SymbolCateObj temp83 = new SymbolCateObj(16, "R_ODownL2", "上櫃開盤跌停股");
		spinner_Hot_Rank_Group_Open_Change_Symbol.add(temp83);

		// Change Group
		spinner_Hot_Rank_Group_Change_Symbol = new RequestSymbolCateInfo();
		spinner_Hot_Rank_Group_Change_Symbol.setType(0);
		// Price-change list: twelve entries, the longest after the hot-symbol list, six listed/OTC
		// pairs.
		SymbolCateObj temp84 = new SymbolCateObj(16, "R_LShock1", "上市大幅震盪股");
		spinner_Hot_Rank_Group_Change_Symbol.add(temp84);
		SymbolCateObj temp85 = new SymbolCateObj(16, "R_LShock2", "上櫃大幅震盪股");
		spinner_Hot_Rank_Group_Change_Symbol.add(temp85);
		SymbolCateObj temp86 = new SymbolCateObj(16, "R_Price1", "上市成交價排行");
		spinner_Hot_Rank_Group_Change_Symbol.add(temp86);
		SymbolCateObj temp87 = new SymbolCateObj(16, "R_Price2", "上櫃成交價排行");
		spinner_Hot_Rank_Group_Change_Symbol.add(temp87);
		SymbolCateObj temp88 = new SymbolCateObj(16, "R_UUp1", "上市急漲股");
		spinner_Hot_Rank_Group_Change_Symbol.add(temp88);
		SymbolCateObj temp89 = new SymbolCateObj(16, "R_UUp2", "上櫃急漲股");
		spinner_Hot_Rank_Group_Change_Symbol.add(temp89);
		SymbolCateObj temp90 = new SymbolCateObj(16, "R_UDown1", "上市急殺股");
		spinner_Hot_Rank_Group_Change_Symbol.add(temp90);
		SymbolCateObj temp91 = new SymbolCateObj(16, "R_UDown2", "上櫃急殺股");
		spinner_Hot_Rank_Group_Change_Symbol.add(temp91);
		SymbolCateObj temp92 = new SymbolCateObj(16, "R_URise1", "上市急拉股");
		spinner_Hot_Rank_Group_Change_Symbol.add(temp92);
		SymbolCateObj temp93 = new SymbolCateObj(16, "R_URise2", "上櫃急拉股");
		spinner_Hot_Rank_Group_Change_Symbol.add(temp93);
		SymbolCateObj temp94 = new SymbolCateObj(16, "R_UFall1", "上市急跌股");
		spinner_Hot_Rank_Group_Change_Symbol.add(temp94);
		SymbolCateObj temp95 = new SymbolCateObj(16, "R_UFall2", "上櫃急跌股");
		spinner_Hot_Rank_Group_Change_Symbol.add(temp95);

		// HighLow Group
		spinner_Hot_Rank_Group_HighLow_Symbol = new RequestSymbolCateInfo();
		spinner_Hot_Rank_Group_HighLow_Symbol.setType(0);
		// High/low list: eight entries over two look-back windows, five days and twenty days, each
		// with a new-high and a new-low pair for listed and OTC stocks.
		SymbolCateObj temp96 = new SymbolCateObj(16, "R_5HP1", "上市五日新高");
		spinner_Hot_Rank_Group_HighLow_Symbol.add(temp96);
		SymbolCateObj temp97 = new SymbolCateObj(16, "R_5HP2", "上櫃五日新高");
		spinner_Hot_Rank_Group_HighLow_Symbol.add(temp97);
		SymbolCateObj temp98 = new SymbolCateObj(16, "R_5LP1", "上市五日新低");
		spinner_Hot_Rank_Group_HighLow_Symbol.add(temp98);
		SymbolCateObj temp99 = new SymbolCateObj(16, "R_5LP2", "上櫃五日新低");
		spinner_Hot_Rank_Group_HighLow_Symbol.add(temp99);
		SymbolCateObj temp100 = new SymbolCateObj(16, "R_20HP1", "上市20日新高");
		spinner_Hot_Rank_Group_HighLow_Symbol.add(temp100);
		SymbolCateObj temp101 = new SymbolCateObj(16, "R_20HP2", "上櫃20日新高");
		spinner_Hot_Rank_Group_HighLow_Symbol.add(temp101);
		SymbolCateObj temp102 = new SymbolCateObj(16, "R_20LP1", "上市20日新低");
		spinner_Hot_Rank_Group_HighLow_Symbol.add(temp102);
		SymbolCateObj temp103 = new SymbolCateObj(16, "R_20LP2", "上櫃20日新低");
		spinner_Hot_Rank_Group_HighLow_Symbol.add(temp103);
	}
}
