package jp.norsatra.iptvjapan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A live channel. The Content getters expose its id, name and logo, while the language is only
 * reachable through getChannelLang.
 */
public class LiveChannel implements Parcelable, Serializable, Content {
	
	private int channelId;
	private String channelName;
	private String channelLogo;
	private String channelLang;
	
	public int describeContents() {
		return 0;
	}

	// Serialize all members of the model onto the Parcel object
	public void writeToParcel(Parcel dest, int flags) {

		// The order here (id, name, logo, language) must match the reads in the Parcel
		// constructor.
		dest.writeInt(channelId);
		dest.writeString(channelName);
		dest.writeString(channelLogo);
		dest.writeString(channelLang);

	}

	// Creator is required to de-serialize the model
	public static final Creator<LiveChannel> CREATOR = new Parcelable.Creator<LiveChannel>() {
		public LiveChannel createFromParcel(Parcel source) {
			return new LiveChannel(source);  // Create object with the Parcel constructor
		}

		public LiveChannel[] newArray(int size) {
			return new LiveChannel[size];
		}
	};

	// Parcelling constructor, which reads values from the passed in Parcel in the same order they were written into the parcel.
	private LiveChannel(Parcel in) {

		// Same order as writeToParcel. Reading a string where the int was written would misalign
		// every later field.
		channelId = in.readInt();
		channelName = in.readString();
		channelLogo = in.readString();
		channelLang = in.readString();


	}

	public LiveChannel(){

	}
	
	public void setChannelId(int inChannelId){
		this.channelId = inChannelId;
	}
	
	public void setChannelName(String inChannelName){
		this.channelName = inChannelName;
	}
	
	public void setChannelLogo(String inChannelLogo){
		this.channelLogo = inChannelLogo;
	}
	
	public void setChannelLang(String inChannelLang){
		this.channelLang = inChannelLang;
	}
	

	@Override
	public int getContentId() {
		return this.channelId;
	}

	@Override
	public String getContentName() {
		return this.channelName;
	}

	@Override
	public String getContentLogo() {
		return this.channelLogo;
	}
	
	public String getChannelLang(){
		return this.channelLang;
	}
	
	public String toString(){
		
		StringBuilder sb = new StringBuilder();
	    sb.append("Channel[");
	    sb.append("\n\tName: ").append(channelName);
	    sb.append("\n\tId: ").append(channelId);
	    sb.append("\n\tLogo: ").append(channelLogo);
	    sb.append("\n\tLang: ").append(channelLang);
	    sb.append("\n]");
	    return sb.toString();
	}

}
