/*
 * Keeps the process-wide table of pending socket requests and converts between JSON layout
 * descriptions and fixed-layout binary packets. addPacket stores each request as a six-slot list
 * under a growing sequence number, in insertion order. The getters, dismissal and removal methods
 * look entries up by that number, and clear empties the table and restarts numbering at 0.
 * buildRequest writes typed fields from a layout's dataArray into a PacketBuffer, and
 * parseResponse reads a received buffer back into a JSON string by following the layout's vo rows,
 * repeating list rows.
 */
package app.core;

import android.app.ProgressDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kr.co.ixdavex.client.framework.view.AbstractActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketPacketManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile SocketPacketManager instance = null;

    private final String tag = "SOCKET_PACKET_MANAGER";

    /**
     * Static and shared by the singleton; advanced only from synchronized addPacket and reset to 0
     * by clear.
     */
    private static Integer sequence = 0;

    /**
     * Maps a sequence number to a LinkedList of tag, callback, action, dialog, packet data and
     * source object; the getters read slots 1, 2, 3 and 5, and LinkedHashMap keeps insertion order
     * for iteration and logging.
     */
    Map<Integer, Object> packets = null;

    private SocketPacketManager() {
        packets = new LinkedHashMap<Integer, Object>();
    }

    public static SocketPacketManager getInstance() {
        if (instance == null) {
            synchronized (SocketPacketManager.class) {
                if (instance == null)
                    instance = new SocketPacketManager();
            }
        }
        return instance;
    }

    /**
     * Returns the current value, then advances it, so the first request after a clear gets 0 and
     * the next gets 1.
     */
    private Integer nextSequence() {
        Integer ret = sequence;
        ++sequence;
        return new Integer(ret);
    }

    public synchronized int addPacket(String tag,
                                      ResponseCallback resultCallBack, String action, Object dialog,
                                      Object sourceObject) {
        // Delegates with no packet data in slot 4.
        return addPacket(tag, resultCallBack, action, dialog, null,
                sourceObject);
    }


    public synchronized int addPacket(String tag,
                                      ResponseCallback resultCallBack, String action, Object dialog,
                                      PacketBuffer packetData, Object sourceObject) {

        LinkedList<Object> lst = new LinkedList<Object>();
        lst.add(tag);
        lst.add(resultCallBack);
        lst.add(action);
        lst.add(dialog);
        lst.add(packetData);
        lst.add(sourceObject);

        Integer requestSequence = nextSequence();

        Log2.info(this.tag, "CREATE SOCKET PACKET SEQ NUM[" + requestSequence + "]");
        // Entries stay until removePacket, removePacketsByClassId or clear drops them;
        // AbstractSocketNetwork reads size() of this table on reader idle.
        this.packets.put(requestSequence, lst);
        logPacketSequence();

        return requestSequence;
    }

    /**
     * Expects a data object with a headArray of JSON objects and merges every object's keys into
     * one ordered map, a later duplicate key overwriting an earlier value; returns null when the
     * array is empty or parsing fails, the error being only logged.
     */
    public LinkedHashMap<String, Object> parseHeadArray(String requestFormat) {
        JSONObject jsonTree = null;
        LinkedHashMap<String, Object> headArrMap = null;

        try {
            jsonTree = new JSONObject(requestFormat);
            JSONObject dataNode = (JSONObject) jsonTree.get("data");

            JSONArray headArr = dataNode.getJSONArray("headArray");
            if (headArr.length() > 0) {
                headArrMap = new LinkedHashMap<String, Object>();

                for (int i = 0; i < headArr.length(); i++) {
                    JSONObject json = (JSONObject) headArr.get(i);
                    Iterator<String> jsonKeys = json.keys();
                    while (jsonKeys.hasNext()) {
                        String key = jsonKeys.next();
                        headArrMap.put(key, json.get(key));
                    }
                }
            }
        } catch (Exception e) {
            Log2.logException(e);
        }
        return headArrMap;
    }

    /**
     * Same merge as parseHeadArray but over data.extraArray; null on an empty array or failure.
     */
    public LinkedHashMap<String, Object> parseExtraArray(String requestFormat) {
        JSONObject jsonTree = null;
        LinkedHashMap<String, Object> extraArrMap = null;

        try {
            jsonTree = new JSONObject(requestFormat);
            JSONObject dataNode = (JSONObject) jsonTree.get("data");

            JSONArray headArr = dataNode.getJSONArray("extraArray");
            if (headArr.length() > 0) {
                extraArrMap = new LinkedHashMap<String, Object>();

                for (int i = 0; i < headArr.length(); i++) {
                    JSONObject json = (JSONObject) headArr.get(i);
                    Iterator<String> jsonKeys = json.keys();
                    while (jsonKeys.hasNext()) {
                        String key = jsonKeys.next();
                        extraArrMap.put(key, json.get(key));
                    }
                }
            }
        } catch (Exception e) {
            Log2.logException(e);
        }
        return extraArrMap;
    }


    /**
     * Collects the second element of each dataArray row as a string, e.g. [0,"ABC",10] gives ABC;
     * on a parse error the rows read so far are returned, so the list may be empty or partial.
     */
    public ArrayList<String> parseDataArray(String requestFormat) {
        JSONObject jsonTree = null;
        ArrayList<String> requestData = new ArrayList<String>();

        try {
            jsonTree = new JSONObject(requestFormat);
            JSONObject dataNode = (JSONObject) jsonTree.get("data");

            JSONArray valueArr = dataNode.getJSONArray("dataArray");
            if (valueArr.length() > 0) {
                for (int i = 0; i < valueArr.length(); i++) {
                    JSONArray dataRow = valueArr.getJSONArray(i);

                    // 데이타 삽입
                    Log2.info("", "%% item[" + dataRow.getString(1) + "]");
                    requestData.add(dataRow.getString(1));
                }
            }
        } catch (Exception e) {
            Log2.logException(e);
        }
        return requestData;
    }

    /**
     * Pads with a space byte by default.
     */
    public PacketBuffer buildRequest(String requestFormat, String encoding)
            throws UnsupportedEncodingException, JSONException {
        return buildRequest(requestFormat, encoding, (byte) ' ');
    }

    /**
     * Unlike the parse helpers, JSON and encoding errors propagate to the caller.
     */
    public PacketBuffer buildRequest(String requestFormat, String encoding,
                                     byte padByte)
            throws UnsupportedEncodingException, JSONException {
        PacketBuffer pData = null;
        JSONObject jsonTree = null;

        jsonTree = new JSONObject(requestFormat);
        JSONObject dataNode = (JSONObject) jsonTree.get("data");
        int length = dataNode.getInt("length");
        // Capacity is taken from the layout's data.length value.
        pData = new PacketBuffer(length);
        pData.setPadByte(padByte);

        JSONArray valueArr = dataNode.getJSONArray("dataArray");
        for (int i = 0; i < valueArr.length(); i++) {
            JSONArray dataRow = valueArr.getJSONArray(i);
            // Rows are [type, value, width]: 0 writes the string with width as its length
            // argument, 1 an int, 2 a short, 3 a byte parsed from decimal text, 4 the first byte
            // of the text in the given encoding; other types write nothing.
            switch (dataRow.getInt(0)) {
                // String
                case 0:
                    pData.putString(dataRow.getString(1), dataRow.getInt(2),
                            encoding);
                    break;

                // Integer
                case 1:
                    pData.putInt(dataRow.getInt(1));
                    break;

                // Short
                case 2:
                    pData.putShort((short) dataRow.getInt(1));
                    break;

                // Byte
                case 3:
                    pData.putByte(Byte.parseByte(dataRow.getString(1)));
                    break;

                // Char: first byte of the value in the given encoding
                case 4:
                    pData.putByte(dataRow.getString(1).getBytes(encoding)[0]);
                    break;
            }
        }
        // Rewinds so the returned buffer is read from its first byte.
        pData.rewind();
        return pData;
    }


    /**
     * Walks the vo rows in order and reads each field at the packet's current position, so row
     * order must match byte order. Fields go to the top-level object, or to the current list row
     * while a list is open. Any exception is logged and the fields read so far are still returned
     * as a JSON string.
     */
    public String parseResponse(PacketBuffer packetData, String requestFormat,
                                String encoding) {
        // Reading starts at the packet's first byte whatever its position on entry.
        packetData.rewind();
        JSONObject jo = new JSONObject();
        JSONObject jsonTree = null;

        try {
            // Json 객체 생성
            jsonTree = new JSONObject(requestFormat);
            JSONObject dataNode = (JSONObject) jsonTree.get("data");
            JSONArray voArrary = dataNode.getJSONArray("vo");
            jo = new JSONObject();


            JSONObject rjo = null;
            JSONArray ja = null;
            String listKey = "";
            // List row count: -1 means unknown; it is set by a type 4 row or worked out after the
            // first list row.
            int lookCnt = -1;
            boolean isArrayRecived = false;
            boolean isListEnd = false;

            // lookIndex counts rows from a list start to its end mark so the loop can jump back;
            // listStrLen sums the byte width of one list row; listLen is the list start offset
            // from the type 5 row.
            int lookIndex = 0;
            boolean isLookUp = false;
            int listStrLen = 0;
            int listLen = 0;

            for (int i = 0; i < voArrary.length(); i++) {

                // Counted only on the first pass through a list; isLookUp is cleared afterwards,
                // so later passes reuse the same jump distance.
                if (isLookUp)
                    lookIndex++;

                JSONArray voRow = voArrary.getJSONArray(i);
                switch (voRow.getInt(0)) {
                    // String
                    case 0:
                        // Row [0, key, width]: reads width bytes as text and trims it.
                        int len = voRow.getInt(2);
                        String strTem = null;
                        if (isArrayRecived) {

                            String key = voRow.getString(1);
                            strTem = packetData.getString(len, encoding);
                            rjo.put(key, strTem.trim());
                        } else {
                            String key = voRow.getString(1);
                            strTem = packetData.getString(len, encoding);
                            strTem = strTem.trim();
                            jo.put(key, strTem);
                        }
                        if (isLookUp)
                            listStrLen += len;

                        break;

                    // int
                    case 1:
                        if (isArrayRecived) {
                            int iTem = packetData.getInt();
                            rjo.put(voRow.getString(1), iTem);
                        } else {
                            int iTem = packetData.getInt();
                            jo.put(voRow.getString(1), iTem);
                        }
                        if (isLookUp)
                            listStrLen += 4;
                        break;

                    // Short
                    case 2:
                        int shortTem = 0;
                        if (isArrayRecived) {
                            shortTem = packetData.getShort();
                            rjo.put(voRow.getString(1), shortTem);
                        } else {
                            shortTem = packetData.getShort();
                            jo.put(voRow.getString(1), shortTem);
                        }
                        if (isLookUp)
                            listStrLen += 2;
                        break;

                    // Byte
                    case 3:
                        byte charTem = 0x00;
                        if (isArrayRecived) {
                            charTem = packetData.getByte();
                            rjo.put(voRow.getString(1), charTem);
                        } else {
                            charTem = packetData.getByte();
                            jo.put(voRow.getString(1), charTem);
                        }
                        if (isLookUp)
                            listStrLen += 1;
                        break;


                    // List요소의 루프횟수 지정
                    case 4:
                        // Row [4, kind, width]: the count is read as trimmed decimal text of width
                        // bytes (kind 0), an int, a short or a byte; other kinds leave the count
                        // unchanged.
                        switch (voRow.getInt(1)) {
                            case 0:
                                String temp = packetData.getString(voRow.getInt(2), encoding);
                                lookCnt = Integer.valueOf(temp.trim());
                                break;
                            case 1:
                                lookCnt = packetData.getInt();
                                break;
                            case 2:
                                lookCnt = packetData.getShort();
                                break;
                            case 3:
                                lookCnt = packetData.getByte();
                                break;

                            default:
                                break;
                        }
                        break;

                    // 리스트
                    case 5:
                        // A count of zero means the packet holds no row: the list's fields are
                        // skipped up to its end mark.
                        if (lookCnt == 0) {
                            jo.put(voRow.getString(1), new JSONArray());
                            // Stops on the end mark row, and the for loop's increment resumes
                            // after it; a type 6 row must follow the list start or getJSONArray
                            // throws.
                            while (voArrary.getJSONArray(i).getInt(0) != 6)
                                i++;
                            // Reset so a later list without its own count row is treated as
                            // unknown.
                            lookCnt = -1;
                            break;
                        }
                        // Row [5, key, start offset] opens a list: later fields go to rjo until
                        // the end mark.
                        isLookUp = true;
                        isArrayRecived = true;
                        ja = new JSONArray();
                        rjo = new JSONObject();
                        listKey = voRow.getString(1);

                        // List길이의 시작점 설정
                        listLen = voRow.getInt(2);
                        lookIndex = 0;
                        listStrLen = 0;
                        break;

                    // List의 끝을 표시
                    case 6:
                        isListEnd = true;
                        break;

                    // 전문 나머지 바이트 수신
                    case 7:
                        String remainData = "";
                        int remainLen = -1;

                        // Row [7, key]: the rest of the packet becomes one trimmed string; its
                        // byte count is taken before reading.
                        remainLen = packetData.remaining();
                        remainData = packetData.readRemaining(encoding);

                        if (isArrayRecived) {
                            rjo.put(voRow.getString(1), remainData.trim());
                        }

                        else {
                            jo.put(voRow.getString(1), remainData.trim());
                        }
                        if (isLookUp)
                            listStrLen += remainLen;
                        break;


                    default:
                        break;
                }

                // 리스트처리 로직 시작
                if (isListEnd) {
                    // lookCnt (amount)가 0이 아닐때까지만 루프를 돌리고, 업다형식(모든 리스트를 처리)이면
                    // 전문의 길이에 따라 다음라인 수신여부를 지정
                    if (lookCnt > 0) {
                        // Known count: one fewer row remains, and the finished row is appended.
                        lookCnt--;
                        ja.put(rjo);
                        rjo = new JSONObject();
                    } else if (lookCnt < 0) {
                        // 알수없는 수만큼의 리스트일경우, 전체 리스트길이에서 1row에 해당하는 길이의 공제를 통해 리스트갯수를 구한다
                        int listLength = packetData.limit();
                        // Unknown count: rows left after this one = (packet limit - list start) /
                        // row width - 1, e.g. limit 100, start 20, width 16 gives 80 / 16 - 1 = 4
                        // more rows, five in all.
                        lookCnt = (int) ((listLength - listLen) / listStrLen) - 1;
                        ja.put(rjo);
                        rjo = new JSONObject();
                    }
                    // Last row done: the list is stored under its key and later fields go to the
                    // top level again.
                    if (lookCnt == 0) {
                        isArrayRecived = false;
                        lookCnt = -1;
                        jo.put(listKey, ja);
                    }
                    // 다음 row를 읽기 위해 리스트의 첫 항목으로 되돌아간다
                    if (lookCnt > 0) {
                        // Jumps back to the list start row, and the loop increment lands on its
                        // first field; with the start at 5, fields at 6 and 7 and the end mark at
                        // 8, lookIndex is 3 and i returns to 5.
                        i -= lookIndex;
                    }
                    isLookUp = false;
                    isListEnd = false;
                }
            }
        } catch (Exception e) {
            Log2.logException(e);
        }

        return jo.toString();
    }

    /**
     * Slot 1 of the entry; null for an unknown sequence number.
     */
    public synchronized ResponseCallback getCallback(Integer seq_num) {
        LinkedList<Object> lst;

        lst = (LinkedList<Object>) this.packets.get(seq_num);
        if (lst != null) {
            return (ResponseCallback) lst.get(1);
        } else {
            return null;
        }
    }

    /**
     * Returns the action string from slot 2, not the tag in slot 0.
     */
    public synchronized String getKey(Integer seq_num) {
        LinkedList<Object> lst;

        lst = (LinkedList<Object>) this.packets.get(seq_num);
        if (lst != null) {
            return (String) lst.get(2);
        } else {
            return null;
        }
    }

    public synchronized Object getDialog(Integer seq_num) {
        LinkedList<Object> lst;

        lst = (LinkedList<Object>) this.packets.get(seq_num);
        if (lst != null) {
            return lst.get(3);
        } else {
            return null;
        }
    }

    /**
     * Slot 5: the source object given to addPacket.
     */
    public synchronized Object getOwner(Integer seq_num) {
        LinkedList<Object> lst;

        lst = (LinkedList<Object>) this.packets.get(seq_num);
        if (lst != null) {
            return lst.get(5);
        } else {
            return null;
        }
    }

    /**
     * True only when an entry existed for the number.
     */
    public synchronized boolean removePacket(Integer seq_num) {
        Object removeInfo = this.packets.remove(seq_num);
        return (removeInfo != null);
    }

    /**
     * Expects the stored dialog to be a ProgressDialog; a failing dismiss is logged and the entry
     * stays.
     */
    public void dismissDialog(Integer seq_num) {
        ProgressDialog dialog = (ProgressDialog) getDialog(seq_num);
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Log2.logException(e);
            }
        }
    }

    /**
     * Dismisses every stored dialog but keeps all entries; clear removes them afterwards.
     */
    public synchronized void dismissAllDialogs() {
        LinkedList<Object> lst;
        Integer seq_num;
        List<Integer> removed_list = new LinkedList<Integer>();
        Set<Integer> keys = this.packets.keySet();

        for (Iterator<Integer> iter = keys.iterator(); iter.hasNext(); ) {
            seq_num = iter.next();
            lst = (LinkedList<Object>) this.packets.get(seq_num);
            if (lst != null) {
                ProgressDialog dialog = (ProgressDialog) lst.get(3);

                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        Log2.logException(e);
                    }
                }
            }
        }
    }

    /**
     * 클래스 ID가 같은 액티비티에 할당된 전문정보들을 지워준다
     *
     * @param hashcode
     */
    public synchronized void removePacketsByClassId(Integer hashcode) {
        Log2.info(tag, ">> removePacketInfoByClassId start[" + hashcode
                + "]");
        LinkedList<Integer> removedList = new LinkedList<Integer>();
        LinkedList<Object> lst;
        AbstractActivity srcActivity;

        // Expects each entry's source object to be a non-null AbstractActivity. Matches are
        // collected first and removed in a second loop, because removing from the map while
        // iterating its key set would throw ConcurrentModificationException.
        for (Integer hc : this.packets.keySet()) {
            lst = (LinkedList<Object>) this.packets.get(hc);
            srcActivity = (AbstractActivity) lst.get(5);
            Log2.info(tag, ">> removePacketInfoByClassId srcId["
                    + hashcode + "], desId[" + srcActivity.getClassId()
                    + "]");

            if (srcActivity.getClassId() == hashcode.intValue()) {
                removedList.add(hc);
            }
        }

        for (Integer hc : removedList) {
            removePacket(hc);
            Log2.info(tag, ">> removePacketInfoByClassId removed!!!["
                    + hc + "]");
        }
        logPacketSequence();
    }

    /**
     * AbstractSocketNetwork treats a non-zero size as outstanding requests when the reader goes
     * idle.
     */
    public synchronized int size() {
        if (this.packets != null) {
            return this.packets.size();
        } else {
            return 0;
        }
    }

    public synchronized void clear() {
        dismissAllDialogs();
        this.packets.clear();
        // Numbering restarts at 0, so numbers handed out before the clear can be issued again.
        sequence = 0;
    }

    /**
     * Logs keys in insertion order, e.g. entries 3 and 4 give "3,4,".
     */
    public synchronized void logPacketSequence() {
        StringBuffer strSeq = new StringBuffer();
        Set<Integer> keys = this.packets.keySet();
        for (Iterator<Integer> iter = keys.iterator(); iter.hasNext(); ) {
            strSeq.append(iter.next());
            strSeq.append(",");
        }
        Log2.info(tag, "// CTEST Package info seq[" + strSeq + "]");
    }
}
