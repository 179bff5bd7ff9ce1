/*
 * A plain value holder: the title and thumbnail URL are set once in the constructor and only read
 * afterwards.
 */
package jp.norsatra.iptvjapan;

/**
 * Holds the video item that VideoArrayAdapter shows.
 */
public class MainVideoActivity {

	public static class YoutubeItem {

		private String title;
		private String thumbUrl;

		public YoutubeItem(String title, String thumbUrl) {
			this.title = title;
			this.thumbUrl = thumbUrl;
		}

		public String getTitle() {
			return title;
		}

		public String getThumbUrl() {
			return thumbUrl;
		}

		public String toString() {
			return "YoutubeItem[" + title + ", " + thumbUrl + "]";
		}
	}
}
