package jp.norsatra.iptvjapan.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable so a category can travel in a Bundle. Its fields are filled through the setters after
 * the no-arg constructor.
 */
public class LiveCategory implements Parcelable {
	
	private String categoryName;
	private String categoryPrefix;
	private int categoryId;
	
	public int describeContents() {
		return 0;
	}

	// Serialize all members of the model onto the Parcel object
	public void writeToParcel(Parcel dest, int flags) {

		// The write order (name, prefix, id) must match the read order in the Parcel constructor.
		// A new field goes at the same position in both.
		dest.writeString(categoryName);
		dest.writeString(categoryPrefix);
		dest.writeInt(categoryId);

	}

	// Creator is required to de-serialize the model
	public static final Creator<LiveCategory> CREATOR = new Parcelable.Creator<LiveCategory>() {
		public LiveCategory createFromParcel(Parcel source) {
			return new LiveCategory(source);  // Create object with the Parcel constructor
		}

		public LiveCategory[] newArray(int size) {
			return new LiveCategory[size];
		}
	};

	// Parcelling constructor, which reads values from the passed in Parcel in the same order they were written into the parcel.
	private LiveCategory(Parcel in) {
		
		// Reads in exactly the order writeToParcel wrote. A mismatch does not fail, it shifts
		// values into the wrong fields.
		categoryName = in.readString();
		categoryPrefix = in.readString();
		categoryId = in.readInt();
		
	}
	
	public LiveCategory(){
		
	}
	
	public void setCategoryName(String inCategoryName){
		this.categoryName = inCategoryName;
	}
	
	public void setCategoryPrefix(String inCategoryPrefix){
		this.categoryPrefix = inCategoryPrefix;
	}
	
	public void setCategoryId(int inCategoryId){
		this.categoryId = inCategoryId;
	}
	
	public String getCategoryName(){
		return this.categoryName;
	}
	
	public String getCategoryPrefix(){
		return this.categoryPrefix;
	}
	
	public int getCategoryId(){
		return this.categoryId;
	}
		
	
	public String toString(){
		
		StringBuilder sb = new StringBuilder();
	    sb.append("LiveCategory[");
	    sb.append("\n\tName: ").append(categoryName);
	    sb.append("\n\tPrefix: ").append(categoryPrefix);
	    sb.append("\n\tId: ").append(categoryId);
	    sb.append("\n]");
	    return sb.toString();
	}

}
