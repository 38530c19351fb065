package com.midero.wellaBex.FGManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import com.midero.aBkManager.aBkDefine;

import elraZo.WebServiceDefine;

/**
 * 產品與功能開關: the build (broker) comes from the package name, the features it offers from the
 * build, narrowed by the version service's Authorize value (a comma separated list of feature names:
 * Order, ADArea, WellaBexMsg, Facebook, VideoChannel). Without an Authorize value the build's own
 * features stand. A package name that names no build is an illegal start.
 */
public class AuthorizeController {

	private enum Version { CHB, Yucn, Skis, MasterLink, Dorbeza, Gfortune, DeLiCloud, Mega }

	public static final String FEATURE_Order = "Order";
	public static final String FEATURE_ADArea = "ADArea";
	public static final String FEATURE_WellaBexMsg = "WellaBexMsg";
	public static final String FEATURE_Facebook = "Facebook";
	public static final String FEATURE_VideoChannel = "VideoChannel";

	/** The bank app's package carries the CHB build; a broker's own app is com.midero.wellaBex.WellaBex_<broker>. */
	private static final String PACKAGE_CHB = "com.weltero.mobilebank.chb";
	public static final String PACKAGE_BROKER_PREFIX = "com.midero.wellaBex.WellaBex_";

	private static AuthorizeController m_instance = new AuthorizeController();

	private String m_strPackageName = null;
	private Version m_version = null;
	private String m_strAuthorize = null;

	private AuthorizeController() {
	}

	public static AuthorizeController getInstance() {
		return m_instance;
	}

	public void setPackageName(String strPackageName) {
		m_strPackageName = strPackageName;
		m_version = null;
		if (PACKAGE_CHB.equals(strPackageName))
			m_version = Version.CHB;
		else if (strPackageName != null && strPackageName.startsWith(PACKAGE_BROKER_PREFIX)) {
			String strBroker = strPackageName.substring(PACKAGE_BROKER_PREFIX.length());
			for (Version v : Version.values())
				if (v.name().equals(strBroker))
					m_version = v;
		}
	}

	public String getPackageName() {
		return m_strPackageName;
	}

	/** The Authorize value of the version service's getAppInfo reply (null when it sent none). */
	public void setAuthorizeBySysUtility(String strAuthorize) {
		m_strAuthorize = strAuthorize;
	}

	public boolean bIsIllegalStart() {
		return m_version == null;
	}

	// --------------------------------------------------------- version
	public boolean bVersionIsCHB() { return m_version == Version.CHB; }
	public boolean bVersionIsYucn() { return m_version == Version.Yucn; }
	public boolean bVersionIsSkis() { return m_version == Version.Skis; }
	public boolean bVersionIsMasterLink() { return m_version == Version.MasterLink; }
	public boolean bVersionIsDorbeza() { return m_version == Version.Dorbeza; }
	public boolean bVersionIsGfortune() { return m_version == Version.Gfortune; }
	public boolean bVersionIsDeLiCloud() { return m_version == Version.DeLiCloud; }
	public boolean bVersionIsMega() { return m_version == Version.Mega; }

	/** Every build here is the phone one (the pad layouts are not part of it). */
	public boolean bVersionIsPhone() { return true; }

	// --------------------------------------------------------- features
	private boolean bBuildOffers(String strFeature) {
		if (m_version == null)
			return false;
		switch (m_version) {
		case DeLiCloud:
			return !FEATURE_Order.equals(strFeature) && !FEATURE_VideoChannel.equals(strFeature);
		case Dorbeza:
			return true;
		default:
			return !FEATURE_VideoChannel.equals(strFeature);
		}
	}

	private boolean bCanUse(String strFeature) {
		if (!bBuildOffers(strFeature))
			return false;
		if (m_strAuthorize == null)
			return true;
		Set<String> granted = new HashSet<String>();
		for (String s : Arrays.asList(m_strAuthorize.split(",")))
			granted.add(s.trim());
		return granted.contains(strFeature);
	}

	public boolean bCanUseOrder() { return bCanUse(FEATURE_Order); }
	public boolean bCanUseADArea() { return bCanUse(FEATURE_ADArea); }
	public boolean bCanUseWellaBexMsg() { return bCanUse(FEATURE_WellaBexMsg); }
	public boolean bCanUseFacebook() { return bCanUse(FEATURE_Facebook); }
	public boolean bCanUseVideoChannel() { return bCanUse(FEATURE_VideoChannel); }

