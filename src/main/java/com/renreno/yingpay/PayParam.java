/*
 * Carries one pay request's eight string fields between components using the Android Parcelable
 * mechanism. The parcel constructor and writeToParcel must read and write the fields in the same
 * order, because a Parcel stores the strings without their names. CREATOR is what the framework
 * calls to rebuild the object on the receiving side. isValid requires every field to be non-empty,
 * and toString prints all fields for logging.
 */
package com.renreno.yingpay;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 支付参数, 经Intent传给PayActivityWeb
 */
public class PayParam implements Parcelable {

	public String money;
	public String cpOrderID;
	public String userID;
	public String yingID;
	public String extension;
	public String gameCallbackUrl;
	public String productID;
	public String productName;

	public PayParam() {
	}

	/**
	 * Reads the fields back in exactly the order writeToParcel writes them. A new field must go at
	 * the same position in both methods, or every later field shifts into the wrong slot.
	 */
	protected PayParam(Parcel in) {
		money = in.readString();
		cpOrderID = in.readString();
		userID = in.readString();
		yingID = in.readString();
		extension = in.readString();
		gameCallbackUrl = in.readString();
		productID = in.readString();
		productName = in.readString();
	}

	public static final Creator<PayParam> CREATOR = new Creator<PayParam>() {
		@Override
		public PayParam createFromParcel(Parcel in) {
			return new PayParam(in);
		}

		@Override
		public PayParam[] newArray(int size) {
			return new PayParam[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(money);
		dest.writeString(cpOrderID);
		dest.writeString(userID);
		dest.writeString(yingID);
		dest.writeString(extension);
		dest.writeString(gameCallbackUrl);
		dest.writeString(productID);
		dest.writeString(productName);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * 支付请求所带的参数都已设置且不为空
	 */
	public boolean isValid() {
		// TextUtils.isEmpty treats null and "" alike, so a field that was never set fails just as
		// an empty one does. Money is checked only for presence, not for a numeric form.
		return !TextUtils.isEmpty(money) && !TextUtils.isEmpty(cpOrderID) && !TextUtils.isEmpty(userID)
				&& !TextUtils.isEmpty(yingID) && !TextUtils.isEmpty(extension)
				&& !TextUtils.isEmpty(gameCallbackUrl) && !TextUtils.isEmpty(productID)
				&& !TextUtils.isEmpty(productName);
	}

	public String getMoney() {
		return money;
	}

	public String getCpOrderID() {
		return cpOrderID;
	}

	public String getUserID() {
		return userID;
	}

	public String getYingID() {
		return yingID;
	}

	public String getExtension() {
		return extension;
	}

	public String getGameCallbackUrl() {
		return gameCallbackUrl;
	}

	public String getProductID() {
		return productID;
	}

	public String getProductName() {
		return productName;
	}

	@Override
	public String toString() {
		return "PayParam [money=" + money + ", cpOrderID=" + cpOrderID + ", userID=" + userID + ", yingID=" + yingID
				+ ", extension=" + extension + ", gameCallbackUrl=" + gameCallbackUrl + ", productID=" + productID
				+ ", productName=" + productName + "]";
	}
}
