/*
 * Carries one tracking record, the unit that TrackerDatabase stores and returns. buildFromSession
 * fills the identity, device and timing fields from a SessionObject and DeviceInfo, while page,
 * event and purchase fields come through setters. urlId only means something once the object has
 * come back from the database. extraParams is held as a JSONObject and stored as its string form.
 */
package com.mimeza.tracking2;

import android.content.Context;
import android.util.Base64;

import com.mimeza.tracker.DeviceInfo;
import com.mimeza.tracker.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class TrackerObject {

	/**
	 * This is the row key assigned by the database, and it stays 0 until it is set from a stored
	 * row.
	 */
	private long urlId;

	private String ad2cId;

	private String sessionId;

	private String page;

	private String pageDetail;

	private String event = null;

	private String publisher;

	private String uniqueVisitorCookie;

	private String fingerprint;

	private String operator;

	private String networkType;

	private String version;

	private String odin;

	private String udid;

	private String timeIn;

	private String prevTimeIn;

	/**
	 * 1 when DeviceInfo reported the device online at build time, otherwise 0.
	 */
	private int mode;

	private String source = "app";

	private String pEvent;

	private String pTid;

	private int pQty;

	private String pAmount;

	private String pCurrency;

	private String prevPage;

	private String timeout;

	/**
	 * Starts as "0"; buildFromSession leaves it unchanged.
	 */
	private String timeSpent = "0";

	/**
	 * Stored as its toString() output and rebuilt from that string by setExtraParams.
	 */
	private JSONObject extraParams;

	/**
	 * Does nothing for a null session. ad2cId is cleared. timeIn and timeout both take the
	 * session's last recorded time and prevTimeIn takes the previous one, so with 5000 then 8000
	 * recorded, timeIn and timeout are "8000" and prevTimeIn is "5000". If a step throws, the
	 * fields already set keep their new values and the rest keep their old ones.
	 */
	public final void buildFromSession(SessionObject sessionObject) {
		if (sessionObject != null) {
			try {
				Context context = sessionObject.getContext();
				this.ad2cId = null;
				this.sessionId = sessionObject.getSessionId();
				this.publisher = sessionObject.getPublisher();
				this.uniqueVisitorCookie = sessionObject.getUniqueVisitorCookie();
				this.fingerprint = sessionObject.getFingerprint();
				this.operator = DeviceInfo.getOperator(context);
				this.networkType = DeviceInfo.getNetworkType(context);
				this.version = DeviceInfo.getVersion(context);

				this.odin = DeviceInfo.getOdin(context);
				try {
					// The udid is Base64-encoded, and trim drops the trailing line break that the
					// DEFAULT flag appends. If getting or encoding it fails, udid keeps its
					// previous value.
					byte[] udidBytes = Base64.encode(DeviceInfo.getUdid(context).getBytes(), Base64.DEFAULT);

					this.udid = new String(udidBytes).trim();
				} catch (Exception udid_e) {
				}
				if (DeviceInfo.isOnline(context))
					this.mode = 1;
				else
					this.mode = 0;
				this.timeIn = String.valueOf(sessionObject.getLastTime());
				this.timeout = timeIn;
				this.prevTimeIn = String.valueOf(sessionObject.getPreviousTime());
			} catch (Exception e) {
				Logger.log(3, "buildObjectOnSession Exception: " + e.getMessage());
			}
		}
	}

	public final JSONObject getExtraParams() {
		return this.extraParams;
	}

	public final String getTimeout() {
		return timeout;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final void setUrlId(long urlId) {
		this.urlId = urlId;
	}

	public final void setTimeout(String timeout) {
		this.timeout = timeout;
	}

	public final String getTimeSpent() {
		return timeSpent;
	}

	public final void setPQty(int pQty) {
		this.pQty = pQty;
	}

	public final void setTimeSpent(String timeSpent) {
		this.timeSpent = timeSpent;
	}

	public final String getAd2cId() {
		return ad2cId;
	}

	public final void setPageDetail(String pageDetail) {
		this.pageDetail = pageDetail;
	}

	public final String getEvent() {
		return event;
	}

	public final void setAd2cId(String ad2cId) {
		this.ad2cId = ad2cId;
	}

	public final String getFingerprint() {
		return fingerprint;
	}

	public final void setEvent(String event) {
		this.event = event;
	}

	public final int getMode() {
		return mode;
	}

	public final void setFingerprint(String fingerprint) {
		this.fingerprint = fingerprint;
	}

	public final String getNetworkType() {
		return networkType;
	}

	public final void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public final String getOdin() {
		return odin;
	}

	public final void setOdin(String odin) {
		this.odin = odin;
	}

	public final String getOperator() {
		return operator;
	}

	public final void setOperator(String operator) {
		this.operator = operator;
	}

	public final String getPage() {
		return page;
	}

	public final void setPage(String page) {
		this.page = page;
	}

	public final String getPageDetail() {
		return pageDetail;
	}

	public final void setPrevTimeIn(String prevTimeIn) {
		this.prevTimeIn = prevTimeIn;
	}

	public final String getPrevTimeIn() {
		return prevTimeIn;
	}

	public final void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public final String getPublisher() {
		return publisher;
	}

	public final void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public final String getSessionId() {
		return sessionId;
	}

	public final void setTimeIn(String timeIn) {
		this.timeIn = timeIn;
	}

	public final String getTimeIn() {
		return timeIn;
	}

	public final void setUdid(String udid) {
		this.udid = udid;
	}

	public final String getUdid() {
		return udid;
	}

	public final void setUniqueVisitorCookie(String uniqueVisitorCookie) {
		this.uniqueVisitorCookie = uniqueVisitorCookie;
	}

	public final String getUniqueVisitorCookie() {
		return uniqueVisitorCookie;
	}

	public final void setVersion(String version) {
		this.version = version;
	}

	public final long getUrlId() {
		return urlId;
	}

	public final void setSource(String source) {
		this.source = source;
	}

	public final String getVersion() {
		return version;
	}

	public final void setPEvent(String pEvent) {
		this.pEvent = pEvent;
	}

	public final String getSource() {
		return source;
	}

	public final void setPTid(String pTid) {
		this.pTid = pTid;
	}

	public final void setPAmount(String pAmount) {
		this.pAmount = pAmount;
	}

	public final String getPEvent() {
		return pEvent;
	}

	public final void setPrevPage(String prevPage) {
		this.prevPage = prevPage;
	}

	public final String getPTid() {
		return pTid;
	}

	/**
	 * A null currency is ignored, so once a currency is set this setter cannot clear it.
	 */
	public final void setPCurrency(String pCurrency) {
		if (pCurrency != null)
			this.pCurrency = pCurrency;
	}

	/**
	 * Parses the string as JSON. Null is ignored and invalid JSON is logged, and both cases leave
	 * the previous value in place.
	 */
	public final void setExtraParams(String extraParams) {
		if (extraParams != null) {
			try {
				this.extraParams = new JSONObject(extraParams);
			} catch (JSONException e) {
				Logger.log(3, e.getMessage());
			} catch (Exception e) {
			}
		}
	}

	public final String getPAmount() {
		return pAmount;
	}

	public final String getPCurrency() {
		return pCurrency;
	}

	public final String getPrevPage() {
		return prevPage;
	}

	public final int getPQty() {
		return pQty;
	}
}