	public boolean bCanUseOptionsMenu() { return m_version != null; }
	/** Closing a position from the futures position list is MasterLink's. */
	public boolean bCanUseClosePositionAtFPositionView() { return bVersionIsMasterLink(); }
	public boolean bCanUseCertPasswordVerifyWhenFirstTimeOrder() { return bVersionIsCHB() || bVersionIsMasterLink(); }

	public boolean bCanGetDemoPortfolio_CHB() { return bVersionIsCHB(); }
	public boolean bCanGetDemoPortfolio_DeLiCloud() { return bVersionIsDeLiCloud(); }
	public boolean bCanGetDemoPortfolio_Dorbeza() { return bVersionIsDorbeza(); }

	public boolean bCanProcessLoginInfoResponse() { return m_version != null; }
	public boolean bCanProcessAliveInfoResponse() { return m_version != null; }

	/** The CHB part lives inside the bank's app: a lost order link only disconnects it, the app stays. */
	public boolean bCanDisConnectionOrderServerOnlyAtReLoginDialog() { return bVersionIsCHB(); }
	public boolean bCanReStartAppAtReLoginDialog() { return !bVersionIsCHB(); }

	/** Back on the last screen asks first while an order session is open; otherwise it leaves at once. */
	public boolean bCanShowDialogAtExitApp(boolean bLoginStatus) { return bLoginStatus; }

	/** The statements are shown until they have been shown once. */
	public boolean bCanShowStatementConfirm(boolean bIsStatementConfirm) { return !bIsStatementConfirm; }

	// --------------------------------------------------------- ids
	public int getProductID() {
		return bVersionIsPhone() ? aBkDefine.ProductID_AnPhone : aBkDefine.ProductID_AnPad;
	}

	public int getBrokerFunctionID() {
		if (m_version == null)
			return -1;
		switch (m_version) {
		case CHB: return aBkDefine.FunctionID_CHB;
		case Yucn: return aBkDefine.FunctionID_Yucn;
		case Skis: return aBkDefine.FunctionID_Skis;
		case MasterLink: return aBkDefine.FunctionID_MasterLink;
		case Gfortune: return aBkDefine.FunctionID_Gfortune;
		case DeLiCloud: return aBkDefine.FunctionID_DeLiCloud;
		case Mega: return aBkDefine.FunctionID_MegaSec;
		default: return aBkDefine.FunctionID_Dorbeza;
		}
	}

	public int getConnectSite() {
		if (m_version == null)
			return aBkDefine.ConnectSite_Dorbeza;
		switch (m_version) {
		case CHB: return aBkDefine.ConnectSite_CHB;
		case Yucn: return aBkDefine.ConnectSite_Yucn;
		case Skis: return aBkDefine.ConnectSite_Skis;
		case Gfortune: return aBkDefine.ConnectSite_Gfortune;
		case DeLiCloud: return aBkDefine.ConnectSite_DeLiCloud;
		case Mega: return aBkDefine.ConnectSite_MegaSec;
		default: return aBkDefine.ConnectSite_Dorbeza;
		}
	}

	/** The owner id that OwnerFactory maps to a broker's order service. */
	public String getOrderServiceID() {
		if (m_version == null)
			return "";
		switch (m_version) {
		case Mega: return "0";
		case MasterLink: return "1";
		case CHB: return "2";
		case Yucn: return "3";
		case Skis: return "5";
		case Gfortune: return "6";
		default: return "4";
		}
	}

	public String getAppIdAboutPushConfig() {
		return m_strPackageName;
	}

	/** The start screen of the build, opened by a tap on a push notification. */
	public String getNotifyActivityAboutPushConfig() {
		String strStart = "com.midero.wellaBex.ui.activity.start.StartAnimActivity";
		if (bVersionIsCHB())
			return strStart + "_CHB";
		if (bVersionIsYucn())
			return strStart + "_Yucn";
		if (bVersionIsGfortune())
			return strStart + "_Gfortune";
		if (bVersionIsMega())
			return strStart + "_MegaSec";
		return strStart;
	}

	public String getADHistoryUrl() {
		return WebServiceDefine.getIWow_ADHistory(String.valueOf(getBrokerFunctionID()));
	}
}
