package app.core;

import android.app.Dialog;
import android.app.ProgressDialog;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Http 통신을 위한 패킷을 관리하기 위한 클래스이다.
 */

public class HttpPacketManager {
	/**
	 * Holds pending HTTP requests keyed by sequence number until the response handler removes
	 * them.
	 */
	private static volatile HttpPacketManager instance = null;
	private static Integer sequence = 0;
	private final String tag = "HHTTP_PACKET_MANAGER";
	/**
	 * Each value is a five-element list: request, handler, url, dialog, extra; the getters depend
	 * on those index positions.
	 */
	Map<Integer, Object> packets = null;

	/**
	 * 생성자 -- private
	 */
	private HttpPacketManager()
	{
		// LinkedHashMap keeps insertion order, so logs and dismissAllDialogs walk packets oldest
		// first.
		this.packets = new LinkedHashMap<Integer, Object>();
		
	} // end HttpPacketManager()
	
	
	/**
	 * 싱글톤 형태 제공을 위한 getInstance
	 * @return HttpPacketManager Object
	 */
	public static HttpPacketManager getInstance()
	{
		if(instance == null)
		{
			synchronized(HttpPacketManager.class)
			{
				if(instance == null)
					instance = new HttpPacketManager();
			}
		}
		
		return instance;
	} // end getInstance ()
	
	
	
	/**
	 * 새로운 패킷을 위한 시퀀스를 반환한다.
	 */
	private Integer nextSequence() { return new Integer(sequence++);}
	
	
	
	/**
	 * 사용자로부터 HTTP Request에 대한 정보를 받아 
	 * @param request 요청
	 * @param handler 결과를 전달받을 응답 핸들러
	 * @param url 요청할 웹서버 URL 주소
	 * @param dialog 사용자에게 response 대기 중 인터페이스 표출을 위한 dialog 객체 
	 * @param extra 기타 추가 정보
	 * @return 패킷 고유 번호
	 */
	synchronized public int createPacket(String request, ResponseCallback handler, String url,
				Object dialog, Object extra)
	{
		// 조합될 http packet 객체의 순서는 위의 주석 설명으로 대체한다.
		LinkedList<Object> packetArray = new LinkedList<Object>();
		// Elements must be added in this order, because getRequest, getHandler, getName, getDialog
		// and getExtra read fixed indexes 0 to 4.
		packetArray.add(request);		// 0
		packetArray.add(handler);	// 1
		packetArray.add(url);			// 2
		packetArray.add(dialog);		// 3
		packetArray.add(extra);		// 4
		
		Integer seq = this.nextSequence();
		
		Log2.info(tag , "CREATE HTTP PACKET SEQ NUM[" +  seq + "]");
		
		this.packets.put(seq, packetArray);
		
		// 로그 전송.
		this.logSequences();
		
		return seq;
	} // end createPacket ()
	
	
	/**
	 * 생성된 패킷으로부터 요청을 수신할 핸들러를 조회한다.
	 * @param seq 패킷 고유번호
	 * @return HTTP 요청에 의해 응답을 받을 핸들러
	 */
	public ResponseCallback getHandler(Integer seq)
	{
		// Returns null both for an unknown sequence and for a packet created with a null handler.
		ResponseCallback ret = null;
		LinkedList<?> list = (LinkedList<?>)this.packets.get(seq);
   
		if(list != null)
		{
			ret = (ResponseCallback)list.get(1);
		}
		
		return ret;
	} // end getHandler ()
	
	
	/**
	 * 생성된 패킷으로부터 요청 웹서버 URL 주소를 조회한다. 
	 * @param seq 패킷 고유번호
	 * @return Http Request에 요청할 웹서버 URL 주소
	 */
	public String getName(Integer seq)
	{
		String ret = null;
		LinkedList<?> list = (LinkedList<?>)this.packets.get(seq);
   
		if(list != null)
		{
			ret = (String)list.get(2);
		}
		
		return ret;
	} // end getName ()
	
	
	/**
	 * 생성된 패킷으로부터 대기 Dialog 객체를 조회한다. 
	 * @param seq 패킷 고유번호
	 * @return HTTP 응답 대기 변화 시 사용자에 대한 인터페이스 인식을 위한 다이얼로그 객체
	 */
	public Object getDialog(Integer seq)
	{
		Object ret = null;
		LinkedList<?> list = (LinkedList<?>)this.packets.get(seq);
   
		if(list != null)
		{
			ret = list.get(3);
		}
		
		return ret;		
	} // end getDialog ()
	
	
	/**
	 * 생성된 패킷으로부터 전송 데이터를 조회한다.
	 * @param seq 패킷 고유번호
	 * @return 기타 추가 정보를 구분하기 위한 extra
	 */
	public Object getExtra(Integer seq)
	{
		Object ret = null;
		LinkedList<?> list = (LinkedList<?>)this.packets.get(seq);
   
		if(list != null)
		{
			ret = list.get(4);
		}
		
		return ret;		
	}  // end getExtra ()
	
	
	/**
	 * 생성된 패킷으로부터 요청정보를 조회한다.
	 * @param seq 패킷 고유번호
	 * @return HTTP Request에 필요한 정보
	 */
	public Object getRequest(Integer seq)
	{
		Object ret = null;
		LinkedList<?> list = (LinkedList<?>)this.packets.get(seq);
   
		if(list != null)
		{
			ret = list.get(0);
		}
		
		return ret;		
	}  // end getRequest ()
	
	
	
