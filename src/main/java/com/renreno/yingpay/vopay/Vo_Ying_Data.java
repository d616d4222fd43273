/*
 * Holds three app-level string parameters. They are read through InfoUtil when the object is built
 * from a Context, or restored from a Parcel when it is passed between components. writeToParcel
 * and the Parcel constructor must keep the same three-field order. Setters let callers replace any
 * value after construction.
 */
package com.renreno.yingpay.vopay;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renreno.yingsdk.util.InfoUtil;

/**
 * 应用参数: manifest的meta-data中的Ying_AppID、Ying_AppSecret、Ying_ChannelID
 */
public class Vo_Ying_Data implements Parcelable {

	private String Ying_AppID;
	private String Ying_AppSecret;
	private String Ying_ChannelID;

	/**
	 * Each value is whatever InfoUtil.getMetaData returns for its key; this constructor makes no
	 * check of its own for missing entries.
	 */
	public Vo_Ying_Data(Context context) {
		Ying_AppID = InfoUtil.getMetaData(context, InfoUtil.Ying_AppID);
		Ying_AppSecret = InfoUtil.getMetaData(context, InfoUtil.Ying_AppSecret);
		Ying_ChannelID = InfoUtil.getMetaData(context, InfoUtil.Ying_ChannelID);
	}

	protected Vo_Ying_Data(Parcel in) {
		Ying_AppID = in.readString();
		Ying_AppSecret = in.readString();
		Ying_ChannelID = in.readString();
	}

	public static final Creator<Vo_Ying_Data> CREATOR = new Creator<Vo_Ying_Data>() {
		@Override
		public Vo_Ying_Data createFromParcel(Parcel in) {
			return new Vo_Ying_Data(in);
		}

		@Override
		public Vo_Ying_Data[] newArray(int size) {
			return new Vo_Ying_Data[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Ying_AppID);
		dest.writeString(Ying_AppSecret);
		dest.writeString(Ying_ChannelID);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getYing_AppID() {
		return Ying_AppID;
	}

	public void setYing_AppID(String ying_AppID) {
		Ying_AppID = ying_AppID;
	}

	public String getYing_AppSecret() {
		return Ying_AppSecret;
	}

	public void setYing_AppSecret(String ying_AppSecret) {
		Ying_AppSecret = ying_AppSecret;
	}

	public String getYing_ChannelID() {
		return Ying_ChannelID;
	}

	public void setYing_ChannelID(String ying_ChannelID) {
		Ying_ChannelID = ying_ChannelID;
	}

	/**
	 * The secret is left out of the printed form, so logging this object shows only the app and
	 * channel IDs.
	 */
	@Override
	public String toString() {
		return "Vo_Ying_Data [Ying_AppID=" + Ying_AppID + ", Ying_ChannelID=" + Ying_ChannelID + "]";
	}
}
