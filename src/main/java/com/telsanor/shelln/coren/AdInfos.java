package com.telsanor.shelln.coren;

/**
 * One ad placement: the slot and the network it is registered under ("1" Facebook, "2" AdMob), the
 * unit type ("3" interstitial, "5" banner, "2" native banner, "4" rewarded video) and the placement id.
 */
public class AdInfos {

	public final int m_AdInd;
	public final String m_AdNet;
	public final String m_AdUTp;
	public final String m_AdPara;

	public AdInfos(int adInd, String adNet, String adUTp, String adPara) {
		m_AdInd = adInd;
		m_AdNet = adNet;
		m_AdUTp = adUTp;
		m_AdPara = adPara;
	}
}
