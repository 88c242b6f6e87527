/*
 * Keeps URL parameters as name/value strings in a ConcurrentHashMap. It fills the map from a query
 * string split on '&' and '=' and decoded with the chosen charset. It writes the map back out as
 * an encoded query string or as a form HttpEntity. The map keeps no order, and a repeated name
 * keeps only its last value.
 */
package app.core;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * URL Parameter 관리 클래스
 * 
 */
public class UrlParamMap {

    /**
     * ConcurrentHashMap rejects null keys and values, so put with either throws
     * NullPointerException.
     */
    private ConcurrentHashMap<String, String> params;
    private String charset = "UTF-8";


    /**
     * 생성자
     */
    public UrlParamMap() {
        super();
        initParams();
    }

    /**
     * 생성자
     *
     * @param charset 문자셋
     */
    public UrlParamMap(String charset) {
        super();
        initParams();
        this.charset = charset;
    }

    /**
     * 생성자
     *
     * @param param URL Parameter 문자열
     * @param charset 문자셋
     */
    public UrlParamMap(String param, String charset) {
        super();
        initParams();
        this.charset = charset;
        // The charset must be set before parse runs, because parse decodes with it.
        parse(param);
    }


    /**
     * 파라미터 한개를 추가한다.
     *
     * @param param
     * @param value
     */
    public void put(String param, String value) {

        params.put(param, value);
    }


    /**
     * 파라미터 값을 반환한다.
     *
     * @param param
     * @return
     */
    public Object get(String param) {
        return params.get(param);
    }

    /**
     * 모든 파라미터 목록을 반환한다.
     *
     * @return
     */
    public Enumeration<String> keys() {
        return params.keys();
    }

    /**
     * 파라미터 문자열을 파싱하여 파라미터 목록에 저장한다.
     *
     * @param param
     */
    public void parse(String param) {

        try {
            StringTokenizer token = new StringTokenizer(param, "&");

            while (token.hasMoreTokens()) {
                String value = token.nextToken();

                int eq = value.indexOf('=');
                // Splits at the first '='; "x=1=2" stores x as "1=2", and a token with no '=' such
                // as "b" stores "".
                String a = URLDecoder.decode(eq < 0 ? value : value.substring(0, eq), charset);
                String b = URLDecoder.decode(eq < 0 ? "" : value.substring(eq + 1), charset);

                params.put(a, b);
            }

        } catch (Exception ex) {
            // A decoding error stops parsing, but pairs stored before the bad token stay in the
            // map.
            Log2.logException(ex);
        }
    }

    /**
     * 파라미터 목록을 URL Encoded 된 문자열로 반환한다.
     *
     * @return
     */
    public String toEncodedString() {

        // The pairs come out in the map's iteration order, which need not match the order of
        // insertion.
        return URLEncodedUtils.format(toNameValuePairs(), charset);
    }

    /**
     * 파라미터 목록을 HTTP Entity 객채로 반환한다.
     *
     * @return
     */
    public HttpEntity toHttpEntity() {
        HttpEntity entity = null;
        try {
            entity = new UrlEncodedFormEntity(toNameValuePairs(), charset);
        } catch (UnsupportedEncodingException e) {
            Log2.logException(e);
        }

        // Returns null when the charset is unsupported, after logging the error.
        return entity;
    }

    private void initParams() {
        params = new ConcurrentHashMap<String, String>();
    }

    private List<BasicNameValuePair> toNameValuePairs() {
        List<BasicNameValuePair> pairs = new LinkedList<BasicNameValuePair>();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();

            BasicNameValuePair pair = new BasicNameValuePair(entry.getKey(), entry.getValue());
            pairs.add(pair);
        }

        return pairs;
    }
}
