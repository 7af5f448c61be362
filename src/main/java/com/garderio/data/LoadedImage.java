/*
 * Parcelable holder for one gallery entry: id, selection flag, file path, formatted date string
 * and thumbnail. writeToParcel and the Parcel constructor must keep the same field order (long,
 * value, string, string, parcelable), or reading would misalign every later field.
 */
package com.garderio.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class LoadedImage implements Parcelable{
	public Bitmap ThumbnailsBitmap;
	public long id;
	public Boolean select;
	public String path;
	public String modifiedDate;
	 public void writeToParcel(Parcel out, int flags) {
	        out.writeLong(id);
	        // writeValue is used rather than a primitive write because select is a boxed Boolean
	        // and may be null.
	        out.writeValue(select);
	        out.writeString(path);
	        out.writeString(modifiedDate);
	        out.writeParcelable(ThumbnailsBitmap, 0);
	}
	 /* 构建实体类的时候,系统会使用到CREATOR成员来从Parcel中创建实体.*/
	    public static final Parcelable.Creator<LoadedImage> CREATOR = new Parcelable.Creator<LoadedImage>() {
	        public LoadedImage createFromParcel(Parcel in) {
	            return new LoadedImage(in);
	        }
	        public LoadedImage[] newArray(int size) {		
	            return new LoadedImage[size];
	        }
	    };
	    public LoadedImage(Parcel in){
	        this.id=in.readLong();
	        this.select=(Boolean) in.readValue(ClassLoader.getSystemClassLoader());
	        this.path=in.readString();
	        this.modifiedDate=in.readString();
	       
	        this.ThumbnailsBitmap=(Bitmap) in.readParcelable(ClassLoader.getSystemClassLoader());
	    }
		public LoadedImage() {

		}
		@Override
		public int describeContents() {
			// No file descriptors are written, so the contents flag is 0.
			return 0;
		}
	
	
}
