/*
 * A common view of a content item as an integer id, a display name and a logo string.
 */
package jp.norsatra.iptvjapan.entity;

public interface Content {
	final String CHANNEL_ID = "id";
	final String CHANNEL_NAME = "title";
	final String CHANNEL_LOGO = "logo";

	public int getContentId();
	public String getContentName();
	public String getContentLogo();
	
}