	/**
	 * 패킷을 삭제한다.
	 * @param seq 패킷 고유번호
	 * @return 삭제 여부
	 */
	public boolean removePacket(Integer seq)
	{
		// Returns false when the sequence is unknown or was already removed.
		return (this.packets.remove(seq) != null);
	} // end removePacket ()
	
	
	
	/**
	 * 특정 패킷에 대한 dialog를 dismiss  한다.
	 * @param seq 패킷 고유번호 
	 */
	public void dismissDialog(Integer seq)
	{
		Object obj = this.getDialog(seq);
		
		if(obj != null)
		{
			Dialog dlg = null;
			// Only ProgressDialog and ProgressDialog2 are dismissed; any other object stored as
			// the dialog is ignored.
			if(obj instanceof ProgressDialog)
			{
				dlg = (ProgressDialog)obj;
			}
			else
			if(obj instanceof ProgressDialog2)
			{
				dlg = (ProgressDialog2)obj;
			}
			if(dlg != null)
			{
				try
				{
					// A dismiss failure is logged and swallowed, so the caller carries on.
					dlg.dismiss();
				}
				catch(Exception e)
				{
					Log2.logException(e);
				}
			}
		}
		
	} // end dismissDialog ()
	
	
	/**
	 * 모든 패킷에 대한 dialog를 dismiss  한다.
	 */
	public void dismissAllDialogs()
	{
		LinkedList<?> list = new LinkedList<Object>();
		Iterator<?> iterator = this.packets.keySet().iterator();
		
		while(iterator.hasNext())
		{
			Integer chunked = (Integer)iterator.next();
			LinkedList<?> objs = (LinkedList<?>)this.packets.get(chunked);
			
			if(objs != null)
			{
				Object obj = objs.get(3);
				if(obj != null)
				{
					Dialog dlg = null;
					if(obj instanceof ProgressDialog)
					{
						dlg = (ProgressDialog)obj;
					}
					else
					if(obj instanceof ProgressDialog2)
					{
						dlg = (ProgressDialog2)obj;
					}
					if(dlg != null)
					{
						try
						{
							dlg.dismiss();
						}
						catch(Exception e)
						{
							Log2.logException(e);
						}
					}
				}
			}
		}
	} // end dismissAllDialogs ()
	
	
	/**
	 * 리소스를 해제한다.
	 */
	public void clear()
	{
		this.dismissAllDialogs();
		this.packets.clear();
		// Resetting the counter means sequence numbers restart at 0 and can repeat numbers handed
		// out before clear.
		sequence = 0;
	} // end clear ()
	
	
	/**
	 * 전체 패킷 시퀀스 번호를 확인하기 위한 로그 
	 */
	public void logSequences()
	{
		StringBuffer seqs = new StringBuffer();
	  Set<Integer> sets = this.packets.keySet();
		Iterator<Integer> iterator = sets.iterator();
		
		// 대기 중인 세션에 대한 시퀀스 번호
		while(iterator.hasNext())
		{
			Integer seq = (Integer)iterator.next();
			seqs.append(seq);
			seqs.append(",");
		}
		
		// The list keeps a trailing comma, for example "0,1,2,"; with no packets it is empty.
		Log2.info(tag, "// SOCKET Packet info seq[" + seqs + "]");
	} // end logSequences
	
	
} // end class HttpPacketManager
