package com.lanvora.parenthelper.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Pic implements Parcelable {
	private String photo_url;
	public String getPhoto_url() {
		return photo_url;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(photo_url);
	}
	public static final Parcelable.Creator<Pic> CREATOR = new Parcelable.Creator<Pic>() {
		@Override
		public Pic createFromParcel(Parcel source) {
			Pic pic = new Pic();
			pic.photo_url = source.readString();
			return pic;
		}
		@Override
		public Pic[] newArray(int size) {
			return new Pic[size];
		}
	};

}
