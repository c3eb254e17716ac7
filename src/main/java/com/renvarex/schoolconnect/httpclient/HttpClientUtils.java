/*
 * Sends HTTP POST requests with optional headers and a UTF-8 form body, and returns the response
 * body as a string. A fresh Apache HttpClient is built for each call. sendRequest resolves a
 * relative uri through Client.url, while sendRequestFullUrl posts to the given string unchanged;
 * apart from that the two follow the same steps. getCommonHttpClient and
 * getLongConnectionHttpClient both build a DefaultHttpClient over a ThreadSafeClientConnManager
 * registered for http on port 80 and https on port 443. They differ only in timeouts, socket
 * buffer and redirect settings. No state is shared between calls besides the constants.
 */
package com.renvarex.schoolconnect.httpclient;

import android.util.Log;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import com.renvarex.schoolconnect.client.Client;

public class HttpClientUtils {
    private static final String TAG = "HttpClientUtils";
    /**
     * Connect timeout in milliseconds: 10 * 1000 = 10000 ms, i.e. 10 seconds, passed to
     * setConnectionTimeout by both client builders.
     */
    public static final int REQUEST_TIMEOUT = 10 * 1000;// 10 sec
    /**
     * Socket read timeout in milliseconds for the common client, also 10 seconds; a read that
     * stalls longer fails with SocketTimeoutException.
     */
    public static final int SO_TIMEOUT = 10 * 1000;

    /**
     * Returns the whole response body decoded as UTF-8. Any failure while executing is logged and
     * rethrown to the caller unchanged; exceptions from building the request, such as from
     * UrlEncodedFormEntity, propagate directly.
     */
    public static String sendRequest(String uri,
                                     Map<String, String> header, Map<String, Object> map,
                                     Object... bodyParam) throws Exception {
        // A new client and connection manager are created per call and shut down in the finally
        // block, so no connection is kept between requests.
        HttpClient client = getCommonHttpClient();
        String url = Client.url(uri);
        String entity = null;
        HttpPost post = new HttpPost(url);
        Log.i(TAG, url);
        if (null != header && header.size() > 0) {
            Set<String> set = header.keySet();
            for (String key : set) {
                String value = header.get(key);
                post.addHeader(key, value);
            }
        }
        List<NameValuePair> postData = null;
        // A null or empty map sends no entity, so the POST goes out with an empty body. Null
        // values become empty strings, e.g. {name=null} encodes as name=.
        if (null != map && map.size() > 0) {
            postData = new ArrayList<NameValuePair>();
            Set<String> set = map.keySet();
            for (String key : set) {
                Object value = map.get(key);
                postData.add(new BasicNameValuePair(key, value == null ? ""
                        : value.toString()));
            }
            // Pairs are encoded as application/x-www-form-urlencoded in UTF-8, in the map's key
            // iteration order.
            UrlEncodedFormEntity ue = new UrlEncodedFormEntity(postData,
                    "UTF-8");
            post.setEntity(ue);
        }

        try {
            HttpResponse response = client.execute(post);
            entity = EntityUtils.toString(response.getEntity(), "UTF-8");
            Log.i(TAG, "success" + entity);
        } catch (ConnectTimeoutException e) {
            Log.i(TAG, "success1");
            e.printStackTrace();
            throw e;
        } catch (SocketException e) {
            Log.i(TAG, "success2");
            e.printStackTrace();
            throw e;
        } catch (SocketTimeoutException e) {
            Log.i(TAG, "success3");
            e.printStackTrace();
            throw e;
        } catch (ClientProtocolException e) {
            Log.i(TAG, "success4");
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            Log.i(TAG, "success6");
            e.printStackTrace();
            throw e;
        } catch (ParseException e) {
            Log.i(TAG, "success7");
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            Log.i(TAG, "success8");
            e.printStackTrace();
            throw e;
        } finally {
            // Runs on success and on failure, after the body string has been fully read, and
            // releases the connections of the client built at the start of this call.
            client.getConnectionManager().shutdown();
        }
        return entity;
    }

    /**
     * Same steps as sendRequest, but uri must already be a complete URL with scheme, since it goes
     * straight to HttpPost; only http and https are registered.
     */
    public static String sendRequestFullUrl(String uri,
            Map<String, String> header, Map<String, Object> map)
            throws Exception {
        HttpClient client = getCommonHttpClient();
        String url = uri;
        String entity = null;
        HttpPost post = new HttpPost(url);
        Log.i(TAG, url);
        if (null != header && header.size() > 0) {
            Set<String> set = header.keySet();
            for (String key : set) {
                String value = header.get(key);
                post.addHeader(key, value);
            }
        }
        List<NameValuePair> postData = null;
        if (null != map && map.size() > 0) {
            postData = new ArrayList<NameValuePair>();
            Set<String> set = map.keySet();
            for (String key : set) {
                Object value = map.get(key);
                postData.add(new BasicNameValuePair(key, value == null ? ""
                        : value.toString()));// 客户端采用utf-8
            }
            UrlEncodedFormEntity ue = new UrlEncodedFormEntity(postData,
                    "UTF-8");
            post.setEntity(ue);
        }

        try {
            HttpResponse response = client.execute(post);
            entity = EntityUtils.toString(response.getEntity(), "UTF-8");
            Log.i(TAG, "success" + entity);
        } catch (ConnectTimeoutException e) {
            Log.i(TAG, "success1");
            e.printStackTrace();
            throw e;
        } catch (SocketException e) {
            Log.i(TAG, "success2");
            e.printStackTrace();
            throw e;
        } catch (SocketTimeoutException e) {
            Log.i(TAG, "success3");
            e.printStackTrace();
            throw e;
        } catch (ClientProtocolException e) {
            Log.i(TAG, "success4");
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            Log.i(TAG, "success6");
            e.printStackTrace();
            throw e;
        } catch (ParseException e) {
            Log.i(TAG, "success7");
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            Log.i(TAG, "success8");
            e.printStackTrace();
            throw e;
        } finally {
            client.getConnectionManager().shutdown();
        }
        return entity;
    }
    
    /**
     * Each call builds an independent client. The caller owns it and must shut down its connection
     * manager, as the two send methods do in their finally blocks.
     */
    public static HttpClient getCommonHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, REQUEST_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,
                getSchemeRegistry());
        HttpClient client = new DefaultHttpClient(ccm, params);
        return client;
    }

    /**
     * 长连接
     */
    public static HttpClient getLongConnectionHttpClient() {
        // Read timeout is Integer.MAX_VALUE ms, about 24.8 days, so a read on an open connection
        // in practice waits for data rather than failing after 10 seconds. The connect timeout
        // stays at 10 seconds, the socket buffer is 8192 bytes and redirects are followed.
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, REQUEST_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, Integer.MAX_VALUE);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpClientParams.setRedirecting(params, true);
        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,
                getSchemeRegistry());
        HttpClient client = new DefaultHttpClient(ccm, params);
        return client;
    }

    /**
     * Maps scheme names to socket factories and default ports: https to the default
     * SSLSocketFactory on 443 and http to plain sockets on 80. A URL with any other scheme cannot
     * be executed by these clients.
     */
    private static SchemeRegistry getSchemeRegistry() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));
        registry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        return registry;
    }
}
