/*
 * Cuts a MINA byte stream into frames of header, body and trailer. The lengths come from the
 * session attributes HLEN, BLEN and TLEN, or, for the body, from the DELEGATE network object
 * reading the header. Each part is copied into a per-session buffer, and a complete frame is
 * written out as a PacketBuffer. Returning false leaves unread bytes for the cumulative decoder to
 * retry once more arrive.
 */
package app.core;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class FrameDecoder extends CumulativeProtocolDecoder
{
  private static final String STATE_KEY = FrameDecoder.class.getName()
     + ".STATE";
  /**
   * These progress flags sit on the decoder instance, not in the per-session state, so every
   * session that shares this decoder sees them; doDecode is synchronized.
   */
  private boolean headerDone;
  private boolean bodyDone;
  private boolean continueDecoding;

  /** Per-session buffer that collects header, body and trailer bytes. */
  static class DecoderState
  {
    IoBuffer buffer = null;

    private DecoderState()
    {
    }
  }

  private AbstractSocketNetwork delegate = null;


  Integer headerLength = 0;
  Integer bodyLength = 0;
  Integer trailerLength = 0;

  @Override
  protected synchronized boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out)
  {
    AbstractSocketNetwork delg = (AbstractSocketNetwork) session.getAttribute("DELEGATE");
    if (delg != null)
    {
      this.delegate = delg;
    }

    DecoderState decoderState = (DecoderState) session.getAttribute(STATE_KEY);

    if (decoderState == null)
    {
      decoderState = new DecoderState();
      session.setAttribute(STATE_KEY, decoderState);
      decoderState.buffer = IoBuffer.allocate(10240);
      decoderState.buffer.setAutoExpand(true);
    }

    // continueDecoding is only ever set to false, so the loop body runs once per call.
    do
    {
      if (!in.hasRemaining())
      {
        return false;
      }
      if (!headerDone)
      {
        Integer ln = (Integer) session.getAttribute("HLEN");
        if (ln != null)
        {
          this.headerLength = ln;
        }
        if (headerLength != null && headerLength > 0)
        {
          if (in.remaining() < headerLength)
          {
            return false;
          }
          else
          {
            // The header is consumed and marked done before the body is checked, so a later call
            // with more bytes resumes at the body. With HLEN 4, a body length of 10 and TLEN 2,
            // one frame is 16 bytes.
            byte[] header = new byte[headerLength];
            in.get(header);
            decoderState.buffer.put(header);
            // delegate must have been set from DELEGATE on this call or an earlier one, or this
            // throws NullPointerException.
            bodyLength = delegate.getBodyLen(header);
            headerDone = true;
          }
        }
      }
      if (!bodyDone)
      {
        // A BLEN attribute overrides the length read from the header.
        Integer ln = (Integer) session.getAttribute("BLEN");
        if (ln != null)
        {
          this.bodyLength = ln;
        }
        if (bodyLength != null && bodyLength > 0)
        {
          if (in.remaining() < bodyLength)
          {
            return false;
          }
          else
          {
            byte[] body = new byte[bodyLength];
            in.get(body);
            decoderState.buffer.put(body);
            bodyDone = true;
          }
        }
      }
    }
    while (continueDecoding);

    Integer ln = (Integer) session.getAttribute("TLEN");
    if (ln != null)
    {
      this.trailerLength = ln;
    }
    if (trailerLength != null && trailerLength > 0)
    {
      if (in.remaining() < trailerLength)
      {
        return false;
      }
      else
      {
        byte[] trailer = new byte[trailerLength];
        in.get(trailer);
        decoderState.buffer.put(trailer);
      }
    }

    // Flipping limits the copy below to the bytes put since the last clear.
    decoderState.buffer.flip();

    // Copy the collected frame into a packet
    byte[] buff = new byte[decoderState.buffer.limit()];
    decoderState.buffer.get(buff);
    PacketBuffer packetBuffer = new PacketBuffer(buff);
    packetBuffer.rewind();
    // Pass the decoded packet on
    out.write(packetBuffer);
    // Reset buffer
    decoderState.buffer.clear();
    headerDone = false;
    bodyDone = false;
    continueDecoding = false;
    System.out.println("---> Read completed!!!!!!!!!");
    return true;
  }

  /**
   * Does nothing, so no partial frame is emitted when the session ends.
   */
  @Override
  public void finishDecode(IoSession session, ProtocolDecoderOutput out)
  {
  }

}
