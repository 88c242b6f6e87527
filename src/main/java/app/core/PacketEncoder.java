/*
 * Encodes each outgoing PacketBuffer by copying its array into a newly allocated heap IoBuffer and
 * passing that buffer to the codec output.
 */
package app.core;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * Writes the raw bytes of a packet buffer.
 */
public class PacketEncoder extends ProtocolEncoderAdapter {

    @Override
    public void encode(IoSession session, Object message, ProtocolEncoderOutput out) {
        PacketBuffer payload = (PacketBuffer) message;
  		IoBuffer buf =  IoBuffer.allocate(payload.limit(), false);
  		buf.put(payload.getArray());
  		// Flip sets the position back to zero and the limit to the bytes written, so the write
  		// sends them from the start.
  		buf.flip();
  		out.write(buf);
    }

    @Override
    public void dispose(IoSession arg0) {
    }
}
