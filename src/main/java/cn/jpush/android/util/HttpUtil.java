/*
 * Sends encrypted JSON reports by HTTP POST and fetches text or bytes by HTTP GET, with bounded
 * retries. postJson takes the report through encryption, signing and gzip, then maps the server
 * status to a small set of integer codes. httpGet and fetchBytes each build a fresh client from
 * createClient for every attempt and retry only when no response arrives at all; any status they
 * receive ends the call. httpGet answers with either a body or one of several fixed table strings,
 * which isEmptyResult recognises. All header names, values and messages come from the decoded
 * static string table, so the initializer must finish before any method runs.
 */
package cn.jpush.android.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class HttpUtil {
	
	/**
	 * Decoded table of 40 strings that every method indexes for header names, values, charsets and
	 * result markers; entries are filled only by the static initializer.
	 */
	private final static String[] strings;
    private final static String string0 = "";

	/**
	 * Set to true just before each GET is executed; in this class only the static initializer sets
	 * it back to false.
	 */
	public static boolean requesting;

    // Builds the string table; every entry is XOR-decoded with a five-value key.
    static {
        String[] arrstring = new String[40];
        for (int n2 = 0; n2 < arrstring.length; n2++) {
            // Each pass decodes a fresh copy of string0's characters, so string0 itself is never
            // altered.
            char[] arrc = string0.toCharArray();
            int n4 = arrc.length;
            int i2 = 0;
            // a string of at most one char has its first char decoded before any length check
            boolean checked = n4 > 1;
            while (!checked || i2 < n4) {
                int n5;
                // The key position is the character index modulo five, so the sixth character uses
                // the same key value as the first.
                switch (i2 % 5) {
                    case 0: {
                        n5 = 99;
                        break;
                    }
                    case 1: {
                        n5 = 18;
                        break;
                    }
                    case 2: {
                        n5 = 10;
                        break;
                    }
                    case 3: {
                        n5 = 7;
                        break;
                    }
                    default: {
                        n5 = 2;
                    }
                }
                arrc[i2] = (char) (n5 ^ arrc[i2]);
                i2++;
                checked = true;
            }
            arrstring[n2] = new String(arrc).intern();
        }
        strings = arrstring;
        requesting = false;
    }

	/**
	 * Returns a status-like code: -1 for a non-HTTP URL or a transport failure, -2 for an empty
	 * report, -3 when encryption or signing yields nothing, -4 when encoding or compression fails,
	 * the server status for 200, 429, 404 and 401, 500 for any 5xx, and -5 for every other status.
	 */
	public static int postJson(final Context context, final JSONObject jsonReport, final boolean closePublishIP) {
		final String url = ReportSender.getUrl(2);

		if (!URLUtil.isHttpUrl(url)) {
			Logger.error();
			return -1;
		}

		final HttpPost request = new HttpPost(url);
		final BasicHttpParams httpParams = new BasicHttpParams();
		// Both the connect and the read timeout are 30 seconds, matching createClient.
		HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		final DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);

		// The network lookup only runs when the permission named by strings[33] is granted;
		// without it the request goes out with default client routing.
		if (context.getPackageManager().checkPermission(
				strings[33], context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			final ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(strings[30]);
			final NetworkInfo networkInfo = cm.getActiveNetworkInfo();

			// Only on an active non-Wi-Fi network whose extra info equals one of three table
			// strings does the client parameter named by strings[31] get an HttpHost on port 80.
			if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
				final String extraInfo = networkInfo.getExtraInfo();
				if (extraInfo != null
						&& (extraInfo.equals(strings[22])
								|| extraInfo.equals(strings[26]) || extraInfo
									.equals(strings[28]))) {
					httpClient.getParams().setParameter(strings[31],
							new HttpHost(strings[38], 80));
				}
			}
		}

		String jsonString = string0;
		if (jsonReport != null) {
			jsonString = jsonReport.toString();
		}

		// A null report becomes string0 here, so both a null and an empty report stop with -2
		// before any header is added.
		if (StringUtils.isEmpty(jsonString)) {
			Logger.debug();
			return -2;
		}

		request.addHeader(strings[25], strings[21]);
		request.addHeader(strings[37], strings[34]);
		request.addHeader(strings[27], strings[34]);
		
		request.addHeader(strings[23], ActionHelper.headerValue(context));

		String jsonStringEncrypt;
		if (jsonString == null) {
			jsonStringEncrypt = ReportSender.encryptDefault(context); 
		} else {
			// Encryption uses mode 2, the same number passed to getUrl for the target URL.
			jsonStringEncrypt = ReportSender.encrypt( context,  jsonString,  2);
		}
		
		if (StringUtils.isEmpty(jsonStringEncrypt)) {
			Logger.debug();
			Logger.debug();
			return -3;			
		} else {

			// The signature is computed over the encrypted text before compression, and is sent
			// with the strings[24] prefix in the strings[35] header.
			String signature = ReportSender.sign(jsonStringEncrypt);
			if (StringUtils.isEmpty(signature)) {
				Logger.debug();
				Logger.debug();
				return -3;
			}
			
			request.addHeader(strings[35], new StringBuilder(strings[24]).append(signature).toString());
		}

		try {
			// The charset name strings[14] is also the one createClient and the GET paths use, so
			// request bytes and response text share one encoding.
			final byte[] bytes = jsonStringEncrypt.getBytes(strings[14]);
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			final GZIPOutputStream gos = new GZIPOutputStream(baos);
			gos.write(bytes);
			// The gzip stream has to be closed before toByteArray so its trailer is written;
			// reading the buffer earlier would send an incomplete gzip body.
			gos.close();
			final byte[] compressed = baos.toByteArray();
			baos.close();
			final ByteArrayEntity entity = new ByteArrayEntity(
					compressed);
			entity.setContentEncoding(strings[34]);
			request.setEntity(entity);
		} catch (final UnsupportedEncodingException e) {
			return -4;
		} catch (final IOException e) {
			return -4;
		}
		try {
			final HttpResponse response = httpClient.execute(request);
			final int responseCode = response.getStatusLine().getStatusCode();
			new StringBuilder(strings[29]).append(responseCode).toString();
			Logger.debug();
			switch (responseCode) {
			case 200:
				return 200;
			case 429:
				return 429;
			case 404:
				return 404;
			case 401:
				Logger.warn();
				return 401;
			default:
				// Integer division selects the 5xx range: 503 / 100 is 5 and maps to 500, while
				// 302 / 100 is 3 and maps to -5.
				if (responseCode / 100 != 5) {
					return -5;
				}
				return 500;
			}
		} catch (final ClientProtocolException e) {
			new StringBuilder(strings[32]).append(e.getMessage()).toString();
			Logger.error();
			return -1;
		} catch (final IOException e) {
			new StringBuilder(strings[36]).append(e.getMessage()).toString();
			Logger.error();
			return -1;
		}
	}
	
	/**
	 * Retries up to five times, but only when no usable response arrives; any status line ends the
	 * loop at once with either the body or a fixed table string.
	 */
	public static String httpGet(final String url, final int linkTimeout, final long retryTime) {
        int numOfAttempts = 0;
        new StringBuilder(strings[13]).append(url).toString();
        Logger.debug();
        long normalSleepTime = 0L;
        // A retry delay outside 200 to 60000 milliseconds falls back to 2000; a delay of 100 thus
        // becomes 2000, and the delay stays the same across attempts.
        if (retryTime < 200 || retryTime > 60000) {
            normalSleepTime = 2000L;
        } else {
        	normalSleepTime = retryTime;
        }
        final HttpGet request = new HttpGet(url);
        request.addHeader(strings[0], strings[5]);
        while (true) {
            HttpResponse httpResponse = null;
            try {
                requesting = true;
                httpResponse = createClient().execute(request);
            } catch (Exception e) {
                Logger.failure();
            }
            // An execute exception leaves httpResponse null, so only a missing response or status
            // line reaches the retry step below.
            if (httpResponse != null && httpResponse.getStatusLine() != null) {
                int responseCode = 0;
                HttpEntity httpEntity = null;
                responseCode = httpResponse.getStatusLine().getStatusCode();
                if (responseCode >= 200 && responseCode < 300) {
                    try {
                        httpEntity = httpResponse.getEntity();
                        // A body that fails to read returns strings[3] through the catch block
                        // below.
                        final String responseBody = EntityUtils.toString(httpEntity, strings[14]);
                        if (responseBody == null) {
                            Logger.failure();
                            return strings[3];
                        }
                        return responseBody;
                    } catch (Exception ex) {
                        Logger.readError();
                        return strings[3];
                    } finally {
                        // The finally block consumes the entity on every exit from the 2xx branch,
                        // including the returns inside the try, so the connection is released.
                        if (httpResponse != null && httpEntity != null) {
                            try {
                            	httpEntity.consumeContent();
                            } catch (IOException e) {
                                Logger.consumeError();
                            }
                        }
                    }
                }
                // 400 returns strings[4] and the other listed 4xx codes return strings[3]; any
                // unlisted 4xx, such as 403, returns null.
                if (responseCode >= 400 && responseCode < 500) {
                    if (400 == responseCode) {
                        new StringBuilder(strings[9]).append(url).toString();
                        Logger.debug();
                        return strings[4];
                    } else if (401 == responseCode) {
                        new StringBuilder(strings[12]).append(url).toString();
                        Logger.debug();
                        return strings[3];
                    } else if (404 == responseCode) {
                        new StringBuilder(strings[11]).append(url).toString();
                        Logger.debug();
                        return strings[3];
                    } else if (406 == responseCode) {
                        new StringBuilder(strings[7]).append(url).toString();
                        Logger.debug();
                        return strings[3];
                    } else if (408 == responseCode) {
                        new StringBuilder(strings[15]).append(url).toString();
                        Logger.debug();
                        return strings[3];
                    } else if (409 == responseCode) {
                        new StringBuilder(strings[10]).append(url).toString();
                        Logger.debug();
                        return strings[3];
                    } else {
                        return null;
                    }
                }
                if (responseCode >= 500 && responseCode < 600) {
                    new StringBuilder(strings[2]).append(responseCode).append(strings[6]).append(url).toString();
                    Logger.debug();
                    return strings[3];
                }
                // Statuses outside 2xx, 4xx and 5xx, such as 1xx or 3xx, also return strings[3].
                new StringBuilder(strings[1]).append(responseCode).append(strings[6]).append(url).toString();
                Logger.debug();
                return strings[3];
            }
            // With five attempts allowed, the call sleeps after failures one to four, then aborts
            // the request and returns strings[8]; an interrupted sleep is ignored and the loop
            // goes on.
            if (++numOfAttempts < 5) {
                try {
                    Thread.sleep(normalSleepTime);
                } catch (InterruptedException e) {
                }
            } else {
                request.abort();
                return strings[8];
            }
        }
    }
	
	/**
	 * Each call returns a new client, so the retry loops open a new connection for every attempt
	 * instead of reusing one.
	 */
	public static DefaultHttpClient createClient() {
        final BasicHttpParams basicHTTPParams = new BasicHttpParams();
        HttpProtocolParams.setVersion(basicHTTPParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(basicHTTPParams, strings[14]);
        HttpProtocolParams.setUserAgent(basicHTTPParams, strings[39]);
        HttpConnectionParams.setTcpNoDelay(basicHTTPParams, true);
        HttpConnectionParams.setConnectionTimeout(basicHTTPParams, 30000);
        HttpConnectionParams.setSoTimeout(basicHTTPParams, 30000);
        return new DefaultHttpClient(basicHTTPParams);
    }
	
	/**
	 * The synchronized lock covers only the check and the thread start, not the fetch, so several
	 * fetches can run at once.
	 */
	public static synchronized void fetchAsync(String url, String IP, FetchCallback fetchCallback) {
        new StringBuilder(strings[17]).append(url).toString();
        Logger.info();       
        
        // An empty URL or a null IP calls back on the caller's thread with false and string0;
        // otherwise the callback comes from the worker thread.
        if (TextUtils.isEmpty(url) || IP == null) {
        	fetchCallback.onResult(false, string0);
        } else {
            url = url.trim();
            new Thread(new FetchTask(url, IP, fetchCallback)).start();
        }
    }
	
	/**
	 * Treats null, empty, and the strings[3], strings[4], strings[8] and strings[16] markers as no
	 * result; this covers every non-body value httpGet can return, including its null for unlisted
	 * 4xx codes.
	 */
	public static boolean isEmptyResult(String responseBody) {
		if (TextUtils.isEmpty(responseBody) || responseBody.equals(strings[3]) || responseBody.equals(strings[4])
				|| responseBody.equals(strings[8]) || responseBody.equals(strings[16])) {
			return true;
		}
		return false;
	}

	/**
	 * Makes up to times rounds of fetchBytes, stopping at the first non-null array; times of zero
	 * or less returns null without any request.
	 */
	public static byte[] downloadBytes(String url, int numberOfRetries, long retryTimeout, int times) {

		byte[] Bytes = null;
		
		for (int i = 0; i < times; i++) {

			Bytes = fetchBytes(url, numberOfRetries, retryTimeout);
			if (Bytes != null) {
				return  Bytes;
			}
		}
		
		return  Bytes;
	}
	
	/**
	 * Returns the full body of a 200 response, or null on any other outcome; only a missing
	 * response is retried.
	 */
	private static byte[] fetchBytes(final String url, int numberOfRetries, long retryTimeout) {

		byte[] r_Stream = null;

		// A retry count above 10 or not positive becomes 1, meaning a single attempt.
		if (numberOfRetries > 10 || numberOfRetries <= 0) {
			numberOfRetries = 1;
		}

		if (retryTimeout < 200 || retryTimeout > 60000) {
			retryTimeout = 2000;
		}
	
		new StringBuilder(strings[19]).append(url).toString();
		Logger.debug();
		
		HttpGet httpGet;
		try {

			// The HttpGet constructor rejects a malformed URL by throwing, which is mapped to a
			// null result here.
			httpGet = new HttpGet(url);

		} catch (Exception e) {
			return r_Stream;
		}

		httpGet.addHeader(strings[0], strings[5]);

		int numberAttempts = 0;
		while (true) {

			HttpResponse httpResponse = null;

			try {

				requesting = true;

				DefaultHttpClient httpClient = HttpUtil.createClient();
				httpResponse = httpClient.execute(httpGet);

			} catch (Exception e) {

				Logger.failure();
			}

			// checks the response
			if (httpResponse != null) {

				int httpStatus = httpResponse.getStatusLine()
						.getStatusCode();

				if (200 == httpStatus) {

					HttpEntity entity = null;

					try {

						entity = httpResponse.getEntity();

						if (entity == null) {
							Logger.debug();
							return r_Stream;
						}

						String header = null;
						
						Header lengthHeader = httpResponse.getFirstHeader(strings[18]);
						if (lengthHeader != null) {
							header = lengthHeader.getValue();
						}
						
						int contentLength = 0;
						if (header != null) {
							// A non-numeric length header throws NumberFormatException, which the
							// catch below turns into null.
							contentLength = Integer.parseInt(header);
						}
						
						// Get the Bytes		
						byte[] data = EntityUtils.toByteArray(httpResponse.getEntity());

						if (data.length == 0) {  
							Logger.debug();
							return r_Stream;
						}
						// A body shorter than the declared length counts as truncated and is
						// rejected; for example, 900 bytes against a Content-Length of 1000
						// returns null.
						if (data.length < contentLength) {  
							Logger.debug();
							return r_Stream;
						}

						r_Stream = data;
						return r_Stream;
						
					} catch (Exception e) {
						Logger.failure();
						return r_Stream;
					} finally {
					
						if (entity != null) {
							try {
								entity.consumeContent();
							} catch (IOException e) {
								Logger.failure();
							}
						}
					}
					
				} else {

					if (400 == httpStatus) {
						new StringBuilder(strings[20]).append(url).toString();
						Logger.debug();

					} else if (404 == httpStatus) {
						new StringBuilder(strings[11]).append(url).toString();
						Logger.debug();

					} else {

						new StringBuilder(strings[1]).append(httpStatus)
								.append(strings[6]).append(url)
								.toString();
						Logger.debug();
					}
					// Any status other than 200 ends the call with null without retrying.
					return r_Stream;
				}
			}
			
			if (++numberAttempts >= numberOfRetries)
			{
				httpGet.abort();
				return r_Stream;
			} else {
				try {
					// The back-off grows linearly: with a timeout of 2000 and three retries, the
					// call sleeps 2000 ms after the first failure and 4000 ms after the second,
					// then aborts after the third.
					Thread.sleep(retryTimeout * numberAttempts);
				} catch (InterruptedException e) {

				}
			}
		}
	}
}
