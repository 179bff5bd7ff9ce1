/*
 * Fetches text from one fixed URL by HTTP POST, either with no body or with form-encoded
 * name/value pairs. The two methods differ on failure: downloadStringContent returns whatever text
 * was read, possibly empty, while postDataAndGetStringResponse returns null.
 */
package jp.norsatra.iptvjapan.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadUtil {
	private static final String TAG = "com.newitventure.smartvision.movies.util.DownloadUtil";

	private String link;
	private String encoding = "utf-8";
	
	public DownloadUtil(String link) {
		this.link = link;
	}
	
	/**
	 * Decodes the body as UTF-8 line by line and appends a newline after every line, the last
	 * included. Every exception is logged and swallowed, so the result is never null; a request
	 * that fails before any reading yields an empty string.
	 */
	public String downloadStringContent() {
		StringBuilder sb = new StringBuilder();
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(link);

			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			
			InputStream is = httpEntity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, this.encoding), 8);
			
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			
			is.close();
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "UnsupportedEncodingException: " + e.toString());
		} catch (ClientProtocolException e) {
			Log.e(TAG, "ClientProtocolException: " + e.toString());
		} catch (IOException e) {
			Log.e(TAG, "IOException: " + e.toString());
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.toString());
		}
		
		return sb.toString();
	}

	public String postDataAndGetStringResponse(List<NameValuePair> nameValuePairs) {

		String result = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(link);

		
		try {
			// The pairs become an URL-encoded form body; pairs (a,1) and (b,2) give a=1&b=2.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpClient.execute(httppost);

			// Get hold of the response entity (-> the data):
			HttpEntity entity = response.getEntity();

			InputStream is = entity.getContent();
			if (is != null) {

				// Read the content stream
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				String sResponse = "";

				String s;
				while ((s = reader.readLine()) != null) {
					sResponse = sResponse+s;
				}

				// Close the connection:
				reader.close();
				result = sResponse;
			}

			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}
}
