/*
 * Serves files to an embedded HTTP server from the app's assets or the file system, decrypting
 * ".enc" variants when they exist and passing content through an optional verifier. handle decodes
 * the URI, rewrites paths starting with "/www" to "/res/www", and rejects any ".." segment with a
 * 404. It also checks that the top screen's HTML file can be found; if not, it redirects to the
 * configured error page or returns a 404 page. Otherwise it sets an entity whose producer picks
 * the source by mode when the response is written. A CORS header is added only for same-host
 * origins. Two static caches are shared by every handler instance.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URLConnection;
import java.net.URLDecoder;

import kr.co.ixdavex.client.framework.view.MainActivity;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class AssetRequestHandler implements HttpRequestHandler {
	private Context context = null;
	MorpheusConfig config = MorpheusConfig.getInstance();
	/**
	 * Created on the first non-develop request and then reused by every later one.
	 */
	static AesCrypto decoder = null;
	/**
	 * wnInterface.js is built from config.getScriptSource() once and then served from this cache
	 * for the life of the process.
	 */
	static byte[] wnInterfaceBytes = null;	
	
	/**
	 * Constructor
	 */
	public AssetRequestHandler (Context context) {
		this.context = context;
	}
	
	/**
	 * Rejects null content. When checkMode is on and checkFile names js or html, the
	 * ContentVerifier supplied by config decides. If no verifier is supplied, the content is
	 * rejected. In every other case the content is accepted.
	 */
	public boolean filterContent(String uri, byte[] contentBytes) {
		if (contentBytes == null)
			return false;   // ko
		
		if (config.checkMode) {
			// The test reads config.checkFile, not the requested uri, so when it matches, every
			// requested file goes through the verifier.
			if (config.checkFile.toLowerCase().contains("js") || config.checkFile.toLowerCase().contains("html")) {

				Object validCheckInstance = config.getValidCheckInstance();
				if (validCheckInstance != null) {
					
					if (validCheckInstance instanceof app.core.ContentVerifier) {
						app.core.ContentVerifier verifier = (app.core.ContentVerifier) validCheckInstance;

						return verifier.verify(uri, contentBytes);
					}
				}
				
				return false;		// ko
			}
		}
		return true;	 // ok
	}
	
    public void handle(final HttpRequest request,
                       final HttpResponse response, final HttpContext httpContext) throws IOException {
        
        String decodedUri = URLDecoder.decode(request.getRequestLine().getUri(), "UTF-8");
        // For example, "/www/index.html" becomes "/res/www/index.html". Paths that do not start
        // with "/www" are left as they are.
        final String uri = (decodedUri != null && decodedUri.indexOf("/www") == 0) ? "/res" + decodedUri : decodedUri;
		Log2.info("HTML Handler", "-----> Handle URI["+uri+"]");
		// Splitting on both slash kinds catches "a/../b" and "a\..\b". A name such as "a..b" is
		// not a parent segment.
		if (uri != null && hasParentSegment(uri)) {
			response.setStatusCode(HttpStatus.SC_NOT_FOUND);
			return;
		}
		if (!isCurrentScreenResource(uri)) {
			String errorPageName = MorpheusConfig.getInstance().errorPageName;

			if (errorPageName != null && errorPageName.length() > 0) {
				//errorPageName에 http, https가 있거나 /로 시작하면 그대로 사용, 그게 아니면 /만 붙여서 사용
				if (!(errorPageName.contains("http") || errorPageName.contains("https") || errorPageName.startsWith("/"))) {
					errorPageName = "/"+ errorPageName;
				}
				response.setStatusCode(HttpStatus.SC_MOVED_TEMPORARILY);
				response.setHeader("Location", errorPageName);
				return;
			}
			
	        response.setStatusCode(HttpStatus.SC_NOT_FOUND);
	        // The 404 page shows the requested uri, HTML-escaped.
	        EntityTemplate body = new EntityTemplate(new ContentProducer() {
	            public void writeTo(final OutputStream outstream) throws IOException {
	                OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
	                writer.write("<html><body><h1>");
	                writer.write("File ");
	                writer.write(TextUtils.htmlEncode(uri));
	                writer.write(" not found");
	                writer.write("</h1></body></html>");
	                writer.flush();
	            }
	        });
	        body.setContentType("text/html; charset=UTF-8");
	        response.setEntity(body);
	        return ;
		}
        
        // writeTo runs when HttpCore writes the entity, after handle has returned. Returning early
        // from it leaves the body empty without changing the status.
        EntityTemplate body = new EntityTemplate(new ContentProducer() {
            public void writeTo(final OutputStream outstream) {
            	try {
                    
                    byte[] bytes = null;
					if(uri.contains("wni/wnInterface.js")) {
						Log2.info("", "--> import wnInterface.js");
						if(wnInterfaceBytes == null) {
							wnInterfaceBytes = config.getScriptSource().getBytes();
						}
						bytes = wnInterfaceBytes;
					}else if(config.developMode || (config.developMode == false && config.isFirstExecuting == true)){
						// 개발 모드이거나 최초 실행이면 assets를 먼저 확인
						if(FileUtil.assetExists(context, uri.substring(1)+".enc")) {
							// In develop mode or on first run, the lookup order is: the decrypted
							// asset uri.substring(1)+".enc", then the plain asset, then the file
							// system. For example, "/res/www/a.html" is looked up first as the
							// asset "res/www/a.html.enc".
							Log2.info("", "// assets enc uri["+uri+".enc]");
							AesCrypto dec = new AesCrypto();
							InputStream decis = FileUtil.openAsset(context, uri.substring(1)+".enc");
							bytes = dec.decryptStream(decis);
							if(filterContent(uri.substring(1)+".enc", bytes) == false) {
								return;
							}
							
						} else if (FileUtil.assetExists(context, uri.substring(1))) {
								Log2.info("", "// assets uri["+uri+"]");
								bytes = FileUtil.readAssetBytes(context, uri.substring(1));
								if (filterContent(uri.substring(1), bytes) == false) {
									return;
								}
						} else {
								File encFile = null;
								String encFileName = uri.substring(1) + ".enc";
								try {
									encFile = new File(encFileName);

									AesCrypto dec = new AesCrypto();

									if(encFile.exists() && isInsideWebRoot(uri + ".enc")) {
										bytes = dec.decryptFileBytes(new File(uri+".enc"));
										if(filterContent(uri+".enc", bytes) == false) {
											return;
										}
										Log2.info("", "// enc uri["+uri+".enc]");
									}else {
										Log2.info("", "// normal uri["+uri+"]");
										// A path outside externalRoot yields null, which
										// filterContent rejects, so nothing is written.
										bytes = isInsideWebRoot(uri) ? FileUtil.readFileBytes(uri) : null;
										if(filterContent(uri, bytes) == false) {
											return;
										}
									}
									
								}catch(Exception e1) {
									Log2.logException(e1);
								}									
								Log2.info("", "// normal uri["+uri+"]");
							}
													
					} else{
						// assets/www/, www/ 디렉토리 내부에 파일 있는지 체크
						File encFile = null;
						// In normal mode the file system is tried first, with the encrypted file
						// before the plain one. Assets are the fallback.
						String encFileName = uri + ".enc";
						try {
							encFile = new File(encFileName);
							
							if(decoder == null) {
								decoder = new AesCrypto();
							}
							
							AesCrypto dec = decoder;								
							if(encFile.exists() && isInsideWebRoot(encFileName)) {
								Log2.info("", "// enc uri["+uri+".enc]");
								bytes = dec.decryptFileBytes(new File(uri+".enc"));
								if(filterContent(uri+".enc", bytes) == false) {
									return;
								}											
							}else {
								Log2.info("", "// normal uri["+uri+"]");									
								try {
									bytes = isInsideWebRoot(uri) ? FileUtil.readFileBytes(uri) : null;
								}catch (Exception e) {
									e.printStackTrace();
								}
								// A null read, from a missing file, a path outside the root or an
								// exception, also fails filterContent, so a missing file falls
								// back to assets too.
								if(filterContent(uri, bytes) == false) {
									// 검사에 실패하면 assets의 파일로 대체
									if (FileUtil.assetExists(context, uri.substring(1)+".enc")) {
										Log2.info("", "// assets enc uri["+uri+".enc]");
										InputStream decis = FileUtil.openAsset(context, uri.substring(1)+".enc");
										bytes = dec.decryptStream(decis);
										if(filterContent(uri.substring(1)+".enc", bytes) == false) {
											return;
										}
										
									} else if (FileUtil.assetExists(context, uri.substring(1))) {
											Log2.info("", "// assets uri["+uri+"]");
											bytes = FileUtil.readAssetBytes(context, uri.substring(1));
											if (filterContent(uri.substring(1), bytes) == false) {
												return;
											}
									}
								}
							}
							
						} catch (Exception e) {								
							Log2.logException(e);
						}
						// assets self enc 체크 끝							
					}
					
                    // If an exception left bytes null, this write throws and the outer catch
                    // swallows it, so the client gets an empty body.
                    outstream.write(bytes);
                    outstream.flush();
                    
                } catch (Exception ex) {                	
                	ex.printStackTrace();
                }
            }
        });
        // The type is guessed from the uri's extension and may be null for unknown ones.
        String sType = URLConnection.guessContentTypeFromName(uri);
        body.setContentType(sType);
        
        // allow script access from this server's own origin only
        Header originHeader = request.getFirstHeader("Origin");
        Header hostHeader = request.getFirstHeader("Host");
        if (originHeader != null && hostHeader != null
                && originHeader.getValue().equals("http://" + hostHeader.getValue())) {
            response.setHeader("Access-Control-Allow-Origin", originHeader.getValue());
        }
        
        response.setEntity(body);
        
        if (uri.endsWith(".html") || uri.endsWith(".htm") ) {		// accessibility 서비스가 켜져 있으면 HTML 응답을 늦춘다
        	try {
				// If accessibility is enabled, this thread sleeps 500 ms before handle returns,
				// which delays HTML responses only.
				final AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
				if(am.isEnabled())
					Thread.sleep(500);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
	
	/** True when path names a file under the app's own web root, MorpheusConfig.externalRoot. */
	private boolean isInsideWebRoot(String path) {
		try {
			// Any exception from the check counts as outside the root.
			return FtpTransfer.isWithinDirectory(new File(config.externalRoot), new File(path));
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean hasParentSegment(String path) {
		for (String segment : path.split("[/\\\\]")) {
			if ("..".equals(segment)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns false only when the request is for the current screen's HTML
	 * and that file cannot be found (or there is no top activity).
	 */
	private boolean isCurrentScreenResource(String uri) {
		// The cast means a top activity that is not a MainActivity throws ClassCastException out
		// of handle.
		MainActivity activity = (MainActivity)ActivityStack.getInstance().getTopActivity();
		if(activity != null) {
			String currentHtmlName = activity.screenName;
			if(currentHtmlName == null) return true;
			// Only the last path segment is kept. For example, "www/main/home.html" becomes
			// "home.html", and URIs that do not contain it pass at once.
			String[] array = currentHtmlName.split("/");
			if(array != null && array.length > 0) {
				currentHtmlName = array[array.length - 1];
			}else {
				return true;
			}
			if(uri.contains(currentHtmlName) == false) {
				return true;
			}
			Log2.info("HTML Handler", "htmlName = " + currentHtmlName);
			// This is the same mode test as in handle. Develop or first-run mode checks assets,
			// then the relative ".enc" file, then the plain file. The other mode checks only the
			// file system.
			if(config.developMode || (config.developMode == false && config.isFirstExecuting == true)) {
				if(FileUtil.assetExists(context, uri.substring(1)+".enc")) {
					return true;
				}else if (FileUtil.assetExists(context, uri.substring(1))) {
						return true;
				}
				else {
					File encFile = new File(uri.substring(1) + ".enc");
					if(encFile.exists()) {
						return true;
					}else {
						File normalFile = new File(uri);
						if(normalFile.exists()) {
							return true;
						}else {
							return false;
						}
					}
					
				}
				
			}else {
				// 파일 시스템에 암호화 파일이나 일반 파일이 있는지 체크
				File encFile = new File(uri + ".enc");
				if(encFile.exists()) {
					return true;
				}else {
					File normalFile = new File(uri);
					if(normalFile.exists()) {
						return true;
					}else {
						return false;
					}
				}
			}
			
		}else {
			return false;
		}		
	}
}
